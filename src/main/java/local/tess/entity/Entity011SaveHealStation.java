/*
 * A save and heal station that loops an eight-frame animation and rests under friction, gravity
 * and movement. The constructor toggles bit 0x200 of entityFlags. Only without OPTION does it set
 * the 16 by 21 sprite and 12 by 18 hit box; with OPTION, those and frameRect keep whatever Entity
 * gave them.
 */
package local.tess.entity;

import local.tess.engine.GraphicsManager;

public class Entity011SaveHealStation extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity011SaveHealStation(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
		entityFlags ^= 0x200;
		bitmap = GraphicsManager.BMP_STANDARD;
		
		if ((entityFlags & OPTION) == 0) {
			frameRect.width = 16;
			frameRect.height = 21;
			displayOffsetX = (4 * 1024);
			displayOffsetY = 5632;
			hitRect.x = -6;
			hitRect.y = -5;
			hitRect.width = 12;
			hitRect.height = 18;
		}
		
		state = 1;
     }
	//----------------------------------------------------------
	public void act(){
		super.act();
		switch(state){			
			// State 0 has no code of its own and falls through into state 1.
			case 0:
			  
			case 1:
			  
				frameTimer++;
				// frameIndex advances every 5 ticks and wraps after 7, giving a 40-tick loop.
				// Frames are stacked down column 0, so index 3 is read at y = 63.
				if (frameTimer >= 5) {
					frameTimer = 0;
					frameIndex++;
					if (frameIndex >= 8) frameIndex = 0;
				}
				if ((entityFlags & OPTION) == 0) {
					frameRect.x = 0;
					frameRect.y = frameRect.height * frameIndex;
				}
				
				friction();
				gravity();
				movement();
				break;
				
		}		
	}
	//----------------------------------------------------------

}
