/*
 * Plays a new game into the boss room and checks the boss health bar there, then kills the boss
 * and checks that only the normal ending is awarded before play returns to the title.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import local.tess.entity.Entity;

public class BossTest {
	@Test
	public void theBossRoomShowsAFullBarAndTheBossDeathAwardsTheNormalEnding() throws Exception {
		Game.start(null);
		Game.newGame();
		// Enough HP to walk through the enemies in front of the door.
		GameApp.pc.maxHP = GameApp.pc.currentHP = 50;
		Game.travelTo(760);
		Game.walkTo(940);
		// The bar fields are read only once map 2 is current and no script is running.
		Game.waitFor("the boss room", () -> GameApp.currentMap.getMapNum() == 2 && !GameApp.isScriptRunning(), 10000);
		assertTrue((Boolean) gui("showBossHP"));
		assertEquals(300, gui("bossMaxHP"));
		// The displayed value is polled rather than asserted, since it need not equal bossMaxHP
		// the moment the room is entered.
		Game.waitFor("a full bar", () -> (Integer) gui("bossDispHP") == 300, 5000);

		// Weaken the boss and shoot it from the top step, level with where it hovers.
		Entity boss = GameApp.entMan.getEntity(700).get(0);
		boss.currentHP = 1;
		// Positions are kept in 512ths of a pixel, so this puts the player at pixel (90, 50).
		GameApp.pc.move(90 * 512, 50 * 512);
		Game.press(GameApp.KEY_RIGHT);
		long end = System.currentTimeMillis() + 30000;
		// Fires again and again until the achievement is set, failing after 30 seconds if the boss
		// never dies.
		while (!GameApp.achievements.isAchieved(Achievements.NORMAL_ENDING)) {
			assertTrue("the boss is still alive", System.currentTimeMillis() < end);
			Game.press(GameApp.KEY_USE);
		}
		assertFalse((Boolean) gui("showBossHP"));
		assertFalse(GameApp.achievements.isAchieved(Achievements.HIDDEN_ENDING));
		assertTrue(GameApp.guiMan.achievementPopupTimer > 0);
		Game.nod();
		Game.waitFor("the title", () -> Game.isSet(GameApp.TITLE_SCREEN), 10000);
	}

	private static Object gui(String name) {
		return Game.read(GameApp.guiMan, name);
	}
}
