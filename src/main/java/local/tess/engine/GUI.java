/*
 * Runs the game's on-screen interface: per-step timers, menu input handling, and drawing of the
 * HUD, menus, save slots, achievement popups and the scrolling dialogue box. Logic methods read
 * the GameApp key_pressed and key_held bitmasks, move a wrapping cursor index and play a sound. On
 * confirm or cancel they change GameApp.gameState bits or call other managers, often zeroing
 * key_pressed so the same press is not handled twice. Draw methods read the same index fields to
 * highlight the current entry, so each menu's logic and draw methods share state. gui_AI advances
 * every counter by one step per call, and the slides, blinks and bar fills are timed in those
 * steps, while dialogue is built by addText, scrolled by nodLogic and drawn through the offscreen
 * textBuffer.
 */
package local.tess.engine;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Vector;

import local.tess.entity.Entity;

public class GUI {
	
	/**
	 * Size in pixels of the offscreen text image; renderText clears and copies exactly this area,
	 * so at 12 pixels per line only about four lines fit.
	 */
	private final int textBuffX=280;
	private final int textBuffY=48;
	/**
	 * Vertical pixel step between dialogue lines, and the starting size of textYOff when a line
	 * scrolls; gui_AI eases that back by 3 per call, so one scroll takes 4 calls.
	 */
	private final int textLineBreak=12;
	/**
	 * Labels for the rebindable actions, in the same order as keySets; drawKeySetMenu reads both
	 * arrays with one index, so the two lengths must match; resetFont rebuilds this array after a
	 * language change.
	 */
	static String[] keySetStrings = {Messages.getString("GUI.0"), //$NON-NLS-1$
									Messages.getString("GUI.1"),  //$NON-NLS-1$
									Messages.getString("GUI.2"),  //$NON-NLS-1$
									Messages.getString("GUI.3"),  //$NON-NLS-1$
									Messages.getString("GUI.4"), //$NON-NLS-1$
									Messages.getString("GUI.5"), //$NON-NLS-1$
									Messages.getString("GUI.6"), //$NON-NLS-1$
									Messages.getString("GUI.7"), //$NON-NLS-1$
									Messages.getString("GUI.8") //$NON-NLS-1$
									};
	
	//input bit masks, in the same order as keySetStrings
	static final int[] keySets = {GameApp.KEY_UP,GameApp.KEY_DOWN,GameApp.KEY_LEFT,GameApp.KEY_RIGHT,GameApp.KEY_INTERACT,
								 GameApp.KEY_JUMP,GameApp.KEY_USE,GameApp.KEY_SWITCH_LEFT,GameApp.KEY_SWITCH_RIGHT};
	
	/**
	 * Size of one save slot panel; drawSaveScreen stacks three of them with 5 pixel gaps.
	 */
	static final int SAVE_WIDTH=290;
	static final int SAVE_HEIGHT=60;
	
	/**
	 * Achievement ids waiting to be shown; only element 0 is drawn, and gui_AI removes it when its
	 * display time runs out.
	 */
	Vector<Integer> achievementQueue=new Vector<Integer>();
	/**
	 * Steps each popup stays up, including the 32-step slide in and the 32-step slide out.
	 */
	static final int ACHIEVEMENT_DISPLAY_TIME=204;
	/**
	 * Zero means no popup is running; queueAchievement only starts the timer at zero, so a new
	 * entry waits behind the current one.
	 */
	int achievementPopupTimer=0;
	
	final int HUD_X=20;
	
	/**
	 * Horizontal scroll offset of the inventory row; idleInventoryLogic adds or subtracts 60 and
	 * gui_AI multiplies it by 4/5 each call, e.g. 60, 48, 38, 30, and integer truncation finally
	 * brings it to 0 from either sign.
	 */
	int inventoryXOff=0;
	int saveScreenXOff=0;
	/**
	 * Selected slot, 0 to 2, shared by the save screen and the load screen.
	 */
	int saveScreenIndex=0;
	int titleScreenIndex=0;
	int choiceIndex=0;
	int escMenuIndex=0;
	int optionsMenuIndex=0;
	int achievementsMenuIndex=0;
	int selectedAchievement=0;
	
	/**
	 * -1 while no key is being bound; otherwise the keySets entry that the next key press in
	 * keySetLogic will be bound to.
	 */
	int keySetIndex=-1;
	int textTimer=0;
	final int HUD_Y=20;
	final int WEAP_ANI_LENGTH=15;
	byte currentWeapon;
	byte oldWeapon;
	int weaponAniTimer=0;
	/**
	 * HP shown in the bar, moved one point toward the player's real HP on every third gui_AI call.
	 */
	int dispHP=0;
	/**
	 * -1 hides the item icon; any other value picks a 40 pixel wide column of the item sheet.
	 */
	int itemIcon=-1;
	
	/**
	 * Text box position and width; openTextBox restores these defaults and openCustomTextBox
	 * overrides them.
	 */
	public int textBoxX=10;
	public int textBoxY=180;
	public int textBoxWidth=300;
	BufferedImage textBuffer;
	Graphics2D textGraphics;
	/**
	 * Dialogue lines; the last element is the line being appended to, and the constructor and
	 * clearText both leave at least one empty line so index 0 is always valid.
	 */
	public Vector<String> textBoxStrings;
	/**
	 * Index of the last line shown; renderText draws lines up to this one and addText appends to
	 * it.
	 */
	public int textCurrentLine=0;
	/**
	 * Pixel scroll offset of the dialogue: negative after a new line is pushed in below, positive
	 * after scrolling back up, and eased to 0 by gui_AI.
	 */
	public int textYOff=0;
	/**
	 * Counts 0 to 39 and wraps; drives the blinking prompt, the bobbing arrows, the boss bar
	 * animation and the HP bar update rate.
	 */
	private int nodTimer=0;
	private int mapNameTimer=0;
	public boolean displayChoice=false;
	public boolean displayNodButtons=false;
	public boolean textBoxVisible=false;
	public boolean showFacePic1=false;
	public boolean showFacePic2=false;
	
	private int bossMaxHP=0;
	private int bossDispHP=0;
	/**
	 * Amount the displayed boss HP moves per gui_AI call, at least 1.
	 */
	private int bossHPincrement=1;
	private Entity boss=null;
	private boolean showBossHP=false;
	
	/**
	 * Experience gained recently and not yet counted down; shown as a "+N" next to the level bar
	 * while above 0.
	 */
	private int addedExp=0;
	private int expTimer=0;
	
	private int addedHP=0;
	private int HPTimer=0;
	
	private GameApp parentFrame;
	private Font sysFont;
	
	/**
	 * Format for the save time printed on each save slot.
	 */
	SimpleDateFormat dateFormat= new SimpleDateFormat ("MMM d, yyyy, HH:mm:ss"); //$NON-NLS-1$
	
	/**
	 * Creates the transparent ARGB text buffer and its Graphics2D and seeds the dialogue with one
	 * empty line. It keeps the buffer's default font in sysFont so resetFont can restore it, and
	 * for English tries the bundled TrueType font; any exception from the font load is printed and
	 * otherwise ignored.
	 */
	GUI(GameApp parent)
	{
		parentFrame=parent;
		
		textBuffer=new BufferedImage(textBuffX,textBuffY,BufferedImage.TYPE_INT_ARGB);
		textGraphics=(Graphics2D)textBuffer.getGraphics();
		// A transparent background makes clearRect in renderText erase to transparent, so the dark
		// box drawn under the text shows through.
		textGraphics.setBackground(new Color(0,0,0,0));
		
		textBoxStrings=new Vector<String>(4);
		textBoxStrings.addElement("");
		
		sysFont=textGraphics.getFont();
		
		if(GameApp.getLanguage()==GameApp.LANG_ENGLISH)
		{
			//use bundled font for this language
			try {
				Font customFont= Font.createFont(Font.TRUETYPE_FONT, new File(GameApp.getDataFolder()+"st01r.ttf")); //$NON-NLS-1$
				// Font.createFont returns a font of size 1, so the usable 10 point plain face has
				// to be derived from it.
				customFont = customFont.deriveFont(Font.PLAIN, 10);

				textGraphics.setFont(customFont);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
		}
		
		textGraphics.setFont(null);
	}
	
	/**
	 * Adds to the "+N" counter and holds it for 40 gui_AI calls before the count-down starts.
	 */
	public void addExp(int exp)
	{
		
		addedExp+=exp;
		expTimer=40;
		
	}
	
	/**
	 * Same as addExp for healing, with an 80 call hold.
	 */
	public void addHP(int hp)
	{
		
		addedHP+=hp;
		HPTimer=80;
		
	}
	
	/**
	 * Records the weapon switch and restarts the switch animation for WEAP_ANI_LENGTH calls.
	 */
	public void switchWeap(byte curWeap, byte oldWeap)
	{
		
		currentWeapon=curWeap;
		oldWeapon=oldWeap;
		weaponAniTimer=WEAP_ANI_LENGTH;
		
	}
	
	/**
	 * Advances every interface timer by one step; the bars and popups read the values it leaves
	 * behind.
	 */
	public void gui_AI()
	{
		
		// Once the hold ends, addedExp drops one per call; below 20 the timer is set to 1 so each
		// remaining point takes two calls. For addExp(25): 40 calls of hold, then 24 down to 19 at
		// one per call, then every other call.
		if(expTimer>0)
		{
			expTimer--;
		}
		else if(addedExp>0)
		{
			addedExp--;
			if(addedExp<20)
			expTimer=1;
		}
		
		// Same count-down for addedHP, but the timer of 2 makes each point below 20 take three
		// calls.
		if(HPTimer>0)
		{
			HPTimer--;
		}
		else if(addedHP>0)
		{
			addedHP--;
			if(addedHP<20)
			HPTimer=2;
		}
		
		if(weaponAniTimer>0)
		{
			weaponAniTimer--;
		}
		
		if(mapNameTimer>0)
		mapNameTimer--;
		
		// When the current popup's time runs out, it leaves the queue and, if another is waiting,
		// that one gets a full display time.
		if(achievementPopupTimer>0)
		{
			achievementPopupTimer--;
			
			if(achievementPopupTimer<=0)
			{
				achievementQueue.remove(0);
				
				if(achievementQueue.size()>0)
				{
					achievementPopupTimer=ACHIEVEMENT_DISPLAY_TIME;
				}
			}
		}
		
		// nodTimer wraps at 40, so it always holds 0 to 39.
		nodTimer++;
		
		if(nodTimer>=40)
		{
			nodTimer=0;
			
		}
		
		// textYOff moves 3 pixels toward 0 from either side and is clamped so it never overshoots.
		if(textYOff<0)
		{
			textYOff+=3;
			
			if(textYOff>0)
			textYOff=0;
		}
		else
		{
			textYOff-=3;
			
			if(textYOff<0)
			textYOff=0;
		}
		
		// Integer decay of the inventory slide; see inventoryXOff.
		inventoryXOff=inventoryXOff*4/5;
		
		//update hp bars
		
		if(nodTimer%3==0)
		{
			if(dispHP<GameApp.pc.getCurrentHP())
			{
				dispHP++;
			}
			else if(dispHP>GameApp.pc.getCurrentHP())
			{
				if(dispHP>0)
				dispHP--;
			}
		}
		
		// Displayed boss HP moves bossHPincrement at a time and snaps to the real value once it is
		// closer than one increment, so it cannot step back and forth around the target.
		if(boss!=null)
		{
			if(Math.abs(bossDispHP-boss.currentHP)<bossHPincrement)
			bossDispHP=boss.currentHP;
			else if(bossDispHP<boss.currentHP)
			bossDispHP+=bossHPincrement;
			else if(bossDispHP>boss.currentHP)
			{
				if(bossDispHP>0)
				bossDispHP-=bossHPincrement;
			}
		}
	}
	
	/**
	 * Handles input while dialogue waits for the player. Up and down scroll one line at a time,
	 * and a confirm key first jumps to the last line. Only a confirm pressed while the last line
	 * is already shown returns true, with key_pressed zeroed so the press is used up. Every call
	 * that returns false sets displayNodButtons.
	 */
	public boolean nodLogic()
	{
		
		if(textYOff==0 && textCurrentLine>3 && (GameApp.key_held & GameApp.KEY_UP)!=0)
		{
			textCurrentLine--;
			textYOff=textLineBreak;
		}
		
		if(textYOff==0 && textCurrentLine<textBoxStrings.size()-1 && (GameApp.key_held & GameApp.KEY_DOWN)!=0)
		{
			textCurrentLine++;
			textYOff=-textLineBreak;
		}
		
		// Jump, use and interact all count as confirm here.
		if(((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_USE | GameApp.KEY_INTERACT))!=0))
		{
			if(textCurrentLine==textBoxStrings.size()-1)
			{
				GameApp.key_pressed=0;
				return true;
			}
			
			//display all text immediately
			textCurrentLine=textBoxStrings.size()-1;
			textYOff=0;
			
			
		}
		displayNodButtons=true;
		
		
		
		return false;
		
	}
	
	/**
	 * Moves the choice cursor and returns -1 until a choice is made, then returns the chosen index
	 * and zeroes key_pressed and key_held. The last choice acts as cancel: a use press first moves
	 * the cursor there and a second press returns it. With start 0 and 3 choices, up from 0 goes
	 * to 2 and down from 2 goes back to 0.
	 */
	public int choiceLogic(int start, int numOfChoices)
	{
		//displays cursor, collect input for choice
		
		if((GameApp.key_pressed & GameApp.KEY_UP)!=0)
		{
			choiceIndex--;
			if(choiceIndex<start)
			{
				choiceIndex=numOfChoices-1;
			}
			GameApp.soundPlayer.playSound(7);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_DOWN)!=0)
		{
			choiceIndex++;
			if(choiceIndex>numOfChoices-1)
			{
				choiceIndex=start;
			}
			GameApp.soundPlayer.playSound(7);
		}
		
		else if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_INTERACT))!=0)
		{
			GameApp.key_pressed=0;
			GameApp.key_held=0;
			return choiceIndex;
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_USE)!=0 )
		{
			GameApp.soundPlayer.playSound(7);
			//cancel
			
			if(choiceIndex==numOfChoices-1)
			{
				//already over cancel
				GameApp.key_pressed=0;
				GameApp.key_held=0;
				return numOfChoices-1;
			}
			
			//scroll down to cancel
			choiceIndex=numOfChoices-1;
		}
		
		return -1;
	}
	
	/**
	 * Save slot picker over slots 0 to 2 with wrapping. Confirm writes the chosen slot and makes
	 * it the loaded save; both confirm and cancel return true so the caller can close the screen,
	 * and any other input returns false.
	 */
	public boolean saveScreenLogic()
	{
		if((GameApp.key_pressed & GameApp.KEY_UP)!=0)
		{
			saveScreenIndex--;
			if(saveScreenIndex<0)
			{
				saveScreenIndex=2;
			}
			GameApp.soundPlayer.playSound(7);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_DOWN)!=0)
		{
			saveScreenIndex++;
			if(saveScreenIndex>2)
			{
				saveScreenIndex=0;
			}
			GameApp.soundPlayer.playSound(7);
		}
		
		else if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_INTERACT))!=0)
		{
			GameApp.soundPlayer.playSound(7);
			
			// The slot is saved first, and loadedSave is then read from saves for that same slot.
			GameApp.saveMan.save(saveScreenIndex);
			GameApp.loadedSave=GameApp.saves[saveScreenIndex];
			return true;
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_USE)!=0 )
		{
			GameApp.soundPlayer.playSound(7);
			//cancel
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Title menu with three entries and wrapping. Only jump confirms: entries 0 and 1 run script
	 * events 200 and 102, and entry 2 shuts the game down. Use moves the cursor to entry 2, and a
	 * second use shuts down. Returns true only when an action was taken.
	 */
	public boolean titleScreenLogic()
	{
		
		if((GameApp.key_pressed & GameApp.KEY_UP)!=0)
		{
			titleScreenIndex--;
			if(titleScreenIndex<0)
			{
				titleScreenIndex=2;
				
			}
			GameApp.soundPlayer.playSound(15);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_DOWN)!=0)
		{
			titleScreenIndex++;
			if(titleScreenIndex>2)
			{
				titleScreenIndex=0;
			}
			GameApp.soundPlayer.playSound(15);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_JUMP)!=0)
		{
			GameApp.soundPlayer.playSound(11);
			
			switch(titleScreenIndex)
			{
			case 0:
				GameApp.scriptRunner.runEvent(200);
				break;
			case 1:
				GameApp.scriptRunner.runEvent(102);
				break;
			case 2:
				//exit
				GameApp.gameShutdown();
				break;
			}
			
			
			return true;
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_USE)!=0 )
		{
			GameApp.soundPlayer.playSound(15);
			//cancel
			
			if(titleScreenIndex==2)
			{
				//already over cancel
				
				GameApp.gameShutdown();
				return true;
			}
			
			//scroll down to cancel
			titleScreenIndex=2;
			
		}
		
		return false;
		
	}
	
	/**
	 * Escape menu with five entries, 0 to 4, wrapping. Confirm runs the entry's action and always
	 * clears the ESC_MENU bit, so the achievements and options entries leave only their own bit
	 * set; those menus set ESC_MENU again when they close. Use or Esc closes the menu only when
	 * the cursor is already on entry 0, and otherwise moves it to 0.
	 */
	public boolean escMenuLogic()
	{
		
		if((GameApp.key_pressed & GameApp.KEY_UP)!=0)
		{
			escMenuIndex--;
			if(escMenuIndex<0)
			{
				escMenuIndex=4;
			}
			GameApp.soundPlayer.playSound(6);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_DOWN)!=0)
		{
			escMenuIndex++;
			if(escMenuIndex>4)
			{
				escMenuIndex=0;
			}
			GameApp.soundPlayer.playSound(6);
		}
		
		else if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_INTERACT))!=0)
		{
			GameApp.soundPlayer.playSound(7);
			
			switch(escMenuIndex)
			{
			case 0:
				//resume
				break;
			case 1:
				GameApp.musicPlayer.play(0);
				GameApp.startTitleScreen();
				break;
			case 2:
				GameApp.gameState|=GameApp.ACHIEVEMENTS_MENU;
				achievementsMenuIndex=0;
				break;
			case 3:
				GameApp.gameState|=GameApp.OPTIONS_MENU;
				break;
			case 4:
				//exit
				GameApp.gameShutdown();
				break;
			}
			
			
			// Cleared after the switch, so even the entries that set another menu bit leave the
			// escape menu.
			GameApp.gameState&=(~GameApp.ESC_MENU);
			GameApp.key_pressed=0;
			
			return true;
		}
		
		else if(((GameApp.key_pressed & (GameApp.KEY_USE | GameApp.KEY_ESC))!=0))
		{
			GameApp.soundPlayer.playSound(6);
			
			if(escMenuIndex==0)
			{
				GameApp.gameState&=(~GameApp.ESC_MENU);
				GameApp.key_pressed=0;
				return true;
			}
			
			escMenuIndex=0;
			
		}
		
		return false;
	}
	
	/**
	 * Number of rows below the achievement grid, counting the grid itself as row 0: 3 rows
	 * normally, 4 once five or more achievements are earned. The last row is always the way back
	 * to the escape menu.
	 */
	private int achievementMenuOptions()
	{
		if(GameApp.achievements.totalAchieved()>=5)
		return 4;
		else
		return 3;
	}
	
	/**
	 * Row 0 is the achievement grid, row 1 the login entry, row 2 the extra entry when four rows
	 * exist, and the last row goes back. Returns true only when the menu closes with key_pressed
	 * zeroed.
	 */
	public boolean achievementsMenuLogic()
	{
		
		// Left and right change the selected achievement only while the cursor is on the grid row,
		// wrapping across all achievements.
		if(achievementsMenuIndex==0)
		{
			if((GameApp.key_pressed & GameApp.KEY_RIGHT)!=0)
			{
				selectedAchievement++;
				if(selectedAchievement>=Achievements.TOTAL_ACHIEVEMENTS)
				selectedAchievement=0;
				GameApp.soundPlayer.playSound(6);
			}
			
			else if((GameApp.key_pressed & GameApp.KEY_LEFT)!=0)
			{
				selectedAchievement--;
				if(selectedAchievement<0)
				selectedAchievement=Achievements.TOTAL_ACHIEVEMENTS-1;
				GameApp.soundPlayer.playSound(6);
			}
			
		}
		
		if((GameApp.key_pressed & GameApp.KEY_UP)!=0)
		{
			achievementsMenuIndex--;
			if(achievementsMenuIndex<0)
			{
				achievementsMenuIndex=achievementMenuOptions()-1;
			}
			GameApp.soundPlayer.playSound(6);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_DOWN)!=0)
		{
			achievementsMenuIndex++;
			if(achievementsMenuIndex>achievementMenuOptions()-1)
			{
				achievementsMenuIndex=0;
			}
			GameApp.soundPlayer.playSound(6);
		}
		
		else if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_INTERACT))!=0)
		{
			// Fullscreen is turned off before any dialog or message box is shown; if a login
			// already exists a message is shown instead of the login dialog.
			if(achievementsMenuIndex==1)
			{
				//login to achieve
				
				if(parentFrame.FULLSCREEN_MODE)
				{
					parentFrame.fullScreenOff();
				}
				
				if(Achievements.isLoggedIn())
				{
					StrTools.msgBox(Messages.getString("GUI.43")); //$NON-NLS-1$
				}
				else
				{
						GameJoltDialog g=new GameJoltDialog(parentFrame);
						
						// The user name and token are passed on only when the dialog reports a
						// successful login.
						if(g.didLogin())
						{
							
							String uName=g.getUserName();
							String token=g.getToken();
							//log in
							Achievements.doLogin(uName, token);
							
						}
				}
				
			}
			else if(achievementsMenuIndex==achievementMenuOptions()-1)
			{
				GameApp.soundPlayer.playSound(6);
				GameApp.gameState&=(~GameApp.ACHIEVEMENTS_MENU);
				GameApp.gameState|=GameApp.ESC_MENU;
			}
			else if(achievementsMenuIndex==2 && achievementMenuOptions()==4)
			{
				// Returns to the title screen with mirror mode set and the achievements bit
				// cleared.
				GameApp.musicPlayer.play(0);
				GameApp.startTitleScreen();
				
				GameApp.setMirrorMode();
				
				GameApp.gameState&=(~GameApp.ACHIEVEMENTS_MENU);
				GameApp.key_pressed=0;
				return true;
			}
		}
		
		else if(((GameApp.key_pressed & (GameApp.KEY_USE | GameApp.KEY_ESC))!=0))
		{
			GameApp.soundPlayer.playSound(6);
			
			// First cancel moves the cursor to the back row; a second cancel leaves for the escape
			// menu.
			if(achievementsMenuIndex==achievementMenuOptions()-1)
			{
				GameApp.soundPlayer.playSound(6);
				GameApp.gameState&=(~GameApp.ACHIEVEMENTS_MENU);
				GameApp.gameState|=GameApp.ESC_MENU;
				GameApp.key_pressed=0;
				return true;
			}
			
			achievementsMenuIndex=achievementMenuOptions()-1;
			
		}
		
		
		
		
		
		return false;
	}
	
	/**
	 * Inventory input with return codes: 1 when the selection moved, 2 when jump asks to use the
	 * item, -1 when use or the menu key closes the inventory, 0 otherwise. When right and left are
	 * both pressed, right wins because it returns first.
	 */
	public int idleInventoryLogic()
	{
		
		if((GameApp.key_pressed & GameApp.KEY_RIGHT)!=0)
		{
			// Offsetting the row by one 60 pixel item width, which gui_AI then eases back to 0,
			// makes the items slide into place.
			inventoryXOff+=60;
			GameApp.inventory.nextItem();
			
			GameApp.soundPlayer.playSound(26);
			return 1;
		}
		
		if((GameApp.key_pressed & GameApp.KEY_LEFT)!=0)
		{
			inventoryXOff-=60;
			GameApp.inventory.lastItem();
			
			GameApp.soundPlayer.playSound(26);
			return 1;
		}
		
		//confirm will try to use item, cancel closes the inventory
		
		if((GameApp.key_pressed & GameApp.KEY_JUMP)!=0)
		{
			return 2;
			
		}
		
		else if(((GameApp.key_pressed & (GameApp.KEY_USE | GameApp.KEY_MENU))!=0))
		{
			
			GameApp.soundPlayer.playSound(13);
			//release input, close inventory
			return -1;
			
			
		}
		
		
		return 0;
	}
	
	/**
	 * Options menu with five entries, 0 to 4, wrapping: 0 and 1 are the music and sound volumes, 2
	 * rebinds the keys, 3 changes language and 4 saves and goes back. Volumes follow key_held, so
	 * holding left or right changes them by 2 on every call. Returns true only when cancel closes
	 * the menu from entry 4; confirm on entry 4 also closes it but returns false.
	 */
	public boolean optionsMenuLogic()
	{
		
		if((GameApp.key_pressed & GameApp.KEY_UP)!=0)
		{
			optionsMenuIndex--;
			if(optionsMenuIndex<0)
			{
				optionsMenuIndex=4;
			}
			GameApp.soundPlayer.playSound(6);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_DOWN)!=0)
		{
			optionsMenuIndex++;
			if(optionsMenuIndex>4)
			{
				optionsMenuIndex=0;
			}
			GameApp.soundPlayer.playSound(6);
		}
		
		else if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_INTERACT))!=0)
		{
			switch(optionsMenuIndex)
			{
				case 2:
					//reset custom keys
					GameApp.gConfig.clearAllKeys();
					GameApp.soundPlayer.playSound(7);
					
					GameApp.gameState|=GameApp.KEYSET_MENU;
					optionsMenuIndex=-1;
					keySetIndex=0;
					break;
					
				case 3:
					//change language
					//open dialog window, allow user to choose language, then restart game
					if(parentFrame.FULLSCREEN_MODE)
					{
						parentFrame.fullScreenOff();
					}
					
					LanguageOptionDialog d=new LanguageOptionDialog(parentFrame,GameApp.getLanguage());
					int newLanguage=d.getLanguageID();
					
					// Only a language different from the current one is applied, followed by a
					// return to the title screen.
					if(newLanguage!=GameApp.getLanguage())
					{
						GameApp.setLanguage(newLanguage);
					
						//restart game
					
						GameApp.musicPlayer.play(0);
						GameApp.startTitleScreen();
					}
					
					break;
					
				case 4:
					//close while saving
					GameApp.gConfig.saveConfigFile();
					
					GameApp.gameState&=(~GameApp.OPTIONS_MENU);
					GameApp.gameState|=GameApp.ESC_MENU;
					GameApp.key_pressed=0;
					
					break;
			}
			
		}
			else if(((GameApp.key_held & GameApp.KEY_RIGHT)!=0))
			{
				//adjust sound levels
				
				switch(optionsMenuIndex)
				{
					case 0:
						// The check of 98 or less keeps visibleVolume at 100 or below with steps
						// of 2; setVolume is called after each change.
						if(GameApp.musicPlayer.visibleVolume<=98)
						{
							GameApp.musicPlayer.visibleVolume+=2;
							GameApp.musicPlayer.setVolume();
						}
						break;
					case 1:
						
						if(GameApp.soundPlayer.volume<100)
						{
							GameApp.soundPlayer.volume+=2;
						}
				
						break;
						
				}
				
				
			}
			else if(((GameApp.key_held & GameApp.KEY_LEFT)!=0))
			{
				//adjust sound levels
				
				switch(optionsMenuIndex)
				{
					
					case 0:
						if(GameApp.musicPlayer.visibleVolume>=2)
						{
							GameApp.musicPlayer.visibleVolume-=2;
							GameApp.musicPlayer.setVolume();
						}
				
						break;
					case 1:
				
						// Sound volume has no setter call here; only the field is changed.
						if(GameApp.soundPlayer.volume>0)
						{
							GameApp.soundPlayer.volume-=2;
						}
						
						break;
				
				}
	
			}
			else if(((GameApp.key_pressed & (GameApp.KEY_USE | GameApp.KEY_ESC))!=0))
			{
				GameApp.soundPlayer.playSound(6);
				// First cancel moves the cursor to entry 4; a second cancel saves the config and
				// returns to the escape menu.
				if(optionsMenuIndex==4)
				{
					//save options
					GameApp.gConfig.saveConfigFile();
					
					GameApp.gameState&=(~GameApp.OPTIONS_MENU);
					GameApp.gameState|=GameApp.ESC_MENU;
					GameApp.key_pressed=0;
					return true;
				}
			
				optionsMenuIndex=4;
			
			}
			
			return false;
			
	}
	
	/**
	 * Binds one virtual key code to the action at keySetIndex, which must already be 0 to 8 as set
	 * by optionsMenuLogic. Keys with no assign index, or already bound, play sound 14 and leave
	 * keySetIndex unchanged, so the same action is asked for again. After the last of the keySets
	 * entries, the bindings are applied, KEYSET_MENU is cleared and the options cursor returns to
	 * entry 2.
	 */
	public void keySetLogic(int VK_key)
	{
		int keyIndex=GameConfig.getKeyAssignIndex(VK_key);
		
		if(keyIndex==-1)
		{
			//invalid key
			GameApp.soundPlayer.playSound(14);
			return;
		}
		else 
		if(GameConfig.getKeyAssigned(VK_key)!=0)
		{
			//key already assigned
			GameApp.soundPlayer.playSound(14);
			return;
		}
			
		
		GameConfig.assignKey(VK_key,keySets[keySetIndex]);
		keySetIndex++;
		if(keySetIndex>=keySets.length)
		{
			//done setting up keys
			GameApp.gConfig.setKeysToBox();
			
			GameApp.gameState&=(~GameApp.KEYSET_MENU);
			optionsMenuIndex=2;
		}
	}
	
	/**
	 * Load slot picker, like saveScreenLogic. Confirm on an empty (null) slot plays sound 8 and
	 * keeps the screen open by returning false. A filled slot becomes loadedSave and returns true;
	 * cancel also returns true, leaving loadedSave as it was.
	 */
	public boolean loadScreenLogic()
	{
		//change selected save
		
		if((GameApp.key_pressed & GameApp.KEY_UP)!=0)
		{
			saveScreenIndex--;
			if(saveScreenIndex<0)
			{
				saveScreenIndex=2;
			}
			GameApp.soundPlayer.playSound(7);
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_DOWN)!=0)
		{
			saveScreenIndex++;
			if(saveScreenIndex>2)
			{
				saveScreenIndex=0;
			}
			GameApp.soundPlayer.playSound(7);
		}
		
		
		else if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_INTERACT))!=0)
		{
			
			SaveFile s= GameApp.saves[saveScreenIndex];
			if(s==null) //empty slot
			{
				
				//not valid to load
				GameApp.soundPlayer.playSound(8);
				return false;
			}
			else
			{
				GameApp.soundPlayer.playSound(7);
				GameApp.loadedSave=GameApp.saves[saveScreenIndex];
				return true;
			}
			
		}
		
		else if((GameApp.key_pressed & GameApp.KEY_USE)!=0 )
		{
			GameApp.soundPlayer.playSound(7);
			//cancel
			return true;
		}
		
		return false;
	}
	
	/**
	 * Player bars stack at y 10, 24 and 36 while script flag 2000 is set; the boss bar is drawn at
	 * (20,200) between setupBossHPbar and hideBossHPbar.
	 */
	public void drawHUD(Graphics2D g)
	{
		if( GameApp.scriptFlags.checkFlag(2000))
		{
			drawHPbar(g, 10,10);
			drawLvlBar(g,10,10+14);
			drawGuns(g,10,10+26);
			
		}
		
		
		if(showBossHP)
		{
			drawBossHPbar(g,20,200);
		}
	}
	
	/**
	 * Adds an achievement to the popup queue; it shows right away only if no popup is running.
	 */
	public void queueAchievement(int achievement)
	{
		achievementQueue.add(achievement);
		
		if(achievementPopupTimer==0)
		{
			achievementPopupTimer=ACHIEVEMENT_DISPLAY_TIME;
		}
	}
	
	/**
	 * Draws the popup for the head of the queue, so the queue must not be empty. For the first 32
	 * steps yOff = 204 - timer, growing toward 32; it then stays 32, and in the last 32 steps yOff
	 * equals the timer. At timer 190, for example, yOff is 14. Contents are drawn at yOff - 32 so
	 * they slide down from above the screen.
	 */
	public void drawAchievementPopup(Graphics2D g)
	{
		final int POPUP_HEIGHT=32;
		int yOff=POPUP_HEIGHT;
		int achievement=achievementQueue.get(0);
		
		//slide in at the start, slide out at the end
		if( achievementPopupTimer>ACHIEVEMENT_DISPLAY_TIME-POPUP_HEIGHT)
		{
			yOff=ACHIEVEMENT_DISPLAY_TIME-achievementPopupTimer;
		}
		else if(achievementPopupTimer<POPUP_HEIGHT)
		{
			yOff=achievementPopupTimer;
		}
		
		g.setColor(new Color(10,10,10,200));
		g.fillRect(0, 0, 320, yOff);
		
		// Ids outside the achievement sheet draw only the text, without an icon.
		if(achievement<Achievements.TOTAL_ACHIEVEMENTS)
		{
			// Column 32 of the achievement sheet holds the earned icons, one 32 pixel row per
			// achievement, as in drawAchievement.
			Rectangle frameRect= new Rectangle(32, achievement*32, 32, 32);
			GameApp.gMan.mainBlit(GraphicsManager.BMP_ACHIEVEMENT, frameRect, 0, yOff-32, g);
		}
		
		
		g.setColor(Color.WHITE);
		g.drawString(Messages.getString("GUI.34"), 3+POPUP_HEIGHT, yOff+12-32); //$NON-NLS-1$
		// Message keys offset by 7 give the text for an earned achievement, the same offset
		// drawAchievements uses.
		g.drawString(Messages.getString("ACHIEVE."+(7+achievement)), 3+POPUP_HEIGHT, yOff+28-32); //$NON-NLS-1$
		
	}
	
	/**
	 * A black copy under a white copy offset 1 pixel up and left gives the name a drop shadow.
	 */
	public void drawMapName(Graphics2D g, int x, int y)
	{
		g.setColor(Color.BLACK);
		g.drawString(GameApp.currentMap.getMapName(), x, y);
		g.setColor(Color.WHITE);
		g.drawString(GameApp.currentMap.getMapName(), x-1, y-1);
		
	}
	
	public void drawTextBox(Graphics2D g)
	{
		if(textBoxVisible)
		{
			renderTextBox(textBoxX,textBoxY,textBoxWidth,50,g);
			
		}
		
		if(mapNameTimer>0)
		{
			// Rough centering on the 320 pixel wide screen at 3 pixels per half character: a
			// 10-character name starts at x 130.
			int xOff=GameApp.currentMap.getMapName().length();
			drawMapName(g,160-xOff*3,120);
		}
	}
	
	public void drawInventory(Graphics2D g)
	{
			int iTimer=GameApp.scriptRunner.inventoryTimer;
		
			// Quadratic slide tied to the script runner's inventory timer: at t = 20, yOff is 100
			// and items are drawn at y 0; at t = 0 they are drawn at y 100.
			int yOff=iTimer*iTimer/4;
			
			g.setColor(new Color(0,0,10,230));
			g.fillRect(0,0,320,240);
			
			GameApp.inventory.drawItems(g,inventoryXOff,100-yOff);
			
	}
	
	public void drawEscapeMenu(Graphics2D g)
	{
		// Labels in the same order as the escMenuIndex cases in escMenuLogic.
		String[] escapeOptions={Messages.getString("GUI.12"),Messages.getString("GUI.13"),Messages.getString("GUI.30"),Messages.getString("GUI.14"),Messages.getString("GUI.15")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		
		g.setColor(new Color(5,5,5,235));
		g.fillRect(0, 0, 320, 240);
		
		for(int i=0;i<escapeOptions.length;i++)
		{
			if(i==escMenuIndex)
				g.setColor(Color.WHITE);
			else
				g.setColor(new Color(130,130,130,255));
			
			g.drawString(escapeOptions[i], 40, 40+i*20);
		}
		
		drawKeySetMenu(g);
	}
	
	/**
	 * Draws the options list over a dark overlay, the two volume bars and the key list.
	 */
	public void drawOptionsMenu(Graphics2D g)
	{
		//sound bars, control mapping option, language and save button
		String[] options={Messages.getString("GUI.16"),Messages.getString("GUI.17"),Messages.getString("GUI.18"),Messages.getString("GUI.27"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				Messages.getString("GUI.19")}; //$NON-NLS-1$
		
		g.setColor(new Color(5,5,5,235));
		g.fillRect(0, 0, 320, 240);
		
		for(int i=0;i<options.length;i++)
		{
			if(i==optionsMenuIndex)
				g.setColor(Color.WHITE);
			else
				g.setColor(new Color(130,130,130,255));
			
			
			
			g.drawString(options[i], 40, 40+i*20);
		}
		
		// Bars at y 28 and 48 are 16 pixels tall, so they span the baselines of the first two
		// labels at y 40 and 60.
		drawVolumeBar(GameApp.musicPlayer.visibleVolume,150,28,g);
		drawVolumeBar((int)GameApp.soundPlayer.volume,150,48,g);
		
		drawKeySetMenu(g);
		
	}
	
	public void drawAchievementsMenu(Graphics2D g)
	{
		g.setColor(new Color(5,5,5,235));
		g.fillRect(0, 0, 320, 240);
		
		g.setColor(Color.WHITE);
		g.drawString(Messages.getString("GUI.30")+":", 40, 30); //$NON-NLS-1$ //$NON-NLS-2$
		
		String[] options;
		
		// Two text rows with three options and three with four; row i matches
		// achievementsMenuIndex i + 1, because index 0 is the grid drawn by drawAchievements.
		if(achievementMenuOptions()==3)
		{
			options= new String[]{ Messages.getString("GUI.32"), Messages.getString("GUI.31")}; //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			options= new String[]{ Messages.getString("GUI.32"), Messages.getString("GUI.33"), Messages.getString("GUI.31")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		
		for(int i=0;i<options.length;i++)
		{
			if(i+1==achievementsMenuIndex)
				g.setColor(Color.WHITE);
			else
				g.setColor(new Color(130,130,130,255));
			
			
			g.drawString(options[i], 40, 110+i*20);
		}
		
		drawAchievements(g);
	}
	
	/**
	 * Draws the achievement grid and the selected achievement's description. The side arrows
	 * appear only while the grid row is active and shift 1 pixel out when nodTimer reaches 20.
	 */
	public void drawAchievements(Graphics2D g)
	{
		if(achievementsMenuIndex==0)
		{
			//draw arrows
			
			Rectangle frameRect= new Rectangle(248,0,12,12);
			
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,16-nodTimer/20,50, g);
			
			frameRect.x+=12;
			
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,292+nodTimer/20,50, g);
		}
		
		for(int i=0;i<Achievements.TOTAL_ACHIEVEMENTS;i++)
		{
			if(i==selectedAchievement)
			{
				//fill in a box
				g.setColor(new Color(180,180,180,200));
				
				// The highlight starts 2 pixels left of and above the 36 pixel cell that starts at
				// 36 + i * 36, framing the 32 pixel icon.
				g.fillRect(34+i*36, 38, 36, 36);
			
			
				if(achievementsMenuIndex==0)
					g.setColor(Color.WHITE);
				else
					g.setColor(new Color(130,130,130,255));
				
				//draw description text
				String message="ACHIEVE.";
				
				// Earned achievements show the key offset by 7, unearned ones the key with their
				// plain index.
				if(GameApp.achievements.isAchieved(i))
				{
					message+=(i+7);
				}
				else
				{
					message+=i;
				}
				
				
				g.drawString(Messages.getString(message), 44, 90);
				
			}
			
			
			drawAchievement(i,36+i*36,40,GameApp.achievements.isAchieved(i),g);
			
		}
		
			
	}
	
	
	/**
	 * Picks column 0 of the achievement sheet for unearned and column 32 for earned, on row
	 * achievement * 32.
	 */
	public void drawAchievement(int achievement, int x, int y, boolean achieved,Graphics2D g)
	{
		Rectangle frameRect = new Rectangle(0,achievement*32,32,32);
		
		if(achieved)
		frameRect.x=32;

		GameApp.gMan.mainBlit(GraphicsManager.BMP_ACHIEVEMENT, frameRect,x,y, g);
	}
	
	/**
	 * Lists the bindings in two columns of five: i / 5 picks the column 140 pixels apart and i % 5
	 * the row, so i = 7 is drawn at (160, 180); keySetIndex gets the white highlight.
	 */
	public void drawKeySetMenu(Graphics2D g)
	{
		for(int i=0;i<keySets.length;i++)
		{
			if(i==keySetIndex)
				g.setColor(Color.WHITE);
			else
				g.setColor(new Color(130,130,130,255));
			
			g.drawString(keySetStrings[i]+" : "+GameApp.gConfig.getKeyName(GUI.keySets[i]), 20+(i/5)*140, 140+(i%5)*20);
		}
	}
	
	/**
	 * Draws 4 pixel end caps at x and x + 101 and a fill exactly volume pixels wide between them,
	 * so 0 to 100 fits, then prints the number at x + 110.
	 */
	public void drawVolumeBar(int volume,int x, int y , Graphics2D g)
	{
		Rectangle frameRect=new Rectangle();
		
		frameRect.x=132;
		frameRect.y=72;
		frameRect.width=4;
		frameRect.height=16;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,x,y, g);
		frameRect.x+=4;
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,x+101,y, g);
		
		
		frameRect.x=140;
		frameRect.y=74;
		
		frameRect.width=volume;
		frameRect.height=12;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect, x+2, y+2, g);
		
		NumObj.drawNumb(x+110, y+3, 1, volume, g);
		
	}
	
	public void drawTitleCursor(Graphics2D g)
	{
		//draw cursor
		int xDraw= 24 + ((GameApp.scriptRunner.titleTimer)/16)*4;
		int yDraw= 130 + titleScreenIndex*30;
		
		g.drawImage(GameApp.gMan.getSheet(GraphicsManager.BMP_GUI),xDraw,yDraw,xDraw+14,yDraw+14,212,12,226,26,null);
		
	}
	
	public void drawSaveScreen(Graphics2D g)
	{
		//slide the screen in and out with the save screen timer
	
		int sTimer=GameApp.scriptRunner.saveScreenTimer;
		
		// Offset is the squared distance from step 25: zero at t = 25, 25 at both t = 20 and t =
		// 30, and 625 at t = 0, which puts the panel far off screen.
		if( sTimer>=25)
		{
			saveScreenXOff=(sTimer-25)*(sTimer-25);
		}
		else
		{
			saveScreenXOff=(25-sTimer)*(25-sTimer);
		}
		
		drawSaveScreen(g,10+saveScreenXOff,10);
		
	}
	
	/**
	 * Draws the header, which reads differently while the LOAD_SCREEN bit is set, then the three
	 * slots at yOff + 25, + 90 and + 155 (panel height 60 plus 5 pixel gaps).
	 */
	private void drawSaveScreen(Graphics2D g, int xOff, int yOff)
	{
		
		Color oldColor=g.getColor();
		
		
		g.setColor(new Color(5,5,5,200));
		g.fillRect(xOff, yOff, SAVE_WIDTH, 20);
		
		g.setColor(Color.WHITE);
		
		if( (GameApp.gameState & GameApp.LOAD_SCREEN) ==0 )
		g.drawString(Messages.getString("GUI.21"), xOff+8, yOff+14); //$NON-NLS-1$
		else 
		g.drawString(Messages.getString("GUI.22"), xOff+8, yOff+14); //$NON-NLS-1$
		
		drawSave(g,xOff,yOff+25,GameApp.saves[0],0);
		drawSave(g,xOff,yOff+25+5+SAVE_HEIGHT,GameApp.saves[1],1);
		drawSave(g,xOff,yOff+25+10+SAVE_HEIGHT*2,GameApp.saves[2],2);
		
		g.setColor(oldColor);
	}
	
	/**
	 * Draws one slot; the selected slot is shifted 10 pixels right and drawn lighter. An empty
	 * (null) slot draws only its placeholder text and returns early.
	 */
	private void drawSave(Graphics2D g, int xOff, int yOff,SaveFile s, int saveNumber)
	{
		Color oldColor=g.getColor();
		if(saveNumber!=saveScreenIndex )
		g.setColor(new Color(5,5,5,200));
		else
		{
			//shift right to indicate selected save
			xOff+=10;
			g.setColor(new Color(50,50,50,200));
			
		}
		
		g.fillRect(xOff, yOff, SAVE_WIDTH, SAVE_HEIGHT);
		
		g.setColor(Color.WHITE);
		
		if(s==null)
		{
			g.drawString(Messages.getString("GUI.23"), xOff+8, yOff+14); //$NON-NLS-1$
			return;
		}
		
		g.setColor(Color.WHITE);
		
		String fileName=Messages.getString("GUI.24")+s.getSaveNumber()+":"; //$NON-NLS-1$ //$NON-NLS-2$
		
		g.drawString(fileName+" "+ Stage.getMapName(s.getMapNum()), xOff+8, yOff+14); //$NON-NLS-1$
		
		g.drawString(Messages.getString("GUI.26")+s.getPlayerCurrentHP()+"/"+s.getPlayerMaxHP(), xOff+90, yOff+48); //$NON-NLS-1$ //$NON-NLS-2$
		
		g.drawString(dateFormat.format(s.getDate()), xOff+90, yOff+32);
		
		// Right-aligns the 48 pixel icon with a 6 pixel margin inside the 290 pixel panel
		// (SAVE_WIDTH).
		int iconDrawX=xOff+290-6-48;
		int iconDrawY=yOff+6;
		g.drawImage(s.getIcon(),iconDrawX,iconDrawY,iconDrawX+48,iconDrawY+48,0,0,48,48, null);
		
		Rectangle frameRect = new Rectangle(0,32,40,40);
		
		g.setColor(new Color(50,150,50,100));
		g.fillRect(xOff+4, yOff+16, frameRect.width, frameRect.height);
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff+4, yOff+16, g);
		

		g.setColor(oldColor);
		
	}
	
	/**
	 * Draws each weapon as a 14 pixel cell at column (type - 1) * 14, using row 14 for the gun at
	 * gunIndex, moving 14 pixels right per weapon.
	 */
	private void drawGuns(Graphics2D g, int xOff, int yOff)
	{
		Rectangle frameRect=new Rectangle();
		
		for(Weapon w : GameApp.pc.guns)
		{
			//draw 14x14
		
			frameRect.x=(w.type-1)*14;
			frameRect.y=0;
		
			frameRect.width=14;
			frameRect.height=14;
			
			if(GameApp.pc.guns.indexOf(w)==GameApp.pc.gunIndex)
			frameRect.y=14;
			
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff,yOff, g);
		
			xOff+=14;
		}
		
		
	}
	
	private void drawLvlBar(Graphics2D g, int xOff, int yOff)
	{
		Rectangle frameRect=new Rectangle();
		
		frameRect.x=24;
		frameRect.y=102;
		
		frameRect.width=52;
		frameRect.height=10;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff,yOff, g);
		
		//draw length
		
		int currLength=50;
		// Fill is 50 * currentExp / the requirement for the current level, multiplied first so
		// integer division keeps precision: 30 of 60 gives 25 pixels. Past the last level, and
		// anything above 50, draws a full bar.
		if(GameApp.pc.currentLvl<Player.expLvls.length)
		currLength=50*GameApp.pc.currentExp/Player.expLvls[GameApp.pc.currentLvl];
		
		if(currLength>50)
		currLength=50;
		
		// While expTimer runs from 40 down to 21, every third step draws the bar full, so it
		// flashes during the first 20 steps after a gain.
		if(expTimer>20 && expTimer%3==0)
		currLength=50;
		
		frameRect.x=25;
		frameRect.width=currLength;
		frameRect.y=112;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff+1,yOff, g);
		
		if(addedExp>0)
		{
			//draw +Exp
			xOff+=52;
			
			frameRect.x=90;
			frameRect.y=72;
			frameRect.width=9;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff,yOff, g);
			xOff+=9;
			
			NumObj.drawNumb(xOff, yOff, 1, addedExp, g);
		}
		
	}
	
	
	/**
	 * The frame is 2 + 8 * maxHP pixels wide, with a 2 pixel cap at its end and one 8 pixel tab
	 * per displayed HP: for max HP 5 the frame is 42 wide and the cap sits at x + 42. Script flag
	 * 2005 adds an extra graphic 18 pixels below.
	 */
	private void drawHPbar(Graphics2D g, int xOff, int yOff)
	{
		Rectangle frameRect=new Rectangle();
		
		if(GameApp.scriptFlags.checkFlag(2005))
		{
			frameRect.x=132;
			frameRect.y=109;
			
			frameRect.width=35;
			frameRect.height=8;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff,yOff+18, g);
		}
		
		frameRect.x=48;
		frameRect.y=0;
		
		frameRect.width=2+GameApp.pc.getMaxHP()*8; //0 min, 8 each tab
		frameRect.height=16;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff,yOff, g);
		
		frameRect.x=210;
		frameRect.width=2;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff+2+GameApp.pc.getMaxHP()*8,yOff, g);
		
		//draw current HP tabs
		
		frameRect.x=50;
		frameRect.y=16;
		frameRect.width=dispHP*8;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff+2,yOff, g);
		
		if(addedHP>0)
		{
			//draw +HP
			xOff+=2+GameApp.pc.getMaxHP()*8;
			yOff+=3;
			
			frameRect.x=90;
			frameRect.y=72;
			frameRect.width=9;
			frameRect.height=10;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff,yOff, g);
			xOff+=9;
			
			NumObj.drawNumb(xOff, yOff, 1, addedHP, g);
		}
		
		
	}
	
	private void drawBossHPbar(Graphics2D g, int xOff, int yOff)
	{
		Rectangle frameRect=new Rectangle(0,122,280,14);
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff,yOff, g);
		
		//draw inside of box
		
		
		frameRect.y=136+(nodTimer%20)/4*10;
		frameRect.height=10;
		
		// Fill is 276 * shown HP / max HP, with a zero max giving no fill and the result clamped
		// to 0..276.
		if(bossMaxHP!=0)
		frameRect.width=276*bossDispHP/bossMaxHP;
		else
		frameRect.width=0;
		
		if(frameRect.width>276)
		{
			frameRect.width=276;
		}
		else if(frameRect.width<0)
		{
			frameRect.width=0;
		}
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff+2,yOff+2, g);
		frameRect.x=132;
		frameRect.y=103;
		
		frameRect.width=16;
		frameRect.height=5;
		
		GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,xOff+3,yOff+3, g);
		
	}
	
	/**
	 * Draws the visible dialogue lines into textBuffer, then copies the buffer to g at (xPos,
	 * yPos).
	 */
	public void renderText(Graphics2D g,int xPos, int yPos)
	{
		//draw line by line into the text buffer
		
		textGraphics.clearRect(0, 0, textBuffX, textBuffY); //clear last box
		
		textGraphics.setColor(new Color(255,255,255,255));
		
		int textOffset=0;
		
		int yOffset=0+10;
		
		if(textCurrentLine>=3)
		{
			textOffset=textCurrentLine-4;
			yOffset-=textYOff+textLineBreak;
		}
		
		while(textOffset<=textCurrentLine)
		{
			if(textOffset>=0)
			textGraphics.drawString(textBoxStrings.get(textOffset), 0, yOffset);
			
			textOffset++;
			yOffset+=textLineBreak;
		}
		
		//blit new textBuffer into g
		
		g.drawImage(textBuffer, xPos+0,yPos+0,xPos+textBuffX,yPos+textBuffY,0,0,textBuffX,textBuffY,null);
		
	}
	
	/**
	 * Draws the dark box, then a face picture over its left edge (showFacePic1 takes precedence)
	 * or its right edge, an item icon box centered above it, the text, the prompt arrows and the
	 * choice cursor. The local textBoxX and textBoxY hide the fields and hold the xPos and yPos
	 * arguments.
	 */
	public void renderTextBox(int xPos, int yPos, int xSize, int ySize,Graphics2D g)
	{
		Color oldColor=g.getColor();
		
		//box
		g.setColor(new Color(5,5,5,210));
		g.fillRect(xPos, yPos, xSize, ySize);
		
		g.setColor(oldColor);
		
		//text
		
		
		int textBoxX=xPos;
		int textBoxY=yPos;
		
		Rectangle frameRect= new Rectangle(0,0,80,120);
		
		if(showFacePic1)
		{
			
			frameRect.x=0;
			frameRect.y=0;
			frameRect.width=GameApp.gMan.getWidth(GraphicsManager.BMP_FACEPIC);
			frameRect.height=GameApp.gMan.getHeight(GraphicsManager.BMP_FACEPIC);
			
			GameApp.gMan.mainBlit(GraphicsManager.BMP_FACEPIC, frameRect,textBoxX,textBoxY-frameRect.height,g);
			
			//face pic above the left edge of the box
		}
		else if(showFacePic2)
		{
			frameRect.x=0;
			frameRect.y=0;
			frameRect.width=GameApp.gMan.getWidth(GraphicsManager.BMP_FACEPIC);
			frameRect.height=GameApp.gMan.getHeight(GraphicsManager.BMP_FACEPIC);
			
			GameApp.gMan.mainBlit(GraphicsManager.BMP_FACEPIC, frameRect,textBoxX+xSize-frameRect.width,textBoxY-frameRect.height,g);
			
			//face pic above the right edge of the box
		}
		
		if(itemIcon>=0)
		{
			//draw box centered above the text box
			
			g.setColor(new Color(5,5,5,210));
			
			g.fillRect(xPos+xSize/2-20, yPos-40, 40, 40);
			
			g.setColor(oldColor);
			
			//draw item icon
			
			frameRect.x=40*itemIcon;
			frameRect.y=0;
			frameRect.width=40;
			frameRect.height=40;
			
			GameApp.gMan.mainBlit(GraphicsManager.BMP_ITEM, frameRect,xPos+xSize/2-20,yPos-40,g);
			
		}
		
		renderText(g,textBoxX+10,textBoxY+1);
		
		if(displayNodButtons)
		{
			// The confirm icon shows only while nodTimer is 20 to 39, half of each 40 step cycle,
			// so it blinks.
			if(nodTimer>=20)
			{
				frameRect.x=236;
				frameRect.y=0;
				frameRect.width=12;
				frameRect.height=12;
				
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,textBoxX+xSize-20,textBoxY+18,g);
			}
			
			if(textCurrentLine<textBoxStrings.size()-1)
			{
				frameRect.x=224;
				frameRect.y=0;
				frameRect.width=12;
				frameRect.height=12;
				
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,textBoxX+xSize-20,textBoxY+34+(nodTimer/20)*2,g);
				
			}
			
			if(textCurrentLine>3)
			{
				//show top arrow too
				
				frameRect.x=212;
				frameRect.y=0;
				frameRect.width=12;
				frameRect.height=12;
				
				GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,textBoxX+xSize-20,textBoxY+4-(nodTimer/20)*2,g);
				
			}
			
		}
		
		if(displayChoice)
		{
			frameRect.x=212;
			frameRect.y=12;
			frameRect.width=14;
			frameRect.height=14;
			//draw choice cursor next to the selected line
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, frameRect,textBoxX+10,textBoxY+choiceIndex*textLineBreak,g);
			
		}
	}
	
	/**
	 * A "\n" starts a new empty line and makes it current; from the fifth line on, textYOff is set
	 * to -12 so renderText slides it up into view. Any other string is appended to the current
	 * line.
	 */
	public void addText(String substring)
	{
		
		if(substring.equals("\n")) //$NON-NLS-1$
		{
			textCurrentLine++;
			textBoxStrings.add(""); //$NON-NLS-1$
			
			
			if(textCurrentLine>=4)
				textYOff=-textLineBreak;
		}
		else
		{
			textBoxStrings.set(textCurrentLine,textBoxStrings.get(textCurrentLine).concat(substring));
		}
	}
	
	public void openTextBox()
	{
		textBoxVisible=true;
		textBoxX=10;
		textBoxY=180;
		textBoxWidth=300;		
	}
	
	/**
	 * Shows the map name for the next 150 gui_AI calls.
	 */
	public void showMapName()
	{
		mapNameTimer=150;
	}
	
	public void openCustomTextBox(int x, int y, int width)
	{
		textBoxVisible=true;
		textBoxX=x;
		textBoxY=y;
		textBoxWidth=width;
	}
	
	/**
	 * Hides the box and resets its text, choice cursor, face pictures and item icon.
	 */
	public void closeTextBox()
	{
		clearText();
		displayChoice=false;
		textBoxVisible=false;
		showFacePic1=false;
		showFacePic2=false;
		itemIcon=-1;
	}
	
	public void clearText()
	{
		textBoxStrings.clear();
		textBoxStrings.add(""); //$NON-NLS-1$
		textCurrentLine=0;
	}
	
	
	/**
	 * Starts showing a boss bar for the entity. The step of 3 * maxHP / 276 moves the 276 pixel
	 * fill about 3 pixels per call: max HP 920 gives 10 HP per step, and max HP 50 gives 0, which
	 * becomes 1. bossDispHP is not reset, so the bar fills from its current value toward the
	 * boss's real HP.
	 */
	public void setupBossHPbar(Entity entity)
	{
		boss=entity;
		
		bossMaxHP=entity.maxHP;
		showBossHP=true;
		
		bossHPincrement=(bossMaxHP*3)/276;
		
		if(bossHPincrement<=0)
		bossHPincrement=1;
	}
	
	/**
	 * Clears the boss and zeroes the shown HP, so the next bar starts filling from empty.
	 */
	public void hideBossHPbar()
	{
		boss=null;
		bossMaxHP=0;
		bossDispHP=0;
		showBossHP=false;
	}
	
	/**
	 * Rebuilds the key labels for the current language, then loads the bundled font for English or
	 * restores the default font saved by the constructor for any other language.
	 */
	public void resetFont()
	{
		keySetStrings = new String[]{Messages.getString("GUI.0"), //$NON-NLS-1$
				Messages.getString("GUI.1"),  //$NON-NLS-1$
										Messages.getString("GUI.2"),  //$NON-NLS-1$
										Messages.getString("GUI.3"),  //$NON-NLS-1$
										Messages.getString("GUI.4"), //$NON-NLS-1$
										Messages.getString("GUI.5"), //$NON-NLS-1$
										Messages.getString("GUI.6"), //$NON-NLS-1$
										Messages.getString("GUI.7"), //$NON-NLS-1$
										Messages.getString("GUI.8") //$NON-NLS-1$
										};
		
		if(GameApp.getLanguage()==GameApp.LANG_ENGLISH)
		{
			//use bundled font for this language
			try {
				Font customFont= Font.createFont(Font.TRUETYPE_FONT, new File("data/st01r.ttf")); //$NON-NLS-1$
				customFont = customFont.deriveFont(Font.PLAIN, 10);

				textGraphics.setFont(customFont);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
		}
		else
		{
			//use system font
			textGraphics.setFont(sysFont);
		}
		
	}
	
}
