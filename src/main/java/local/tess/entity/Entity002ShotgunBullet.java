package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

/**
 * A small pellet. It keeps its constructor velocity, and frameIndex is only randomised here.
 */
public class Entity002ShotgunBullet extends Entity {
	
	int scriptTimer = 0;
	
	
	public Entity002ShotgunBullet(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){	
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_BULLET;
		displayOffsetX = 1024;
		displayOffsetY = 1024;
		this.frameRect.width = 4;
		this.frameRect.height = 4;
		frameRect.x = 16;
		hitRect.x = -2;
		hitRect.y = -2;
		hitRect.height = 4;
		hitRect.width = 4;
		
		
		//this should just be xPos and yPos from above (assuming we are drawing from the middle of the image as we do)
		dbox = EntityManager.addDbox(this, xPos, yPos, 2, 1, 2, 4, 4, direction, 1, 0, 0);
		
		
		state = 1;
		frameIndex = GameApp.randomInt(0, 7);
		entityFlags = 0; //clear any flags
	}
	
	@Override
	public void act(){
		super.act();
		switch(state){
		case 1: //do acting stuff
			// The damage box is renewed every frame and expires two frames after the pellet is
			// removed.
			dbox.framesLife = 2;		//keep the damage box alive while we are
			scriptTimer++;
			if(dbox.hitsLeft == 0){		//if no more hits!
				entityType = -1;
			}
			// Lives at most 26 frames; wall contact or no hits left also remove it.
			if(this.collision != 0 || scriptTimer > 25){
				entityType = -1;	//delete ourselves
				GameApp.effectMan.addEffect(1, xPos, yPos, 0, 0, 0);	//make a puff cloud
			}
			break;
		}
		this.movement();

	}

}
