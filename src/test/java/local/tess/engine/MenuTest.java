/*
 * Opens the Escape menu in a new game and picks its second entry, checking that the game returns
 * to the title on map 0 with the menu and the player hidden.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
	@Test
	public void escapeMenuGoesBackToTheTitle() throws Exception {
		Game.start(null);
		Game.newGame();
		Game.press(GameApp.KEY_ESC);
		assertTrue(Game.isSet(GameApp.ESC_MENU));
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the title", () -> Game.isSet(GameApp.TITLE_SCREEN), 5000);
		assertEquals(0, GameApp.currentMap.getMapNum());
		assertTrue(!Game.isSet(GameApp.ESC_MENU | GameApp.PLAYER_VISIBLE));
	}
}
