package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startReachesTheTitle() throws Exception {
		Game.start(null);
		assertEquals(0, GameApp.currentMap.getMapNum());
		assertEquals(1, GameApp.musicPlayer.getCurrentSongNum());
		assertEquals(0, GameApp.guiMan.titleScreenIndex);

		// Down moves to Load, X moves to Quit, Up wraps back from New game to Quit.
		Game.press(GameApp.KEY_DOWN);
		assertEquals(1, GameApp.guiMan.titleScreenIndex);
		// X also moves down on the title.
		Game.press(GameApp.KEY_USE);
		assertEquals(2, GameApp.guiMan.titleScreenIndex);
		Game.press(GameApp.KEY_DOWN);
		// Down from Quit wraps to New game, and Up wraps back to Quit.
		Game.press(GameApp.KEY_UP);
		assertEquals(2, GameApp.guiMan.titleScreenIndex);
		assertTrue(Game.isSet(GameApp.TITLE_SCREEN));

		// Load with no saves: an empty slot is refused, X cancels back to the title.
		Game.press(GameApp.KEY_UP);
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the load screen", () -> Game.isSet(GameApp.LOAD_SCREEN)
				&& GameApp.scriptRunner.saveScreenTimer == 25, 5000);
		Game.press(GameApp.KEY_JUMP);
		// An empty slot is refused, and the load screen stays open.
		assertTrue(Game.isSet(GameApp.LOAD_SCREEN));
		Game.press(GameApp.KEY_USE);
		Game.waitFor("the title again", () -> Game.isSet(GameApp.TITLE_SCREEN) && !Game.isSet(GameApp.LOAD_SCREEN), 5000);
		// Cancelling leaves nothing loaded.
		assertEquals(null, GameApp.loadedSave);
	}
}
