package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MirrorModeTest {
	@Test
	public void fiveAchievementsOpenMirrorModeWhichFlipsThePictureAndTheControls() throws Exception {
		Game.start(null);
		// Achievements 0 to 4, five in all, open mirror mode.
		for (int i = 0; i < 5; i++)
			GameApp.achievements.achieve(i);

		// Esc, Achievements, then the third entry: Mirror mode.
		Game.press(GameApp.KEY_ESC);
		// The third Escape menu entry is Achievements.
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		assertTrue(Game.isSet(GameApp.ACHIEVEMENTS_MENU));
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_DOWN);
		// Index 2 is Mirror mode.
		assertEquals(2, GameApp.guiMan.achievementsMenuIndex);
		Game.press(GameApp.KEY_JUMP);
		Game.waitFor("the title", () -> Game.isSet(GameApp.TITLE_SCREEN) && !Game.isSet(GameApp.ACHIEVEMENTS_MENU), 5000);
		assertTrue(GameApp.mirrorMode);

		Game.newGame();
		// Checked only after the fade, so that the player's colour is drawn exactly.
		Game.waitFor("the fade-in", () -> GameApp.fadeValue == 0, 5000);
		// The player stands near the left edge of the room, so the mirrored picture shows it on
		// the right.
		Game.waitFor("the player drawn on the right", () -> playerColumn() > 240, 5000);

		int x = GameApp.pc.xPos;
		Game.walkTo(Game.playerX());
		Game.hold(GameApp.KEY_LEFT, 300);
		assertTrue("Left walks right", GameApp.pc.xPos > x);

		// The achievements menu is drawn unmirrored, so there Right still moves right. The Escape
		// menu kept its cursor on Achievements.
		Game.press(GameApp.KEY_ESC);
		assertEquals(2, GameApp.guiMan.escMenuIndex);
		Game.press(GameApp.KEY_JUMP);
		assertTrue(Game.isSet(GameApp.ACHIEVEMENTS_MENU));
		Game.press(GameApp.KEY_RIGHT);
		assertEquals(1, GameApp.guiMan.selectedAchievement);
	}

	/** The mean column of the player's colour in the last drawn frame, or -1. */
	private static int playerColumn() {
		// Counts pixels of 0xe68c3c, ignoring alpha; the mean column is rounded down.
		int sum = 0, count = 0;
		for (int y = 0; y < GameApp.CANVAS_HEIGHT; y++)
			for (int x = 0; x < GameApp.CANVAS_WIDTH; x++)
				if ((GameApp.tempScreen.getRGB(x, y) & 0xffffff) == 0xe68c3c) {
					sum += x;
					count++;
				}
		return count == 0 ? -1 : sum / count;
	}
}
