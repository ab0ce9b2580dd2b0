/*
 * A small experience pickup that falls, bounces off floors and walls, and gives the player 1
 * experience on touch. Each act counts frameTimer, blinks the sprite after 500 ticks and removes
 * itself after 700. It then applies movement and gravity and records the velocities that the next
 * bounce reads.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Entity008ExpSmall extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity008ExpSmall(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
	    bitmap = GraphicsManager.BMP_STANDARD;
	    gravity = 110;
	    hitRect.x = -2;
	    hitRect.y = -2;
	    hitRect.width = 5;
	    hitRect.height = 5;
	    displayOffsetX = 1024;
	    displayOffsetY = 1024;	  
	    frameRect.x = 16;
	    frameRect.y = 17;
	    frameRect.width = 5;
	    frameRect.height = 5;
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
					// From tick 501, every third tick zeroes the frame size to blink the sprite,
					// and the else branch restores 5 by 5.
					if (frameTimer % 3 == 0) {
						frameRect.width = 0;
						frameRect.height = 0;
					} else {
						frameRect.width = 5;
						frameRect.height = 5;
					}
				}
				if (frameTimer > 700) {
					entityType = -1;
					return;
				}
				// For 4 of every 20 ticks, the neighbouring frame one width to the right is shown.
				if (frameTimer % 20 >= 16) frameRect.x = 16 + frameRect.width; else frameRect.x = 16;
				if ((collision & DOWN_COLL) != 0) {
					// Bounce at 4/5 of the stored fall speed, but at least 1000 upward. An old
					// yVel of 3000 gives -2400; one of 1000 gives -800, which is raised to -1000.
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
					GameApp.pc.addExp(1);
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
