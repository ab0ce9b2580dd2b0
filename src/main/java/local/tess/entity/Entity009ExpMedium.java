/*
 * A medium experience pickup worth 5 experience, with a 9 by 9 sprite and a 7 by 7 hit box. It
 * falls, bounces off floors and walls, blinks after 500 ticks and removes itself after 700. Each
 * tick ends with movement and gravity, then saves the velocities that the next bounce reads.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Entity009ExpMedium extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity009ExpMedium(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
	    bitmap = GraphicsManager.BMP_STANDARD;
	    gravity = 110;
	    hitRect.x = -3;
	    hitRect.y = -3;
	    hitRect.width = 7;
	    hitRect.height = 7;
	    displayOffsetX = 2048;
	    displayOffsetY = 2048;	  
	    frameRect.x = 16;
	    frameRect.y = 22;
	    frameRect.width = 9;
	    frameRect.height = 9;
	    state = 1;
	}
	//----------------------------------------------------------
	int oldXVel;
	int oldYVel = 0;
	public void act(){
		super.act();
		switch(state){			
			case 1:
				frameTimer++;
				if (frameTimer > 500) {
					// From tick 501, the sprite is hidden on every tick divisible by 3 and
					// restored to 9 by 9 otherwise.
					if (frameTimer % 3 == 0) {
						frameRect.width = 0;
						frameRect.height = 0;
					} else {
						frameRect.width = 9;
						frameRect.height = 9;
					}
				}
				if (frameTimer > 700) {
					entityType = -1;
					return;
				}
				// Ticks 16 to 19 of each 20 show the next frame over, at x = 25.
				if (frameTimer % 20 >= 16) frameRect.x = 16 + frameRect.width; else frameRect.x = 16;
				if ((collision & DOWN_COLL) != 0) {
					// The upward bounce keeps 4/5 of the prior fall speed, with a floor of 1000.
					// For example, 2500 becomes -2000, and 900 becomes -720, which is raised to
					// -1000.
					yVel = (-oldYVel*4/5); 
					if (yVel > -1000) yVel = -1000;
					GameApp.soundPlayer.playSound(13);
				}
				if ((collision & (LEFT_COLL | RIGHT_COLL)) != 0) {
					xVel = (-oldXVel);
					GameApp.soundPlayer.playSound(13);
				}
				if (pcEventCollision(GameApp.pc)) {
					GameApp.soundPlayer.playSound(14);
					entityType = -1;
					GameApp.pc.addExp(5);
				}
				movement();
				gravity();
				oldXVel = xVel;
				oldYVel = yVel;
				break;
		 				
		}		
	}
	//----------------------------------------------------------
}
