/*
 * Starts a new game, calls travelTo(600) and waits until the player holds two guns, then checks
 * script flag 710 and that the switch keys move the selected gun index to 1 and back to 0.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeaponPickUpTest {
	@Test
	public void aWeaponPickUpAddsTheGunAndSwitchingSelectsIt() throws Exception {
		Game.start(null);
		Game.newGame();
		// A new game starts with exactly one gun, so a count of two afterwards shows the pick-up
		// added a gun.
		assertEquals(1, GameApp.pc.guns.size());
		Game.travelTo(600);
		Game.waitFor("the shotgun", () -> GameApp.pc.guns.size() == 2, 3000);
		assertTrue(GameApp.scriptFlags.checkFlag(710));
		Game.press(GameApp.KEY_SWITCH_RIGHT);
		assertEquals(1, GameApp.pc.gunIndex);
		assertEquals(2, GameApp.pc.guns.get(GameApp.pc.gunIndex).type);
		Game.press(GameApp.KEY_SWITCH_LEFT);
		assertEquals(0, GameApp.pc.gunIndex);
	}
}
