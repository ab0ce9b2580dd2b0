/*
 * A falling spore with a small damage box. It animates two 6-wide frames at y = 64 and falls with
 * a light gravity of 20. It is removed on any collision, leaving effect 1 at its position, or
 * after its timer runs out.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity017Spore extends Entity {

	int scriptTimer;
	
    final static int KNIFE_SPEED = 5500;

    //==========================================================    
	public Entity017Spore(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------	           
      	displayOffsetX = 1536;
      	displayOffsetY = 1536;
      	hitRect.x = -2;
      	hitRect.y = -2;
      	hitRect.width = 4;
      	hitRect.height = 4;
      	frameRect.width = 6;
      	frameRect.height = 6;
      	frameRect.x = 40;

      	state = 1;
      	size = 2;
      	gravity = 20;
      	
     	dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 
				1, 4, 4, 0, 0, 0, 0);
     	
    }
	//----------------------------------------------------------
	public void act(){
		super.act();
		switch(state){			
			case 1:
			    
				frameTimer++;
				// Frames swap every 5 ticks, and the wrap below keeps frameIndex at 0 or 1.
				if (frameTimer > 4) {
					frameTimer = 0;
					frameIndex++;
				}
				if (frameIndex > 1) frameIndex = 0;
				// Any nonzero collision value ends the spore, whichever side was hit.
				if (collision != 0) {
					GameApp.effectMan.addEffect(1, xPos, yPos, 0, 0, 0);
					entityType = -1;
				}
				// scriptTimer counts every tick, so a spore that hits nothing goes after 1000.
				if (++scriptTimer > 1000) entityType = -1;
				break;
		 				
		}
     	// The damage box and frame position are refreshed after the switch, so they are updated
     	// every tick whatever the state.
     	dbox.framesLife = 2;	
      	frameRect.y = 64;
      	frameRect.x = 40 + (frameIndex * frameRect.width);

		gravity();
		
    	movement();

	}
	//----------------------------------------------------------

}
