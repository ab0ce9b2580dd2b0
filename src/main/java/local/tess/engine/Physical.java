package local.tess.engine;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Base for map objects that move by velocity, fall under gravity, collide with tile lines and take
 * damage from damage boxes. Positions and velocities are in sub-pixel units; a hitRect value is
 * multiplied by 512 to compare with a position.
 */
public class Physical {

	public int xPos, yPos;
	public int xOld, yOld;
	public int xVel, yVel;
	protected int yMaxVel =  4000;
	
	public int direction;
	public int collision = 0;
	/**
	 * Collision and direction bits share values (1, 2, 4, 8), so damageCollision tests a box's
	 * direction against the collision constants.
	 */
	protected static final int LEFT_COLL = 1;
	protected static final int UP_COLL = 2;
	protected static final int RIGHT_COLL = 4;
	protected static final int DOWN_COLL = 8;
	public static final int LEFT_DIR = 1;
	public static final int UP_DIR = 2;
	public static final int RIGHT_DIR = 4;
	public static final int DOWN_DIR = 8;
	public Rectangle hitRect;
	/** Rendering variables */
	protected int rendX, rendY;
	protected int displayOffsetX, displayOffsetY;
	protected int friction = 50;
	protected int gravity = 170;
	protected NumObj damageNumb;
	protected int maxHP, currentHP, hurtSound = 16, deathSound = 17;
	
	/** Type of the line the physical is standing on */
	public byte lineType = 1;
	
	/** Use this to determine how much bullet recoil hits */
	public int weight = 3;
	
	/** Call after changing position to update rendX and rendY, must be done before drawing */
	public void updateRendCoords(){
		rendX = xPos ;
		rendY = yPos;
	}
	
	public int getMaxHP() {
		return maxHP;
	}

	public void setMaxHP(int maxHP) {
		this.maxHP = maxHP;
	}

	public int getCurrentHP() {
		return currentHP;
	}

	public void setCurrentHP(int currentHP) {
		this.currentHP = currentHP;
	}

	/**
	 * Add health to total, capped at maxHP
	 * @param healthUp
	 */
	public void heal(int healthUp) {
		
		this.currentHP += healthUp;
		if (currentHP > maxHP ) this.currentHP = maxHP;
	}
	
	/**
	 * Reduces health by certain amount and shows the damage number.
	 * @param damage
	 */
	public void doDamage(int damage) {
		if(damageNumb != null && damageNumb.active) damageNumb.addNumber(damage);
		else damageNumb = NumObj.addNumb(damage, this, 16384);
		GameApp.soundPlayer.playSound(hurtSound, 4);
		this.currentHP -= damage;
	}
	
	/** Reduces xVel to give idea of friction. ONLY USE FOR GROUND FRICTION */
	public void friction(){
		// Ground friction pulls xVel toward zero by friction per call and snaps to zero when
		// within that amount, so it never overshoots past zero. With friction 50, xVel 120 becomes
		// 70, then 20, then 0.
		if(xVel > friction) xVel-=friction;
		else if(xVel < -friction) xVel+=friction;
		else xVel = 0;

	}
	
	/** Air resistance on both x and yVel*/
	public void airFriction(){
		if(xVel > friction) xVel-=friction;
		else if(xVel < -friction) xVel+=friction;
		else xVel = 0;
	
		if(yVel > friction) yVel-=friction;
		else if(yVel < -friction) yVel+=friction;
		else yVel = 0;
		
	}
	
	/** Fall rate. Decrease number to slow down, increase to speed up */
	public void gravity(){
		// Only downward speed is capped at yMaxVel; upward speed is not limited here.
		yVel += gravity;
		if (yVel > yMaxVel) yVel = yMaxVel;
	}
	
	public void movement(){
		// The previous position is saved before moving so that collision code can tell where the
		// physical came from.
		xOld = xPos;
		yOld = yPos;
		xPos += xVel;
		yPos += yVel;
	}
	
	/** 
	 * Collects the lines of the surrounding map tiles and lets each one collide with this physical.
	 * @param size (will test rows from 1-size to size)
	 */
	public void tileCollision(int size){
		
		collision = 0;
		int testX, testY; 
		Stage map = GameApp.currentMap;
		// 10240 is the tile size in position units; testX and testY are the tile column and row
		// that hold the position.
		testX = xPos / 10240;
		testY = yPos / 10240;
		
		Vector<Line> testLines, collLines = new Vector<Line>(0); 
		Line l;
		int maxTestRange = size+1;
		
		//First test surrounding map tiles for lines that should be tested (current and next tile column). 
		//Stores all lines within region in collLines, keeping flat lines first
		for(int i = 1-size; i < maxTestRange; i ++){
			for(int j = 0; j < 2; j++){
				testLines = map.lines.get((testY + i) * map.getMapX() + testX + j);						
				if(testLines != null){
					for(int k = 0; k < testLines.size(); k++){
						l = testLines.get(k);
						// A line can appear in several tiles; skipping duplicates keeps it from
						// colliding twice in one pass.
						if(collLines.contains(l))continue;
						// Flat lines go to the front so they are resolved before sloped ones.
						if(l.getSlope() == 0) collLines.add(0, l);
						else collLines.add(l);
					}
				}
			}
		}
		//Once lines have been established, check each for collisions and redirect the physical
		for(int i = 0; i < collLines.size(); i ++){
			collLines.get(i).collision(this);
		}

	}

	/** Applies damage and knockback if the damage box overlaps this physical's hitbox */
	public void damageCollision(DamageBox d){
		
		// A hitRect with zero or negative width or height turns off damage collision.
		if(hitRect.height <= 0 || hitRect.width <= 0) return;                        //If uncollidable
		
		//Vertical Box Side
		if((d.xPos + ((d.hitRect.x+d.hitRect.width) * 512)) < xPos+hitRect.x*512) return; //If hitbox is not within damage hitbox
		if((d.xPos + (d.hitRect.x * 512)) > xPos+(hitRect.x+hitRect.width)*512) return;   //If hitbox is not within damage hitbox
		//Horizontal Box Side
		if((d.yPos + ((d.hitRect.y+d.hitRect.height) * 512)) < yPos+hitRect.y*512) return; //If hitbox is not within damage hitbox
		if((d.yPos + (d.hitRect.y * 512)) > yPos+(hitRect.y+hitRect.height)*512) return;   //If hitbox is not within damage hitbox
		
			// hitsLeft drops by at most one per frame, however many physicals this box touches in
			// that frame.
			if(!d.isHitThisFrame()){
				d.hitsLeft--;
				d.setHitThisFrame(true);
			}
			doDamage(d.damage);
			
			//Determine direction of hit
			int testDirection = d.direction;
			
			//Accelerate based on damage box's direction
			if((testDirection & RIGHT_COLL) != 0){
				if(xVel < 0) xVel = 0;
				if(yVel > 0) yVel = 0;
				// Knockback grows as weight falls below 10. With weight 3 and box weight 1, xVel
				// gains 175 and yVel loses 105. At weight 10 there is no knockback, and above 10
				// it pushes the other way.
				xVel += ((10 - this.weight) * 25)*(d.weight);
				yVel -= ((10 - this.weight) * 15)*(d.weight);
			}else if((testDirection & LEFT_COLL) != 0){
				if(xVel > 0) xVel = 0;
				if(yVel > 0) yVel = 0;
				xVel -= ((10 - this.weight) * 25)*(d.weight);
				yVel -= ((10 - this.weight) * 15)*(d.weight);
			}else{
				if(yVel > 0) yVel = 0;
				yVel -= ((10 - this.weight) * 15)*(d.weight);
			}

	}
}
