package local.tess.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Class that holds a save file.
 * Saving is done by placing all the information a class should need to resume
 * a game into an instance of this class and then saving the entire object to
 * disk. Read the Javadoc for SaveManager for info on where save files go.
 * This class uses SavedPlayer and SavedWeapon, which keep just the
 * information required to resume a save.
 */
public class SaveFile implements Serializable {  
	private static final long serialVersionUID = -512551544102460101L;
	
	/* byte values for use in currentPlayerType */
	static final byte RipPlayer  = 1;
	static final byte RisaPlayer = 2;
	
	private byte currentPlayerType;
	
	private SavedPlayer  ripPc;
	
	private int songID;
	private int mapNum;
	private int saveNumber = 1;
	private Flags flags;
	private Vector<Integer> items;
	private int weaponBooks;
	private Rectangle mirror;
	private boolean hasMirror;
	private int mirrorDir;
	private Date date;

	private BufferedImage saveIcon;
	
	/**
	 * Creates an instance of a save file
	 * @param pc reference to game's player character
	 * @param playerType which kind of player is active
	 * @param song ID of song currently playing
	 * @param currentMapNum map number of current map
	 * @param saveNum number of the save slot this save goes in
	 * @param flagSet the current game flags. *should* be a clone
	 * @param items the inventory items
	 * @param weapBooks how many weapon books we have
	 */
	public SaveFile(Player pc, byte playerType, int song, int currentMapNum, int saveNum
			, Flags flagSet, Vector<Integer> items, int weapBooks) {
		// The constructor and overwriteSave share one path so a new save and a reused slot store
		// exactly the same fields.
		overwriteSave(pc, playerType, song, currentMapNum, saveNum, flagSet, items, weapBooks);
		
	}
	
	public void overwriteSave(Player pc, byte playerType, int song, int currentMapNum, int saveNum
			, Flags flagSet, Vector<Integer> items, int weapBooks) {
		this.ripPc = new SavedPlayer(pc);
		this.currentPlayerType = playerType;
		this.songID = song;
		this.mapNum = currentMapNum;
		this.saveNumber = saveNum;
		this.flags = flagSet;    
		/* start off with an empty image, and then let the graphics manager copy 
		 * the image we want in */
		saveIcon = new BufferedImage(48, 48, BufferedImage.TYPE_3BYTE_BGR);
		this.items = items;
		this.weaponBooks = weapBooks;
		// Reads the map currently loaded in GameApp, so this must run while the saved map is still
		// current.
		this.mirror = GameApp.currentMap.getMirror();
		if(mirror != null) hasMirror = true;
		else hasMirror = false;
		this.mirrorDir = GameApp.currentMap.getMirrorDir();
		date = new Date();
		
		Graphics2D graphics = (Graphics2D) saveIcon.getGraphics();
		GameApp.gMan.copySaveIcon(graphics);
	}
	
	public int getSaveNumber() {
		return this.saveNumber;
	}
	
	public RipPC getRip() {
		return ripPc.makeRip();
	}
	
	public byte getCurrentPlayerType() {
		return this.currentPlayerType;
	}
	
	public int getPlayerCurrentHP() {
		return this.ripPc.currentHP;
	}
	
	public int getPlayerMaxHP() {
		return this.ripPc.maxHP;
	}
	
	public int getMapNum() {
		return this.mapNum;
	}
	
	public int getSongID() {
		return this.songID;
	}
	
	public Vector<Integer> getItems() {
		// Hands out a clone so callers cannot change the stored inventory.
		return (Vector<Integer>) this.items.clone();
	}
	
	public int getBooks() {
		return this.weaponBooks;
	}
	
	public Flags getFlags() {
		// Returns a clone so the stored flags stay unchanged by the game after loading.
		return this.flags.clone();
	}
	
	public BufferedImage getIcon() {
		return this.saveIcon;
	}
	
	public Date getDate() {
		return date;
	}
	
	public boolean hasMirror() {
		return this.hasMirror;
	}
	
	public Rectangle getMirror() {
		return this.mirror;
	}
	
	public int getMirrorDir() {
		return this.mirrorDir;
	}

	/**
	 * Field order here is the file format; readObject must read the same fields in the same order
	 * and with the same types, or every field after the first mismatch is misread.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {    
		// The version long is written first so readObject can refuse a save made by a different
		// layout of this class before reading anything else.
		out.writeLong(serialVersionUID); // version
		out.writeObject(ripPc);
		out.writeByte(currentPlayerType);
		out.writeInt(songID);
		out.writeInt(mapNum);
		out.writeInt(saveNumber);
		out.writeObject(flags);
		out.writeObject(items);
		out.writeInt(weaponBooks);
		out.writeObject(mirror);
		out.writeBoolean(hasMirror);
		out.writeInt(mirrorDir);
		out.writeObject(date);
		// The icon goes last as PNG bytes because BufferedImage is not Serializable; ImageIO.read
		// then consumes it from the same stream.
		ImageIO.write(saveIcon, "png", out);
	}

	/**
	 * Any failure while reading, including a version mismatch, surfaces to the caller as a single
	 * IOException.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			long version = in.readLong();
			if(version != serialVersionUID) {
				throw new IOException("Bad Save, wrong version.");
			}
			ripPc = (SavedPlayer) in.readObject();
			currentPlayerType = in.readByte();
			songID = in.readInt();
			mapNum = in.readInt();
			saveNumber = in.readInt();
			flags = (Flags) in.readObject();
			items = (Vector<Integer>) in.readObject();
			weaponBooks = in.readInt();
			mirror = (Rectangle) in.readObject();
			hasMirror = in.readBoolean();
			mirrorDir = in.readInt();
			date = (Date) in.readObject();
			saveIcon = ImageIO.read(in);
		} catch(Exception e) {
			System.out.println("Error loading save");
			throw new IOException("Error loading save");
		}
	}
}
