/*
 * Runs the game window, its fixed-rate update loop and its rendering pipeline from static,
 * globally shared state that the other engine classes read and write. The constructor sizes the
 * window, reads the monitor and language preferences (asking with dialogs when unset), builds
 * off-screen images, calls gameInit to create the subsystems and show the title screen, then
 * gameStart launches gameLoop on its own thread. Each tick, gameLoop calls gameUpdate (input,
 * menus, scripts, entities, sound) and asks PaintThread to draw. PaintThread calls gameDraw
 * through the canvas's buffer strategy: a 320x240 frame is composed, doubled to 640x480, then
 * drawn windowed or scaled to the monitor. Keyboard bindings and gamepad polling both fill key
 * bitmasks that updateKeys turns into held and newly-pressed sets.
 */
package local.tess.engine;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Random;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import local.tess.effect.EffectManager;
import local.tess.entity.Entity034MapWrapper;
import local.tess.entity.EntityManager;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.DirectAndRawInputEnvironmentPlugin;

public class GameApp extends JFrame {
	private static final long serialVersionUID = 1L;

	public static final int GJ_GAME_ID = 0;
	
	private final static int[] versionNumber = new int[]{1,0,1,0};
	public String versionNumber(){return versionNumber[0] + "." + versionNumber[1] + "." + versionNumber[2] + "." + versionNumber[3];}
	
	/**
	 * Preference keys under this package's user node; both store -1 when unset, which makes the
	 * constructor ask with a dialog.
	 */
	private static final String PREF_FULLSCREEN_DEVICE = "fullscreen_device_pref";
	private static final String PREF_LANGUAGE 	= "language_pref";

	// Screen constants
	private static boolean ENABLE_FULLSCREEN = true;
	/**
	 * True only while the frame is the device's full-screen window; F11 in gameLoop reads it to
	 * choose between fullScreen and fullScreenOff.
	 */
	public boolean FULLSCREEN_MODE = false;
	/**
	 * When set, gameDraw stretches the 640x480 frame to the monitor size instead of drawing it
	 * 1:1.
	 */
	private static boolean isScreenScaled = false;
	private static boolean isProportionalScaled = true;
	private static DisplayMode defaultDM;
	static Random rand;
	public static final int CANVAS_WIDTH = 320;
	public static final int CANVAS_HEIGHT = 240;
	/**
	 * Windowed defaults of 640x480; fullScreenSetup replaces them with the chosen monitor's
	 * bounds.
	 */
	static int window_width = CANVAS_WIDTH * 2;
	static int window_height = CANVAS_HEIGHT * 2;
	/**
	 * Width of a 4:3 area at the current height, used to pillarbox in proportional scaling.
	 */
	static int window_proportional_width = window_width;
	/**
	 * Vertical shift in canvas pixels; gameDraw doubles it and wraps the shifted-off rows back in
	 * below.
	 */
	public static int screenOffsetY = 0;

	// Special keypresses
	static final int KEY_LEFT 	= 0x1;	
	/**
	 * Each logical key is one bit, so any set of keys fits in one int; holding left and jump gives
	 * 0x1 | 0x10 = 0x11.
	 */
	static final int KEY_UP		= 0x2;
	static final int KEY_RIGHT 	= 0x4;	
	static final int KEY_DOWN	= 0x8;
	static final int KEY_JUMP	= 0x10;
	static final int KEY_ESC	= 0x20;
	static final int KEY_USE	= 0x40;
	static final int KEY_SWITCH	= 0x80;
	static final int KEY_INTERACT= 0x100;
	static final int KEY_MENU 	= 0x200;
	static final int KEY_SWITCH_LEFT 	= 0x400;
	static final int KEY_SWITCH_RIGHT 	= 0x800;
	static final int KEY_LEFT_DOUBLE 	= 0x1000;
	static final int KEY_RIGHT_DOUBLE 	= 0x4000;
	/**
	 * Digit keys sit above bit 15; gameLoop skips its frame pacing while KEY_0 is held.
	 */
	static final int KEY_0 		= 0x10000;	
	static final int KEY_1 		= 0x20000;
	static final int KEY_2 		= 0x40000;	
	static final int KEY_3 		= 0x80000;
	static final int KEY_4 		= 0x100000;
	static final int KEY_5 		= 0x200000;
	static final int KEY_F11	= 0x400000;
	
	public static final int UPDATE_RATE = 63;
	/**
	 * Nanoseconds per tick at 63 ticks per second: 1000 / 63 * 1,000,000 truncates to 15,873,015
	 * ns, about 15.9 ms.
	 */
	static final long UPDATE_PERIOD = (int)(1000.0/UPDATE_RATE * 1000000.0);
	
	// Input
	public static int key_held = 0;
	/**
	 * Keys that went down this tick only; updateKeys derives it as the current set minus key_prev.
	 */
	public static int key_pressed = 0;
	/**
	 * Written by key bindings and gameKeyPressed/Released, read once per tick by updateKeys; focus
	 * loss on the KeyBox zeroes it so no key stays stuck.
	 */
	public static int key_buf = 0;	// For keys that are currently held down
	public static int key_prev = 0;
	private static Controller myController = null;
	private int controllerCheckTimer = 100;
	/**
	 * Gamepad key bits rebuilt from zero on each poll; when non-zero, updateKeys uses it in place
	 * of the keyboard bits.
	 */
	private static int control_buf = 0;
	
	// Player
	public static Player pc = null;
	public static RipPC ripPc = null;
	public static RisaPC risaPc = null;
	public static Entity034MapWrapper partnerPc = null;

	// Game data
	public static Stage currentMap = null;
	public static Flags scriptFlags;
	public static Flags skipFlags;
	public static Inventory inventory; 
	public static SaveFile[] saves; 
	public static SaveFile loadedSave = null;
	
	// Entities
	public static EntityManager entMan = new EntityManager();
	public static EffectManager effectMan = new EffectManager();
	
	// Game systems
	static GUI guiMan;
	public static GameConfig gConfig;
	public static GraphicsManager gMan;
	private static long leftPressTime = System.currentTimeMillis(); 
	private static long rightPressTime = System.currentTimeMillis(); 

	// Game states (Do these need to be public? can we just have methods modify these instead?)
 	public static int gameState = GameApp.CAN_MOVE_PLAYER | GameApp.PLAYER_VISIBLE;
	/**
	 * Alpha of the fade overlay in gameDraw, from 0 (no fade) to 255 (fully black).
	 */
	public static int fadeValue = 255; // 255 = screen black, 0 = regular game
	public static final int FADE_TYPE_BLACK = 0;
	public static final int FADE_TYPE_PIXEL = 1;
	public static int fadeType = FADE_TYPE_BLACK;
	public static boolean gameReadyForDraw = false;
	// CG states
	public static int cgState = 0;
	public static int cgAlpha = 0;
	/**
	 * cgState bits: BEGIN_CG captures the previous frame once, IN_CG hides the map unless END_CG
	 * or SHOW_MAP is set, and SHOW_CG_OVERLAY draws CGs after the game frame instead of before it.
	 */
	public static final int BEGIN_CG = 1;
	public static final int IN_CG = 2;
	public static final int END_CG = 4;
	public static final int SHOW_CG_OVERLAY = 8;
	// Game state flags
	public static final int CAN_MOVE_PLAYER = 0x1;
	/**
	 * gameState is a bitmask of these flags; the menu bits decide which GUI logic runs in
	 * gameUpdate and which entity updates are frozen.
	 */
	public static final int SCRIPT_RUNNING	= 0x2;
	public static final int FULLSCREEN_IMAGE = 0x4;
	public static final int SAVE_SCREEN		= 0x8;
	public static final int LOAD_SCREEN		= 0x10;
	public static final int PLAYER_VISIBLE      = 0x20;
	public static final int SHOW_MAP            = 0x40;
	public static final int TITLE_SCREEN		= 0x80;
	public static final int PAUSED				= 0x100;
	public static final int ESC_MENU			= 0x200;
	public static final int OPTIONS_MENU		= 0x400;
	public static final int KEYSET_MENU			= 0x800;
	public static final int SHOW_HUD_OVERRIDE	= 0x1000;
	public static final int INVENTORY_MENU		= 0x2000;
	public static final int ONLY_DRAW_PLAYER	= 0x4000;
	public static final int ACHIEVEMENTS_MENU	= 0x8000;

		
	// Systems
	public static MusicPlayer musicPlayer;
	public static SoundPlayer soundPlayer;
	public static Achievements achievements;
	public static SaveManager saveMan;
	public static ScriptRunner scriptRunner = null;
	
	private GameCanvas canvas; 
	public static KeyBox box;
	
	static BufferedImage tempScreen;
	static BufferedImage tempScreen2;
	static BufferedImage finalTempScreen;

	Graphics2D tempGraphics;
	Graphics2D tempGraphics2;
	Graphics2D finalTempGraphics;
	public static int getKeyPress(){return key_pressed;}
	public static int getKeyHeld(){return key_held;}
	
	BufferedImage scaledScreen = new BufferedImage(1,1, BufferedImage.TYPE_4BYTE_ABGR); // dummy variable, will be reinitialized
	Graphics2D scaledGraphics = scaledScreen.createGraphics();
	AffineTransform at = new AffineTransform();
	AffineTransformOp scaleOp; 
	AffineTransformOp scaleOpDouble; 
	
	private int screenDeviceID;
	static GraphicsConfiguration graphConfig;
	private BufferStrategy strategy; 
	private static PaintThread pThread;
	private boolean isGameVisible = false;
	
	static boolean mirrorMode = false;
	private static Insets insets;
	
	// Language settings
		private static int language = -1;
		public static final int LANG_ENGLISH  = 1;
		public static final int LANG_FRENCH   = 2;
		public static final int LANG_KOREAN   = 3;
		public static final int LANG_JAPANESE = 4;
		public static final int LANG_SPANISH  = 5;
		public static final int LANG_CHINESE  = 6;
		public static final int LANG_PORTUGUESE = 7;
		public static final int LANG_POLISH = 8;
		/**
		 * Per-language asset roots returned by getDataFolder; the English folder also serves as
		 * the fallback.
		 */
		private static final String DATA_ENGLISH  = "data/";
		private static final String DATA_FRENCH   = "data_fr/";
		private static final String DATA_KOREAN   = "data_kor/";
		private static final String DATA_JAPANESE = "data_jp/";
		private static final String DATA_SPANISH  = "data_esp/";	
		private static final String DATA_CHINESE  = "data_chn/";
		private static final String DATA_PORTUGUESE  = "data_por/";
		private static final String DATA_POLISH  = "data_pol/";
		public static final String[] language_names = {"English", "French (Français)", "Korean (한국어)", "Japanese (日本語)", "Spanish (Español)", "Chinese (中文)", "Portuguese (Português Brasileiro)"};

		public static int getLanguage(){return language;}
		/**
		 * Persists the choice, then reloads the map data, font, global scripts and options config;
		 * language is assigned first because those reloads read getDataFolder.
		 */
		public static void setLanguage(int newLang) {
			language = newLang;
			Preferences prefs = Preferences.userNodeForPackage(GameApp.class);        
	        prefs.putInt(PREF_LANGUAGE, language);
			Stage.reloadMapdata();
			guiMan.resetFont();
			scriptRunner.reloadGlobalScripts();
			gConfig = new GameConfig(); // Refresh Options screen
		}
		/**
		 * Any value not listed, including the unset -1, falls through to the English folder.
		 */
		public static String getDataFolder() {
			switch(language) {
				case LANG_FRENCH:
					return DATA_FRENCH;
				case LANG_KOREAN:
					return DATA_KOREAN;
				case LANG_JAPANESE:
					return DATA_JAPANESE;
				case LANG_SPANISH:
					return DATA_SPANISH;
				case LANG_CHINESE:
					return DATA_CHINESE;
				case LANG_PORTUGUESE:
					return DATA_PORTUGUESE;
				case LANG_POLISH:
					return DATA_POLISH;
				case LANG_ENGLISH:
				default:
					// English is the default
					return DATA_ENGLISH;
			}
		}
		public static String getDefaultDataFolder() {
			// English Data should always be there as fallback
			// Could break the game if it were missing
			return DATA_ENGLISH;
		}
		
	/**
	 * Must run on the event thread (main uses invokeLater); it builds the window before the
	 * subsystems in gameInit, which need the canvas, the KeyBox and the graphics configuration
	 * made here.
	 */
	public GameApp() {
		canvas = new GameCanvas();
		// The canvas starts at twice the 320x240 logical resolution.
		canvas.setSize(new Dimension(CANVAS_WIDTH*2, CANVAS_HEIGHT*2));
		getContentPane().add(canvas);
		box = new KeyBox(BoxLayout.X_AXIS);
		getContentPane().add(box);
		
		// Load window icon
		URL iconURL = GameApp.class.getResource("tess-icon.png");
		Image icon = Toolkit.getDefaultToolkit().createImage(iconURL);
		setIconImage(icon);
		
		// Default key assignments must exist before any subsystem or binding looks them up.
		GameConfig.assignDefaultKeys();
		rand = new Random();

		setDefaultCloseOperation(EXIT_ON_CLOSE);   
		// pack makes the frame displayable so getInsets returns real border sizes for the window
		// size set below.
		pack();
		insets = getInsets();
		setSize(new Dimension(CANVAS_WIDTH*2 + insets.left + insets.right - 10, CANVAS_HEIGHT*2 + insets.top + insets.bottom - 10));
		setTitle("Tess " + this.versionNumber());
		
		// Fullscreen
		this.fullScreenSetup();
		// Language
		this.languageSetup();
		// scaledScreen and the scale transform are sized to the monitor bounds fullScreenSetup
		// found.
		if (ENABLE_FULLSCREEN) {
			scaledScreen = new BufferedImage(window_width, window_height, BufferedImage.TYPE_4BYTE_ABGR);
			this.scaleScreen(window_width, window_height);
			if (FULLSCREEN_MODE) {
				fullScreen();
			}
		}
		
		// Centres the window using the monitor size kept in window_width/height; when fullscreen
		// is disabled those are still 640x480.
		setLocation((window_width-this.getWidth())/2,(window_height-this.getHeight())/2);
		try {
			// A fully transparent 16x16 image becomes the cursor, hiding the mouse over the
			// content pane.
			BufferedImage cursorImg = new BufferedImage(16, 16,BufferedImage.TYPE_INT_ARGB);
		
			// Create a new blank cursor.
			Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			    cursorImg, new Point(0, 0), "cursor");
		
			// Set the blank cursor to the JFrame.
			this.getContentPane().setCursor(blankCursor);  
		} catch (Exception e) {
			System.out.println("Setting cursor failed\n");
			e.printStackTrace();
		}
			
		// isGameVisible lets PaintThread present frames; fullScreen and fullScreenOff clear it
		// while the frame is rebuilt.
		this.setVisible(true);
		isGameVisible = true;
		this.setResizable(false);
		
		System.setProperty("sun.java2d.translaccel", "True");
		
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Images are created compatible with the chosen monitor so drawing them there can be
		// accelerated.
		graphConfig = ge.getScreenDevices()[screenDeviceID].getDefaultConfiguration();			
		
		// finalTempScreen is opaque at 640x480 and receives the doubled frame; the two 320x240
		// buffers are translucent for map drawing, mirroring and pixel fades.
		finalTempScreen = graphConfig.createCompatibleImage(CANVAS_WIDTH*2, CANVAS_HEIGHT*2,Transparency.OPAQUE);
		finalTempScreen.setAccelerationPriority(1.0f);
		tempScreen = graphConfig.createCompatibleImage(CANVAS_WIDTH, CANVAS_HEIGHT,Transparency.TRANSLUCENT);
		tempScreen.setAccelerationPriority(1.0f);
		tempScreen2 = graphConfig.createCompatibleImage(CANVAS_WIDTH, CANVAS_HEIGHT,Transparency.TRANSLUCENT);
		tempScreen2.setAccelerationPriority(1.0f);		
		
		// Init stuff.
		Thread gameLoad = new Thread() {
			public void run() {
				gameInit();
			}
		};
		// run() executes gameInit on the current thread before the wait loop below.
		gameLoad.run();			
		
		// Wait for loading to finish
		try {
			// Waits 500 ms, then keeps polling every 500 ms while the loader thread is alive,
			// before starting the loop.
			Thread.sleep(500);
			while(gameLoad.isAlive()) {
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Finally, startup game and go into game loop
		this.gameStart();
	}	
	
	/**
	 * Scale factors map 640x480 to the target size; a 1920x1080 monitor gives 3.0 horizontally and
	 * 2.25 vertically, with bilinear filtering.
	 */
	private void scaleScreen(int x, int y) {
		at = new AffineTransform();
		at.scale((double)x / (double)(CANVAS_WIDTH*2), (double)y / (double)(CANVAS_HEIGHT*2));
		scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
	}
	
	/**
	 * Picks the monitor for fullscreen from preferences or a dialog and records its size.
	 */
	public void fullScreenSetup() {
        Preferences prefs = Preferences.userNodeForPackage(GameApp.class);        
        screenDeviceID = prefs.getInt(PREF_FULLSCREEN_DEVICE, -1);   
        
        // -1 means no saved choice, so the dialog asks once and the answer is stored for later
        // runs.
        if (screenDeviceID == -1) {
			ScreenOptionDialog d = new ScreenOptionDialog(this);
			screenDeviceID = d.getScreenDeviceID();
        	// Save preference
            prefs.putInt(PREF_FULLSCREEN_DEVICE, screenDeviceID);   
        }

		// Grab preferred resolution for fullscreen mode
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] defaultScreens = ge.getScreenDevices();
		// An ID outside the current device list (for example after unplugging a monitor) disables
		// fullscreen and falls back to device 0.
		if(!(screenDeviceID < defaultScreens.length) || screenDeviceID < 0) {
			ENABLE_FULLSCREEN = false;
			screenDeviceID = 0;
		} else {
			GraphicsDevice g = defaultScreens[screenDeviceID];	
			window_width = (int)g.getDefaultConfiguration().getBounds().getWidth();
			window_height = (int)g.getDefaultConfiguration().getBounds().getHeight();		
			
			// Integer division happens first: a height of 1080 gives 1080/3*4 = 1440.
			window_proportional_width = window_height/3*4;
			
			this.setVisible(true);
		}

	}	
	
	private void languageSetup() {
		// Prints the ISO 639-2 code of the default locale to the console.
		System.out.println(Locale.getDefault().getISO3Language());
		
        Preferences prefs = Preferences.userNodeForPackage(GameApp.class);        
        language = prefs.getInt(PREF_LANGUAGE, -1);  
        
        // As with the monitor, -1 means unset, so the dialog asks and the result is saved.
        if (language == -1) {
			LanguageOptionDialog d = new LanguageOptionDialog(this, language);
			language = d.getLanguageID();
        	// Save preference
            prefs.putInt(PREF_LANGUAGE, language);   
        }
	}
	
	private void fullScreen() {	
		
		 // Wait until paintThread has finished drawing
		while(pThread.isDrawing()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Clearing isGameVisible makes PaintThread wait before strategy.show while the frame is
		// being rebuilt.
		isGameVisible = false;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] defaultScreens = ge.getScreenDevices();
		GraphicsDevice g;
		
		// An out-of-range ID uses device 0.
		if(screenDeviceID < 0 || !(screenDeviceID < defaultScreens.length)) {
			g = defaultScreens[0];
		} else {
			g = defaultScreens[screenDeviceID];	
		}
		
		// The frame is disposed first because AWT only allows setUndecorated on a frame that is
		// not displayable.
		this.setVisible(false);
		this.dispose();
		this.setUndecorated(true);
		// Keeps the device's display mode from before the switch.
		defaultDM = g.getDisplayMode();

		// The window takes over the device; the frame and canvas are then sized to the monitor and
		// isScreenScaled makes gameDraw stretch the image.
		g.setFullScreenWindow(this);
		setSize(new Dimension(window_width, window_height));
		canvas.setSize(new Dimension(window_width, window_height));
		canvas.setLocation(0,0);
		isScreenScaled = true;
		this.setVisible(true);
		FULLSCREEN_MODE = true;
		
		isGameVisible = true;

		// A short pause after the switch before the loop carries on.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reverses fullScreen: waits for any draw in progress, then restores the decorated 640x480
	 * window and the unscaled canvas.
	 */
	public void fullScreenOff() {
		 // Wait until paintThread has finished drawing
		while(pThread.isDrawing()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isGameVisible = false;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] defaultScreens = ge.getScreenDevices();
		GraphicsDevice g;
		
		// Without any screen device only the flags are reset.
		if(defaultScreens.length != 0) {
			g = defaultScreens[screenDeviceID];
			this.setVisible(false);
			this.dispose();
			this.setUndecorated(false);
			g.setFullScreenWindow(null);
			isScreenScaled = false;
			setSize(new Dimension(CANVAS_WIDTH*2 + insets.left + insets.right - 10, CANVAS_HEIGHT*2 + insets.top + insets.bottom - 10));
			canvas.setSize(new Dimension(CANVAS_WIDTH*2, CANVAS_HEIGHT*2));		
			this.setVisible(true);	
		}
	
		FULLSCREEN_MODE = false;
		
		isGameVisible = true;
	}
		
	/**
	 * Looks for a gamepad; exceptions are printed and leave myController unchanged.
	 */
	public void tryToGetController() {
		try {
			Controller[] controllers;			
		    DirectAndRawInputEnvironmentPlugin directEnv = new DirectAndRawInputEnvironmentPlugin();		    

		    // The DirectInput/RawInput plugin is used when it reports support, otherwise JInput's
		    // default environment.
		    if (directEnv.isSupported()) {
				controllers = directEnv.getControllers();    	
		    } else {
				controllers = ControllerEnvironment.getDefaultEnvironment().getControllers();
		    }
			if(controllers.length > 0) {
				for(int i = 0; i < controllers.length; i++) {
					Controller controller = controllers[i];
					// Each gamepad found replaces the previous one, so the last gamepad in the
					// list is kept.
					if(controller.getType() == Controller.Type.GAMEPAD) {					
						myController = controller;						
					}							
				}
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates the rendering path and subsystems, reads save slots, then shows the title screen.
	 */
	public void gameInit() {
		// The buffer strategy must exist before PaintThread starts, since PaintThread draws
		// through strategy.
		canvas.createBufferStrategy(2);	// Always make sure to use 2 buffers
		strategy = canvas.getBufferStrategy();
		pThread = new PaintThread();
		pThread.start();
		
		gMan = new GraphicsManager();	
		musicPlayer = new MusicPlayer();
		soundPlayer = new SoundPlayer();
		scriptRunner = new ScriptRunner();
		saveMan = new SaveManager();
		guiMan = new GUI(this);
		achievements = new Achievements();
		gConfig = new GameConfig();
		// The login dialog's user name and token are passed to Achievements only when its login
		// succeeded.
		GameJoltDialog g = new GameJoltDialog(this);
		if(g.didLogin()) {
			String uName = g.getUserName();
			String token = g.getToken();
			Achievements.doLogin(uName, token);
		}
		
		tryToGetController();
		
		skipFlags = new Flags();
		
		effectMan.initialize();
		NumObj.initialize();
		
		// Grab partial save data to see if we need to hold back loading of first screen
		saves = new SaveFile[3];
		// Save slots 1 to 3 go to indices 0 to 2; an empty slot is kept as null.
		saves[0] = saveMan.loadSave(1);
		saves[1] = saveMan.loadSave(2);
		saves[2] = saveMan.loadSave(3);
		
		// With at least one save present, the title menu opens on index 1 instead of 0.
		if(saves[0] != null || saves[1] != null || saves[2] != null) {
			guiMan.titleScreenIndex = 1;
		}
		startTitleScreen();	
	}
		
	/**
	 * Starts gameLoop on a new thread so the event thread is free to deliver key events.
	 */
	public void gameStart() {
		Thread gameThread = new Thread() {
			public void run() {
				gameLoop();
			}
		};
		gameThread.start();		
	}	

	/**
	 * Each tick handles Esc and F11, updates the game, requests a paint, then spins until one
	 * UPDATE_PERIOD has passed since the tick began.
	 */
	private void gameLoop() {
		while (true) {
		
			long beginTime = System.nanoTime();

            // Esc key
            if ((key_pressed & KEY_ESC) != 0) {
                    // Esc opens the escape menu only when none of the escape, options or
                    // achievements menus is already open.
                    if ((gameState & (ESC_MENU | OPTIONS_MENU | ACHIEVEMENTS_MENU)) == 0) {
                            gameState |= ESC_MENU;
                    }
            }

			// F11 toggles fullscreen only when a valid monitor was found in fullScreenSetup.
			if (ENABLE_FULLSCREEN) {
				// F11 key = fullscreen
				if ((key_pressed & KEY_F11) != 0) {
						if(FULLSCREEN_MODE)
								this.fullScreenOff();
						else
								this.fullScreen();
				}
			}

			// key_pressed holds only keys newly down since the previous tick, so each Esc or F11
			// press acts once.
			gameUpdate();
			pThread.paint();
			// While KEY_0 is held the wait is skipped and ticks run as fast as they can.
			if((key_held & KEY_0) == 0) {
				while((System.nanoTime() - beginTime) < UPDATE_PERIOD) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {}
				}		
			}
		}
	}
	
	public static void gameShutdown() {
		System.exit(0);
	}
	
	/**
	 * Reads input, runs the open menu or the script, then advances the world unless a pausing
	 * state is set.
	 */
	public void gameUpdate() {
		 // Input handling first	
		if(myController != null) {
			pollController();
		}
		updateKeys();
		
		 // Only need to run the following subroutines if not keysetting
        if ((gameState & KEYSET_MENU) == 0) {
				// Only one of these runs per tick, in this order of priority; a script does not
				// advance while a menu is open.
				if ((gameState & ESC_MENU) != 0) {
						guiMan.escMenuLogic();
			    } else if ((gameState & OPTIONS_MENU) != 0) {
			            guiMan.optionsMenuLogic();
                } else if ((gameState & ACHIEVEMENTS_MENU) != 0) {
                        guiMan.achievementsMenuLogic();
			    } else if (isScriptRunning()) {
			            scriptRunner.update();
			    }
        }
		// These game states stop entity and player updates
		if ((gameState & (PAUSED | ESC_MENU | OPTIONS_MENU | INVENTORY_MENU | ACHIEVEMENTS_MENU)) == 0) {
				// World order per tick: entity AI, damage boxes, collisions with the player,
				// damage between entities, effects, the player, numbers, camera, then GUI.
				entMan.runEntityAI();
				entMan.updateDamageBoxes();
				// Player collisions and updates are skipped while the player is hidden.
				if ((gameState & PLAYER_VISIBLE) != 0) {
						entMan.entityPCCollisions(pc);
				}
				entMan.damageEntityCollisions();
				effectMan.runEffectAI();
				if ((gameState & PLAYER_VISIBLE) != 0) {
						pc.update();
			    }
				NumObj.updateNumbObjs();
				gMan.cameraUpdate();
				guiMan.gui_AI();
		} else if ((gameState & (PAUSED | ESC_MENU | OPTIONS_MENU | ACHIEVEMENTS_MENU)) == 0) {
				// The open inventory still needs the GUI timers: its strip slides back to centre.
				guiMan.gui_AI();
		}
		// Sound logic runs every tick in every state.
		soundPlayer.soundAI();
	}
			
	// This should only be called when we are sure that no other methods
	// but the paint methods will use the rendering variables.
	public void prepGameForRend() {
		// Copies simulation positions into render coordinates so a frame uses one consistent
		// snapshot.
		if(entMan != null) {
			entMan.updateAllRendCoords();
		}
		if (pc != null) {
			pc.updateRendCoords();
		}
		effectMan.updateAllRendCoords();
		gMan.updateRendCamera();
	}
	
	/**
	 * Draws the world layers back to front into tempGraphics.
	 */
	public void drawMap(Graphics2D g) { 
		// ONLY_DRAW_PLAYER blacks out the canvas and draws the player alone.
		if((gameState & ONLY_DRAW_PLAYER) != 0) {
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
			pc.draw(tempGraphics);
			return;
		}
		// Order: backgrounds, map layers 0 and 1, entities, player, map layers 2 and 3 in front of
		// them, then effects and number objects.
		currentMap.background.draw(tempGraphics);

		if (currentMap.background2 != null) {
			currentMap.background2.draw(tempGraphics);
	    }
		if (currentMap != null) {
			currentMap.draw(0, tempGraphics);
			currentMap.draw(1, tempGraphics);
	    }
		if (entMan != null) {
			entMan.drawEntities(tempGraphics);
	    }
		if (pc != null && (gameState & PLAYER_VISIBLE) != 0) {
			pc.draw(tempGraphics);
	    }
		if (currentMap != null) {
			currentMap.draw(2, tempGraphics);
			currentMap.draw(3, tempGraphics);
	    }
		
		effectMan.drawEffects(tempGraphics);
		NumObj.drawNumbObjs(tempGraphics);			
	}

		
	/**
	 * Builds one frame: world and GUI into the 320x240 tempScreen, doubled into finalTempScreen,
	 * then placed on g at window or monitor size.
	 */
	public void gameDraw(Graphics g) {
		// The background colour is fully transparent, so clearRect below empties the buffer rather
		// than filling it.
		tempGraphics = tempScreen.createGraphics();
		tempGraphics.setBackground(new Color(0,255,0,0));
		// Nothing is drawn while startTitleScreen or loading is changing state.
		if(!gameReadyForDraw) {
			tempGraphics.dispose();
			return;
		}
		
		prepGameForRend();

		// tempScreen still holds the previous frame here, so BEGIN_CG copies it at double size
		// into the CG sheet once, then clears the bit.
		if ((cgState & BEGIN_CG) != 0) {
			int w = CANVAS_WIDTH * 2;
			int h = CANVAS_HEIGHT * 2;
			gMan.getSheet(GraphicsManager.BMP_CG_1).getGraphics().drawImage(tempScreen, 0, 0, w, h, 0, 0, CANVAS_WIDTH, CANVAS_HEIGHT, null);
			cgState &= ~BEGIN_CG; // Unset BEGIN_CG
		}

		// Clearing happens after the CG capture so the capture is not blank.
		tempGraphics.clearRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

		// Main game buffer
		if ((cgState & IN_CG) == 0 || (cgState & END_CG) != 0 || (gameState & SHOW_MAP) != 0) {
			drawMap(tempGraphics);
		}
				
		// Mirror mode flips the frame horizontally: tempScreen is drawn into tempScreen2 with
		// destination x running from 320 down to 0, then copied back.
		if(mirrorMode) {
			tempGraphics2 = tempScreen2.createGraphics();
			tempGraphics2.setBackground(new Color(0,0,0,0));	
			tempGraphics2.clearRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
			tempGraphics2.drawImage(tempScreen, CANVAS_WIDTH, 0, 0, CANVAS_HEIGHT, 0, 0, CANVAS_WIDTH, CANVAS_HEIGHT, null);
			tempGraphics2.dispose();
			tempGraphics.drawImage(tempScreen2, 0,  0, 0 + CANVAS_WIDTH, CANVAS_HEIGHT, 0,0,CANVAS_WIDTH, CANVAS_HEIGHT, null);
		}
		
		// The pixel fade shrinks the frame and stretches it back to make large blocks; the black
		// fade draws a black rectangle with alpha fadeValue.
		if (fadeValue != 0) {
			switch (fadeType) {
				case FADE_TYPE_PIXEL:
					// scalar = 1 - fadeValue/255; at fadeValue 128 it is about 0.498, giving a
					// 159x119 sample, and at 255 the size is clamped to 1x1.
					double scalar = fadeValue / 255.0;
					scalar = 1.0 - scalar;
					int xWid = (int)(scalar * CANVAS_WIDTH);
					int yWid = (int)(scalar * CANVAS_HEIGHT);
					if (xWid < 1) xWid = 1;
					if (yWid < 1) yWid = 1;
					tempGraphics2 = tempScreen2.createGraphics();
					tempGraphics2.drawImage(tempScreen, 0, 0, xWid, yWid, 0, 0, CANVAS_WIDTH, CANVAS_HEIGHT, null);
					tempGraphics2.dispose();	

					tempGraphics.drawImage(tempScreen2, 0, 0, CANVAS_WIDTH, CANVAS_HEIGHT,  0, 0, xWid, yWid, null);
					// Above 191 the pixel fade also darkens: alpha = (fadeValue-191)*4-1, so 192
					// gives 3 and 255 gives 255.
					if (fadeValue > 191) {
						int alpha = (fadeValue - 191) * 4 - 1;
						tempGraphics.setColor(new Color(0,0,0,alpha));
						tempGraphics.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
					}
					break;
				case FADE_TYPE_BLACK:
				default:
					tempGraphics.setColor(new Color(0,0,0,fadeValue));
					tempGraphics.fillRect(0, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
					break;
			}

		}
	
		// Draw inventory
		if ((gameState & INVENTORY_MENU) != 0 && ((cgState & IN_CG) == 0 || (cgState & END_CG) != 0)) {
				guiMan.drawInventory(tempGraphics);
		}
		// Overlay the HUD
		if ((gameState & CAN_MOVE_PLAYER) != 0 || (gameState & SHOW_HUD_OVERRIDE) != 0) {
				guiMan.drawHUD(tempGraphics);
		}
		
		guiMan.drawTextBox(tempGraphics);
		// Save and load screens share one drawing routine; the title cursor is drawn only when
		// neither is shown.
		if ((gameState & SAVE_SCREEN) != 0) {
				guiMan.drawSaveScreen(tempGraphics);		
		} else if ((gameState & LOAD_SCREEN) != 0) {
				guiMan.drawSaveScreen(tempGraphics);
		} else if ((gameState & TITLE_SCREEN) != 0) {
				guiMan.drawTitleCursor(tempGraphics);
		}
		
		// Draw achievement popup if such a thing is active
		if(guiMan.achievementPopupTimer > 0) {
				guiMan.drawAchievementPopup(tempGraphics);
		}
		
		// Draw Esc menu
		if ((gameState & ESC_MENU) != 0) {
				guiMan.drawEscapeMenu(tempGraphics);
		} else if ((gameState & OPTIONS_MENU) != 0) {
				guiMan.drawOptionsMenu(tempGraphics);
		} else if ((gameState & ACHIEVEMENTS_MENU) != 0) {
                guiMan.drawAchievementsMenu(tempGraphics);
		}
		
		
		// CGs are drawn under the game frame unless SHOW_CG_OVERLAY asks for them on top.
		finalTempGraphics = finalTempScreen.createGraphics();	
		if ((cgState & IN_CG) != 0 && (cgState & SHOW_CG_OVERLAY) == 0) {
			gMan.drawCGs(finalTempGraphics);
		}
		
		// Draw with vertical offset, wrapping the rest around below
		tempGraphics.dispose();
		// The frame is doubled to 640x480 and shifted up by 2*screenOffsetY; at offset 10 the
		// first copy covers y -20 to 460.
		if((cgState & END_CG) == 0) {
			finalTempGraphics.drawImage(tempScreen, 0,-2*screenOffsetY,CANVAS_WIDTH*2,CANVAS_HEIGHT*2-2*screenOffsetY, 0, 0, CANVAS_WIDTH, CANVAS_HEIGHT, null);
			
			// A second copy starts 480 pixels lower, so with offset 10 it covers y 460 to 940 and
			// fills the rows the shift left empty.
			if (screenOffsetY != 0) {
				finalTempGraphics.drawImage(tempScreen, 0,-2*screenOffsetY + 2*CANVAS_HEIGHT,CANVAS_WIDTH*2, 4*CANVAS_HEIGHT-2*screenOffsetY, 0, 0, CANVAS_WIDTH, CANVAS_HEIGHT, null);
			}		
		}
		
		if ((cgState & SHOW_CG_OVERLAY) != 0 && (gameState & (ESC_MENU | OPTIONS_MENU)) == 0) {
			gMan.drawCGs(finalTempGraphics);
		}
		
		finalTempGraphics.dispose();

		if(isScreenScaled) {
			// Proportional scaling keeps 4:3 with black bars; on 1920x1080, xOff = (1920-1440)/2 =
			// 240 on each side.
			if(isProportionalScaled) {
				g.setColor(Color.black);
				final int xOff = (window_width-window_proportional_width)/2;
				g.fillRect(0,0,xOff, window_height);
				g.drawImage(finalTempScreen,xOff,0, xOff + window_proportional_width,window_height,0,0,CANVAS_WIDTH*2,CANVAS_HEIGHT*2, null);
				g.fillRect(xOff+window_proportional_width,0,xOff, window_height);
			} else {
				// Non-proportional scaling copies scaledScreen at full monitor size.
				g.drawImage(scaledScreen,0,0, window_width,window_height,0,0, window_width,window_height,null);
			}
		} else {
			// Windowed mode draws the 640x480 frame 1:1.
			g.drawImage(finalTempScreen, 0, 0,CANVAS_WIDTH*2, CANVAS_HEIGHT*2,0, 0, CANVAS_WIDTH*2, CANVAS_HEIGHT*2, null);
		}
	}
		
	/**
	 * Waits for any draw in progress, then makes a 48x48 thumbnail of a 96x96 area of the last
	 * frame near the player for the save icon sheet.
	 */
	public static void drawSaveIcon() {
		while(pThread.isDrawing()) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Point camera = gMan.getRendCamera();
		// Player positions are divided by 512 and made camera-relative, then moved up and left by
		// CANVAS_HEIGHT/5 = 48.
		int xDraw = pc.xPos/512 - camera.x - CANVAS_HEIGHT/5;
		int yDraw = pc.yPos/512 - camera.y - CANVAS_HEIGHT/5;
		
		// In mirror mode the frame is flipped, so x is reflected: xDraw = 320 - xDraw - 96.
		if (mirrorMode) {
			xDraw = CANVAS_WIDTH - xDraw - 96;
		}
		
		// Clamping keeps the 96x96 area inside the 320x240 frame: x in 0..224, y in 0..144.
		if (xDraw < 0) {
			xDraw = 0;
		}
		if (yDraw < 0) {
			yDraw = 0;
		}
		if (xDraw > CANVAS_WIDTH - 96) {
			xDraw = CANVAS_WIDTH - 96;
		}
		if (yDraw > CANVAS_HEIGHT - 96) {
			yDraw = CANVAS_HEIGHT - 96;
		}
		
		// The sheet is cleared to a near-black colour before the area is scaled down onto it.
		Graphics2D g = (Graphics2D)gMan.getSheet(GraphicsManager.BMP_SAVE_ICON_TEMP).getGraphics();
		g.setColor(new Color(8,8,8));
		g.fillRect(0, 0, 48, 48);
		g.drawImage(tempScreen, 0, 0, 48, 48, 
				xDraw, yDraw, xDraw+96, yDraw+96, null);
	}
	
		/**
		 * Turns the keyboard or gamepad bits into key_held and key_pressed once per tick.
		 */
		private void updateKeys() {
				if ((gameState & KEYSET_MENU) != 0)
						return;

				 // A copy is used so the mirror swap below never alters key_buf itself.
				 int key_buf_copy = key_buf;
				 if(control_buf != 0) {
					// Controller is plugged in, so we use it
					 key_buf_copy = control_buf;
				}

				 // Mirror mode swaps left and right
				 if (mirrorMode && (gameState & (PAUSED | ESC_MENU | OPTIONS_MENU | INVENTORY_MENU | ACHIEVEMENTS_MENU)) == 0) {
						 // Left and right are swapped only when exactly one is held and no menu or
						 // pause is active, so menus keep normal directions.
						 if ((key_buf_copy & KEY_LEFT) != 0 && (key_buf_copy & KEY_RIGHT) == 0) {
								 key_buf_copy |= KEY_RIGHT;
								 key_buf_copy &= (~KEY_LEFT);
						 } else if ((key_buf_copy & KEY_RIGHT) != 0 && (key_buf_copy & KEY_LEFT) == 0) {
								 key_buf_copy |= KEY_LEFT;
								 key_buf_copy &= (~KEY_RIGHT);			
						 }
				 }
				 key_held = key_buf_copy;
				 // Rising edge: with key_prev 0x1 and the current set 0x11, key_pressed becomes
				 // 0x10.
				 key_pressed = (key_buf_copy & (~key_prev));
				 key_prev = key_buf_copy;
		}
		
		/**
		 * Sets the key bit while the button reads non-zero and clears it at 0.0; a button the pad
		 * lacks leaves the bit unchanged.
		 */
		private void pollButton(Component.Identifier b, int key) {
			Component comp = myController.getComponent(b);	
			if(comp != null) {
				if(comp.getPollData() == 0.0f) {
					control_buf = control_buf & (~(key));
				} else {
					control_buf = control_buf | (key);
				}
			}			
		}

        private void pollController() {
            // The buffer restarts at zero each poll; if poll fails the controller is dropped and
            // control_buf stays 0, so updateKeys goes back to the keyboard.
            control_buf = 0;
            if (!myController.poll()) {
                    
                    /* controller unplugged */
                    myController = null;
                    return;
            }
            
            // Button map: 0 jump, 2 use, 3 interact, 4 and 5 switch left and right, 7 Esc.
            pollButton(Component.Identifier.Button._0, KEY_JUMP);
            pollButton(Component.Identifier.Button._2, KEY_USE);
            pollButton(Component.Identifier.Button._3, KEY_INTERACT);
            pollButton(Component.Identifier.Button._4, KEY_SWITCH_LEFT);
            pollButton(Component.Identifier.Button._5, KEY_SWITCH_RIGHT);
            pollButton(Component.Identifier.Button._7, KEY_ESC);
            
            // The POV hat reads JInput's fractions: 0.25 up, 0.5 right, 0.75 down, 1.0 left, and
            // the eighths between them for diagonals.
            Component dPadComp = myController.getComponent(Component.Identifier.Axis.POV);
            float dPadPos = 0;
            if(dPadComp != null) {
                    dPadPos = dPadComp.getPollData();
            }
            
            Component comp = myController.getComponent(Component.Identifier.Axis.X);	
            float axisValue = 0;
            if(comp != null) {
                    axisValue = comp.getPollData();
            }
            
            // Left comes from the stick below -0.125 (a small dead zone) or the hat at left,
            // up-left or down-left.
            if (axisValue < -0.125f || dPadPos == 1.0f || dPadPos == 0.125f || dPadPos == 0.875f) {
                    control_buf	|= KEY_LEFT;
            } else {
                    control_buf	&= ~KEY_LEFT;
            }

            // Right comes from the stick above 0.125 or the hat at right, up-right or down-right.
            if (axisValue > 0.125f || dPadPos == 0.5f || dPadPos == 0.375f || dPadPos == 0.625f) {
                    control_buf	|= KEY_RIGHT;
            } else {
					control_buf	&= (~KEY_RIGHT);
            }
            
            comp = myController.getComponent(Component.Identifier.Axis.Y);	
            axisValue = 0;
            if(comp != null) {
                    axisValue = comp.getPollData();
            }		
            
            // Negative Y is up on the stick; the hat adds up, up-left and up-right.
            if(axisValue < -0.125f || dPadPos == 0.25f || dPadPos == 0.125f || dPadPos == 0.375f) {
                    control_buf = control_buf | (KEY_UP);
            } else {
                    control_buf = control_buf & (~(KEY_UP));
            }

            // Down comes from positive Y or the hat at down, down-right or down-left.
            if(axisValue > 0.125f || dPadPos == 0.75f || dPadPos == 0.875f|| dPadPos == 0.625f) {
                    control_buf = control_buf | (KEY_DOWN);
            } else {
                    control_buf = control_buf & (~(KEY_DOWN));
            }		
        }

	/**
	 * Input-map action that sets its key bit in key_buf while the bound key is down.
	 */
	class KeyPressedAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		private int key;	
		KeyPressedAction(int myKey) {
			key = myKey;
		}
		public void actionPerformed(ActionEvent event) {
			key_buf |= key;
	    }
	}
		
		/**
		 * Input-map action that clears its key bit from key_buf on key release.
		 */
		class KeyReleasedAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private int key;
		
		KeyReleasedAction(int myKey) {
			key = myKey;
	    }
		public void actionPerformed(ActionEvent event) { 
		    key_buf &= (~key);
		}

	}
	
	/**
	 * Invisible focus holder that owns the key bindings and catches raw key codes for the
	 * key-setting menu.
	 */
	class KeyBox extends Box implements KeyListener {
		public KeyBox(int axis) {
			super(axis);
			setSize(CANVAS_WIDTH*2,CANVAS_HEIGHT*2);
			// On focus loss key_buf is zeroed, because release events sent elsewhere would
			// otherwise leave keys held.
			addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					System.out.println("box focus gained");
				}
				public void focusLost(FocusEvent e) {
					System.out.println("box focus lost");
					key_buf = 0;
				}
			  
		    });
			setFocusable(true);
			// Focus is requested here because the canvas itself is not focusable.
			requestFocus();
			
			addKeyListener(this);	
			
			// Esc and F11 are always bound, whatever the configured keys are.
			setKey(KEY_ESC, KeyEvent.VK_ESCAPE);
			setKey(KEY_F11, KeyEvent.VK_F11);
    }
	
		/**
		 * Binds one key code to both press and release actions for one logical key.
		 */
		public void setKey(int key, int vk_code) {
			setKeyPress(key, vk_code);
			setKeyRelease(key, vk_code);
	    }
		
		/**
		 * Unbinds both press and release of a key code; putting null into an InputMap removes the
		 * entry.
		 */
		public void removeKey(int key, int vk_code) {
			removeKeyPress(key, vk_code);
			removeKeyRelease(key, vk_code);
	    }

		/**
		 * The same action is bound with no modifier, Shift, Ctrl and Alt, so a held modifier does
		 * not block the key.
		 */
		public void setKeyPress(int key, int vk_code) {
					// Action names come from the bit value, so KEY_ESC (0x20) maps to "32press",
					// and rebinding a key replaces its earlier action.
					final String action = key + "press";
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, 0, false), action);
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.SHIFT_DOWN_MASK, false), action);
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.CTRL_DOWN_MASK, false), action);
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.ALT_DOWN_MASK, false), action);
				this.getActionMap().put(action, new KeyPressedAction(key));
		}
		
		public void setKeyRelease(int key, int vk_code) {
			final String action = key + "release";		
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, 0, true), action);
			
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.SHIFT_DOWN_MASK, true), action);
			
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.CTRL_DOWN_MASK, true), action);
			
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.ALT_DOWN_MASK, true), action);

				this.getActionMap().put(action, new KeyReleasedAction(key));
		}
		
		/**
		 * Removes the four press bindings that setKeyPress added for this key code.
		 */
		public void removeKeyPress(int key, int vk_code) {
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, 0, false), null);
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.SHIFT_DOWN_MASK, false), null);
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.CTRL_DOWN_MASK, false), null);
					this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
							.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.ALT_DOWN_MASK, false), null);
		}
		
		public void removeKeyRelease(int key, int vk_code) {
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, 0, true), null);
			
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.SHIFT_DOWN_MASK, true), null);
			
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.CTRL_DOWN_MASK, true), null);
			
			this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(vk_code, KeyEvent.ALT_DOWN_MASK, true), null);
		}
		
		/**
		 * In the key-setting menu the raw code goes to the GUI and all key state is zeroed so the
		 * press does not act in the game.
		 */
		public void keyPressed(KeyEvent e) {
			if ((gameState & KEYSET_MENU) != 0) {
					guiMan.keySetLogic(e.getKeyCode());
					key_held = key_pressed = key_prev = key_buf = 0;
			}
		}
		
		public void keyReleased(KeyEvent e) {
			
		}
		
        public void keyTyped(KeyEvent e) {
                
        }
	}		
	
	/**
	 * Sets the mapped key bit for a raw key code and marks a dash when the same direction is
	 * pressed again within 250 ms.
	 */
	public void gameKeyPressed(int keyCode) {
		long tapTime = 250; // double tap timer
		
		// The configured logical key for this code; Esc and F11 are also set by raw code below
		// whatever the mapping is.
		int keyPressed = GameConfig.getKeyAssigned(keyCode);
		
		switch(keyCode) {
		case KeyEvent.VK_ESCAPE:
			key_buf |= KEY_ESC;
			break;
			
		case KeyEvent.VK_F11:
			key_buf |= KEY_F11;
			break;
		}
		
		// Double tap a  direction to dash
		switch (keyPressed) {
		case KEY_LEFT:	
			// Example: left pressed at 1000 ms and again at 1200 ms gives a difference of 200,
			// below 250, so KEY_LEFT_DOUBLE is set.
			long difference = System.currentTimeMillis() - leftPressTime;
			if(difference < tapTime) {
				key_buf |= KEY_LEFT_DOUBLE;
			} 
			// The time is stored on every press, so each press starts a new 250 ms window.
			leftPressTime = System.currentTimeMillis();
			break;
		case KEY_RIGHT:
			difference = System.currentTimeMillis() - rightPressTime;
			if(difference < tapTime) {
				key_buf |= KEY_RIGHT_DOUBLE;
			} 
			rightPressTime = System.currentTimeMillis();
			break;
		default:
			// No double-tap required
			break;
		}			
			key_buf |= keyPressed;
	}

	/**
	 * Clears the mapped key bit, and the dash bit with it, so a dash lasts only while the second
	 * press is held.
	 */
	public void gameKeyReleased(int keyCode) {
		int keyReleased = GameConfig.getKeyAssigned(keyCode);
		
		switch(keyCode) {
		case KeyEvent.VK_ESCAPE:
			key_buf &= (~KEY_ESC);
			break;
			
		case KeyEvent.VK_F11:
			key_buf &= (~KEY_F11);
			break;		
		}
		
		// Double tap a  direction to dash
		switch (keyReleased) {
		case KEY_LEFT:			
			key_buf &= (~KEY_LEFT_DOUBLE);			
			break;
		case KEY_RIGHT:
			key_buf &= (~KEY_RIGHT_DOUBLE);
			break;
		default:
			// No double-tap required
			break;
		}			
			key_buf &= (~keyReleased);
	}	
	
	/**
	 * Drawing surface; PaintThread calls paintComponent directly with the buffer strategy's
	 * graphics instead of going through AWT repaint.
	 */
	class GameCanvas extends Canvas {
		private static final long serialVersionUID = 1L;

		public GameCanvas() {
			super();
			this.setBackground(Color.black);
			System.out.println("Canvas initialized");
			// Not focusable, so key input stays with the KeyBox.
			this.setFocusable(false);
		}
		/**
		 * Disposes the graphics handed in, since each strategy.getDrawGraphics call returns a new
		 * one.
		 */
		public void paintComponent(Graphics g) {
			gameDraw(g);
			g.dispose();
		} 
	}	
	
	/**
	 * Both ends are inclusive: randomInt(2, 5) draws nextInt(4), from 0 to 3, then adds 2 for 2 to
	 * 5.
	 */
	public static int randomInt(int min, int max) {
		return rand.nextInt(max - min + 1) + min;
	}

    /**
     * The window is built on the Swing event thread.
     */
    public static void main(String[] args) {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                            // Create our window
                            new GameApp();
                    }
            });

    }
    
    /**
     * True while the SCRIPT_RUNNING bit is set in gameState.
     */
    public static boolean isScriptRunning() {
		return ((gameState & SCRIPT_RUNNING) != 0); 
    }
    
    /**
     * Restores a game from loadedSave, or goes back to the title when there is none.
     */
    public static void loadSave() {
            // Fallback to title screen when there is no save
    		if(loadedSave == null) {
    		        musicPlayer.play(0);
    		        startTitleScreen();
    		        return;
    		}
    		guiMan.hideBossHPbar();
    		ripPc = loadedSave.getRip();
    		pc = ripPc;
    		// The inventory object from startTitleScreen is reused and only its item and book
    		// lists are replaced.
    		inventory.items = loadedSave.getItems();
    		inventory.weaponBooks = loadedSave.getBooks();
    		gMan.setCameraTarget(pc);	//set camera target to player
    		gMan.setCameraSpeed(13);
    		musicPlayer.play(loadedSave.getSongID());
    		scriptFlags = loadedSave.getFlags();
    		
    		
    		// Set mirror mode from the flags before map loads
    		if(scriptFlags.checkFlag(1600)) {
    			// Flag 1600 is the one setMirrorMode sets, so a saved mirror state is restored
    			// before the map is built.
    			mirrorMode = true;
    		} else {
    			mirrorMode = false;
    		}
    		try {
    			// If the map cannot be read, loading stops and the title screen returns, as with
    			// no save.
    			currentMap = new Stage(loadedSave.getMapNum());
    		} catch(IOException e) {
    			e.printStackTrace();
    			// The saved map can't be read: back to the title, as with no save
    			musicPlayer.play(0);
    			startTitleScreen();
    			return;
    		}
    		if(loadedSave.hasMirror()) {
    			currentMap.setMirror(loadedSave.getMirror(), loadedSave.getMirrorDir());
    		}

    		// The camera snaps to the player and then updates once, so the first frame after
    		// loading does not pan.
    		gMan.cameraUpdateInstant();
    		gMan.cameraUpdate();
    		gMan.updateRendCamera();
    		
    		// Control and drawing resume with a script running, and event 90 starts after a
    		// one-second pause.
    		gameState = CAN_MOVE_PLAYER | SCRIPT_RUNNING | PLAYER_VISIBLE | SHOW_MAP;
    		
    		try {
    			Thread.sleep(1000);
    		} catch (InterruptedException e) {
    			// Nothing
    		}
    		
    		scriptRunner.runEvent(90);
    }
    /**
     * Resets to a fresh title state: new player objects, empty flags and inventory, map 0 and
     * title event 100.
     */
    public static void startTitleScreen() {
    		mirrorMode = false;
    		loadedSave = null;
            // Drawing stays off while state is replaced and is turned back on only after the title
            // script has started.
            gameReadyForDraw = false;
    		cgState = 0;
    		guiMan.closeTextBox();
    		guiMan.hideBossHPbar();
    		fadeValue = 255;
    		// The player is hidden and unable to move.
    		gameState = SHOW_MAP;
    		// Both player characters are recreated, and the camera follows the first one.
    		ripPc = new RipPC();
            risaPc = new RisaPC();
            pc = ripPc;
            gMan.setCameraTarget(pc);
    		scriptFlags = new Flags();
    		inventory = new Inventory();
    		try {
    			currentMap = new Stage(0);
    		} catch(IOException e) {
    			e.printStackTrace();
    		}
    		scriptRunner.runEvent(100);
    		gameReadyForDraw = true;
    		scriptFlags.setFlag(2000);
    	}

        /**
         * After this call, closing the window no longer exits the program.
         */
        public void disableClosing() {
        	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        }    
        
        /**
         * Background drawer fed by gameLoop: paint() raises a request, and run() draws one frame
         * per request.
         */
        class PaintThread extends Thread {
        	/**
        	 * killThread is never set in the shown code, so the thread runs until the program
        	 * exits.
        	 */
        	private boolean killThread = false; 
        	private boolean drawRequest = false;
        	private boolean isDrawing = false;
        	
        	public double droppedFrames = 0;
        	public double requestedFrames = 0;
        	public double drawnFrames = 0;
        	@Override
            public void run() {
            	// With no request the thread sleeps 1 ms; requests that arrive during a draw merge
            	// into one further draw.
            	while(!killThread) {
            		if(!drawRequest) {
            			try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
            		} else {
            			// isDrawing is raised before the request is cleared, so fullScreen and
            			// drawSaveIcon can wait for it to drop.
            			isDrawing = true;
            			drawRequest = false;
            			try {
            		          canvas.paintComponent(strategy.getDrawGraphics());
            		          // Presenting is held back while the window is being switched between
            		          // windowed and fullscreen.
            		          while(!isGameVisible) {
            		        	  Thread.sleep(1);
            		          }
            		          strategy.show();
            			} catch(Exception e) {
            				e.printStackTrace();
            			}
            			drawnFrames++;
            			isDrawing = false;
            		}
            	}
            }
            
            /**
             * Called once per tick; a request made while a frame is still drawing counts as
             * dropped.
             */
            public void paint() {
            	drawRequest = true;
            	if(isDrawing) {
            		droppedFrames ++;
            	}
            	requestedFrames++;
            	// Every 600 requests (about 9.5 s at 63 ticks per second) the busy and draw ratios
            	// are printed and the counters reset.
            	if(requestedFrames > 600) {
            		System.out.println("BUSY RATE: " + droppedFrames/requestedFrames);
            		System.out.println("DRAW RATE: " + drawnFrames/requestedFrames);
            		drawnFrames = 0;
            		requestedFrames = 0;
            		droppedFrames = 0;
            	}
            }
            
            public boolean isDrawing() {
            	return isDrawing;
            }
        }

        /**
         * Also sets flag 1600, which loadSave reads to restore mirror mode from a save.
         */
        public static void setMirrorMode() {
			mirrorMode = true;
			scriptFlags.setFlag(1600);
        }
}
