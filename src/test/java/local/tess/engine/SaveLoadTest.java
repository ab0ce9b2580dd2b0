/*
 * Saves in slot 1 at the station, loses HP and quits to the title, then loads that save and checks
 * that HP, flag 700, items, position and song come back.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class SaveLoadTest {
	@Test
	public void savingAtTheStationAndLoadingFromTheTitleRestoresTheGame() throws Exception {
		Game.start(null);
		Game.newGame();

		// The touch trigger gives items 1 and 2 and sets its flag.
		Game.walkTo(320);
		Game.nod();
		Game.waitForScriptEnd();
		assertTrue(GameApp.scriptFlags.checkFlag(700));

		// Save in slot 1 at the station.
		Game.walkTo(80);
		Game.press(GameApp.KEY_INTERACT);
		// Jump is pressed only once saveScreenTimer reads 25, the same wait the load screen gets
		// below.
		Game.waitFor("the save screen", () -> Game.isSet(GameApp.SAVE_SCREEN)
				&& GameApp.scriptRunner.saveScreenTimer == 25, 5000);
		Game.press(GameApp.KEY_JUMP);
		Game.waitForScriptEnd();
		assertTrue(new File(Game.SAVE_DIR, "mst_1.sav").isFile());

		// Get hurt, then quit to the title through the Escape menu.
		GameApp.pc.currentHP = 2;
		Game.press(GameApp.KEY_ESC);
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the title", () -> Game.isSet(GameApp.TITLE_SCREEN), 5000);
		// Quitting to the title clears flag 700, so finding it set again after loading shows that
		// the save restored it.
		assertFalse(GameApp.scriptFlags.checkFlag(700));

		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the load screen", () -> Game.isSet(GameApp.LOAD_SCREEN)
				&& GameApp.scriptRunner.saveScreenTimer == 25, 5000);
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the loaded game", () -> GameApp.currentMap.getMapNum() == 1 && !GameApp.isScriptRunning(), 10000);

		// HP 5 comes from the save, not the 2 set after saving.
		assertEquals(5, GameApp.pc.currentHP);
		assertTrue(GameApp.scriptFlags.checkFlag(700));
		assertEquals(Arrays.asList(1, 2, 0, 0, 0), GameApp.inventory.getItems());
		// Within 12 pixels of 80, where the save was made; walkTo stops within about 6.
		assertTrue(Math.abs(Game.playerX() - 80) < 12);
		assertEquals(2, GameApp.musicPlayer.getCurrentSongNum());
	}
}
