/*
 * An envelope sprite from the standard bitmap that bobs by shifting its draw offset while gravity,
 * friction and movement still move it.
 */
package local.tess.entity;

import local.tess.engine.GraphicsManager;

public class Entity006Envelope extends Entity {
	
	public Entity006Envelope(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		this.bitmap = GraphicsManager.BMP_STANDARD;
		hitRect.x = -10;
		hitRect.y = -7;
		hitRect.width = 20;
		hitRect.height = 17;
		frameRect.width = 24;
		frameRect.height = 17;
		frameRect.x = 16;
		displayOffsetX = 6144;
		displayOffsetY = 4096;
		state = 1;
	}
	
	@Override
	public void act(){
		super.act();
		switch(state){
		case 1:
			//bob up and down
			frameTimer++;
			if(frameTimer >= 80){
				frameTimer = 0;
			}
			// Over the 80-frame cycle, frames 0 to 39 draw at offset 4096 and frames 40 to 79 at
			// 4608, a shift of one screen pixel (512 units).
			if(frameTimer >= 40){
				displayOffsetY = 4608;
			}else{
				displayOffsetY = 4096;
			}
			break;
		}
		gravity();
		friction();
		movement();
	}

}
