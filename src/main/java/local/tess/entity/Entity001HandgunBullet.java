package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

/**
 * A short-lived horizontal shot. It is removed on hitting a wall, on using up its damage box hits,
 * or after 25 frames.
 */
public class Entity001HandgunBullet extends Entity {
	
	int scriptTimer = 0;
	
	
	public Entity001HandgunBullet(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){	
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_BULLET;
		displayOffsetX = 2048;
		displayOffsetY = 1536;
		this.frameRect.width = 8;
		this.frameRect.height = 5;
		hitRect.x = -3;
		hitRect.y = -2;
		hitRect.height = 4;
		hitRect.width = 6;
		// Bit 1 of direction means left, so the shot uses the left-facing frame and negative
		// speed.
		if( (direction & LEFT_DIR) != 0){
			frameRect.x = 0;
			xVel = -3000;
		}else{
			frameRect.x = frameRect.width;
			xVel = 3000;
		}
		frameRect.y = 0;
		
		//this should just be xPos and yPos from above (assuming we are drawing from the middle of the image as we do)
		dbox = EntityManager.addDbox(this, xPos, yPos, 2, 1, 2, 6, 4, direction, 1, 0, 0);
		
		
		state = 1;
		entityFlags = 0; //clear any flags
	}
	
	@Override
	public void act(){
		super.act();
		switch(state){
		case 1: //do acting stuff
			// framesLife is refreshed each frame so the damage box lasts exactly as long as the
			// bullet.
			dbox.framesLife = 2;		//keep the damage box alive while we are
			scriptTimer++;
			if(dbox.hitsLeft == 0){		//if no more hits!
				entityType = -1;
			}
			// A puff is only made for wall or timeout removal, not when the hits run out.
			if(this.collision != 0 || scriptTimer > 25){
				entityType = -1;	//delete ourselves
				GameApp.effectMan.addEffect(1, xPos, yPos, 0, 0, 0);	//make a puff cloud
			}
			break;
		}
		this.movement();

	}

}
