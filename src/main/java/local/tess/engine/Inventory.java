/*
 * Holds the player's item list and the selection state used to browse, combine and draw items.
 * Item IDs live in a vector where 0 marks a blank slot, and removals pad the list back to at least
 * five entries. Combining is two-step: comboInventory() records the first slot, the player moves
 * selectedItem to a second slot, then isValidCombination() and combine() act on both slots;
 * resetCombo() or idleInventory() ends that mode.
 */
package local.tess.engine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

public class Inventory
	{
	Vector<Integer> items;
	int weaponBooks = 0;
	int selectedItem = 0;
	/**
	 * Slot index of the first item picked for a combination, or -1 when no combination is in
	 * progress.
	 */
	int combinationSelection = -1;
	
	public Inventory()
		{
		items = new Vector<Integer>();
		for(int i = 0; i < 5; i++)
			items.add(0);
		}
	
	public Inventory(Vector<Integer> oldItems)
		{
		items = oldItems;
		}
	
	public Vector<Integer> getItems()
		{
		return new Vector<Integer>(items);
		}
	
	public boolean isValidCombination()
		{
		// Call only while a combination is in progress, since -1 is not a valid index.
		return isValidCombination(items.get(selectedItem), items.get(combinationSelection));
		}
	
	public boolean isValidCombination(int item1, int item2)
		{
		int temp;
		
		if (item1 > item2)
			{
			temp = item1;
			item1 = item2;
			item2 = temp;
			}
		// The two IDs are ordered smaller first and packed into one int, so the pair matches in
		// either order: items 2 and 1 become 1 and 2, giving 0x10002.
		int combination = item1 << 16 | item2;
		
		switch(combination)
			{
			case 0x10002:	return true;
			default:		return false;
			}
		}
	
	public void combine()
		{
		combine(items.get(selectedItem), items.get(combinationSelection));
		}
	
	public void combine(int item1, int item2)
		{
		int temp;
		
		if (item1 > item2)
			{
			temp = item1;
			item1 = item2;
			item2 = temp;
			}
		
		int combination = item1 << 16 | item2;
		
		switch(combination)
			{
			// Item 3 replaces the pair, and the selection moves to it so the cursor stays on a
			// real slot.
			case 0x10002:	// Items 1 and 2
				GameApp.scriptFlags.unsetFlag(2003);
				GameApp.scriptFlags.setFlag(2004);
				removeItem(item1);
				removeItem(item2);
				addItem(3);
				selectedItem = items.indexOf(3);
			default: break;
			}
		}
	
	public void drawItems(Graphics2D g, int xOff, int yOff)
		{
		// Starts three slots before the selection so the selected item is the fourth of seven;
		// with 5 items and selection 1, index -2 wraps to 3 and slots 3,4,0,1,2,3,4 are drawn.
		int index = selectedItem - 3;
		
		while(index < 0)
			index += items.size();
			
		xOff -= 20;	// Change so that it returns from center of selected
		
		for (int i = 0; i < 7; i++)
			{
			drawItem(g, xOff, yOff, index);
			
			index++;
			if (index >= items.size())
				index = 0;
			
			xOff += 60;
			}
		}
	
	public void drawItem(Graphics2D g, int x, int y, int index)
		{
		Rectangle frameRect = new Rectangle();
		int itemType = items.get(index);
		// Item type n is the 40-pixel cell at column n of the item sheet, so blank slots show cell
		// 0.
		frameRect.x = itemType * 40;
		frameRect.y = 0;
		frameRect.width = 40;
		frameRect.height = 40;
		
		if (index == selectedItem || index == combinationSelection)
			{
			g.setColor(new Color(60, 60, 80, 200));
			g.fillRect(x - 20, y, 40, 40);
			}
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_ITEM, frameRect, x - 20, y, g);
		}
	
	public void nextItem()
		{
		selectedItem++;
		
		if(selectedItem >= items.size())
			selectedItem = 0;
		}
	
	public void lastItem()
		{
		selectedItem--;
		
		if(selectedItem < 0)
			selectedItem = items.size() - 1;
		}
	
	public int getSelectedItem()
		{
		return items.get(selectedItem);
		}

	public void addItem(int newItem)
		{
		// Don't add if Inventory already has item unless it is 0 (safe)
		if(items.contains(newItem) && newItem != 0)
			return;
		
		if(items.size() == 5)
			{
			// Look for blank
			for(int i = 0; i < 5; i++)
				{
				if(items.get(i) == 0)
					{
					items.set(i, newItem);
					return;
					}
				}
			}
		
		// If no space, or no blank found, just add to UNLIMITED
		items.add(newItem);
		}
	
	public void removeItem(int takenItem)
		{
		// Removes only the first matching entry.
		items.removeElement(takenItem);
		while(items.size() < 5)
			items.add(0);
		}

	public void idleInventory()
		{
		// Clamps the selection to the last slot if the list is now shorter.
		if(selectedItem >= items.size())
			selectedItem = items.size() - 1;
		combinationSelection = -1;
		}
	
	public void comboInventory()
		{
		combinationSelection = selectedItem;
		}
	
	public void resetCombo()
		{
		// Returns the cursor to the first item chosen.
		selectedItem = combinationSelection;
		combinationSelection = -1;
		}
	}
