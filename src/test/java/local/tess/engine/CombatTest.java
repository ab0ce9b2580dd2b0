/*
 * Hunts down and shoots the entity of type 15 in a new game, then lets the player die on a spike
 * with no save and checks that the game goes back to the title on map 0.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import local.tess.entity.Entity;
import local.tess.entity.EntityManager;

public class CombatTest {
	@Test
	public void aShotKillsTheJumper() throws Exception {
		Game.start(null);
		Game.newGame();
		Entity target = null;
		// The last type-15 entity in the list is kept; if there is none, target stays null and the
		// loop below fails on target.xPos.
		for (Entity e : EntityManager.entityArray)
			if (e.getType() == 15)
				target = e;
		Game.travelTo(720);
		long end = System.currentTimeMillis() + 20000;
		while (EntityManager.entityArray.contains(target)) {
			assertTrue("the jumper is still alive", System.currentTimeMillis() < end);
			// First walks to within 50 pixels when more than 60 away, then faces the target before
			// each shot.
			if (Math.abs(Game.playerX() - target.xPos / 512) > 60)
				Game.walkTo(target.xPos / 512 - 50);
			if (target.xPos < GameApp.pc.xPos)
				Game.press(GameApp.KEY_LEFT);
			else
				Game.press(GameApp.KEY_RIGHT);
			Game.press(GameApp.KEY_USE);
		}
		assertTrue(target.getType() < 0);

		// At 1 HP the spike kills the player; with no save, death leads back to the title.
		GameApp.pc.currentHP = 1;
		Game.walkTo(830);
		Game.waitFor("the title", () -> Game.isSet(GameApp.TITLE_SCREEN), 10000);
		assertEquals(0, GameApp.currentMap.getMapNum());
	}
}
