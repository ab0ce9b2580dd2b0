/*
 * Manages key bindings, volumes and saved achievements, loading them from config.dat at
 * construction and falling back to default keys when that fails. Bindings live in a 53-slot array
 * indexed by a fixed mapping of key codes (digits, numpad digits, letters, arrows, shift and
 * control, space), each slot holding the game key value bound to that physical key. setKeysToBox
 * and removeKeysFromBox push or withdraw those bindings in GameApp.box. saveConfigFile snapshots
 * all settings into a ConfigFile and is called by Achievements whenever something new is earned.
 */
package local.tess.engine;

import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameConfig{
	private static ConfigFile config; 
	/**
	 * Maps the ID number taken by getKeyNameFromIDNumb to a game key constant.
	 */
	private static int[] keyIDNumbs =  {GameApp.KEY_JUMP, GameApp.KEY_USE, GameApp.KEY_INTERACT, GameApp.KEY_LEFT, GameApp.KEY_UP,
			GameApp.KEY_RIGHT, GameApp.KEY_DOWN, GameApp.KEY_MENU, GameApp.KEY_SWITCH_LEFT, GameApp.KEY_SWITCH_RIGHT};
	private static int[] keyAssignments = new int[53];
	/**
	 * Display names in the same order as the keyAssignments slots: ten digits, ten numpad names,
	 * 26 letters, then seven names for the arrows, shift, control and space.
	 */
	private String[] keyNames = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", Messages.getString("KEY.0"),Messages.getString("KEY.1"),
			Messages.getString("KEY.2"), Messages.getString("KEY.3"),Messages.getString("KEY.4"),Messages.getString("KEY.5"),Messages.getString("KEY.6"),
			Messages.getString("KEY.7"),Messages.getString("KEY.8"),Messages.getString("KEY.9"),
			"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z",Messages.getString("KEY.10"),
			Messages.getString("KEY.11"),Messages.getString("KEY.12"),Messages.getString("KEY.13"),
			Messages.getString("KEY.14"),Messages.getString("KEY.15"),Messages.getString("KEY.16")};
	
	public GameConfig(){
		doConfig();
	}
	
	public void clearAllKeys(){
		// Bindings are withdrawn from the box before the array is zeroed, since removeKeysFromBox
		// reads the current assignments.
		removeKeysFromBox();
		for(int i = 0; i < keyAssignments.length; i++)
			keyAssignments[i] = 0;
	}
	
	public String getKeyName(int key){
		// Returns the name of the first slot whose value equals the given game key, or NO KEY if
		// no slot does.
		for(int i = 0; i < keyNames.length; i++){
			if(keyAssignments[i] == key){
				return keyNames[i];
			}
		}
		return "NO KEY";
	}
	
	public String getKeyNameFromIDNumb(int id){
		return getKeyName(keyIDNumbs[id]);
	}
	public static void assignKey(int VK_type, int KEY_type){
		//First clear all other keys that are assigned to this KEY_TYPE
		for(int i = 0; i < keyAssignments.length; i++){
			keyAssignments[i] &= ~KEY_type;
		}
		// An unsupported key code is rejected after the old binding has already been cleared,
		// which leaves that game key unbound.
		int x = getKeyAssignIndex(VK_type);
		if(x < 0){
			System.out.println("INVALID KEY SET: " + VK_type);
			return;
		}
		// Overwrites the slot, so any other game key bound to this physical key is replaced.
		keyAssignments[x] = KEY_type;	
	}
	
	public static int getKeyAssigned(int VK_type){
		int x = getKeyAssignIndex(VK_type);
		if(x<0){
			return 0;
		}
		return keyAssignments[x];
	}
	
	public static int getKeyAssignIndex(int VK_type){
		// Example: VK_C is two after VK_A, giving slot 22; VK_SHIFT and VK_CONTROL take 50 and 51,
		// and VK_SPACE takes 52.
		if(VK_type >= KeyEvent.VK_0 && VK_type <= KeyEvent.VK_9)
			return VK_type - KeyEvent.VK_0;
		else if(VK_type >= KeyEvent.VK_NUMPAD0 && VK_type <= KeyEvent.VK_NUMPAD9)
			return VK_type - KeyEvent.VK_NUMPAD0 + 10;
		else if(VK_type >= KeyEvent.VK_A && VK_type <= KeyEvent.VK_Z)
			return VK_type - KeyEvent.VK_A + 20;
		else if(VK_type >= KeyEvent.VK_LEFT && VK_type <= KeyEvent.VK_DOWN)
			return VK_type - KeyEvent.VK_LEFT + 46;
		else if(VK_type >= KeyEvent.VK_SHIFT && VK_type <= KeyEvent.VK_CONTROL)
			return VK_type - KeyEvent.VK_SHIFT + 50;
		else if(VK_type == KeyEvent.VK_SPACE)
			return 52;
		else return -1;
	}
	
	public static int getVKFromIndex(int index){
		// Inverse of getKeyAssignIndex; an index outside 0 to 52 yields 0.
		if(index >= 0 && index < 10)
			return KeyEvent.VK_0 + index;
		else if(index >= 10 && index < 20)
			return KeyEvent.VK_NUMPAD0 + index - 10;
		else if(index >= 20 && index < 46)
			return KeyEvent.VK_A + index - 20;
		else if(index >= 46 && index < 50)
			return KeyEvent.VK_LEFT + index - 46;
		else if(index >= 50 && index < 52)
			return KeyEvent.VK_SHIFT + index - 50;
		else if(index == 52)
			return KeyEvent.VK_SPACE;
		else return 0;
	}
	
	public boolean loadConfigFile(){
		try(FileInputStream fin = new FileInputStream(SaveManager.getSaveDirectory() + "config.dat");
			ObjectInputStream ois = new ObjectInputStream(fin)){
		 	// The loaded snapshot is kept in the static config field for doConfig to read.
		 	config = (ConfigFile)ois.readObject();
			ois.close();
			fin.close();
			System.out.println("Config Loaded");
			return true;
		}
		catch(FileNotFoundException e){
			// A missing file returns false, so doConfig falls back to the default keys.
			System.out.println("Config Not Found");
		}
		catch(IOException e){
			e.printStackTrace();
		}
		catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		return false;
	}
	
	public void saveConfigFile(){
		//Save Config
		config = new ConfigFile(keyAssignments, GameApp.musicPlayer.visibleVolume, (int)GameApp.soundPlayer.volume, GameApp.achievements.getAchievements());
		// Use an Object stream so that whole Objects can be saved in one line
		try(FileOutputStream fout = new FileOutputStream(SaveManager.getSaveDirectory() + "config.dat");           
			ObjectOutputStream oos = new ObjectOutputStream(fout)){   

			oos.writeObject(config);

			oos.close();
			fout.close();
			System.out.println("Config Saved");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void doConfig(){
		//Load Config
		if(loadConfigFile()){ //If successful, load variables
			// The loaded array becomes the live bindings, so later assignKey calls modify it
			// directly.
			keyAssignments = config.getKeys();
			setKeysToBox();
			
			GameApp.musicPlayer.visibleVolume = config.getBgmVolume();
			GameApp.musicPlayer.setVolume();
			GameApp.soundPlayer.volume = config.getSfxVolume();
			// setAchievements rejects a null array or one of the wrong length, leaving the current
			// achievements unchanged.
			GameApp.achievements.setAchievements(config.getAchievements());
		}
		else{ //Else, init with default values
			// The defaults bind every game key except KEY_MENU.
			assignDefaultKeys();
			setKeysToBox();
		}


	}
	
	public void setKeysToBox(){
		for(int i = 0; i < keyAssignments.length; i++){
			// A slot holding 0 is unbound and is skipped.
			if(keyAssignments[i] != 0)
				GameApp.box.setKey(keyAssignments[i], getVKFromIndex(i));
		}
	}
	public void removeKeysFromBox(){
		for(int i = 0; i < keyAssignments.length; i++){
			if(keyAssignments[i] != 0)
				GameApp.box.removeKey(keyAssignments[i], getVKFromIndex(i));
		}
	}
	public static void assignDefaultKeys(){
		assignKey(KeyEvent.VK_LEFT, GameApp.KEY_LEFT);
		assignKey(KeyEvent.VK_RIGHT, GameApp.KEY_RIGHT);
		assignKey(KeyEvent.VK_UP, GameApp.KEY_UP);
		assignKey(KeyEvent.VK_DOWN, GameApp.KEY_DOWN);
		assignKey(KeyEvent.VK_Z, GameApp.KEY_JUMP);
		assignKey(KeyEvent.VK_X, GameApp.KEY_USE);
		assignKey(KeyEvent.VK_SPACE, GameApp.KEY_INTERACT);
		assignKey(KeyEvent.VK_A, GameApp.KEY_SWITCH_LEFT);
		assignKey(KeyEvent.VK_S, GameApp.KEY_SWITCH_RIGHT);
		
	}

}
