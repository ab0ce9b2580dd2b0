/*
 * Follows the player along one axis. The first act call sets a 20-wide hit box centred on the
 * entity, toggles bit 0x400 of entityFlags, and picks state 2 (vertical) when OPTION is set, else
 * state 1 (horizontal). Each later tick steers toward GameApp.pc and calls movement().
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity007PhysHVbound extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity007PhysHVbound(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------

     }
	//----------------------------------------------------------
	public void act(){
		super.act();
		switch(state){			
			//initialize
			case 0:	
				hitRect.x = -10;
				hitRect.y = -10;
				hitRect.width = 20;
				hitRect.height = 20;
				entityFlags ^= 0x400;			
		        if ((entityFlags & OPTION) != 0) state = 2; else state = 1;
				break;
				
			case 1: //move horizontal
		     
				// The snap distance equals the chase speed. A gap of 3000 puts the entity on the
				// player's x with xVel 0, while a gap of 8000 sets xVel to 5120 toward the player;
				// being level counts as the positive direction.
				if (Math.abs(GameApp.pc.xPos - xPos) < 5 * 1024) {
					xPos = GameApp.pc.xPos;
					xVel = 0;
				} else if (GameApp.pc.xPos >= xPos) xVel = 5 * 1024; else xVel = -5 * 1024;
		        
		        movement();
		        break;
		        
			case 2: //move vertical
		        
				// The vertical state applies the same snap-or-chase rule to yPos and yVel.
				if (Math.abs(GameApp.pc.yPos - yPos) < 5 * 1024) {
					yPos = GameApp.pc.yPos;
					yVel = 0;
				} else if (GameApp.pc.yPos >= yPos) yVel = 5 * 1024; else yVel = -5 * 1024;

				movement();
				break; 				
		}		
	}
	//----------------------------------------------------------
}
