package local.tess.engine;

import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts the game as main does, with the first-run answers preset, and plays it through
 * GameApp.key_buf.
 */
class Game {
	/**
	 * With XDG_CONFIG_HOME unset the parent is null, and "tess" resolves against the working
	 * directory.
	 */
	static final File SAVE_DIR = new File(System.getenv("XDG_CONFIG_HOME"), "tess");

	/** Starts the game with no saves or config; a user name logs in to Game Jolt, null skips. */
	static void start(String gameJoltUser) throws Exception {
		// Only files directly in the folder are deleted. listFiles returns null when the folder
		// doesn't exist.
		File[] old = SAVE_DIR.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		Preferences prefs = Preferences.userNodeForPackage(GameApp.class);
		// The flush makes the preset answers stored before main reads them.
		prefs.putInt("fullscreen_device_pref", 0);
		prefs.putInt("language_pref", GameApp.LANG_ENGLISH);
		prefs.flush();

		GameApp.main(new String[0]);
		// The login dialog comes first; a minute is allowed for startup.
		Dialog login = Dialogs.waitFor(GameJoltDialog.class, 60000);
		if (gameJoltUser == null) {
			Dialogs.click(login, Messages.getString("GUI.39"));
		} else {
			SwingUtilities.invokeAndWait(() -> {
				((JTextField) Dialogs.find(login, JTextField.class)).setText(gameJoltUser);
				((JPasswordField) Dialogs.find(login, JPasswordField.class)).setText("token");
			});
			// The login result is shown in a message box, which is closed here.
			Dialogs.click(login, Messages.getString("GUI.38"));
			Dialogs.closeMessage(10000);
		}
		waitFor("title", () -> isSet(GameApp.TITLE_SCREEN), 30000);
	}

	static boolean isSet(int state) {
		// gameState is a bit set; true when any bit of state is set.
		return (GameApp.gameState & state) != 0;
	}

	/**
	 * Polls every 20 ms and fails, naming what, after millis.
	 */
	static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Reads a private field of the game's own objects. */
	static Object read(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(long millis) throws InterruptedException {
		Thread.sleep(millis);
	}

	/** Presses and releases keys (GameApp.KEY_* bits), long enough for a few frames each way. */
	static void press(int keys) throws InterruptedException {
		// 80 ms down and 80 ms up, so the game sees both the press and the release.
		hold(keys, 80);
		Thread.sleep(80);
	}

	static void hold(int keys, long millis) throws InterruptedException {
		// Only these bits change, so keys held by the caller stay down.
		GameApp.key_buf |= keys;
		Thread.sleep(millis);
		GameApp.key_buf &= ~keys;
	}

	/** Starts a new game from the title and waits until the player can move in the room. */
	static void newGame() throws InterruptedException {
		press(GameApp.KEY_JUMP);
		waitFor("the room", () -> GameApp.currentMap.getMapNum() == 1 && isSet(GameApp.CAN_MOVE_PLAYER)
				&& !GameApp.isScriptRunning(), 20000);
	}

	static int playerX() {
		// xPos is in 1/512 pixel units.
		return GameApp.pc.xPos / 512;
	}

	/** Walks the player until it stands within a few pixels of x, or touches off an event. */
	static void walkTo(int x) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// Stops within 6 pixels of x, or as soon as a script starts.
		while (Math.abs(playerX() - x) > 6 && !GameApp.isScriptRunning()) {
			assertTrue("could not walk to " + x + " from " + playerX(), System.currentTimeMillis() < end);
			boolean right = playerX() < x;
			int key = right ? GameApp.KEY_RIGHT : GameApp.KEY_LEFT;
			long start = System.currentTimeMillis();
			GameApp.key_buf |= key;
			// The key stays down until the player is 4 pixels short of x, and for at least 40 ms.
			while ((right ? playerX() < x - 4 : playerX() > x + 4) && !GameApp.isScriptRunning()
					&& System.currentTimeMillis() < end)
				Thread.sleep(5);
			Thread.sleep(Math.max(0, 40 - (System.currentTimeMillis() - start)));
			GameApp.key_buf &= ~key;
			// Lets the player come to rest before the distance is measured again.
			Thread.sleep(300);
		}
	}

	/** Walks to x, answering any text box that an event on the way opens. */
	static void travelTo(int x) throws InterruptedException {
		walkTo(x);
		// An event stopped the walk early, so answer it, wait for its script and walk on.
		while (Math.abs(playerX() - x) > 6) {
			nod();
			waitForScriptEnd();
			walkTo(x);
		}
	}

	/** Answers the text box that waits for a nod. */
	static void nod() throws InterruptedException {
		waitFor("a text box waiting", () -> GameApp.guiMan.displayNodButtons, 10000);
		press(GameApp.KEY_JUMP);
	}

	static void waitForScriptEnd() throws InterruptedException {
		waitFor("the script to end", () -> !GameApp.isScriptRunning(), 10000);
	}
}
