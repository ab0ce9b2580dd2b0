/*
 * Chases the player along one axis with velocity ±5 * 1024. The first act sets a 20-wide hit box,
 * adds SPECIAL_SOLID, and chooses vertical (state 2) with OPTION or horizontal (state 1)
 * otherwise.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity012HVwallBound extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity012HVwallBound(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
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
				entityFlags |= SPECIAL_SOLID;			
		        if ((entityFlags & OPTION) != 0) state = 2; else state = 1;
				break;
			case 1: //move horizontal		     
				// There is no dead zone, so the velocity flips sign each time the player's x
				// crosses xPos. Being exactly level counts as the positive direction.
				if (GameApp.pc.xPos >= xPos) xVel = 5 * 1024; else xVel = -5 * 1024;
		        movement();
		        break;
			case 2: //move vertical		        
				if (GameApp.pc.yPos >= yPos) yVel = 5 * 1024; else yVel = -5 * 1024;
				movement();
				break; 				
		}		
	}
	//----------------------------------------------------------
}
