/*
 * A standing character drawn from the guest bitmap that starts in state 1, turns to face the
 * player each frame, and falls and slides under gravity, movement and friction.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Entity005Sis extends Entity {
	
	public Entity005Sis(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		this.bitmap = GraphicsManager.BMP_GUEST;
		hitRect.x = -7;
		hitRect.y = -20;
		hitRect.width = 14;
		hitRect.height = 50;
		displayOffsetX = 10240;
		displayOffsetY = 15360;
		frameRect.x = 0;
		frameRect.y = 0;
		frameRect.width = 40;
		frameRect.height = 60;
		size = 3;
		state = 1;
		
		
	}
	
	@Override
	public void act(){
		super.act();
		switch(state){
		case 1:		//active
			if(GameApp.pc.xPos < this.xPos){	//turn left
				// Frames sit side by side 40 pixels wide, so x 0 faces left and x 40 faces right.
				this.frameRect.x = 0;
			}else{								//turn right
				this.frameRect.x = this.frameRect.width;
			}
			this.gravity();
			this.movement();
			this.friction();
			break;
		}
	}

}
