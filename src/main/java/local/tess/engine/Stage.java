/*
 * Loads one numbered map from a static table of map records, which is read once from a binary
 * index file and gives each map's file name, tileset, NPC sheets and background. The constructor
 * reads four tile layers and a list of collision lines from the stage file, then entity placements
 * from a second file; each file is looked up first in the data folder and then in the default
 * folder. If either header does not match, a built-in 32×24 map replaces the tiles and lines, and
 * loading stops. Drawing reads the tile layers and the background objects against the render
 * camera, and an optional mirror rectangle lets callers test points against its reflection.
 */
package local.tess.engine;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Vector;

import local.tess.entity.Entity;
import local.tess.entity.EntityManager;

public class Stage {
	public static final int TILE_SIZE = 20;
	/**
	 * Filled once when the class loads and again only by reloadMapdata. If the index file is
	 * missing, this is an empty array, so every lookup by map number throws.
	 */
	private static Mapdata[] mapdat = initMapdata();
	private short[][][] tileArray;
	public HashMap<Integer, Vector<Line>> lines;
	public Background background;
	public Background background2 = null;
	private int mapX;
	private int mapY;
	private int currentMapNum;
	private int tilesetWidth;
	private Rectangle mirror = null;
	private int mirrorReflectDirection = 0;
	/**
	 * These are bit values, but getReflectLine and isReflected match the stored direction against
	 * each one exactly, so combined bits match no case.
	 */
	final static int REFLECT_LEFT = 1;
	final static int REFLECT_UP = 2;
	final static int REFLECT_RIGHT = 4;
	final static int REFLECT_DOWN = 8;
	
	public String getMapName() {return mapdat[currentMapNum].mapName;}
	public static String getMapName(int mapNum) {return mapdat[mapNum].mapName;}
	public int getMapNum() { return currentMapNum; }
	
	/**
	 * Does its steps in order: it loads the map script, reads the stage file, loads the tileset
	 * and NPC sheets, builds the background, and then reads entities. The previous map's entities
	 * are cleared only once the entity header has passed its check. An IOException from either
	 * file, or a file missing from both folders, leaves the constructor.
	 */
	Stage(int mapNum) throws IOException {
		GameApp.ripPc.exclamationMark = null;
		GameApp.risaPc.exclamationMark = null;
		mirror = null;
		currentMapNum = mapNum;
		Mapdata currentMap = mapdat[mapNum];
		String fileName = currentMap.getFilename();
		
		//load custom event script if there's a file
		GameApp.scriptRunner.loadMapScript(fileName);
		
		//read stage file
		FileInputStream inFile = null;
		try {
			// If the file is missing from the data folder, the catch retries the default folder. A
			// second FileNotFoundException is not caught and leaves the constructor.
			File mapFile = new File(GameApp.getDataFolder() + "stage/" + fileName.toLowerCase() + ".nxm");
			inFile = new FileInputStream(mapFile);
		}
		catch(FileNotFoundException e) {
			File mapFile = new File(GameApp.getDefaultDataFolder() + "stage/" + fileName.toLowerCase() + ".nxm");
			inFile = new FileInputStream(mapFile);
		}
		FileChannel inChan = inFile.getChannel();
		
		//header
		ByteBuffer mapHeadBuf = ByteBuffer.allocate(0x8);
		// Byte order is set before asIntBuffer and asShortBuffer are created, because those views
		// take on the order in force when they are made.
		mapHeadBuf.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(mapHeadBuf);
		mapHeadBuf.flip();
		int tag = mapHeadBuf.asIntBuffer().get(0);
		if(tag != 0x314D5850) {
			generateDummyMap();
			
			//show message box to complain about map header screw-up
			StrTools.msgBox("Bad stage file header");
			inChan.close();
			inFile.close();
			return;
		}
		// Short slots 2 and 3 are header bytes 4–7, which hold the map width and height in tiles.
		mapX = mapHeadBuf.asShortBuffer().get(2);
		mapY = mapHeadBuf.asShortBuffer().get(3);
		// The hash is sized in the same sub-pixel units as entity positions. For example, a
		// 40-tile width gives 40*20*512 = 409600.
		EntityManager.setup2DHash(mapX*TILE_SIZE*512, mapY*TILE_SIZE*512);
		
		//tile values
		tileArray = new short[4][mapX][mapY];
		for(int i = 0; i < 4; i++) {
			// Each layer is stored row by row, with x changing fastest, at two bytes per tile.
			// With mapX 40, tile (3,2) starts at byte 2*40*2 + 3*2 = 166. The array itself is
			// indexed [layer][x][y].
			ByteBuffer mapBuf = ByteBuffer.allocate(mapX*mapY*2);
			inChan.read(mapBuf);
			mapBuf.flip();
			mapBuf.order(ByteOrder.LITTLE_ENDIAN);
			for(int y = 0; y < mapY; y++)
				for(int x = 0; x < mapX; x++)
					tileArray[i][x][y] = (short)(0xFFFF&mapBuf.getShort(y*mapX*2 + x*2));
		}
		
		//line values
		ByteBuffer lineBuf = ByteBuffer.allocate(4);
		lineBuf.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(lineBuf);
		// getInt(0) is an absolute read, so no flip is needed before it.
		int lCount = lineBuf.getInt(0);
		
		//read lines into byte buffer
		lineBuf = ByteBuffer.allocate(5*4*lCount);
		lineBuf.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(lineBuf);
		lineBuf.flip();
		
		if(lines != null) lines.clear();
		lines = new HashMap<Integer, Vector<Line>>();
		for(int i = 0; i < lCount; i ++) {
			Line l = new Line(lineBuf.getInt(), lineBuf.getInt(), lineBuf.getInt(), lineBuf.getInt());
			l.setType(lineBuf.getInt());
			// Each line is kept only through the lines map that setTiles is given, together with
			// the map size.
			l.setTiles(lines, mapX, mapY);
		}
		
		//load stuff
		GameApp.gMan.setSheet("stage/prt" + currentMap.getTileset(), GraphicsManager.BMP_MAP_TILESET);
		// This is the number of tiles in one row of the tileset sheet. draw uses it to turn a tile
		// number into a column and row.
		tilesetWidth = GameApp.gMan.getWidth(GraphicsManager.BMP_MAP_TILESET)/TILE_SIZE;
		GameApp.gMan.setSheet("npc/npc"+currentMap.getNpc1(), GraphicsManager.BMP_ENTITY1);
		GameApp.gMan.setSheet("npc/npc"+currentMap.getNpc2(), GraphicsManager.BMP_ENTITY2);
		
		//background
		background = new Background(currentMap.getBG(), currentMap.getScroll(), 0);
		if(background2 != null)
		{
			background2.flush();
			background2 = null;
		}
		
		inChan.close();
		inFile.close();
		
		//entities
		fileName = currentMap.getFilename();
		inChan = null;
		try {
			File entityFile = new File(GameApp.getDataFolder() + "stage/" + fileName.toLowerCase() + ".pxe");
			inFile = new FileInputStream(entityFile);
		}
		catch(FileNotFoundException e) {
			File entityFile = new File(GameApp.getDefaultDataFolder() + "stage/" + fileName.toLowerCase() + ".pxe");
			inFile = new FileInputStream(entityFile);
		}
		inChan = inFile.getChannel();
		
		//header
		ByteBuffer pxeHeader = ByteBuffer.allocate(4);
		inChan.read(pxeHeader);
		if(new String(pxeHeader.array()).equals("PXE\0") == false) {
			// The tiles and lines loaded from the stage file are replaced here. Entities of the
			// previous map stay, because clearing happens only after this check.
			generateDummyMap();
			//show message box to complain about map header screw-up
			StrTools.msgBox("Bad stage file header - " + new String(pxeHeader.array()) + " .");
			inChan.close();
			inFile.close();
			return;
		}
		//clear entities of previous map
		GameApp.entMan.clearEntities();
		GameApp.effectMan.clearEffects();
		
		//number of entities
		ByteBuffer numOfEntBuff = ByteBuffer.allocate(4);
		numOfEntBuff.order(ByteOrder.LITTLE_ENDIAN);
		inChan.read(numOfEntBuff);
		
		// Only the low two bytes of the four-byte count field are used.
		int numOfEntities = numOfEntBuff.getShort(0);
		// One 12-byte record holds six little-endian shorts: x, y, flag id, event number, type,
		// and flags. The buffer is reused, so clear() must run on every path through the loop.
		// Without it the next read fills nothing and the previous record is read again.
		ByteBuffer entity = ByteBuffer.allocate(3*4);
		entity.order(ByteOrder.LITTLE_ENDIAN);
		//for each entity
		for(int i = 0; i < numOfEntities; i++) {
			inChan.read(entity);
			int xPos = entity.getShort(0x0);
			// Positions are pixels; the entity sits 10 pixels further, in sub-pixels: 3 gives
			// (3 + 10)*0x200 = 6656.
			xPos = (xPos + 10)*0x200;
			int yPos = entity.getShort(0x2);
			yPos = (yPos + 10)*0x200;
			int flagID = entity.getShort(0x4);
			int eventNum = entity.getShort(0x6);
			int entType = entity.getShort(0x8);
			
			int flags = entity.getShort(0xA);
			
			//show if flag is on
			if((flags & Entity.SHOW_IF_FLAG_SET) != 0 && GameApp.scriptFlags.checkFlag(flagID) == false){
				System.out.println("entity not shown (show) " + eventNum);
				entity.clear();
				continue;
			}
			//don't show if flag is on
			if((flags & Entity.DONT_SHOW_IF_FLAG_SET) != 0 && GameApp.scriptFlags.checkFlag(flagID) == true){
				System.out.println("entity not shown (don't show) " + eventNum);
				entity.clear();
				continue;
			}
			
			
			GameApp.entMan.addEntity(entType, xPos, yPos, 0, 0, flags, eventNum, 0, flagID);
			entity.clear();
		}
		
		inChan.close();
		inFile.close();
		
	}
	
	/**
	 * Builds an empty 32×24 map. It loads the default tileset, marks blocks on layer 3 with tile
	 * 1, and registers nine fixed lines.
	 */
	private void generateDummyMap() {
		//generate a dummy map
		
		int xSize = 32; int ySize = 24;
		EntityManager.setup2DHash(xSize*TILE_SIZE*512, ySize*TILE_SIZE*512);
		mapX = xSize;
		mapY = ySize;
		tileArray = new short[4][mapX][mapY];
		//fill tile layers w/ blanks
		for(int i = 0; i < 4; i++)
			for(int x = 0; x < mapX; x++)
				for(int y = 0; y < mapY; y++)
					tileArray[i][x][y] = 0;
		//load tileset
		GameApp.gMan.setSheet("data/stage/prtdefault.png", GraphicsManager.BMP_MAP_TILESET);
		tilesetWidth = GameApp.gMan.getWidth(GraphicsManager.BMP_MAP_TILESET)/TILE_SIZE;
		lines = new HashMap<Integer, Vector<Line>>();
		
		Line line1 = new Line(0,88, 64,88);
		Line line2 = new Line(64,88, 64,68);
		Line line3 = new Line(64,68, 128,68);
		Line line4 = new Line(64,60, 128,60);
		Line line5 = new Line(64,44, 128,44);
		Line line6 = new Line(128,30, 0,30);
		Line line7 = new Line(0,0, 0,96);
		Line line8 = new Line(64,56, 64,52);
		Line line9 = new Line(64,48, 64,44);
		
		fill(0, 22, 16, 1, 3, (byte) 1);
		fill(16, 17, 15, 6, 3, (byte) 1);
		fill(16, 15, 15, 1, 3, (byte) 1);
		fill(16, 13, 15, 1, 3, (byte) 1);
		fill(16, 11, 15, 1, 3, (byte) 1);
		fill(17, 11, 14, 6, 3, (byte) 1);
		
		line1.setTiles(lines, mapX, mapY);
		line2.setTiles(lines, mapX, mapY);
		line3.setTiles(lines, mapX, mapY);
		line4.setTiles(lines, mapX, mapY);
		line5.setTiles(lines, mapX, mapY);
		line6.setTiles(lines, mapX, mapY);
		line7.setTiles(lines, mapX, mapY);
		line8.setTiles(lines, mapX, mapY);
		line9.setTiles(lines, mapX, mapY);
		
	}
	
	/**
	 * Fills the block that starts at (xStart, yStart) and spans xSize by ySize tiles. For example,
	 * fill(16,17,15,6,…) covers x 16–30 and y 17–22. There is no clamping, so a block past the map
	 * edge throws ArrayIndexOutOfBoundsException.
	 */
	public void fill(int xStart, int yStart, int xSize, int ySize, int layer, byte type) {
		for(int x = xStart; x < xSize+xStart; x++)
			for(int y = yStart; y < ySize+yStart; y++) 
				tileArray[layer][x][y] = type;
	}
	
	public void draw(int layer, Graphics2D g) {
		
		Point rendCam = GameApp.gMan.getRendCamera();
		int startX = rendCam.x/TILE_SIZE;
		int startY = rendCam.y/TILE_SIZE;
		// The camera is in pixels. 17×13 tiles is 340×260 pixels, one tile more than the 320×240
		// screen in each direction, so partly visible edge tiles are drawn too.
		int endX = startX + 17;
		int endY = startY + 13;
		for(int x = startX; x < endX; x++)
			for(int y = startY; y < endY; y++){
				try{
					//get tile number
					int tileNum = tileArray[layer][x][y];
					//transparency
					if(tileNum != 0){ //blank tile
						//get tile frame
						Rectangle frameRect = new Rectangle();
						// Tile numbers run row by row across the sheet. With tilesetWidth 16, tile
						// 37 comes from (37%16*20, 37/16*20) = (100, 40).
						frameRect.x = (tileNum % tilesetWidth)*TILE_SIZE;
						frameRect.y = (tileNum / tilesetWidth)*TILE_SIZE;
						frameRect.width = TILE_SIZE;
						frameRect.height = TILE_SIZE;
						//get position
						int xCoord = (x*TILE_SIZE)*512; 
						int yCoord = (y*TILE_SIZE)*512;
						//draw tile
						GameApp.gMan.camBlit(GraphicsManager.BMP_MAP_TILESET, frameRect, xCoord, yCoord, g);
					}
				}
				catch(Exception e) { //index out of bound
					// Tiles outside the array, for example past the map edge or at a negative
					// camera position, are logged and skipped instead of stopping the frame.
					System.out.println("Tileset drawing error" + x + "," + y + "," + layer);
					
				}
			}
	}
	
	/**
	 * Reads layer 0 only, with no bounds check.
	 */
	public int getTile(int x, int y) {return tileArray[0][x][y];}
	public int getMapX() {return mapX;}
	public int getMapY() {return mapY;}
	
	public boolean isMirror() {
		if(mirror != null)
			return true;
		else
			return false;
	}
	public void setMirror(Rectangle newMirror, int mirrorDir) {
		mirror = newMirror;
		mirrorReflectDirection = mirrorDir;
	}
	public Rectangle getMirror() {return mirror;}
	public int getMirrorDir() {return mirrorReflectDirection;}
	public int getReflectLine() {
		switch(mirrorReflectDirection) {
		case REFLECT_LEFT: //TODO
			break;
		case REFLECT_UP:
			// Only REFLECT_UP gives a line, the top edge of the mirror. Every other direction
			// returns 0.
			return mirror.y;
		case REFLECT_RIGHT: //TODO
			break;
		case REFLECT_DOWN: //TODO
			break;
		}
		return 0;
	}
	/**
	 * Requires a mirror to be set, because mirror is dereferenced with no null check. Callers
	 * check isMirror() first.
	 */
	public boolean isReflected(int x, int y) {
		switch(mirrorReflectDirection) {
		case REFLECT_LEFT: //TODO
			break;
		case REFLECT_UP:
			// Reflects y about the mirror's top edge: with mirror.y 100, y 90 becomes 110. For
			// other directions the point is tested unchanged against the rectangle, whose edges
			// count as inside.
			y = 2*mirror.y - y;
			break;
		case REFLECT_RIGHT: //TODO
			break;
		case REFLECT_DOWN: //TODO
			break;
		}

		if(x >= mirror.x && x <= mirror.x+mirror.width &&
		   y >= mirror.y && y <= mirror.y+mirror.height)
			return true;
		return false;
	}
	
	public static void reloadMapdata() {
		mapdat = initMapdata();
	}
	/**
	 * The file holds a little-endian count, then that many 116-byte records: 16 bytes tileset, 16
	 * filename, 1 scroll, 16 background, 16 npc1, 16 npc2, 1 boss, and 34 name.
	 */
	private static Mapdata[] initMapdata() {
		final String mapdataName = "mrmap.bin";
		
		FileChannel inChan = null;
		Mapdata[] maps = {};
		try(FileInputStream inStream = new FileInputStream(new File(GameApp.getDataFolder() + mapdataName))){
			inChan = inStream.getChannel();
			
			//get map count
			ByteBuffer uBuf = ByteBuffer.allocate(4);			
			uBuf.order(ByteOrder.LITTLE_ENDIAN);
			inChan.read(uBuf);			
			uBuf.flip();
			final int nMap = uBuf.getInt();
			
			//read data
			maps = new Mapdata[nMap];
			ByteBuffer dBuf = ByteBuffer.allocate(116 * nMap);
			dBuf.order(ByteOrder.LITTLE_ENDIAN);
			inChan.read(dBuf);
			inChan.close();
			inStream.close();
			
			dBuf.flip();
			
			//get strings.
			byte[] buf16 = new byte[16];
			byte[] nameBuf = new byte[34];
			for(int i = 0; i < nMap; i++) {
				//tileset
				String tiles;
				dBuf.get(buf16);			
				// CString stops at the first zero byte and turns each byte into one char directly.
				// The map name below is instead decoded as UTF-8 up to its first zero.
				tiles = StrTools.CString(buf16);
				
				//filename
				String filen;
				dBuf.get(buf16);
				filen = StrTools.CString(buf16);
				
				//scroll type
				byte scroll = dBuf.get();
				
				//bg
				String bg;
				dBuf.get(buf16);
				bg = StrTools.CString(buf16);
				
				//npc
				String npc1;
				dBuf.get(buf16);
				npc1 = StrTools.CString(buf16);
				
				//npc2
				String npc2;
				dBuf.get(buf16);
				npc2 = StrTools.CString(buf16);
				
				byte boss = dBuf.get();	
				
				//map name
				dBuf.get(nameBuf);
				int nameLen = 0;
				while(nameLen < nameBuf.length && nameBuf[nameLen] != 0) nameLen++;
				String name = new String(nameBuf, 0, nameLen, "UTF-8");
				
				//make map
				Mapdata m = new Mapdata(tiles, filen, scroll, bg, npc1, npc2, boss, name);
				maps[i] = m;
			}
		} catch(FileNotFoundException err) {
			// Both failures only show a message. The returned array is empty if the failure came
			// before the count was used.
			StrTools.msgBox(mapdataName + " not found!");
		} catch (IOException err) {
			StrTools.msgBox("Error reading mapdata!");
		}
		
		return maps; 
	}
	
	static class Mapdata {
		private String tileset;
		private String filename;
		private byte scrollType;
		private String bgName;
		private String npc1;
		private String npc2;
		private byte bossNum;
		private String mapName;
		
		public byte getScroll() { return scrollType; }
		public String getBG() { return bgName; }
		public String getNpc1() { return npc1; }
		public String getNpc2() { return npc2; }
		public byte getBoss() { return bossNum; }
		public String getName() { return mapName; }
		
		Mapdata(String ts, String fn, byte scroll, String bg, String n1, String n2, byte boss, String name) {
			tileset = ts; 
			filename = fn;
			scrollType = scroll;
			bgName = bg;
			npc1 = n1;
			npc2 = n2;
			bossNum = boss;
			mapName = name;
		}
		
		public String getFilename() { return filename; }
		public String getTileset() { return tileset; }
	}

	/**
	 * An inner class, so the FIXED scroll mode can read the enclosing Stage's map size. Layer 0
	 * loads into BMP_BG_1 with alpha 255; any other layer loads into BMP_BG_2 with alpha 1. In
	 * mirror mode the sheet alpha is set to 130.
	 */
	class Background {
		private String bgName;
		private byte sheet;
		public final static int FIXED = 0;
		public final static int FOLLOW_SLOW = 1;
		public final static int FOLLOW_FOREGROUND = 2;
		public int bgType;
		private Point size;
		private Rectangle frameRect;
		public int alpha = 255;
		
		Background(String name, int type, int layer)
		{
			bgType = type;
			bgName = name;
			
			// Line-break characters are stripped from the name before it is used to load the
			// sheet.
			bgName = bgName.replaceAll("[\n\r]", "");
			
			if(layer != 0)
			{
				sheet = GraphicsManager.BMP_BG_2;
				GameApp.gMan.setSheet(bgName, sheet);
				alpha = 1;
				if(GameApp.mirrorMode)
					GameApp.gMan.setAlpha(GameApp.gMan.getSheet(sheet), 130);
			}
			else
			{
				sheet = GraphicsManager.BMP_BG_1;
				GameApp.gMan.setSheet(bgName, sheet);
				alpha = 255;
				if(GameApp.mirrorMode)
					GameApp.gMan.setAlpha(GameApp.gMan.getSheet(sheet), 130);
				else
					GameApp.gMan.setAlpha(GameApp.gMan.getSheet(sheet), 255);
			}
			
			size = GameApp.gMan.getSizeOfImage(sheet);
			frameRect = new Rectangle(0, 0, size.x, size.y);
		}

		public void draw(Graphics2D g) //draw background
		{
			Point camera = GameApp.gMan.getRendCamera();
			
			//based on scrolling type
			switch(bgType)
			{
			case FIXED:
				if(frameRect.width <= 320)
					fillScreenDraw(0, 0, g);
				else
				{
					// An image wider than the screen pans across its spare width in proportion to
					// the camera. For example, mapX 40 gives xMax 480; camera.x 240 is 0.5 of
					// that, so a 640-wide image shifts by -(320*0.5) = -160.
					int xMax = getMapX()*TILE_SIZE - 320;
					float xPercent = (float)camera.x/(float)xMax;
					int yMax = getMapY()*TILE_SIZE - 240;
					float yPercent = (float)camera.y/(float)yMax;
					
					int xOff = (int)((size.x - 320)*xPercent*-1);
					int yOff = (int)((size.y - 240)*yPercent*-1);
					fillScreenDraw(xOff, yOff, g);
				}
				break;
				
			case FOLLOW_SLOW:
				// Scrolls at half the camera speed. Taking the modulus by twice the width keeps
				// the offset within one image: width 128 and camera.x 300 give 300%256 = 44, so
				// the start is -22.
				int xStart = -1*(camera.x%(2*size.x))/2;
				int yStart = -1*(camera.y%(2*size.y))/2;
				fillScreenDraw(xStart, yStart, g);
				break;
				
			case FOLLOW_FOREGROUND:
				// Scrolls at full camera speed. Width 128 and camera.x 300 give a start of -44.
				xStart = -1*(camera.x%(size.x));
				yStart = -1*(camera.y%(size.y));
				
				fillScreenDraw(xStart, yStart, g);
				break;
			}
			
		}

		/**
		 * Repeats the image from a start offset of zero or less until the 320×240 screen is
		 * covered. Any alpha other than 255 draws through alphaBlit.
		 */
		private void fillScreenDraw(int xStart, int yStart, Graphics2D g) {
			if(alpha != 255)
			{
				for(int xDraw = xStart; xDraw < 320; xDraw += size.x)
					for(int yDraw = yStart; yDraw < 240; yDraw += size.y)
						GameApp.gMan.alphaBlit(sheet, frameRect, xDraw, yDraw, g, alpha);
			}
			else
			{
				for(int xDraw = xStart; xDraw < 320; xDraw += size.x)
					for(int yDraw = yStart; yDraw < 240; yDraw += size.y)
						GameApp.gMan.mainBlit(sheet, frameRect, xDraw, yDraw, g);
			}
			
		}
		
		public void update() //update background
		{
			//based on scrolling type
			switch(bgType)
			{
			case FIXED:
				break;	
			case FOLLOW_SLOW:
				break;
			case FOLLOW_FOREGROUND:
				break;
			}
		}

		public void flush() {
			
			
		}
	
	}
	
	/**
	 * Loads the second background on layer 1, keeping the current scroll type. It is shown only
	 * once bgSwap promotes it.
	 */
	public void setBackground(String name) {
		background2 = new Background(name, background.bgType, 1);
		
	}

	/**
	 * Must come after setBackground, because a null background2 makes the sheet assignment throw.
	 * The promoted background then draws from BMP_BG_1.
	 */
	public void bgSwap() {
		
		Background oldBg = background;
		background = background2;
		background2 = null;
		background.sheet = GraphicsManager.BMP_BG_1;
		
		GameApp.gMan.bgSwap();
		oldBg.flush();
	}
	
	
}
