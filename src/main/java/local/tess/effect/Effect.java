/*
 * Base for short-lived visual effects, with position and velocity in units of 1/512 pixel, a
 * source rectangle on a sprite sheet, and a state that subclasses advance in act(), usually ending
 * with movement(). updateRendCoords() copies the position into the coordinates that draw() and
 * drawReflect() read. A negative type marks the effect for removal.
 */
package local.tess.effect;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;
import local.tess.engine.Physical;

public class Effect {
	/**
	 * Drawing reads these rather than xPos/yPos, so each frame shows the position from the last
	 * updateRendCoords() call.
	 */
	protected int rendX;
	protected int rendY;
	
	protected int xPos;
	protected int yPos;
	
	protected int displayOffsetX;
	protected int displayOffsetY;
	
	protected int xVel;
	protected int yVel;
	
	protected int yMaxVel = 4000;

	int type;
	int state;
	int variation;
	
	int frameTimer;
	int frameIndex;
	
	int scriptTimer;
	
	protected byte bitmap = GraphicsManager.BMP_EFFECT;

	public static final int LEFT_DIR = 0x0001;
	public static final int UP_DIR = 0x0002;
	public static final int RIGHT_DIR = 0x0004;
	public static final int DOWN_DIR = 0x0008;
	protected int direction;
	
	protected Rectangle frameRect;
	
	protected int friction;
	
	protected int gravity = 240;
	
	public Physical parent;
	
	public void updateRendCoords() {
		rendX = xPos;
		rendY = yPos;
	}
	
	public Effect(int eType, int x, int y, int xV, int yV, int var) {
		type = eType;
		xPos = x;
		yPos = y;
		xVel = xV;
		yVel = yV;
		variation = var;
		
		frameRect = new Rectangle(0,0,0,0);
		state = 0;
	}
	
	/**
	 * Reuses an instance with new values, but frameIndex, frameTimer, scriptTimer and parent keep
	 * their old values.
	 */
	public void setEffect(int eType, int x, int y, int xV, int yV, int var) {
		type = eType;
		xPos = x;
		yPos = y;
		xVel = xV;
		yVel = yV;
		variation = var;
		
		frameRect.x = 0;
		frameRect.y = 0;
		frameRect.width = 0;
		frameRect.height = 0;
		state = 0;
	}
	
	public void setParent(Physical P) {
		parent = P;
	}
	
	public void draw(Graphics2D g) {
		GameApp.gMan.camBlit(bitmap, frameRect, rendX - displayOffsetX, rendY - displayOffsetY, g);
	}
	
	public void drawReflect(Graphics2D g) {
		if (GameApp.currentMap.isReflected(rendX, rendY)) {
			int reflectY = GameApp.currentMap.getReflectLine();
			// The flipped sprite's anchor becomes height minus offset, so the mirrored frame lines
			// up with the mirrored position 2 * reflectY - rendY.
			int reflectDispY = frameRect.height * 512 - displayOffsetY;
			GameApp.gMan.reflectCamBlit(bitmap, frameRect, rendX - displayOffsetX, 2 * reflectY - rendY - reflectDispY, g);
		}
	}
	
	public void act() {
	}
	
	public void movement() {
		xPos += xVel;
		yPos += yVel;
	}
}
