package org.gamejolt;

/**
 * Stand-in for a Game Jolt trophy: the ID that GameJoltAPI's stand-in was given.
 */
public class Trophy {
	public enum Achieved { TRUE }

	private final String id;

	Trophy(int trophyID) {
		id = String.valueOf(trophyID);
	}

	public String getId() {
		return id;
	}
}
