package local.tess.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Class that handles the particulars of loading and saving Saves.
 * This class is set to save or read save files from specific locations on
 * several platforms, specifically it writes to:
 * Windows: <BR>
 * %APPDATA%\tess\
 * Linux: <BR>
 * $XDG_CONFIG_HOME/tess/ <BR>
 * or failing that <BR>
 * $HOME/.config/tess/ <BR>
 * Mac OSX: <BR>
 * $HOME/Library/Application Support/tess/ <BR>
 * 
 * The actual filename is the prefix "mst_" followed by the save file number
 * and then the ".sav" file type.
 */
public class SaveManager {

	/* Classes that make up a save file; anything else in the stream is refused */
	private static final ObjectInputFilter SAVE_FILTER = ObjectInputFilter.Config.createFilter(
			"local.tess.engine.*;java.lang.*;java.util.*;java.awt.Rectangle;!*");
		
	public void save(int saveNumber) {
		/* construct save file */
		byte currentPlayer = 0;
		// A player that is neither type leaves currentPlayer at 0.
		if(GameApp.pc instanceof RipPC)        currentPlayer = SaveFile.RipPlayer;
		else if(GameApp.pc instanceof RisaPC)  currentPlayer = SaveFile.RisaPlayer;
		
		// Slots are zero-based in GameApp.saves but saveNumber + 1 is stored, so slot 0 is written
		// to mst_1.sav.
		if(GameApp.saves[saveNumber] == null) {
			GameApp.saves[saveNumber] = new SaveFile(GameApp.pc
					, currentPlayer
					, GameApp.musicPlayer.getCurrentSongNum()
					, GameApp.currentMap.getMapNum(), saveNumber + 1
					, GameApp.scriptFlags.clone()
					, (Vector<Integer>)GameApp.inventory.getItems().clone()
					, GameApp.inventory.weaponBooks);
		} else {
			GameApp.saves[saveNumber].overwriteSave(GameApp.pc
					, currentPlayer
					, GameApp.musicPlayer.getCurrentSongNum()
					, GameApp.currentMap.getMapNum(), saveNumber + 1
					, GameApp.scriptFlags.clone()
					, (Vector<Integer>)GameApp.inventory.getItems().clone()
					, GameApp.inventory.weaponBooks);
		}
		/* write to disk; if that fails, the slot goes back to what the disk holds */
		if(!writeSave(GameApp.saves[saveNumber])) GameApp.saves[saveNumber] = loadSave(saveNumber + 1);
	}

	public static String getSaveDirectory() {   
		String basePath;
		String os = System.getProperty("os.name");
		if(os.startsWith("Windows")) {
			basePath = System.getenv("APPDATA");
		} else if(os.equals("Linux")) {
			/* If user specifies a directory, use it */
			basePath = System.getenv("XDG_CONFIG_HOME");
			/* Else, Xdg specs say we use $HOME/.config */
			if(basePath == null) {
				// If HOME is also unset this gives "null/.config".
				basePath = System.getenv("HOME") + "/.config";
			}
		} else if(os.equals("Mac OS X")) {
			basePath = System.getenv("HOME") + "/Library/Application Support";
		} else {
			// On an unknown OS an empty string is returned, so save files go to the working
			// directory.
			return "";
		}
		/* Append final directory */
		String directory = basePath + File.separator + "tess" + File.separator;

		/* Make dir(s) if necessary; existing dirs are left alone */
		File makeDirs = new File(directory);
		// The result of mkdirs is ignored; a directory that cannot be made shows up later as a
		// failed write.
		makeDirs.mkdirs();
		return directory;
	}

	/**
	 * Returns false instead of throwing when the save cannot be written.
	 */
	public boolean writeSave(SaveFile s) {
		try (FileOutputStream fout = new FileOutputStream(
					getSaveDirectory() + "mst_" + s.getSaveNumber() + ".sav"); 
			ObjectOutputStream oos = new ObjectOutputStream(fout)) {
			oos.writeObject(s);
			oos.close();
			fout.close();
			System.out.println("SaveFile Written");
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	/**
	 * Loads a save from disk.
	 * @param saveNum number of the save file
	 * @return the loaded save, or null if it couldn't be read
	 */
	public SaveFile loadSave(int saveNum) {
		// Deserialize from a file
		SaveFile s = null;
		try (FileInputStream fin = new FileInputStream(getSaveDirectory() + "mst_" + saveNum + ".sav");
			ObjectInputStream ois = new ObjectInputStream(fin)) {
			// The filter must be set before readObject; it allows only classes from this package,
			// java.lang, java.util and Rectangle, and rejects everything else.
			ois.setObjectInputFilter(SAVE_FILTER);
			s = (SaveFile) ois.readObject();
			ois.close();
			fin.close();
			System.out.println("SaveFile Loaded");
		} catch (FileNotFoundException e) {
			System.out.println("SaveFile Not Found: " + saveNum);
			s = null;
		} catch (IOException e) {
			e.printStackTrace();
			s = null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}
}
