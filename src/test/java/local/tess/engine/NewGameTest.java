package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void newGamePutsAPlayerInTheRoomWhoWalksAndJumps() throws Exception {
		Game.start(null);
		Game.newGame();
		assertTrue(Game.isSet(GameApp.PLAYER_VISIBLE));
		Game.sleep(500);

		int x = GameApp.pc.xPos;
		Game.hold(GameApp.KEY_RIGHT, 400);
		// 400 ms of Right must cover more than 10 pixels.
		assertTrue("walked right", GameApp.pc.xPos > x + 10 * 512);

		// Onto the first platform (x 160-240, y 240) from the floor at y 280.
		Game.walkTo(150);
		// Right stays held through the jump and 300 ms more, then is let go so the player lands.
		GameApp.key_buf |= GameApp.KEY_RIGHT;
		Game.hold(GameApp.KEY_JUMP, 500);
		Game.sleep(300);
		GameApp.key_buf &= ~GameApp.KEY_RIGHT;
		Game.sleep(600);
		// Feet are the top in pixels plus the bottom of the hit box.
		int feet = GameApp.pc.yPos / 512 + GameApp.pc.hitRect.y + GameApp.pc.hitRect.height;
		assertTrue("standing on the platform, feet at " + feet, Math.abs(feet - 240) <= 1);

		// The touch trigger's event, as a script may write it: sit, then empty texts; the end
		// stands the player up, drawn at her place again.
		GameApp.scriptRunner.mapEvents.put(600, new ScriptEvent(null, (short) 600,
				"<keylock><deleteentity>600<animateplayer>21<wait>10<text><fasttext><end>"));
		Game.walkTo(320);
		Game.waitForScriptEnd();
		assertEquals(Player.IDLE, GameApp.pc.state);
		assertEquals(10240, GameApp.pc.displayOffsetY);

		// A shot while guarding (held with switch left) drops the guard.
		GameApp.key_buf |= GameApp.KEY_SWITCH_LEFT;
		GameApp.pc.state = Player.GUARD;
		Game.press(GameApp.KEY_USE);
		// Switch left is released only after the shot, so it is held through the whole press.
		GameApp.key_buf &= ~GameApp.KEY_SWITCH_LEFT;
		Game.sleep(100);
		assertEquals(Player.IDLE, GameApp.pc.state);
	}
}
