package org.gamejolt;

import java.util.ArrayList;

/**
 * Stand-in for the Game Jolt sign-in and trophy service, which cannot be reached here. It keeps no
 * accounts and accepts any user it is given, remembers the trophies reported to it and returns
 * them from getTrophies, and prints each call so a run shows what was sent.
 */
public class GameJoltAPI {
	private final ArrayList<Trophy> achieved = new ArrayList<Trophy>();

	public GameJoltAPI(int gameID, String privateKey) {
		System.out.println("GameJolt stand-in: game " + gameID);
	}

	public boolean verifyUser(String userName, String userToken) {
		System.out.println("GameJolt stand-in: verifyUser " + userName);
		return true;
	}

	/**
	 * achievedState is ignored here; the real service filters by it.
	 */
	public synchronized ArrayList<Trophy> getTrophies(Trophy.Achieved achievedState) {
		System.out.println("GameJolt stand-in: getTrophies " + achievedState);
		return new ArrayList<Trophy>(achieved);
	}

	public synchronized boolean achieveTrophy(int trophyID) {
		System.out.println("GameJolt stand-in: achieveTrophy " + trophyID);
		for (Trophy t : achieved) {
			if (t.getId().equals(String.valueOf(trophyID)))
				return true;
		}
		achieved.add(new Trophy(trophyID));
		return true;
	}
}
