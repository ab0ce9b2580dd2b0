/*
 * A wall-mounted flower with the watch, open, flap, fire and rest cycle and the hurt handling of
 * the ground flower, but it faces one way and shoots sideways. OPTION makes it face right,
 * otherwise left, which picks the hit box offset and sprite column. It watches a span of 81920
 * horizontally and 35840 vertically. It calls only movement, with no gravity or friction.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.Player;

public class Entity020WallSporeFlower extends Entity {

	private int hurtTimer = 0;
	
    //==========================================================    
	public Entity020WallSporeFlower(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
		
		//right facing
		if ((entityFlags & OPTION) != 0) {
			direction = RIGHT_DIR;
			hitRect.x = -16;
			frameRect.x = 104;
		} 
		//left facing
		else {
			direction = LEFT_DIR;
			hitRect.x = -8;
			frameRect.x = 72;
		}
		
		displayOffsetX = (8 * 1024);
		displayOffsetY = (8 * 1024);
		frameRect.width = 32;
		frameRect.height = 32;
		
		//reversable definitions
		hitRect.y = -10;
		hitRect.width = 24;
		hitRect.height = 20;				
		currentHP = 14;
		size = 2;
		weight = 10;
		entityFlags |= KILLABLE | DROP_HEALTH;        	           	         
		expDrop = 1;
		dropPercent = 100;
		
		state = 1;
     }

	//----------------------------------------------------------
	public void act(){
		
		if (hurtTimer > 0) hurtTimer--;
		Player pc = GameApp.pc;
		super.act();
		switch(state){			
				
			case 1: //check if pc is in view
				if (pc.xPos > (xPos - (10 * 8192)) && pc.xPos < (xPos + (10 * 8192)) 
						&& pc.yPos > (yPos - 35840) && pc.yPos < (yPos + 35840)) state = 2;
				break;
			case 2: //open
				frameTimer++;
				if (frameTimer > 30) {
					frameTimer = 0;
					state = 3;
				}
				break;
			case 3: //open and closed
				frameTimer++;
				if (frameTimer % 60 < 30) frameRect.y = 0;
				else frameRect.y = frameRect.height;
				
				if (frameTimer > 60) {
					frameTimer = 0;
					state = 4;
				}
				break;
			case 4: //spit spores
				frameTimer++;
				// Ten addEntity calls per burst, at frameTimer 1, 5 … 37. Each spore starts 2048
				// from the flower on the facing side, with xVel ±1000 and yVel from
				// randomInt(-400, 0).
				if (frameTimer % 4 == 1) {
					GameApp.soundPlayer.playSound(23);
					if (direction == RIGHT_DIR) {
						GameApp.entMan.addEntity(17, xPos + 2048, yPos, 
								(5 * 200), GameApp.randomInt(-5 * 80, 0), 0, 0, 0 ,0);
					} else {
						GameApp.entMan.addEntity(17, xPos - 2048, yPos, 
								-(5 * 200), GameApp.randomInt(-5 * 80, 0), 0, 0, 0 ,0);
					} 
				}
				// State 6 inherits a frameTimer of 39, leaving a 132-tick rest.
				if (frameTimer > 38) {
					state = 6;
				}
				break;
			case 5: //hurt reaction
				frameTimer++;
				// State 5 does not reset frameTimer on entry, so a hit late in the rest passes
				// this test at once.
				if (frameTimer > 10) {
					frameTimer = 0;
					state = 3;
				}
				break;
			case 6: //wait before checking again
				frameTimer++;
				if (frameTimer > 170) {
					frameTimer = 0;
					state = 1;
				}
				break;
			 				
		}
		
		// hurt sets hurtTimer to 21 and the decrement runs first, so the flower hides at 19, 16 …
		// 1, seven ticks in all.
		if (hurtTimer % 3 == 1) {
			frameRect.width = 0;
			frameRect.height = 0;
		} else {
			frameRect.width = 32;
			frameRect.height = 32;
		}
		
		movement();
	}
	//----------------------------------------------------------
	// event when hurt
	public void hurt(int dmg) {
		if (state == 1 || state == 6) state = 5;
		hurtTimer = 21;
	}
	//----------------------------------------------------------

}
