/*
 * A stationary spike hazard. It owns a damage box from GameApp.entMan, sets that box's framesLife
 * back to 2 on every act, and otherwise only settles under gravity, friction and movement.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity019GreenSpike extends Entity {

	
    //==========================================================    
	public Entity019GreenSpike(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
		
		displayOffsetX = (5 * 1024);
		displayOffsetY = (5 * 1024);
		frameRect.x = 40;
		frameRect.y = 70;
		frameRect.width = 20;
		frameRect.height = 20;
		hitRect.x = -8;
		hitRect.y = -8;
		hitRect.height = 18;
		hitRect.width = 16;
		state = 1;
		size = 2;
		// The damage box is created once here and reused by every act through the dbox field.
		dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 
				1, 16, 18, 0, 2, 0, 512);
		
     }

	//----------------------------------------------------------
	public void act(){
		super.act();
		dbox.framesLife = 2;
		gravity();
		friction();
		movement();
	}
	//----------------------------------------------------------
}
