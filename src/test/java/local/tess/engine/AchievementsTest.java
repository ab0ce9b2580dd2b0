/*
 * Checks that, after a Game Jolt login, earning the laser achievement both shows the in-game popup
 * and reaches the player's trophy list.
 */
package local.tess.engine;

import static org.junit.Assert.assertTrue;

import org.gamejolt.Trophy;
import org.junit.Test;

public class AchievementsTest {
	@Test
	public void anAchievementAfterAGameJoltLoginReportsItsTrophy() throws Exception {
		Game.start("tester");
		assertTrue(Achievements.isLoggedIn());
		Game.newGame();
		Game.travelTo(640);
		Game.waitFor("the laser", () -> GameApp.achievements.isAchieved(Achievements.GET_LASER), 5000);
		assertTrue(GameApp.guiMan.achievementPopupTimer > 0);
		// Polls the achieved trophies until one has id 11669, so a slow report fails only after
		// five seconds.
		Game.waitFor("the trophy", () -> {
			for (Trophy t : Achievements.api.getTrophies(Trophy.Achieved.TRUE))
				if (t.getId().equals("11669"))
					return true;
			return false;
		}, 5000);
	}
}
