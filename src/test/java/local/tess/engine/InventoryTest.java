package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class InventoryTest {
	@Test
	public void theBagCombinesItemsOneAndTwoAndTheGirlTakesTheKey() throws Exception {
		Game.start(null);
		Game.newGame();
		// The touch trigger at 320 gives items 1 and 2 before the bag is opened.
		Game.walkTo(320);
		Game.nod();
		Game.waitForScriptEnd();

		// Talk to the girl, and open the bag from her choice.
		Game.walkTo(550);
		Game.press(GameApp.KEY_INTERACT);
		Game.nod();
		Game.waitFor("her choice", () -> GameApp.guiMan.displayChoice, 5000);
		Game.press(GameApp.KEY_JUMP);
		waitForIdleBag();
		// The bag opens on the first item.
		assertEquals(1, GameApp.inventory.getSelectedItem());

		// Right slides the strip by an item, and it eases back to the centre.
		Game.press(GameApp.KEY_RIGHT);
		waitForIdleBag();
		assertEquals(2, GameApp.inventory.getSelectedItem());
		// inventoryXOff is the strip's slide offset and goes back to 0 when the slide ends.
		Game.waitFor("the strip back at the centre", () -> GameApp.guiMan.inventoryXOff == 0, 2000);
		Game.press(GameApp.KEY_LEFT);
		// Back to item 1 before combining.
		waitForIdleBag();

		// Z, Down, Z: Combine; Right to item 2, Z.
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the action menu", () -> GameApp.guiMan.displayChoice, 5000);
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		// A pause between choosing Combine and moving to the second item.
		Game.sleep(300);
		Game.press(GameApp.KEY_RIGHT);
		Game.press(GameApp.KEY_JUMP);
		waitForIdleBag();
		// Items 1 and 2 became item 3 in the first slot, and flag 2004 is set.
		assertEquals(Arrays.asList(3, 0, 0, 0, 0), GameApp.inventory.getItems());
		assertEquals(3, GameApp.inventory.getSelectedItem());
		assertTrue(GameApp.scriptFlags.checkFlag(2004));

		// Z, Z: Use the key on the girl, who takes it.
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the action menu", () -> GameApp.guiMan.displayChoice, 5000);
		Game.press(GameApp.KEY_JUMP);
		Game.nod();
		Game.waitForScriptEnd();
		assertFalse(Game.isSet(GameApp.INVENTORY_MENU));
		assertEquals(Arrays.asList(0, 0, 0, 0, 0), GameApp.inventory.getItems());
	}

	private static void waitForIdleBag() throws InterruptedException {
		// Idle means the bag is open, its timer is 0, and no script or choice box is running. The
		// extra 100 ms lets the next press count.
		Game.waitFor("the bag", () -> Game.isSet(GameApp.INVENTORY_MENU) && GameApp.scriptRunner.inventoryTimer == 0
				&& !GameApp.scriptRunner.isRunning() && !GameApp.guiMan.displayChoice, 5000);
		Game.sleep(100);
	}
}
