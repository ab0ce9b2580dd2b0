/*
 * Lowers the music volume and rebinds all nine controls in the options menu, saves, and checks
 * that a newly built GameConfig reads the same volume and bindings back. openOptions is also used
 * by the language test.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class OptionsTest {
	@Test
	public void saveAndBackWritesTheVolumeAndReboundKeys() throws Exception {
		Game.start(null);
		openOptions();

		// The first options entry is the volume, so holding left lowers it.
		Game.hold(GameApp.KEY_LEFT, 200);
		int volume = GameApp.musicPlayer.visibleVolume;
		assertTrue(volume < 100);

		// Key config: bind the nine controls in GUI.keySets order.
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		assertTrue(Game.isSet(GameApp.KEYSET_MENU));
		int[] keys = {KeyEvent.VK_W, KeyEvent.VK_S, KeyEvent.VK_A, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_J,
				KeyEvent.VK_K, KeyEvent.VK_Q, KeyEvent.VK_R};
		for (int vk : keys) {
			// Key events go straight to the listener on the event thread; each one binds the next
			// control, and the menu closes after the ninth.
			SwingUtilities.invokeAndWait(() -> GameApp.box.keyPressed(
					new KeyEvent(GameApp.box, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, vk, KeyEvent.CHAR_UNDEFINED)));
		}
		assertTrue(!Game.isSet(GameApp.KEYSET_MENU));

		// Save and back.
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		assertTrue(Game.isSet(GameApp.ESC_MENU) && !Game.isSet(GameApp.OPTIONS_MENU));
		assertTrue(new File(Game.SAVE_DIR, "config.dat").isFile());

		// The volume and keys in memory are wiped first, so the asserts pass only if the
		// GameConfig constructor reloads them.
		GameApp.musicPlayer.visibleVolume = 100;
		GameApp.gConfig.clearAllKeys();
		new GameConfig();
		assertEquals(volume, GameApp.musicPlayer.visibleVolume);
		assertEquals(GameApp.KEY_UP, GameConfig.getKeyAssigned(KeyEvent.VK_W));
		assertEquals(GameApp.KEY_JUMP, GameConfig.getKeyAssigned(KeyEvent.VK_J));
		// VK_Z, which is not among the nine new keys, must map to 0.
		assertEquals(0, GameConfig.getKeyAssigned(KeyEvent.VK_Z));
	}

	/** Esc, then Options (the fourth entry). */
	static void openOptions() throws InterruptedException {
		Game.press(GameApp.KEY_ESC);
		for (int i = 0; i < 3; i++)
			Game.press(GameApp.KEY_DOWN);
		Game.press(GameApp.KEY_JUMP);
		assertTrue(Game.isSet(GameApp.OPTIONS_MENU));
	}
}
