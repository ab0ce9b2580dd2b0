package local.tess.entity;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import local.tess.engine.DamageBox;
import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;
import local.tess.engine.Line;
import local.tess.engine.NumObj;
import local.tess.engine.Physical;
import local.tess.engine.Player;
import local.tess.engine.Stage;

/**
 * Base class for map entities; subclasses set up their sprite, hit box and damage box and override
 * act(). The flag constants are single bits, so several can be combined in entityFlags and tested
 * with &.
 */
public class Entity extends Physical {
	public static final int SOLID = 1, RUN_EVENT_ON_DEATH = 2, NONSOLID = 4, INVINCIBLE = 8, KILLABLE = 16, PUSHABLE = 32, SPECIAL_SOLID = 64, DROP_HEALTH = 128,
									OPTION = 256, INTERACTABLE = 512, RUN_EVENT_ON_CONTACT = 1024, 
												BOUND_BY_ENEMY_LINES = 2048, CAN_USE_ITEM_ON = 4096, SHOW_IF_FLAG_SET = 8192, DONT_SHOW_IF_FLAG_SET = 16384;
	public int playerCollisionSide = 0;
	protected DamageBox dbox;
	public int state = 0;							//0 for init 1+ are other values based on specific entity
	public int eventNumb;							//The number of the event to run on activation
	private int frameX, frameY;						//the pixel location of the frame Rect within the bitmap
	public int frameTimer, frameIndex;					//the timer and index int for animation
	protected int scrTimer;						//the timer intended for use in scripted events so animation and movement can be synced
	public int entityFlags = 0;						//flags for various uses, let the specific entity decide what each does
	public int flagID = 0;							//the flag ID thats checked for hiding or showing if intended.
	private int damage = 0;								//the initial damage of this object
	int entityType = -1;							//the type of entity used for defining entity behavior during game play.
	public int hitTimer = 0;						//end invinciblity after being hit timer
	private int deathType = 1;						//the kind of death effect
	public int size = 1;							//the size of the entity
	public byte bitmap = GraphicsManager.BMP_ENTITY1;						//the bitmap used for this sprite
	public int expDrop = 0;							//how much exp this bad guys drops on death
	public int dropPercent = 0;						//how likely is this enemy to drop the exp at all
	protected Rectangle frameRect = new Rectangle(0, 0, 0, 0);	
									//frameRect defines which pixels of the sprite bitmap to display
	
	
	//damage an entity and potentially do special things
	@Override
	public void doDamage(int damage){
		// A negative type marks an entity already queued for removal, so later hits in the same
		// frame neither add damage numbers nor repeat the death effects.
		if(entityType < 0){	//if we were killed already..
			return;
		}
		// Hits that land while a damage number is still showing are summed into it instead of
		// spawning a second number.
		if(damageNumb != null && damageNumb.active){	//if we already have an active damage number
			damageNumb.addNumber(damage);				//add this damage to it
		}else{
			damageNumb = NumObj.addNumb(damage, this, 5120);
		}
		// INVINCIBLE entities still show a damage number but take no HP loss, so nothing below
		// runs for them.
		if((entityFlags & INVINCIBLE) == 0){
			hurt(damage);
			currentHP -= damage;
			if(currentHP <= 0){
				// With RUN_EVENT_ON_DEATH set, the entity is not removed here; the event is in
				// charge of what happens next, and it runs again on any later hit while HP stays
				// at or below zero.
				if((entityFlags & RUN_EVENT_ON_DEATH) == 0){
					entityType = -1;		//remove ourselves from the list
					GameApp.soundPlayer.playSound(deathSound, 4);
					for(int i = 0; i < 4; i++){		//make blip effects
						GameApp.entMan.addEntity(14, xPos, yPos, GameApp.randomInt(-1200,1200), GameApp.randomInt(-1200,1200), 0, 0, 0, 0);
					}
					if((entityFlags & DROP_HEALTH) != 0){
						int current = GameApp.pc.getCurrentHP();
						int max = GameApp.pc.getMaxHP();
						// The health-drop chance rises as the player loses HP: at 20 of 100 HP the
						// boost is (80*50)/100 = 40, so a roll from 0 to 120 must beat 60; at full
						// HP it must beat 100.
						int hpChanceBoost = ((max - current) * 50) / max;
						if(GameApp.randomInt(0, 120) > (100 - hpChanceBoost)){
							GameApp.entMan.addEntity(13, xPos, yPos, 0,0,0,0,0,0);
						}
					}
					// dropPercent is compared against 1 to 100, so 0 never drops exp and 100 or
					// more always does.
					if(GameApp.randomInt(1,100) <= dropPercent){	//if we get a good random number
						GameApp.entMan.makeExp(expDrop, xPos, yPos);
					}
				}else{
					GameApp.scriptRunner.runEvent(eventNumb);
				}
			}else{
				if(hitTimer == 0){
					GameApp.soundPlayer.playSound(hurtSound, 4);
				}
				// Playing the hurt sound only when hitTimer is 0 keeps rapid repeated hits from
				// stacking sounds; act() counts the timer back down.
				hitTimer = 2;
			}
		
		}
	}

	public int getType(){
		return entityType;
	}
	public void setType(int et){
		entityType = et;
	}
	public int getFlags(){
		return entityFlags;
	}
	public void setFlags(int f){
		entityFlags = f;
	}
	
	/**
	 * Positions and velocities are in sub-pixel units (512 per screen pixel, as the collision math
	 * uses). xOld and yOld start at the spawn point so the first frame has no movement delta.
	 */
	public Entity(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		setType(eType);
		xPos = x; yPos = y; xOld = x; yOld = y; xVel = xV; yVel = yV;
		setFlags(eFlags); hitRect = new Rectangle(0, 0, 0, 0);
		//most attacking entities will define their own hit box... these values will be used as an offset from xPos
		eventNumb = event; direction = dir; this.flagID = flagID;
	}
	
	public void draw(Graphics2D g){
		GameApp.gMan.camBlit(bitmap, frameRect, (rendX - displayOffsetX), (rendY - displayOffsetY), g);
	}
	public void drawReflect(Graphics2D g){
		if(GameApp.currentMap.isReflected(rendX, rendY)){
			int reflectY = GameApp.currentMap.getReflectLine();
			// Mirrors the sprite about the reflect line; the frame height converted to sub-pixels
			// shifts the drawn top so the reflection's feet meet the line.
			int reflectDispY = (frameRect.height * 512)-displayOffsetY;
			GameApp.gMan.reflectCamBlit(bitmap, frameRect, (rendX - displayOffsetX), ((2*reflectY) - rendY)-reflectDispY, g);
		}
	}
	
	/**
	 * Keeps the player and this entity from overlapping. It records the side in
	 * playerCollisionSide as the bits 1, 2, 4 or 8, and it either pushes this entity or moves the
	 * player back.
	 */
	public void pcCollision(Player pc){
		//we are doing hitboxes with the assumption that entities won't have a hit box that takes up multiple screen pixels
		//hitbox defined units are in screen pixels
		//therefore we will check if the hit boxes collide based on screen pixel checks
		if(hitRect.height <= 0 || hitRect.width <= 0){
			return;
		}
		// The hit boxes are in screen pixels and offset from the position, so they are scaled by
		// 512 before comparing. Touching on x counts as contact, but on y it does not.
		if (pc.xPos + (pc.hitRect.x+pc.hitRect.width)*512 < xPos + hitRect.x*512) return;
		if (pc.xPos + pc.hitRect.x*512 > xPos + (hitRect.x+hitRect.width)*512) return;
		if (pc.yPos + (pc.hitRect.y+pc.hitRect.height)*512 <= yPos + hitRect.y*512) return;
		if (pc.yPos + pc.hitRect.y*512 >= yPos + (hitRect.y+hitRect.height)*512) return;
		
		//find ratios to determine which direction entity and PC are coming from relative to each other
		//NOTE::_that for entities, it is being thrown between collision and playerDirection variable bit flags sets
		int xDiff = (pc.xPos-xPos) / hitRect.width, yDiff = (pc.yPos-yPos) / hitRect.height;
		int collSide = 0;		//0 for PC on our left, 1 above, 2 on our right, 3 below
		if (Math.abs(xDiff) > Math.abs(yDiff)){		//PC is coming from the left or right
			if (xDiff < 0){
				playerCollisionSide = 1;
				collSide = 0;
			}else{
				playerCollisionSide = 4;
				collSide = 2;
			}
		}else{	//pc is coming from above or below
			if (yDiff < 0){		//PC is coming from above
				// A player moving upward from above our centre is treated as a side hit, so they
				// are not snapped on top while jumping past.
				if (pc.yVel >= 0){		//if not traveling up into the entity
					playerCollisionSide = 2;
					collSide = 1;
				}else{		//pc is traveling up into the entity, so it gets counted as a side collision
					if (xDiff < 0){
						playerCollisionSide = 1;
						collSide = 0;
					}else{
						playerCollisionSide = 4;
						collSide = 2;
					}
				}
			}else{		//PC is coming from below
				// Only a player who is not falling quickly (yVel under 300) is treated as under
				// us. A faster player is pushed out sideways instead.
				if (pc.yVel < 300) {
					playerCollisionSide = 8;
					collSide = 3;
				}else{
					if (xDiff < 0){
						playerCollisionSide = 1;
						collSide = 0;
					}else{
						playerCollisionSide = 4;
						collSide = 2;
					}
				}
			}
		}

		//based on the side we are colliding on, adjust variables accordingly
		switch(collSide){
		case 0:		//the PC is on the left of the entity
			
			//check to see if we get pushed right
			if( ((entityFlags & PUSHABLE) != 0 && (collision & RIGHT_COLL) == 0 && ((pc.direction & RIGHT_DIR) != 0 || (pc.collision & LEFT_COLL) != 0))){
				//if collision is not set on the right, but they are facing right and touching us, OR they just collided on the left
				if( (entityFlags & SPECIAL_SOLID) != 0){
					break;
				}
				xPos = pc.xPos + ((-hitRect.x + pc.hitRect.x + pc.hitRect.width) * 512) + 10;
				if(xVel < -100){
					xVel = -100;
				}
				
			}else{		//not pushing
				// SPECIAL_SOLID entities are never moved. Instead they push the player away by 200
				// per frame, up to 900.
				if( (entityFlags & SPECIAL_SOLID) != 0){		
					pc.xVel -= 200;
					if(pc.xVel > 0){
						pc.xVel = 0;
					}
					if(pc.xVel < -900){
						pc.xVel = -900;
					}
				}else{
					pc.xPos = xPos + ((-(pc.hitRect.x + pc.hitRect.width) + hitRect.x) * 512) - 10;
					if(pc.xVel > 100){
						pc.xVel = 100;
					}
				}
			}
			pc.collision |= RIGHT_COLL;
		break;
		case 1:	//the PC is above the entity
			if( ((pc.collision & UP_COLL) != 0 && (collision & DOWN_COLL) == 0) ){
				if( (entityFlags & SPECIAL_SOLID) != 0){
					break;
				}
				yPos = pc.yPos + ((-hitRect.y + pc.hitRect.y + pc.hitRect.height) * 512);
				if(yVel < -100){
					yVel = -100;
				}
			}else{			//not pushing
				if( (entityFlags & SPECIAL_SOLID) != 0){		
					pc.yVel -= 200;
					if(pc.yVel > 0){
						pc.yVel = 0;
					}
					if(pc.yVel < -900){
						pc.yVel = -900;
					}
				}else{
					pc.yPos = yPos + ((-(pc.hitRect.y + pc.hitRect.height) + hitRect.y) * 512);
				}
			}
			if(pc.yVel > 100){
				pc.yVel = 100;
			}
			pc.collision |= DOWN_COLL;
			// A player standing on top moves along with this entity's velocity, and lineType is
			// set as if standing on ground.
			pc.xPos += xVel;			//standing on top carries the PC along with the entity
			pc.yPos += yVel;
			pc.lineType = 1;
			break;
		case 2:		//the PC is on the right of the entity
			//check to see if we get pushed left
			if( ((entityFlags & PUSHABLE) != 0 && (collision & LEFT_COLL) == 0 && ((pc.direction & LEFT_DIR) != 0 || (pc.collision & RIGHT_COLL) != 0))){
				if( (entityFlags & SPECIAL_SOLID) != 0){
					break;
				}
				xPos = pc.xPos + ((-(hitRect.x + hitRect.width) + pc.hitRect.x) * 512) - 10;
				if(xVel > 100){
					xVel = 100;
				}

			}else{			//not pushing
				if( (entityFlags & SPECIAL_SOLID) != 0){	
					
					pc.xVel += 200;
					if(pc.xVel < 0){
						pc.xVel = 0;
					}
					if(pc.xVel > 900){
						pc.xVel = 900;
					}
				}else{
					pc.xPos = xPos + ((-pc.hitRect.x + hitRect.x + hitRect.width) * 512) + 10;
					if(pc.xVel < -100){
						pc.xVel = -100;
					}
				}
			}
			pc.collision |= LEFT_COLL;
		break;
		case 3:			//the PC is below the entity
			if( ((pc.collision & DOWN_COLL) != 0 && (collision & UP_COLL) == 0)){
				if( (entityFlags & SPECIAL_SOLID) != 0){
					break;
				}
				yPos = pc.yPos + ((-(hitRect.y + hitRect.height) + pc.hitRect.y) * 512);		
				if(yVel > 100){
					yVel = 100;
				}

			}else{			//not pushing
				if( (entityFlags & SPECIAL_SOLID) != 0){
					pc.yVel += 200;
					if(pc.yVel < 0){
						pc.yVel = 0;
					}
					if(pc.yVel > 900){
						pc.yVel = 900;
					}
				}else{
					pc.yPos = yPos + ((-pc.hitRect.y + hitRect.y + hitRect.height) * 512);
				}

			}
			if(pc.yVel < -100){
				pc.yVel = -100;
			}
			pc.collision |= UP_COLL;
			break;
		}

		
	}
	
	//check for player to touch me collision. Added in order to make for some interactable tiles like doors
	public boolean pcEventCollision(Player pc){
		//we are doing hitboxes with the assumption that entities won't have a hit box that takes up multiple screen pixels
		//hitbox defined units are in screen pixels
		//therefore we will check if the hit boxes collide based on screen pixel checks
		if(hitRect.height <= 0 || hitRect.width <= 0){
			return false;
		}
		if (pc.xPos + (pc.hitRect.x+pc.hitRect.width)*512 < xPos + hitRect.x*512) return false;
		if (pc.xPos + pc.hitRect.x*512 > xPos + (hitRect.x+hitRect.width)*512) return false;
		if (pc.yPos + (pc.hitRect.y+pc.hitRect.height)*512 <= yPos + hitRect.y*512) return false;
		if (pc.yPos + pc.hitRect.y*512 >= yPos + (hitRect.y+hitRect.height)*512) return false;

		return true;
	}
	
	/**
	 * Subclasses call this first so hitTimer counts down once per frame.
	 */
	public void act(){
		if(hitTimer > 0){
			hitTimer--;
		}
		switch(entityType){
			case 0:					//empty ground spawn
				emptyEntityAct();
				break;
		}
	}

	public void hurt(int damage) {
		
	}

	//do the act method of the null entity, the entity that does nothing
	private void emptyEntityAct() {
		switch(state){
			case 0:
			hitRect.x = -8;
			hitRect.y = -8;
			hitRect.height = 16;
			hitRect.width = 16;
			state = 1;
			break;
		}
		//do nothing
	}

	private void daggerAct() {
		
	}

	private void smokeCloudAct() {
		switch(state){
			case 0:
				displayOffsetX = 6144;
				displayOffsetY = 6144;
				frameRect.width = 24;
				frameRect.height = 24;
				frameRect.x = 8;
				frameRect.y = 0;
				maxHP = currentHP = 0;
				hitRect.x = -10;
				hitRect.y = -10;
				hitRect.height = 20;
				hitRect.width = 20;
				state = 1;
				entityFlags = 0;
				bitmap = GraphicsManager.BMP_BULLET;
				// An initial velocity from the spawner is kept; otherwise the cloud drifts
				// diagonally at 400 to 800 on each axis.
				if(xVel == 0 && yVel == 0){	//allow previous control over velocitiies
					if(GameApp.randomInt(0, 1) == 1){
						yVel += GameApp.randomInt(400,800);
					}else{
						yVel += GameApp.randomInt(-800, -400);
					}
					if(GameApp.randomInt(0, 1) == 1){
						xVel += GameApp.randomInt(400,800);
					}else{
						xVel += GameApp.randomInt(-800, -400);
					}
				}
			// Case 0 falls through on purpose, so the first frame also animates and moves.
			case 1:		//active
				break;
			default:
				return;
		}
		
		//cloud parameters
		frameTimer++;
		// Eight 24-pixel frames, 5 ticks each, starting at x=8. At tick 40 the cloud removes
		// itself.
		frameRect.x = ((frameTimer / 5) * 24) + 8;
		if(frameTimer >= 40){
			entityType = -1;
		}
		movement();
	}
	@Override
	public void damageCollision(DamageBox d) {
		if(hitRect.height <= 0 || hitRect.width <= 0){
			return;
		}
		if (d.xPos + (d.hitRect.x+d.hitRect.width)*512 < xPos + hitRect.x*512) return;
		if (d.xPos + d.hitRect.x*512 > xPos + (hitRect.x+hitRect.width)*512) return;
		if (d.yPos + (d.hitRect.y+d.hitRect.height)*512 < yPos + hitRect.y*512) return;
		if (d.yPos + d.hitRect.y*512 > yPos + (hitRect.y+hitRect.height)*512) return;
		// A damage box loses at most one hit per frame, however many entities it touches.
		if(!d.isHitThisFrame()){
			//the dbox only loses one hit per frame
			d.hitsLeft--;
			d.setHitThisFrame(true);
		}
		this.doDamage(d.damage);		//do the damage
		//now for effects, in addition to damage, if it's called for by the damage parameter,
		//then blow the damaged entity back
		if(d.weight == 0){
			return;
		}
		int testDirection = d.direction;
		if((testDirection & 4) != 0){
			//positive x, throw to the right
			if(this.xVel < 0){
				this.xVel = 0;	//remove previous movement
			}
			if(this.yVel > 0){
				this.yVel = 0;
			}
			// Knockback grows as this entity's weight drops. With weight 10 there is none, and
			// above 10 the entity is pulled toward the hit.
			this.xVel = this.xVel + ((10 - this.weight) * 25 * d.weight);
			this.yVel = this.yVel - ((10 - this.weight) * 20 * d.weight);	//always shoot up
		}else if((testDirection & 1) != 0){
			
			if(this.xVel > 0){
				this.xVel = 0;	//remove previous movement
			}
			if(this.yVel > 0){
				this.yVel = 0;
			}
			this.xVel = this.xVel - ((10 - this.weight) * 25 * d.weight);
			this.yVel = this.yVel - ((10 - this.weight) * 20 * d.weight);	//always shoot up
		}else{
			
			if(this.yVel > 0){
				this.yVel = 0;	//remove previous movement
			}
			this.yVel = this.yVel - ((10 - this.weight) * 50 * d.weight);
		}

	}
	//do a tile collision check
	@Override
	public void tileCollision(int size) {
		// Collision bits are rebuilt every call, so callers see only this frame's contacts.
		collision = 0;
		Stage map = GameApp.currentMap;
		// 10240 sub-pixels per tile (20 pixels at 512 each). The scan covers tiles from 1-size to
		// size on each side, which is one tile around a size-1 entity.
		int testX = xPos / 10240;
		int testY = yPos / 10240;
		Vector<Line> collLines = new Vector<Line>(0);
		
		int maxTestRange = size + 1 ;
		for(int i = 1 - size; i < maxTestRange; i++){
			for(int j = 1 - size; j < maxTestRange; j++){
				// Lines are indexed by row*mapX+column. Near the map edge the index can wrap to
				// another row, and a null entry means the tile has no lines.
				Vector<Line> testLines = map.lines.get(((testY + i) * map.getMapX()) + (testX + j) );
				if(testLines != null){
					//if theres a line here
					//add the array of lines to our local lines array
					for(int k = 0; k < testLines.size(); k++){
						Line line = testLines.get(k);
						if(!collLines.contains(line)){	//if the line isnt already on our list
							
							// Flat lines are put at the front so floors and ceilings are resolved
							// before slopes.
							if(line.getSlope() == 0){	//is a flat line, so it's more important to check against it
								collLines.add(0,line);
							}else{
								collLines.add(line);
							}
						}
					}
				}
			}
		}
		for(int i = 0; i < collLines.size(); i++){
			switch(collLines.get(i).getType()){
				// Type 6 lines only affect entities with BOUND_BY_ENEMY_LINES.
				case Line.TYPE_ENEMY:			//special line
				if( (entityFlags & BOUND_BY_ENEMY_LINES) != 0){	//if this entity is bound by enemy specific lines
					collLines.get(i).collision(this);
				}
					break;
				default:
					collLines.get(i).collision(this);
					break;
			
			}
		}
		
	}
	
}
