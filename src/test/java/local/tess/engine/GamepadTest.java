/*
 * Drives the player through a file-backed pad stub chosen by system properties, checking that the
 * file's contents hold jump and right and that emptying the file releases them.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GamepadTest {
	@Test
	public void thePadFileDrivesJumpAndRight() throws Exception {
		File pad = File.createTempFile("pad", ".txt");
		pad.deleteOnExit();
		System.setProperty("jinput.plugins", "local.tess.stub.FilePadEnvironment");
		System.setProperty("tess.pad", pad.getPath());
		Game.start(null);
		Game.newGame();
		Game.sleep(300);

		int x = GameApp.pc.xPos;
		Files.write(pad.toPath(), "_0\nX 1\n".getBytes());
		// The wait needs key_held to be exactly jump plus right, with no other bit set.
		Game.waitFor("the pad's keys", () -> GameApp.key_held == (GameApp.KEY_JUMP | GameApp.KEY_RIGHT), 2000);
		Game.sleep(400);
		// 10 * 512 is ten pixels in the player's position units.
		assertTrue("moved right", GameApp.pc.xPos > x + 10 * 512);

		Files.write(pad.toPath(), new byte[0]);
		Game.waitFor("the pad released", () -> GameApp.key_held == 0, 2000);
		assertEquals(0, GameApp.key_held & GameApp.KEY_RIGHT);
	}
}
