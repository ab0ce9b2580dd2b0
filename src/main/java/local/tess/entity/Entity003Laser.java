package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

/**
 * A beam held at an offset from the player. Only that offset moves, so the beam follows the
 * player.
 */
public class Entity003Laser extends Entity {

	
	int scriptTimer = 0;
	int localXpos = 0, localYpos = 0;
	
	public Entity003Laser(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
		bitmap = GraphicsManager.BMP_BULLET;
		displayOffsetX = 1536;
		displayOffsetY = 512;
		this.frameRect.x = 20;
		this.frameRect.y = 0;
		this.frameRect.width = 6;
		this.frameRect.height = 3;
		hitRect.x = -3;
		hitRect.y = -1;
		hitRect.height = 3;
		hitRect.width = 6;
		
		
		//this should just be xPos and yPos from above (assuming we are drawing from the middle of the image as we do)
		dbox = EntityManager.addDbox(this, xPos, yPos, 2, 1, 1, 6, 3, 0, 0, 0, 0);
		
		state = 1;
		// The value 4 is the NONSOLID bit.
		entityFlags = 4; //4 because these entities are not solid
		localXpos = xPos - GameApp.pc.xPos;
		localYpos = yPos - GameApp.pc.yPos;
	}
	@Override
	public void act(){
		super.act();
		switch(state){
		case 0:
		case 1: //do acting stuff
			dbox.framesLife = 2;		//keep the damage box alive while we are
			scriptTimer++;
			if(dbox.hitsLeft == 0){		//if no more hits!
				entityType = -1;
			}
			// The beam removes itself after 11 frames or on wall contact.
			if(this.collision != 0 || scriptTimer > 10){
				entityType = -1;	//delete ourselves
			}
			break;
		}
		
		//the laser stays attached to the PC
		localXpos += xVel;
		xPos = GameApp.pc.xPos + localXpos;
		yPos = GameApp.pc.yPos + localYpos;
		this.movement();
		
	}

}
