package local.tess.engine;

import static org.junit.Assert.assertFalse;

import java.awt.Frame;

import org.junit.Test;

public class FullscreenTest {
	@Test
	public void f11TurnsFullscreenOnAndOff() throws Exception {
		Game.start(null);
		GameApp app = null;
		// The game's window is the Frame that is a GameApp.
		for (Frame f : Frame.getFrames())
			if (f instanceof GameApp)
				app = (GameApp) f;
		// Copied into an effectively final local so the lambdas can use it.
		GameApp game = app;
		assertFalse(game.FULLSCREEN_MODE);
		Game.press(GameApp.KEY_F11);
		Game.waitFor("fullscreen", () -> game.FULLSCREEN_MODE && game.isUndecorated(), 5000);
		// fullScreen() sleeps after setting the flag; a press during that sleep is never read.
		Game.sleep(500);
		Game.press(GameApp.KEY_F11);
		Game.waitFor("a window", () -> !game.FULLSCREEN_MODE && !game.isUndecorated(), 5000);
	}
}
