/*
 * Serializable snapshot of key bindings, both volumes and achievement flags that GameConfig writes
 * to and reads from config.dat; the constructor copies both arrays so later edits don't alter it.
 */
package local.tess.engine;

import java.io.Serializable;

class ConfigFile implements Serializable{
	
	private static final long serialVersionUID = 12345677895675L;
	private int[] keyAssignments;
	private int bgmVolume;
	private int sfxVolume;
	private boolean[] achievements;
	
	ConfigFile(int[] keys, int bgmV, int sfxV, boolean[] achieves){
		bgmVolume = bgmV; sfxVolume = sfxV;
		keyAssignments = keys.clone();
		achievements = achieves.clone();
	}
	public int[] getKeys(){
		return keyAssignments;
	}
	
	public int getBgmVolume(){
		return bgmVolume;
	}
	
	public int getSfxVolume(){
		return sfxVolume;
	}
	public boolean[] getAchievements(){
		return achievements;
	}
}
