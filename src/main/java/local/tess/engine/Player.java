/*
 * Runs the controllable character on top of the shared physics fields and routines it inherits.
 * Each update reads input when the game state allows it, then calls the method for the current
 * state, which sets the sprite frame and velocity. It then clamps velocity, moves, and collides
 * against map lines around the player. The state methods read `collision` from the previous
 * frame's tile pass, and `kp`/`kh` from this frame. Hits go through invincibility frames and a
 * DEAD flag that move the state through HURT and on to CORPSE.
 */
package local.tess.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import local.tess.effect.Effect003HpUp;
import local.tess.effect.Effect005ExclamationMark;
import local.tess.entity.Entity;
import local.tess.entity.Entity031IceShard;

public class Player extends Physical{
	
	private final static int FRAME_ROWS = 5;
	public static final int IDLE      = 0;
	public static final int WALKING   = 1;
	static final int AIRUP    = 2;
	static final int AIRDOWN  = 3;
	static final int JUMP     = 4;
	public static final int RUNNING   = 5;
	static final int TURN     = 6;
	static final int RUNJUMP  = 7;
	public static final int USE       = 8;
	public static final int USE2      = 9;
	static final int GUARD    = 10;
	static final int CLIFFHANG= 12;
	public static final int USE_UP    = 13;
	public static final int USE_DOWN  = 14;
	static final int HURT     = 15;
	static final int CORPSE   = 16;
	static final int PUSHING  = 17;
	public static final int INVESTIGATE=18;
	static final int BACKJUMP = 19;
	static final int BACKDASH = 20;
	static final int SIT = 21;
	public static final int SWAP = 22;
	static final int ANIMATED_WALKING = 50;
	static final int ANIMATED_RUNNING = 51;
	
	
	/**
	 * Equipment bits combined in equipFlags; pushing() tests GRIP_SHOES to spawn footprint
	 * effects.
	 */
	static final int HAND_CHALK = 1;
	static final int GRIP_SHOES = 2;
	
	static final int LEVITATION_BOOTS = 4;
	static final int WATER_BOOTS = 8;
	static final int FLOAT_STONE = 16;
	static final int CRASH_STONE = 32;
	
	static final byte STONE_BLUE = 1;
	static final byte STONE_RED = 2;
	static final byte STONE_YELLOW = 3;
	static final byte STONE_PURPLE = 4;
	static final byte STONE_GREEN = 5;
	static final byte STONE_ORANGE = 6;
	
	
	/**
	 * Bit in playerFlags; once set it blocks further damage and makes hurt() settle into CORPSE on
	 * landing.
	 */
	static final byte DEAD = 1;
	
	private static final int LBOOTS_MAX_TIME = 40;

	private int lbootsTimer = 0;
	private boolean lbootsJump = true;
	
	public int state;
	private int playerFlags = 0;

	/**
	 * kp holds keys newly pressed this frame and kh holds keys held down; update() zeroes both
	 * while the game state forbids player movement.
	 */
	protected int kp;
	public int kh;
	
	protected int frameX;
	int frameY;
	protected int frameTimer, frameIndex;
	protected int scrTimer;
	protected DamageBox dBox;
	private int gfxNum;
	protected Rectangle frameRect;
	
	public int equipFlags = 0 ;
	private byte stoneSlot1 = 0;
	private byte stoneSlot2 = 0;
	private Entity dagger;
	
	protected int invincibilityTimer;
	
	//Code for entity interaction
	public boolean interactablePresent = false;
	public Entity interactableEntity;
	public Effect005ExclamationMark exclamationMark;
	
	public int itemBeingUsed = -1;
	protected int xOldVel, yOldVel;
	
	public Vector<Weapon> guns;
	public int gunIndex = 0;
	
	public int currentExp = 0;
	public int currentLvl = 0;
	/**
	 * Experience needed to leave each level, indexed by currentLvl; its length (8) is the level
	 * cap.
	 */
	public static final int expLvls[] = {20, 30, 45, 60, 90, 120, 160, 200};
	
	Player(){
	}
	
	/**
	 * Only one level can be gained per call; the surplus carries over. Example: level 0 with 15
	 * exp, add 10 gives 25 >= 20, so exp becomes 5 and the level becomes 1. At the cap the call
	 * returns before the GUI is told anything.
	 */
	public void addExp(int exp) {
		if(currentLvl >= expLvls.length) return;
		
		GameApp.guiMan.addExp(exp);
		currentExp += exp;
		
		if(currentExp >= expLvls[currentLvl]){
			currentExp-= expLvls[currentLvl];
			currentLvl++;
			// currentLvl is already incremented here, so levels 1 to 5 grant +1 HP and levels 6 to
			// 8 grant +2.
			if(currentLvl < 6){
				maxHP++;
				currentHP++;
				GameApp.guiMan.addHP(1);
			}else{
				maxHP += 2;
				currentHP+=2;
				GameApp.guiMan.addHP(2);
			}
			Effect003HpUp E = new Effect003HpUp(3, xPos, yPos, 0, 0, 0);
	    	E.setParent(this);
			GameApp.effectMan.addEffect(E);
			
			GameApp.soundPlayer.playSound(15);
			System.out.println("LEVEL UP!");
			if(currentLvl == expLvls.length) GameApp.achievements.achieve(Achievements.MAX_HP);
		}
		
	}

	public void useItem(int itemNum) {
		// An item used on a usable entity runs that entity's event number plus 10; otherwise the
		// generic event 1920 runs.
		if(interactablePresent && (interactableEntity.entityFlags & Entity.CAN_USE_ITEM_ON) != 0){
			itemBeingUsed = itemNum;
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb + 10);
		}else{
			GameApp.scriptRunner.runEvent(1920);
		}
		
	}
	
	public void playStepSound() {
		switch(lineType){
		case Line.TYPE_SPLASH:
			GameApp.soundPlayer.playSound(32);
			int x = xPos;
			// Hitbox values are in pixels and are scaled by 512 to reach position units, so this
			// is the bottom edge of the hitbox.
			int y = yPos + ((hitRect.y + hitRect.height) * 512);
			// Three splash particles with random spread, biased upward by -600.
			for(int i = 0; i < 3; i++) GameApp.effectMan.addEffect(4, x, y, GameApp.randomInt(-300,300), GameApp.randomInt((-200), 200) -600, 0);
			break;
		default:
			GameApp.soundPlayer.playSound(1);
		}
	}

	public void hideExclamationMark() {
		if(exclamationMark != null) exclamationMark.hide();
	}
		
	@Override
	public void doDamage(int damage) {
		if(GameApp.scriptFlags.checkFlag(2005)){
			// Halves the damage, rounding up: 5 becomes 3 and 1 stays 1, so a hit never drops to
			// zero.
			damage = (damage + 1)/2;
		}
		
		
		// While the previous damage popup is still active, its number is added to instead of
		// spawning a new popup.
		if(damageNumb != null && damageNumb.active) damageNumb.addNumber(damage);
		else damageNumb = NumObj.addNumb(damage, this, 9216);
		
		currentHP -= damage;
		if(currentHP <= 0){
			// On death the player is bounced upward and put in HURT with DEAD set, so hurt() turns
			// this into CORPSE on landing.
			yVel = -4600;
			yPos -= 200;
			state = HURT;
			playerFlags |= DEAD;
			GameApp.soundPlayer.playSound(20, 4);
			GameApp.scriptRunner.runEvent(20);
		}else{
			GameApp.soundPlayer.playSound(19, 4);
			// Counts down once per update(); while positive it blocks damageCollision and makes
			// draw() flash.
			invincibilityTimer = 100;
		}
		GameApp.scriptFlags.unsetFlag(1500);
	}

	public void draw(Graphics2D g) {
		// Skips drawing whenever the timer is 2 mod 5 (97, 92, ...), so the sprite blinks; at 0 it
		// always draws.
		if(invincibilityTimer % 5 == 2){
			return; //Flashing effect
		}
		GameApp.gMan.camBlit(GraphicsManager.BMP_GIRL, this.frameRect, rendX - displayOffsetX, rendY - displayOffsetY, g);
	}
	
	public int getFrameX(){
		return frameX;
	}
	
	public int getFrameY(){
		return frameY;
	}
	
	/**
	 * Holding jump while rising halves gravity, so a held jump goes higher. This override has no
	 * yMaxVel cap; update() clamps to 4000 instead.
	 */
	public void gravity(){
		if(((kh & GameApp.KEY_JUMP) != 0) && yVel < 0){
			yVel += gravity/2;
		}else{
			yVel += gravity;
		}

	}
	
	/**
	 * Move player to a specified position, clearing its velocity
	 * @param x
	 * @param y
	 */
	public void move(int x, int y) {
		xVel = 0;
		yVel = 0;
		
		//Set player's position.
		xPos = x;
		yPos = y;

	}

	public void update() {
		
		// Shifts the damage box by last frame's displacement so it travels with the player.
		if(dBox                != null) dBox.moveRelative(xPos-xOld, yPos-yOld);
		
		if((GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0){
			
			kp = GameApp.getKeyPress();
			kh = GameApp.getKeyHeld();
		}else{
			kp = 0;
			kh = 0;
		}
		
		if((kp & GameApp.KEY_0) != 0) GameApp.scriptRunner.runEvent(32);
		
		//Test music changers
		if((kp & GameApp.KEY_1) != 0) GameApp.musicPlayer.play(0);
		if((kp & GameApp.KEY_2) != 0) GameApp.musicPlayer.play(1);
		if((kp & GameApp.KEY_3) != 0) GameApp.musicPlayer.play(2);
		if((kp & GameApp.KEY_4) != 0) GameApp.musicPlayer.play(3);
		
		// Vertical direction bits are cleared each frame, so only a state method running this
		// frame can set them.
		direction &= ~UP_DIR;
		direction &= ~DOWN_DIR;
		
		switch(state){
		case IDLE:						idle(); break;
		case WALKING:					walking(); break;
		case RUNNING: 					running(); break;
		case PUSHING: 					pushing(); break;
		case JUMP:    					jump(); break;
		case RUNJUMP: 					runningJump(); break;
		case AIRUP:						airUp(); break;
		case AIRDOWN:					airDown(); break;
		case TURN:						turn(); break;
		case USE:						use(); break;
		case USE_UP: /*Same as use down*/
		case USE_DOWN: /*Same as use up*/use(); break;
		case USE2:						use2(); break;
		case GUARD:						guard(); break;
		case CLIFFHANG:					cliffhang(); break;
		case HURT:						hurt(); break;
		case CORPSE:					corpse(); break;
		default: break;
		}
		
		if(invincibilityTimer > 0) invincibilityTimer--;
		
		//Apply frameRect, this is the sprite itself.
		frameRect.x = this.getFrameX()*32;
		frameRect.y = frameY*40;
		
		// Clamped before movement() so a single step never exceeds 4000 units on either axis.
		if(xVel > 4000)  xVel = 4000;
		if(xVel < -4000) xVel = -4000;
		if(yVel > 4000)  yVel = 4000;
		if(yVel < -4000) yVel = -4000;
		xOld = xPos; yOld = yPos;
		movement();
		// Size 2 scans tile offsets -1 to 2 on both axes, a 4x4 block around the player's tile.
		tileCollision(2);
	}
	
	/**
	 * Cycles frameIndex 0..3, advancing every 9 updates, and pushes at 400 toward the facing side
	 * until that direction key is released.
	 */
	private void pushing() {
		int[] frameArray;
		frameArray = new int[4];
		frameArray[1] = 1; frameArray[2] = 2; frameArray[3] = 3;
		
		frameX = 9;
		
		frameTimer++;
		if(frameTimer > 8){
			frameTimer = 0;
			frameIndex++;
		}
		if(frameIndex > 3) frameIndex = 0;
		frameY = frameArray[frameIndex];
		
		if((direction & LEFT_DIR) != 0){
			xVel = -400;
			if((this.kh & GameApp.KEY_LEFT) == 0){
				this.setState(IDLE);
				xVel = 0;
			}
		}else{
			// Right-facing rows sit 5 rows below the left-facing ones in the sheet.
			frameY += 5;
			xVel = 400;
			if((this.kh & GameApp.KEY_RIGHT) == 0){
				this.setState(IDLE);
				xVel = 0;
			}
		}
		// Plays a footprint effect once per odd animation frame, only with grip shoes equipped.
		if(frameIndex %2 == 1 && frameTimer == 0 && (equipFlags & GRIP_SHOES) != 0){
			GameApp.effectMan.addEffect(1, xPos, yPos + 8192, 0, 0, 1);
		}
		
		// collision comes from the previous tileCollision. The state is assigned directly, so the
		// frame counters are not reset here as setState would do.
		if((this.collision & DOWN_COLL) == 0){
			this.state = AIRUP;
		}else if((this.kp & GameApp.KEY_JUMP) != 0){
			this.state = JUMP;
			this.lbootsJump = false;
			xVel = 0;
		}
		
		//Apply dynamic gravity
		gravity();
	}
	
	private void corpse() {
		frameX = 8;
		frameY = 4;
		if((direction & LEFT_DIR) == 0) frameY += 5;
		gravity();
		friction();
	}
	
	private void hurt() {
		frameX = 4;
		frameY = 4;
		if((direction & LEFT_DIR) == 0) frameY += 5;
		// Without DEAD, expiry of the invincibility timer hands control back to AIRDOWN; landing
		// ends the hurt state either way.
		if(invincibilityTimer <= 0 && (playerFlags & DEAD) == 0) setState(AIRDOWN);
		if((collision & DOWN_COLL) != 0){
			if((playerFlags & DEAD) != 0) setState(CORPSE);
			else setState(IDLE);
		}
		
		gravity();
		
	}

	private void cliffhang() {
		frameX = 3;
		frameY = 4;
		
		frameTimer++;
		if(frameTimer > 18){
			frameTimer = 0;
			GameApp.effectMan.addEffect(1, xPos, yPos - 2048, 0, 0, 0);
		}
		
		// The hitbox is narrowed to 10 pixels while hanging, offset differently per facing so it
		// stays against the ledge.
		if((direction & LEFT_DIR) == 0){
			//Facing right
			frameY += 5;
			hitRect.width = 10;
			hitRect.x = -6;
		}else{
			hitRect.width = 10;
			hitRect.x = -4;
		}
		if((kp & GameApp.KEY_JUMP) != 0){
			hitRect.x = -6;
			hitRect.width = 12;
			// Jump plus down lets go: the player shifts 1024 down and 2048 opposite the facing
			// side, then falls. Jump alone climbs with an upward velocity.
			if((kh & GameApp.KEY_DOWN) != 0){
				//Drop player to neutral
				yPos += 1024;
				if((direction & LEFT_DIR) == 0) {
					xPos -= 2048;	
				}else{
					xPos += 2048;
				}
				//NEW STATE
				state = AIRDOWN;
			}else{
				//NEW STATE
				state = AIRUP;
				yVel = -3200;
			}
		}
		
	}

	private void guard() {}

	private void turn() {}
	
	public void setState(int newState){
		// CORPSE is terminal; any change also restarts the animation counters.
		if(this.state == CORPSE) return;
		this.state = newState;
		frameTimer = 0;
		frameIndex = 0;
	}
	
	private void use() {}

	private void use2() { }
	
	private void useBroadSword() {
		
	}
	
	private void idle() { } 
		
	private void walking() { }
	
	private void running() { }
	
	private void jump() { }

	private void runningJump() { }
	
	private void airUp() { }
	
	private void airDown() { }
	
	/** 
	 * Collects the lines of the surrounding map tiles and lets each one (except type 6) collide with the player.
	 * @param size (will test from 1-size to size in both directions)
	 */
	public void tileCollision(int size){
		
		collision = 0;
		int testX, testY; 
		Stage map = GameApp.currentMap;
		testX = xPos / 10240;
		testY = yPos / 10240;
		
		Vector<Line> testLines, collLines = new Vector<Line>(0); 
		Line l;
		int maxTestRange = size+1;
		
		//First test surrounding map tiles for lines that should be tested (in both directions). 
		//Stores all lines within region in collLines, keeping flat lines first
		for(int i = 1-size; i < maxTestRange; i ++){
			for(int j = 1-size; j < maxTestRange; j++){
				testLines = map.lines.get((testY + i) * map.getMapX() + testX + j);						
				if(testLines != null){
					for(int k = 0; k < testLines.size(); k++){
						l = testLines.get(k);
						if(collLines.contains(l))continue;
						if(l.getSlope() == 0) collLines.add(0, l);
						else collLines.add(l);
					}
				}
			}
		}
		//Once lines have been established, check each for collisions and redirect the physical
		for(int i = 0; i < collLines.size(); i ++){
			l = collLines.get(i);
			switch(l.getType()){
			case Line.TYPE_ENEMY:break;
			default:
				l.collision(this);
			}
		}
	}
	
	@Override
	public void damageCollision(DamageBox d){
		
		// Invincibility, death or a running script each make the player immune.
		if(invincibilityTimer > 0 || (playerFlags & DEAD) != 0|| GameApp.isScriptRunning()) return;							//Check invincibility timer
		if(hitRect.height <= 0 || hitRect.width <= 0) return;                        //If uncollidable
		
		//Vertical Box Side
		if((d.xPos + ((d.hitRect.x+d.hitRect.width) * 512)) + 256 < xPos+hitRect.x*512) return; //If player's hitbox is not within damage hitbox
		if((d.xPos + (d.hitRect.x * 512)) - 256 > xPos+(hitRect.x+hitRect.width)*512) return;   //If player's hitbox is not within damage hitbox
		//Horizontal Box Side
		if((d.yPos + ((d.hitRect.y+d.hitRect.height) * 512)) < yPos+hitRect.y*512) return; //If player's hitbox is not within damage hitbox
		if((d.yPos + (d.hitRect.y * 512)) > yPos+(hitRect.y+hitRect.height)*512) return;   //If player's hitbox is not within damage hitbox

			this.collision = 0;
			
			// Unlike the inherited version, hitsLeft drops on every overlapping call, not once per
			// frame.
			d.hitsLeft--;	
			doDamage(d.damage);
			
			//Determine direction of hit
			int testDirection = d.direction;
			if(testDirection == 0){
				if(xPos > d.xPos) testDirection = RIGHT_COLL;
				else testDirection = LEFT_COLL;
			}
			// Velocity is halved on a hit instead of receiving the directional knockback used by
			// Physical.
			yVel/= 2;
			xVel/= 2;
			// A hit from an ice shard sets script flag 39.
			if(d.owner != null && d.owner instanceof Entity031IceShard) GameApp.scriptFlags.setFlag(39);

	}
	
	public void addWeapon(int type) {
		// The type is narrowed to a byte for Weapon.
		guns.add(new Weapon((byte) type, this));
		
	}
	
}
