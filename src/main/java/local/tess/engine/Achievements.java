/*
 * Tracks which of the game's achievements the player has earned, as a boolean array indexed by the
 * achievement constants, and mirrors earned ones to Game Jolt trophies once the player logs in.
 * achieve marks a new achievement, queues its notice in the GUI and saves the config.
 * checkAchievement and checkForAllExpCapsules test game state or script flags before calling
 * achieve. doLogin verifies the user, sets the shared loggedIn flag and pushes every earned
 * achievement through syncAchievements, which starts one AchieveThread per mapped trophy.
 */
package local.tess.engine;

import java.util.ArrayList;

import org.gamejolt.GameJoltAPI;
import org.gamejolt.Trophy;

public class Achievements {
	public static final int TOTAL_ACHIEVEMENTS = 7;
	public static final int NORMAL_ENDING = 0;
	public static final int HIDDEN_ENDING = 1;
	public static final int GET_LASER= 2;
	public static final int EXP_CAPSULES= 3;
	public static final int MAX_HP = 4;
	public static final int MIN_HP_WIN= 5;
	public static final int BOSS_NO_DAMAGE = 6;
	/**
	 * Equals TOTAL_ACHIEVEMENTS, so it falls outside the array and achieve ignores it; in this
	 * class it is only queued to the GUI as a notice.
	 */
	public static final int MIRROR_MODE_UNLOCK = 7;
	
	//achievement ID to game jolt trophy ID
	public static final int[][] achieveIDtoGameJoltID = new int[][]{
		{NORMAL_ENDING, 11665},
		{HIDDEN_ENDING, 11666},
		{GET_LASER, 11669},
		{EXP_CAPSULES, 11677},
		{MAX_HP, 11678},
		{MIN_HP_WIN, 11679},
		{BOSS_NO_DAMAGE, 11680},
	};
	
	private boolean[] achievements = new boolean[TOTAL_ACHIEVEMENTS];
	private static boolean loggedIn = false;
	
	static GameJoltAPI api = new GameJoltAPI(0, "YOUR_GAMEJOLT_PRIVATE_KEY");

	public boolean[] getAchievements(){
		// Returns a copy, so callers such as the config save cannot change the live array.
		return achievements.clone();
	}
	
	public boolean setAchievements(boolean[] newAchieves){
		if(newAchieves != null && newAchieves.length == Achievements.TOTAL_ACHIEVEMENTS){
			achievements = newAchieves.clone();
			return true;
		}
		else{
			System.out.println("Achievements loaded incorrectly");
			return false;
		}
	}
	
	public boolean isAchieved(int i){
		if(i < 0 || i >= achievements.length)
			return false;
		return achievements[i];
	}
	
	public int totalAchieved(){
		int count = 0;
		for(boolean b : achievements){
			if(b)
				count++;
		}
		return count;
	}
	
	public void achieve(int achievement){
		if(achievement < 0 || achievement >= achievements.length)
			return;
		if(!achievements[achievement]){
			achievements[achievement] = true;
			GameApp.guiMan.queueAchievement(achievement);
			GameApp.gConfig.saveConfigFile();
			//If this is the 5th achievement
			if(totalAchieved() == 5){
				GameApp.guiMan.queueAchievement(MIRROR_MODE_UNLOCK);
			}
			if(loggedIn)
				syncAchievements();
		}
	}
	
	public void checkForAllExpCapsules(){
		// All sixteen flags 1000 to 1015 must be set; the first unset one ends the check without
		// awarding.
		for(int i = 1000; i <= 1015; i++){
			if(!GameApp.scriptFlags.checkFlag(i))
				return;
		}
		achieve(EXP_CAPSULES);
	}
	
	public void checkAchievement(int achieve){
		switch(achieve){
		case MIN_HP_WIN:
			// Awarded only when the player's maximum HP equals 5 at the moment of the check.
			if(GameApp.pc.maxHP == 5){
				achieve(achieve);
			}
			break;
		case BOSS_NO_DAMAGE:
			if(GameApp.scriptFlags.checkFlag(1500)){
				achieve(achieve);
			}
			break;
		}
	}
	
	
	public static boolean isLoggedIn(){
		return loggedIn;
	}
	
	
	public static void doLogin(String uName, String token){
		// Empty fields skip the network check; either failure shows one message, and success shows
		// another, syncs and saves.
		if(uName.isEmpty() || token.isEmpty() || !api.verifyUser(uName, token)){
			StrTools.msgBox(Messages.getString("GUI.41"));
		}
		else{
			loggedIn = true;
			StrTools.msgBox(Messages.getString("GUI.40"));
			syncAchievements();
			GameApp.gConfig.saveConfigFile();
		}
	}
	
	private static void loadAchievesFromGJ(){
		ArrayList<Trophy> trophies = api.getTrophies(Trophy.Achieved.TRUE);
		for(Trophy t : trophies){
			for(int i = 0; i < achieveIDtoGameJoltID.length; i++){
				if(Integer.parseInt(t.getId()) == achieveIDtoGameJoltID[i][1]){
					GameApp.achievements.achievements[achieveIDtoGameJoltID[i][0]] = true;
				}
			}
		}
	}
	private static void syncAchievements(){
		for(int i = 0; i < achieveIDtoGameJoltID.length; i++){
			// Only achievements listed in the mapping table are sent, one thread per earned
			// trophy.
			if(GameApp.achievements.achievements[achieveIDtoGameJoltID[i][0]] == true){
				AchieveThread a = new AchieveThread(achieveIDtoGameJoltID[i][1]);
				a.start();
			}
		}
	}
	
}
