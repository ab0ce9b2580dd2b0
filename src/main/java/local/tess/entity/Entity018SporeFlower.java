/*
 * A ground flower that watches for the player and fires bursts of spores. State 1 waits for
 * GameApp.pc within 35840 on both axes, state 2 pauses, state 3 flaps, state 4 fires, and state 6
 * rests before watching again. hurt diverts a watching or resting flower to state 5, which returns
 * to state 3. Each tick ends with the hurt blink, gravity, friction and movement.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.Player;

public class Entity018SporeFlower extends Entity {

	private int hurtTimer = 0;
	
    //==========================================================    
	public Entity018SporeFlower(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
		
		displayOffsetX = (8 * 1024);
		displayOffsetY = (8 * 1024);
		hitRect.x = -10;
		hitRect.y = -8;
		hitRect.width = 20;
		hitRect.height = 24;	
		frameRect.width = 32;
		frameRect.height = 32;
		frameRect.x = 40;
		
		currentHP = 14;
		size = 2;
		weight = 10;
		entityFlags |= SOLID | KILLABLE | DROP_HEALTH;        	           	         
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
				// The player must be strictly inside a square of ±35840 around the flower; a
				// player exactly on the edge does not trigger it.
				if (pc.xPos > (xPos - 35840) && pc.xPos < (xPos + 35840) && pc.yPos > (yPos - 35840) && pc.yPos < (yPos + 35840)) state = 2;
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
				// Over the 61 flap ticks, the first 30 of each 60 show row 0 and the next 30 show
				// row 1.
				if (frameTimer % 60 < 30) frameRect.y = 0;
				else frameRect.y = frameRect.height;
				
				if (frameTimer > 60) {
					frameTimer = 0;
					state = 4;
				}
				break;
			case 4: //spit spores
				frameTimer++;
				// frameTimer runs 1 to 39 here, so addEntity is called at 1, 5, 9 … 37, ten spores
				// per burst. Each spore starts 2 * 1024 above the flower with xVel from
				// randomInt(-250, 250) and yVel -1030.
				if (frameTimer % 4 == 1) {
					GameApp.soundPlayer.playSound(23);
					GameApp.entMan.addEntity(17, xPos, yPos - 2 * 1024, 
							GameApp.randomInt(-5 * 50, 5 * 50), -5 * 206, 0, 0, 0 ,0);
				}
				// frameTimer is not reset on leaving, so state 6 starts at 39 and waits 132 more
				// ticks.
				if (frameTimer > 38) {
					state = 6;
				}
				break;
			case 5: //hurt reaction
				frameTimer++;
				// Entering state 5 keeps frameTimer. A hit during state 6 with the count already
				// past 10 therefore goes to state 3 on the next tick.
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
		
		if (hurtTimer % 3 == 1) {
			frameRect.width = 0;
			frameRect.height = 0;
		} else {
			frameRect.width = 32;
			frameRect.height = 32;
		}
		
		gravity();
		friction();
		movement();
	}
	//----------------------------------------------------------
	// event when hurt
	public void hurt(int dmg) {
		// Only states 1 and 6 are interrupted. A hit while opening, flapping or firing only starts
		// the 21-tick blink.
		if (state == 1 || state == 6) state = 5;
		hurtTimer = 21;
	}
	//----------------------------------------------------------

}
