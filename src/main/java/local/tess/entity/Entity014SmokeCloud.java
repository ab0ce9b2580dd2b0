/*
 * A one-shot smoke puff drawn from the effect sheet. It plays eight 24-wide frames and then
 * removes itself, moving with its starting velocity and no gravity.
 */
package local.tess.entity;

import local.tess.engine.GraphicsManager;

public class Entity014SmokeCloud extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity014SmokeCloud(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
		 bitmap = GraphicsManager.BMP_EFFECT;
		 frameRect.x = 6;
		 frameRect.y = 0;
		 frameRect.width = 24;
		 frameRect.height = 24;
		 displayOffsetX = (6 * 1024);
		 displayOffsetY = (6 * 1024);
		 hitRect.x = -10;
		 hitRect.y = -10;
		 hitRect.width = 20;
		 hitRect.height = 20;
		 state = 1;
     }
	//----------------------------------------------------------
	public void act(){
		super.act();
		switch(state){			
			case 1:
			  
				frameTimer++;
				// The index steps when frameTimer passes 3, so each frame shows for 4 ticks and
				// the puff lasts about 32 ticks. The check below removes it before an index of 8
				// is drawn.
				if (frameTimer > 3) {
					frameTimer = 0;
					frameIndex++;
				}
				if (frameIndex >= 8) { 
					entityType = -1;
					return;
				}
				frameRect.x = 6 + (frameIndex * frameRect.width);
				movement();
				break;
				
		}		
	}
	//----------------------------------------------------------
}
