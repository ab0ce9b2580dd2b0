/*
 * A short-lived hit area that counts down its frame lifetime on each update and, when it has an
 * owner, follows that owner at a fixed offset. The hit rectangle is centred on the position, and
 * hitThisFrame is reset to false at each update.
 */
package local.tess.engine;

import java.awt.Rectangle;

public class DamageBox extends Physical{
	public int framesLife = 0;
	public int hitsLeft = 0;
	public int damage = 0;
	private boolean hitThisFrame = false;
	Physical owner;
	public int ownerOffsetX, ownerOffsetY;
	public DamageBox(Physical own, int x, int y, int fLife, int hLeft, int dam, int width, int height, int dir, int weight, int ownOffsetX, int ownOffsetY){
		owner = own;
		xPos = x; yPos = y;
		framesLife = fLife;
		hitsLeft = hLeft;
		damage = dam;
		// Offsets of minus half the size centre the box on its position; a 10 by 6 box spans -5 to
		// 5 and -3 to 3.
		hitRect = new Rectangle(-(width/2),-(height/2), width, height);
		direction = dir;
		ownerOffsetX = ownOffsetX; ownerOffsetY = ownOffsetY;
		this.weight = weight;
	}
	public void move(int x, int y){
		xPos = x; yPos = y; 
		
	}
	
	public void moveRelative(int xV, int yV){
		xPos += xV;
		yPos += yV;
	}
	
	public void update(){
		framesLife--;
		setHitThisFrame(false);
		if(owner != null){
			xPos = owner.xPos + ownerOffsetX;
			yPos = owner.yPos + ownerOffsetY;
		}
	}
	public boolean isHitThisFrame() {
		return hitThisFrame;
	}
	public void setHitThisFrame(boolean hitThisFrame) {
		this.hitThisFrame = hitThisFrame;
	}

}
