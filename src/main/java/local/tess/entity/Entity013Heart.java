/*
 * A heart pickup that runs its event on contact. The first act sets an 11 by 10 sprite and hit box
 * and adds RUN_EVENT_ON_CONTACT. With OPTION it goes to state 2, a still frame under gravity;
 * otherwise it goes to state 1, which animates, blinks, expires and slides under friction.
 */
package local.tess.entity;

import local.tess.engine.GraphicsManager;

public class Entity013Heart extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity013Heart(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------

     }
	//----------------------------------------------------------
	public void act(){
		super.act();
		switch(state){			
			//initialize
			case 0:	
				bitmap = GraphicsManager.BMP_STANDARD;
			    frameRect.width = 11;
			    frameRect.height = 10;
			    frameRect.x = 16;
			    frameRect.y = 48;
			    displayOffsetX = (2496 + 64);
			    displayOffsetY = (2496 + 64);
			    hitRect.x = -4;
			    hitRect.y = -4;
			    hitRect.width = 9;
			    hitRect.height = 8;
			    entityFlags |= RUN_EVENT_ON_CONTACT;
		        if ((entityFlags & OPTION) != 0) state = 2; else state = 1;
				break;
			case 1: 
		     
				frameTimer++;
				// Two frames swap every 25 ticks; frameIndex only takes the values 0 and 1.
				if (frameTimer >= 25) {
					frameTimer = 0;
					frameIndex++;
					if (frameIndex > 1) frameIndex = 0;
				}
				frameRect.x = 16 + frameIndex * frameRect.width;
				frameRect.y = 48;
				
				// scrTimer measures the heart's lifetime. From 1072 to 1260 the sprite is hidden
				// on multiples of 3, and past 1260 entityType is set to -1.
				scrTimer++;
				if (scrTimer > 1260) entityType = -1;
				else if (scrTimer > 1071) {
					if (scrTimer % 3 == 0) {
						frameRect.width = 0;
						frameRect.height = 0;
					} else {
						frameRect.width = 11;
						frameRect.height = 10;
					}
				}
				friction();
		        movement();
		        break;
		        
			case 2:
		        
				frameRect.x = 16;
				frameRect.y = 48;
				gravity();
				movement();
				break; 				
		}		
	}
	//----------------------------------------------------------
}
