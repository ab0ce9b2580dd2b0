/*
 * Manages numbers that pop up over game objects and fixed numbers on the main screen. Popups live
 * in a static list created by initialize, which must run before addNumb, updateNumbObjs or
 * drawNumbObjs. Each update follows the owner and moves a popup through drop-in, hold and fly-off
 * phases by clipping rows of the digit glyphs. After 70 frames a popup turns inactive and is
 * removed on the next update.
 */
package local.tess.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

public class NumObj {
	final static int NUM_HEIGHT = 10;
	final static int NUM_WIDTH = 9;
	final static int NUMBOF_NUMBOBJS = 10;
	int xPos;
	int yPos;
	int yOffset;
	int value;
	int timer;
	Physical owner;
	int rectBottomSub;
	int rectTopSub;
	int flash;
	int flashTimer;
	public boolean active;
	
	static ArrayList<NumObj> numObjArray;
	
	//setup
	public NumObj(int val, Physical own, int yOff) {
		value = val;
		owner = own;
		xPos = owner.xPos;
		yPos = owner.yPos;
		yOffset = yOff;
		rectBottomSub = NUM_HEIGHT;
		rectTopSub = 0;
		timer = 0;
		active = true;
	}
	
	public void setNumObj(int val, Physical own, int yOff) {
		value = val;
		owner = own;
		xPos = owner.xPos;
		yPos = owner.yPos;
		yOffset = yOff;
		rectBottomSub = NUM_HEIGHT;
		rectTopSub = 0;
		timer = 0;
		active = true;
	}
	
	public static void initialize() {
		numObjArray = new ArrayList<NumObj>(NUMBOF_NUMBOBJS);
	}
	
	public static NumObj addNumb(int val, Physical own, int yOff) {
		NumObj N = new NumObj(val, own, yOff);
		numObjArray.add(N);
		return N;
	}
	
	public static void drawNumbObjs(Graphics2D g) {
		try {
			@SuppressWarnings("unchecked")
			ArrayList<NumObj> drawArray = (ArrayList<NumObj>) numObjArray.clone();
			for (NumObj drawN: drawArray) {
				if (drawN.active) {
					drawN.draw(g);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void updateNumbObjs() {
		ArrayList<NumObj> inactives = new ArrayList<NumObj>();
		for (NumObj drawN: numObjArray) {
			if (drawN.active) {
				drawN.update();
			} else {
				inactives.add(drawN);
			}
		}
		// Removed after the loop, because removing inside a for-each would throw
		// ConcurrentModificationException.
		numObjArray.removeAll(inactives);
	}
	
	//update positions
	private void update() {
		// For timer 1 to 4, rectBottomSub = 10 - 2*timer cuts from 8 rows down to 2. From 50 to
		// 69, rectTopSub grows from 0 to 9. At 70 the popup goes inactive.
		timer++;
		flashTimer++;
		xPos = owner.xPos;
		//toggle flash every five frames
		if (flashTimer >= 5) {
			flashTimer = 0;
			flash ^= 1;
		}
		//drop in
		if (timer < 5) {
			rectTopSub = 0;
			rectBottomSub = NUM_HEIGHT - (timer * 2);
			yPos = owner.yPos - yOffset - (NumObj.NUM_HEIGHT * 512);
		//hang around
		} else if (timer < 50) {
			rectBottomSub = 0;
			rectTopSub = 0;
			yPos = owner.yPos - yOffset - (NumObj.NUM_HEIGHT * 512);
		//fly off
		} else if (timer < 70) {
			rectTopSub = (timer - 50) >> 1;
			yPos = owner.yPos - yOffset - (NumObj.NUM_HEIGHT * 512);
		//turn inactive
		} else {
			active = false;
		}
	}
	
	/** Change the displayed number by this amount */
	public void addNumber(int val) {
		value += val;
		// Capping timer at 5 puts a popup back at the start of its hold phase, and a popup still
		// dropping in keeps its timer.
		if (timer > 5)
			timer = 5;
	}
	
	//just blit it up, using rectBottomSub to slide the number in
	private void draw(Graphics2D g) {
		int i, j, k, xOff = 0;
		// Lowered by the rows clipped off the bottom, so the glyph slides in.
		int yRender = yPos + (rectBottomSub * 512);
		Rectangle numRect = new Rectangle(90, 82 + rectTopSub + (flash * 10), 9, NUM_HEIGHT - rectBottomSub - rectTopSub);
		i = 1;
		j = value;
		boolean drawnMinusSign = false;
		// Leading zeros are skipped, and once a place is taken, i forces each lower place. For
		// 305, the first pass takes 3 and leaves i = 2, and then 0 and 5 follow.
		while (i != 0) {
			if (j >= 10000 || i == 5) {
				k = j / 10000;
				j %= 10000;
				i = 4;
			} else if (j >= 1000 || i == 4) {
				k = j / 1000;
				j %= 1000;
				i = 3;
			} else if (j >= 100 || i == 3) {
				k = j / 100;
				j %= 100;
				i = 2;
			} else if (j >= 10 || i == 2) {
				k = j / 10;
				j %= 10;
				i = 1;
			} else {
				k = j;
				j = 0;
				i = 0;
			}
			//minus sign
			if (!drawnMinusSign) {
				// The glyph at x 90 is drawn once, after the first digit is chosen, and is shifted
				// left by (i+2)*5*512: for 305, i is 2, which gives -20*512.
				xOff = (i + 2) * -5 * 512;
				GameApp.gMan.camBlit(GraphicsManager.BMP_GUI, numRect, xPos + xOff, yRender, g);
				drawnMinusSign = true;
				xOff += NUM_WIDTH * 512;
			}
			numRect.x = k * NUM_WIDTH;
			numRect.y = 82 + (flash * 10) + rectTopSub;
			GameApp.gMan.camBlit(GraphicsManager.BMP_GUI, numRect, xPos + xOff, yRender, g);
			xOff += NUM_WIDTH * 512;
		}
	}
	
	//draw main screen
	public static void drawNumb(int x, int y, int digits, int value, Graphics2D g) {
		int i, j, k, xOff = 0;
		int yRender = y;
		Rectangle numRect = new Rectangle(0, 82, NUM_WIDTH, NUM_HEIGHT);
		// digits pads with zeros: digits 3 and value 7 draw 0, 0, 7, while digits 0 draws nothing.
		i = digits;
		j = value;
		while (i != 0) {
			if (j >= 10000 || i == 5) {
				k = j / 10000;
				j %= 10000;
				i = 4;
			} else if (j >= 1000 || i == 4) {
				k = j / 1000;
				j %= 1000;
				i = 3;
			} else if (j >= 100 || i == 3) {
				k = j / 100;
				j %= 100;
				i = 2;
			} else if (j >= 10 || i == 2) {
				k = j / 10;
				j %= 10;
				i = 1;
			} else {
				k = j;
				j = 0;
				i = 0;
			}
			numRect.x = k * NUM_WIDTH;
			numRect.y = 72;
			GameApp.gMan.mainBlit(GraphicsManager.BMP_GUI, numRect, x + xOff, yRender, g);
			xOff += NUM_WIDTH;
		}
	}
}
