package local.tess.engine;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GraphicsManager
	{
	// Sheet storage
		private final int NUM_BMP = 23;
		public static final int GFX_SCALE = 512;
		private int smallShakeTimer = 0;
		
	//Sheets
		public static final byte BMP_GIRL 			= 0;
		public static final byte BMP_MAP_TILESET 	= 1;
		public static final byte BMP_BULLET 		= 2;
		public static final byte BMP_ENTITY1 		= 3;
		public static final byte BMP_ENTITY2 		= 4;
		public static final byte BMP_ITEM 			= 5;
		public static final byte BMP_EFFECT 		= 6;
		public static final byte BMP_FACEPIC 		= 7;
		public static final byte BMP_STANDARD 		= 8;
		public static final byte BMP_ACHIEVEMENT 	= 9;
		public static final byte BMP_GUEST 			= 10;
		public static final byte BMP_GUI 			= 11;
		public static final byte BMP_UNUSED 		= 12;	//No longer used
		public static final byte BMP_SAVE_ICON_TEMP = 13;
		public static final byte BMP_CG_1 			= 14;
		public static final byte BMP_CG_2 			= 15;
		public static final byte BMP_CHLOE 			= 16;
		public static final byte BMP_RISA 			= 17;
		public static final byte BMP_JAY 			= 18;
		public static final byte BMP_LUCA 			= 19;
		public static final byte BMP_KNIFE 			= 20;
		public static final byte BMP_BG_1 			= 21;
		public static final byte BMP_BG_2			= 22;
	
	// Camera controls
		private Physical focusTarget = null;							// Object that the camera should focus on
		private Point camFocus = new Point(0,0);						// Unsmoothed focus
		private Point camera = new Point(0,0);							// Smoothed "camera"
		private Point focusOffset = new Point (0,0);						// Offsets for camera from focus
		private Point rendCamera = new Point(0,0);						// Rounded to exact pixel offsets for actual render positions
		private int focusSpeed = 13;
		
	// Graphics stuff
		private static BufferedImage[] gfxArray;
		
		
	GraphicsManager()
		{
		gfxArray = new BufferedImage[NUM_BMP];
		// Slots 13 and 14 start as blank images so the save icon and first CG slot are never null
		// before anything is drawn into them.
		gfxArray[BMP_SAVE_ICON_TEMP] = new BufferedImage(48, 48, BufferedImage.TYPE_4BYTE_ABGR);	// Reserved for save icon
		gfxArray[BMP_CG_1] = new BufferedImage(640, 480, BufferedImage.TYPE_4BYTE_ABGR);	// Reserved for cg use
		loadImage(BMP_GIRL, 		"char/girl-char"); 		// Main Sprite
		loadImage(BMP_BULLET, 		"bullet");				// Bullets
		loadImage(BMP_GUI, 			"gui"); 				// GUI
		loadImage(BMP_ITEM, 		"items"); 				// Items
		loadImage(BMP_EFFECT, 		"effects"); 			// Effects
		loadImage(BMP_STANDARD, 	"npc/npc-standard");		// NPCs
		loadImage(BMP_GUEST, 		"npc/npc-guest");		// More NPCs
		loadImage(BMP_ACHIEVEMENT, 	"achievements"); 		// Achievements
		}
	
	public void setSheet(String filename, byte sheetType)
		{
		if(gfxArray[sheetType] != null)
			gfxArray[sheetType].flush();
		loadImage(sheetType, filename);
		}
	
	public BufferedImage getSheet(byte sheetType)
		{
		return gfxArray[sheetType];
		}
	
	/** Return a specific part of a sheet
	 * 	
	 * 	The int gfxNum indicates which sheet to take from
	 * 	The four ints specify the area of the sheet to take (x,y,width,height)
	 */
	public Image fetchSprite(int gfxNum, int x, int y, int w, int h)
		{
		return (gfxArray[gfxNum].getSubimage(x,y,w,h));
		}
	
	/** Draw a specific part of a sheet with a given opacity
	 * 	
	 * 	The int gfxNum indicates which sheet to draw
	 * 	The frameRect indicates the area to draw from
	 * 	The x and y ints specify the destination coords
	 * 	the Graphics2D object is the graphics object to draw to
	 * 	The alpha is a value from 0-255 that controls opacity
	 */
	public void alphaBlit(int gfxNum, Rectangle frameRect, int xPixel, int yPixel, Graphics2D g, int alpha)
		{
		// Alpha 0-255 is mapped to 0.0-1.0; the old composite is restored afterwards so later
		// draws are unaffected.
		double alphaVal = ((double) alpha) / 255;
		Composite oldComp = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alphaVal));
		
	    g.drawImage(gfxArray[gfxNum], xPixel, yPixel, xPixel+frameRect.width, yPixel+frameRect.height, frameRect.x, frameRect.y, frameRect.x + frameRect.width, 
	     frameRect.y + frameRect.height, null);
		
		g.setComposite(oldComp);
		}
	
	public void alphaCGBlit(int gfxNum, Rectangle frameRect, Graphics2D g, int alpha)
		{
		double alphaVal = ((double) alpha) / 255;
		Composite oldComp = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) alphaVal));
		
	    // The source area is stretched to the full 640x480 screen whatever its size.
	    g.drawImage(gfxArray[gfxNum], 0, 0, 640, 480, frameRect.x, frameRect.y, frameRect.x + frameRect.width, 
	     frameRect.y + frameRect.height, null);
		
		g.setComposite(oldComp);
		}
	
	/** Draw a specific part of a sheet to the screen
	 * 	
	 * 	The int gfxNum indicates which sheet to draw
	 * 	The frameRect indicates the area to draw from
	 * 	The x and y ints specify the destination coords
	 * 	the Graphics2D object is the graphics object to draw to
	 */
	public void mainBlit(int gfxNum, Rectangle frameRect, int xPixel, int yPixel, Graphics2D g)
		{
	    g.drawImage(gfxArray[gfxNum], xPixel, yPixel, xPixel+frameRect.width, yPixel+frameRect.height, frameRect.x, frameRect.y, frameRect.x + frameRect.width, 
	     frameRect.y + frameRect.height, null);
		}
	
	/** Draw a sheet to buffer with given camera position taken into account
	 * 	
	 * 	The int gfxNum indicates which sheet to draw
	 * 	The frameRect indicates the area to draw from
	 * 	The x and y ints specify the destination coords
	 * 	the Graphics2D object is the graphics object to draw to
	 */
	public void camBlit(int gfxNum, Rectangle frameRect, int xCoord, int yCoord, Graphics2D g)
		{
		// World coordinates are stored at GFX_SCALE (512) units per pixel, e.g. xCoord 51200 lands
		// on pixel 100 before the camera offset is subtracted.
		int xPixel = xCoord/GFX_SCALE - rendCamera.x;
		int yPixel = yCoord/GFX_SCALE - rendCamera.y;
    	// Destination pixels are screen coordinates relative to the rendered camera; anything
    	// starting past 320x240 or ending before 0 is off screen and skipped, so the visible area
    	// is taken as 320 by 240 pixels.
    	if(xPixel > 320 || yPixel > 240 || xPixel + frameRect.width < 0 || yPixel + frameRect.height < 0)
    		return;
	    g.drawImage(gfxArray[gfxNum], xPixel, yPixel, xPixel+frameRect.width, yPixel+frameRect.height, frameRect.x, frameRect.y, frameRect.x + frameRect.width, 
	     frameRect.y + frameRect.height, null);
		}
	
	/** Draw a reflected part of a sheet to the screen
	 * 	
	 * 	The int gfxNum indicates which sheet to draw
	 * 	The frameRect indicates the area to draw from
	 * 	The xCoord and yCoord ints specify the destination coords of the base of the image
	 * 	the Graphics2D object is the graphics object to draw to
	 */
	public void reflectCamBlit(int gfxNum, Rectangle frameRect, int xCoord, int yCoord, Graphics2D g)
		{
		int xPixel = xCoord/GFX_SCALE - rendCamera.x;
		int yPixel = yCoord/GFX_SCALE - rendCamera.y;
    	if(xPixel > 320 || yPixel > 240 || xPixel + frameRect.width < 0 || yPixel + frameRect.height < 0)
    		return;
    	//Top-down vertical reflection
	    g.drawImage(gfxArray[gfxNum], xPixel, yPixel + frameRect.height, xPixel+frameRect.width, yPixel, frameRect.x, frameRect.y, frameRect.x + frameRect.width, 
	     frameRect.y + frameRect.height, null);
		}
	
	/** Move the camera towards the focus target, kept within map bounds
	 * 
	 */
	public void cameraUpdate()
		{
		if(focusTarget == null)	// account for when focus is not set yet
			return;
		Point focus = new Point(focusTarget.xPos, focusTarget.yPos);	
			// Grab a copy in case it is modified while executing this function
		
		focusOffset.x = 0;
		focusOffset.y = 0;

		// Centres the view on the focus by subtracting half of a 640x480 view expressed at 256
		// units per pixel, i.e. 320x240 pixels at GFX_SCALE.
		camFocus.x = focus.x - (320 * 256);
		camFocus.y = focus.y - (240 * 256);

		// Keep the camera inside map bounds
		int minX = 10 * GFX_SCALE;
		int minY = 10 * GFX_SCALE;
    	// Map size is in 20-pixel tiles; the far edge is map width in pixels minus the 320-pixel
    	// view, scaled up, less the same margin used for the minimum. For a 40-tile map, (800 -
    	// 320) * 512 - 5120 = 240640.
    	int maxX = (GameApp.currentMap.getMapX()*20 - 320) * GFX_SCALE - minX;
    	int maxY = (GameApp.currentMap.getMapY()*20 - 240) * GFX_SCALE - minY;
		
		if(camFocus.x > maxX)
			camFocus.x = maxX;
		if(camFocus.y > maxY)
			camFocus.y = maxY;
		if(camFocus.x < minX)
			camFocus.x = minX;
		if(camFocus.y < minY)
			camFocus.y = minY;
		
		// Moves 1/focusSpeed of the remaining distance each update, giving an eased follow;
		// integer division means the camera stops short by up to focusSpeed - 1 units.
		camera.x += (camFocus.x - camera.x) / focusSpeed;
		camera.y += (camFocus.y - camera.y) / focusSpeed;
		
		// Clamped again after smoothing so the eased camera cannot leave the bounds even if it
		// started outside them.
		if(camera.x > maxX)
			camera.x = maxX;
		if(camera.y > maxY)
			camera.y = maxY;
		if(camera.x < minX)
			camera.x = minX;
		if(camera.y < minY)
			camera.y = minY;
				
		// Screen shaking
		if(smallShakeTimer > 0)
			{
			smallShakeTimer--;
			// Shake is applied after clamping, so it can push the view up to one pixel past the
			// bounds for that frame.
			camera.x += GameApp.randomInt(-1 , 1) * GFX_SCALE;
			camera.y += GameApp.randomInt(-1 , 1) * GFX_SCALE;
			}
		}
	
	public void setSmallShake(int time)
		{
		// A shorter shake request never cuts an ongoing longer one short.
		if(smallShakeTimer < time)
			smallShakeTimer = time;
		}
	
	/** As cameraUpdate(), but snaps to target focus
	 * 
	 */
	public void cameraUpdateInstant()
		{
		// With speed 1 the smoothing step covers the whole distance in one call; the previous
		// speed is restored afterwards.
		int x = focusSpeed;
		focusSpeed = 1;
		cameraUpdate();
		focusSpeed = x;
		}
	
	public void setCameraTarget(Physical P)
		{
		focusTarget = P;
		}
	
	/** Round the camera position down to whole pixels for rendering
	 * 
	 */
	public void updateRendCamera()
		{
		// Integer division truncates toward zero, so negative camera positions round up rather
		// than down.
		rendCamera.x = camera.x / GFX_SCALE;
		rendCamera.y = camera.y / GFX_SCALE;
		}
	
	public Point getSizeOfImage(int bmp_index)
		{
		return new Point(gfxArray[bmp_index].getWidth(), gfxArray[bmp_index].getHeight());
		}
	
	public Point getRendCamera()
		{
		return new Point(rendCamera);
		}
	
	public int getWidth(byte bmp)
		{
		return gfxArray[bmp].getWidth();
		}
	
	public int getHeight(byte bmp)
		{
		return gfxArray[bmp].getHeight();
		}

	public void moveCamera(int x, int y)
		{
		camera.x = x;
		camera.y = y;
		}
	
	public void copySaveIcon(Graphics2D g)
		{
		g.drawImage(gfxArray[BMP_SAVE_ICON_TEMP], 0, 0, 48, 48, 0, 0, 48, 48, null);
		}
	
	// Image operations
		public void loadCG(String cgName)
			{
			loadImage(BMP_CG_2, "cgs/" + cgName);
			}
		public void loadFacePic(String facePicName)
			{
			loadImage(BMP_FACEPIC, "portraits/" + facePicName);
			}
		
		/** Load specified graphics file to an image to be stored
		 * 
		 */
		public void loadImage(byte bitmap, String fName)
			{
			BufferedImage temp;
			try
				{
				// The data folder is tried first and the default folder only when that fails; if
				// both fail the slot keeps its previous image.
				temp = loadImage(GameApp.getDataFolder() + fName);
				}
			catch (IOException e)
				{
				try
					{
					temp = loadImage(GameApp.getDefaultDataFolder() + fName);
					}
				catch (IOException e2)
					{
					System.out.println(e2.getMessage());
					return;
					}
				}
			
			// Copies the decoded image into one created for the current graphics configuration so
			// it can be drawn quickly and keep translucency.
			gfxArray[bitmap] = GameApp.graphConfig.createCompatibleImage(temp.getWidth(), temp.getHeight(), Transparency.TRANSLUCENT);
			Graphics tempG = gfxArray[bitmap].getGraphics();
			tempG.drawImage(temp, 0, 0, temp.getWidth(), temp.getHeight(), 0, 0, temp.getWidth(), temp.getHeight(), null);
			tempG.dispose();
			temp.flush();
			gfxArray[bitmap].setAccelerationPriority(1);
			return;
			}
		
		public static BufferedImage loadImage(String fName) throws IOException
			{
			try
				{
				//trim fName
				fName = fName.replaceAll("[\n\r]", "");
				fName = fName.toLowerCase();
				// A ".rpg" file is tried before ".png"; the path is lowercased first, so files on
				// disk must have lowercase names on case-sensitive systems.
				return ImageIO.read(new File(fName + ".rpg"));
				}
			catch (IOException e)
				{
				try
					{
					return ImageIO.read(new File(fName + ".png"));
					}
				catch (IOException e2)
					{
					throw new IOException("Could not load image: " + fName);
					}
				}
			}
		
		/** Swap the pointer for CG_2 to CG_1
		 * 
		 */
		public void cgSwap()
			{
			// CG_2 becomes the base CG and its slot is cleared, so drawCGs stops drawing an
			// overlay until a new one is loaded.
			BufferedImage oldCG = gfxArray[BMP_CG_1];
			gfxArray[BMP_CG_1] = gfxArray[BMP_CG_2];
			gfxArray[BMP_CG_2] = null;
			oldCG.flush();
			}
		
		public void bgSwap()
			{
			BufferedImage oldBG = gfxArray[BMP_BG_1];
			gfxArray[BMP_BG_1] = gfxArray[BMP_BG_2];
			gfxArray[BMP_BG_2] = null;
			oldBG.flush();
			// setAlpha changes the pixels of the promoted background directly, undoing any fade
			// left on it.
			setAlpha(gfxArray[BMP_BG_1], 255);	// Maximise opacity by default
			}
		
		/** Change the alpha of the specified image
		 * 	The given value will be the image's new alpha value
		 */
		public void setAlpha(BufferedImage image, int alpha)
			{
			if(alpha < 0 || alpha > 255)
				{
				System.out.println("Bad Alpha Value: " + alpha);
				return;
				}
			int width = image.getWidth();
			int height = image.getHeight();
			int x, y;
			int pixel;
			
			for(x = 0; x < width; x++)
				{
				for(y = 0; y < height; y++)
					{
					pixel = image.getRGB(x, y);
					// Pixels with zero alpha are left alone so fully transparent areas stay
					// invisible.
					if ((pixel & 0xff000000) != 0x00000000)	// Leave fully transparent pixels alone
						{
						pixel = (pixel & 0x00ffffff) | (alpha << 24);
						image.setRGB(x, y, pixel);
						}
					}
				}
			}
		
		/** To display a new CG on top of the old one, put the given screen
		 * 	into the secondary CG slot
		 */
		public void endCG()
			{
			gfxArray[BMP_CG_2] = GameApp.tempScreen;
			}
		
		/** Draw both CGs to the given buffer, applying final alpha to top CG
		 * 
		 */
		public void drawCGs(Graphics2D g)
			{
			int x, y;
			BufferedImage cg1 = gfxArray[BMP_CG_1];
			BufferedImage cg2 = gfxArray[BMP_CG_2];
			
			// During a shake the base CG jitters by up to 3 pixels each way.
			if (smallShakeTimer <= 0)
				g.drawImage(cg1, 0, 0, 640, 480, 0, 0, cg1.getWidth(), cg1.getHeight(), null);
			else
				{
				x = GameApp.randomInt(-3, 3);
				y = GameApp.randomInt(-3, 3);
				g.drawImage(cg1, 0 + x, 0 + y, 640 + x, 480 + y, 0, 0, cg1.getWidth(), cg1.getHeight(), null);
				}
			if (cg2 != null)
				alphaCGBlit(BMP_CG_2, new Rectangle(0, 0, cg2.getWidth(), cg2.getHeight()), g, GameApp.cgAlpha);
			return;
			}
		
		//----------Scripting commands----------
		
		public void setCameraSpeed(Integer speed)
			{
			focusSpeed = speed;
			}
		
		public void moveCameraRelative(int xChange, int yChange)
			{
			camera.x += xChange;
			camera.y += yChange;
			}
	}
