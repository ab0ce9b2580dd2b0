/*
 * A short-lived test shot. It sets a 16 by 6 hit box and size 3, never calls movement, and sets
 * entityType to -1 on the sixth act, when frameTimer reaches 6.
 */
package local.tess.entity;

import local.tess.engine.GraphicsManager;

public class Entity016ShotTest extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity016ShotTest(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
		bitmap = GraphicsManager.BMP_STANDARD;
		// Only x is set on the frame; its y, width and height keep what Entity gave them.
		frameRect.x = 18;
		hitRect.x = -8;
   	    hitRect.y = -3;
   	    hitRect.width = 16;
   	    hitRect.height = 6;	
   	    state = 1;
   	    size = 3;

	}
	//----------------------------------------------------------
	public void act(){
		super.act();
		switch(state){			
			case 1:
				frameTimer++;
				if (frameTimer > 5) this.entityType = -1;
				break;
		 				
		}		
	}
	//----------------------------------------------------------
}
