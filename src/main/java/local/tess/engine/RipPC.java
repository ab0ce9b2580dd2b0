package local.tess.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import local.tess.effect.Effect005ExclamationMark;

public class RipPC extends Player {

	
	private static final int MAX_WALK_SPEED = 1064;
	private static final int WALK_ACCEL = 90;
	private static final int AIR_ACCEL = 40;
	private static final int MAX_RUN_SPEED = 1950; 
	public static final int JUMP_SPEED = 2250;
	private static final int MAX_SPEED = 2700;
	private static final int AIR_GRACE_TIME = 3;
	
	private int chargeTimer = 0;
	private int airGraceTimer = 0;
	private int shootGraceTimer = 0;
	private int airFriction = 1;
	
	
	RipPC() {
		currentHP = 5;
		maxHP = 5;
		xPos = 40960;
		yPos = 81920;
		xVel = 0;
		yVel = 0;
		friction = 210;
		gravity = 150;
		state = IDLE;
		collision = 0;
		frameX = 0;
		frameY = 0;
		frameTimer = 0;
		scrTimer = 0;
		displayOffsetX = 10240;
		displayOffsetY = 10240;
		direction = RIGHT_DIR; //Start off facing right
		frameRect = new Rectangle(0, 0, 40, 40);
		hitRect = new Rectangle(-5, -14, 10, 34);
		weight = 0;
		
		//Add default weapon
		guns = new Vector <Weapon> ();
		guns.add(new Weapon(Weapon.HANDGUN, this));
		
		
		
	}
	
	
	private void switchWeaponRight() {
		gunIndex++;
		if( gunIndex >= guns.size() ) {
			gunIndex = 0;
		}
	}
	
	private void switchWeaponLeft() {
		gunIndex--;
		if( gunIndex < 0 ) {
			gunIndex = guns.size() - 1;
		}
	}
	
	
	@Override
	public void update() {
		chargeTimer += 1;
		if( chargeTimer > 3 ) {
			chargeTimer = 0;
		}
		
		//If we've got a dBox, just move it with us always
		if( dBox != null ) {
			dBox.moveRelative(xPos - xOld, yPos - yOld);
		}
		
		
		//Handle movement input
		if( (GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0 ) {
			kp = GameApp.getKeyPress();
			kh = GameApp.getKeyHeld();
		}
		else {
			//Freeze movement
			kp = 0;
			kh = 0;
		}
		
		//Cancel back and down idle bits
		direction &= ~UP_DIR;
		direction &= ~DOWN_DIR;
		
		
		if( interactablePresent == true && GameApp.isScriptRunning() == false ) {
			if( exclamationMark == null ) {
				exclamationMark = new Effect005ExclamationMark(5, 0, 0, 0, 0, 0);
				GameApp.effectMan.addEffect(exclamationMark);
				exclamationMark.setParent(this);
			}
			else {
				exclamationMark.show();
			}
		}
		else {
			if( exclamationMark != null ) {
				//If it's there, just hide it
				exclamationMark.hide();
			}
		}
		
		
		//Actually check player states
		switch( state ) {
		case IDLE:
			//Standing still
			idle();
			break;
		case WALKING:
			//Walking
			walking();
			break;
		case AIRUP:
			//Ascending fall
			air(true);
			break;
		case AIRDOWN:
			//Descending fall
			air(false);
			break;
		case JUMP:
			//Preparing to jump
			jump(false, false);
			break;
		case RUNJUMP:
			jump(true, false);
			break;
		case GUARD:
			//Guarding
			guard();
			break;
		case HURT:
			//Hurt state
			hurt();
			break;
		case CORPSE:
			//Corpse state
			corpse();
			break;
		case INVESTIGATE:
			//Investigating
			investigate();
			break;
		case BACKJUMP:
			jump(false, true);
			break;
		case BACKDASH:
			//Back-dashing
			backdash();
			break;
		case SIT:
			//Sitting
			sit();
			break;
		case ANIMATED_WALKING:
			//Event animated walking
			animatedWalking();
			break;
		default:
			System.out.println("Bad PC state: " + state);
			break;
		}
		
		//Always check to shoot
		if( (kh & GameApp.KEY_USE) != 0 ) {
			//Set the grace timer so he does proper shooting state
			shootGraceTimer = 15;
			
			//Shoot the current gun
			guns.get(gunIndex).shoot();
		}
		
		
		//Check for rolling over your weapon belt
		if( (kp & GameApp.KEY_SWITCH_LEFT) != 0 ) {
			switchWeaponLeft();
		}
		if( (kp & GameApp.KEY_SWITCH_RIGHT) != 0 ) {
			switchWeaponRight();
		}
		
		//Tick down the shoot grace timer always
		if( shootGraceTimer > 0 ) {
			// While the grace timer runs, every state except 4 is drawn two columns further right,
			// so each pose's shooting frames sit two columns after its base frames.
			shootGraceTimer--;
			if( state != JUMP ) {
				frameX += 2;
			}
		}
		
		// Bit 8 of collision means standing on ground; the timer counts ticks off the ground so a
		// short drop of up to AIR_GRACE_TIME ticks does not count as falling.
		if( (collision & DOWN_COLL) == 0 ) {
			airGraceTimer++;
		}
		else {
			airGraceTimer = 0;
		}
		
		//Tick the invincibility frame timer
		if( invincibilityTimer > 0 ) {
			invincibilityTimer--;
		}
		
		frameRect.x = frameX * frameRect.width;
		frameRect.y = frameY * frameRect.height;
		
		// Clamp both axes to MAX_SPEED after the state logic and before movement(), so no state
		// can push the velocity past this limit into the position step.
		if( xVel > MAX_SPEED ) {
			xVel = MAX_SPEED;
		}
		if( xVel <  - MAX_SPEED ) {
			xVel =  - MAX_SPEED;
		}
		
		if( yVel > MAX_SPEED ) {
			yVel = MAX_SPEED;
		}
		if( yVel <  - MAX_SPEED ) {
			yVel =  - MAX_SPEED;
		}
		
		
		//Save a bit of old data before we whack the status too hard
		xOld = xPos;
		yOld = yPos;
		xOldVel = xVel;
		yOldVel = yVel;
		
		movement();
		tileCollision(3);
		
		//Update current weapon
		guns.get(gunIndex).update();
	}
	
	
	@Override
	public void setState(int newState) {
		// Undoes the lower draw offset of sit(), as every script's end sets state 0 through here.
		displayOffsetY = 10240;
		//Lock out state changes in corpse mode
		if( state == CORPSE ) {
			return;
		}
		
		// Frame counters reset on every change so the new state starts from its first animation
		// frame.
		state = newState;
		frameTimer = 0;
		frameIndex = 0;
		scrTimer = 0;
	}
	
	private void corpse() {
		frameX = 4;
		frameY = 1;
		
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
	
		friction();
		gravity();
	}
	
	private void hurt() {
		frameX = 4;
		frameY = 0;
		
		//If we're facing left, move over
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		if( (collision & DOWN_COLL) != 0 ) {
			//See if we're still alive
			if( currentHP <= 0 ) {
				//Corpse state
				setState(CORPSE);
			}
			else {
				//Stand up
				setState(IDLE);
			}
		}
		else if( invincibilityTimer <= 0 && currentHP > 0 ) {
			setState(IDLE);
		}
		
		gravity();
	}
	
	private void backdash() {
		// Rows used by the five back-dash frames, indexed by frameIndex from 0 to 4.
		int[] frameTable = {0, 1, 2, 1, 2};
		
		frameX = 14;
		frameY = frameTable[frameIndex];
		
		//If we're facing left, move over
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		frameTimer++;
		
		if( frameTimer> 4) {
			frameIndex++;
			frameTimer = 0;
			
			if( frameIndex > 4 ) {
				setState(IDLE);
			}
		}
		
		//At least always check
		if( (kh & GameApp.KEY_UP) != 0 ) {
			direction |= UP_DIR;
		}
		if( (kh & GameApp.KEY_DOWN) != 0 ) {
			direction |= DOWN_DIR;
		}
		
		
		if( (collision & DOWN_COLL) != 0 ) {
			friction();
		}
		else {
			setState(AIRDOWN);
		}
		
		
		gravity();
	}
	
	
	private void guard() {
		frameX = 10;
		frameY = 5;
		
		if( (kh & GameApp.KEY_UP) != 0 ) {
			direction |= UP_DIR;
		}
		else if( (kh & GameApp.KEY_DOWN) != 0 ) {
			direction |= DOWN_DIR;
		}
		
		//If we're not in the right base frame already, face the right way...
		//...right?
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		// RipPC has no attack state: the shot is fired by update(), and the guard drops.
		if( (kp & GameApp.KEY_USE) != 0 ) {
			setState(IDLE);
		}
		
		if( (kh & GameApp.KEY_LEFT) != 0 ) {
			//Facing Left
			direction &= ~RIGHT_DIR;
			direction |= LEFT_DIR;
		}
		else if( (kh & GameApp.KEY_RIGHT) != 0 ) {
			//Facing Right
			direction &= ~LEFT_DIR;
			direction |= RIGHT_DIR;
		}
		
		//Letting go of the guard button kicks us out
		if( (kh & GameApp.KEY_SWITCH_LEFT) == 0 ) {
			setState(IDLE);
		}
		
		gravity();
		if( (collision & DOWN_COLL) != 0 ) {
			friction();
		}
		else {
			setState(AIRDOWN);
		}
	}
	
	
	private void investigate() {
		frameY = 0;
		frameX = 0;
		
		//If we're not in the right base frame already, face the right way...
		//...right?
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		gravity();
		friction();
		friction();
	}
	
	
	//IDLE state
	private void idle() {
		frameY = 0;
		frameX = 0;
		
		//If we're not in the right base frame already, face the right way...
		//...right?
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		if( (kh & GameApp.KEY_UP) != 0 ) {
			direction |= UP_DIR;
		}
		else if( (kh & GameApp.KEY_DOWN) != 0 ) {
			direction |= DOWN_DIR;
		}
		
		// Key bit 0x100 on a fresh press starts the interactable's event, then switches to state
		// 18 so input stops driving the walk.
		if( (kp & GameApp.KEY_INTERACT) != 0 && interactablePresent == true ) {
			//Run the script
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			
			setState(INVESTIGATE);
		}
		
		//If we're holding "right" but not "left" at the same time, become walking
		if( (kh & GameApp.KEY_RIGHT) != 0 && 
				(kh & GameApp.KEY_LEFT) == 0 ) {
			// Turning is skipped while the shoot key is held, so the player can back away while
			// firing the other way.
			if( (direction & LEFT_DIR) != 0 && (kh & GameApp.KEY_USE) == 0 ) {
				frameTimer = 0;
				direction |= RIGHT_DIR;
				direction &= ~LEFT_DIR;
			}
			// State is set directly rather than through setState, so frame counters carry over
			// between idle and walking.
			state = WALKING;
			
		}
		else if( (kh & GameApp.KEY_LEFT) != 0 && 
				(kh & GameApp.KEY_RIGHT) == 0 ) {
			if( (direction & RIGHT_DIR) != 0 && (kh & GameApp.KEY_USE) == 0 ) {
				frameTimer = 0;
				direction |= LEFT_DIR;
				direction &= ~RIGHT_DIR;
			}
			state = WALKING;
		}
		
		//Fall checks
		if( airGraceTimer > AIR_GRACE_TIME ) {
			if( yVel < 0 ) {
				state = AIRUP;
			}
			else {
				state = AIRDOWN;
			}
		}
		else if( (kp & GameApp.KEY_JUMP) != 0 ) {
			// The jump is applied in the same tick, so a jump from idle has no one-frame stall.
			setState(JUMP);
			jump(false, false);
		}
		
		gravity();
		friction();
	}
	
	
	//JUMP state
	private void jump(boolean isRunning, boolean isBackdash) {
		
		//Custom movement
		xPos -= (xVel / 2);
		
		//At least always check
		if( (kh & GameApp.KEY_UP) != 0 ) {
			direction |= UP_DIR;
		}
		if( (kh & GameApp.KEY_DOWN) != 0 ) {
			direction |= DOWN_DIR;
		}
		
		GameApp.soundPlayer.playSound(2);
		
		// Running is decided by speed alone and the isRunning argument is overwritten. Example: at
		// 1200 the jump is a running one, capped at 1950 with yVel = -(2250 - 375) = -1875.
		if( Math.abs(xVel) > 1154 ) {
			isRunning = true;
		}
		else {
			isRunning = false;
		}
		
		if( isRunning == false ) {
			if( xVel > MAX_WALK_SPEED ) {
				xVel = MAX_WALK_SPEED;
			}
			if( xVel <  - MAX_WALK_SPEED ) {
				xVel =  - MAX_WALK_SPEED;
			}
			yVel = - JUMP_SPEED;
		}
		else {
			if( xVel > MAX_RUN_SPEED ) {
				xVel = MAX_RUN_SPEED;
			}
			if( xVel <  - MAX_RUN_SPEED ) {
				xVel =  - MAX_RUN_SPEED;
			}
			//Running jumps go lower
			yVel = - (JUMP_SPEED - (JUMP_SPEED / 6));
		}
		
		setState(AIRUP);
		scrTimer = 0;
	}
	
	
	//AIR state
	private void air(boolean isUp) {
		frameY = 1;
		
		if( isUp == false ) {
			frameY += 2;
		}
		
		frameX = 0;
		
		//If we're not in the right base frame already, face the right way...
		//...right?
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		if( (kh & GameApp.KEY_RIGHT) != 0 &&
				(kh & GameApp.KEY_LEFT) == 0 ) {
			if( xVel < MAX_WALK_SPEED ) {
				// airFriction is added so that after inAirFriction takes it back later in this
				// tick the net gain is AIR_ACCEL.
				xVel += (AIR_ACCEL + airFriction);
			}
			
			//If we're tilted one way, turn around
			if( (direction & LEFT_DIR) != 0 && (kh & GameApp.KEY_USE) == 0 ) {
				frameTimer = 0;
				direction |= RIGHT_DIR;
				direction &= ~LEFT_DIR;
			}
		}
		else if( (kh & GameApp.KEY_LEFT) != 0 &&
				(kh & GameApp.KEY_RIGHT) == 0 ) {
			if( xVel > - MAX_WALK_SPEED ) {
				xVel -= (AIR_ACCEL + airFriction);
			}
			
			//If we're tilted one way, turn around
			if( (direction & RIGHT_DIR) != 0 && (kh & GameApp.KEY_USE) == 0 ) {
				frameTimer = 0;
				direction |= LEFT_DIR;
				direction &= ~RIGHT_DIR;
			}
		}
		
		
		if( yVel < 0 ) {
			state = AIRUP;
		}
		else {
			state = AIRDOWN;
		}
		
		//Check for landing
		if( (collision & DOWN_COLL) != 0 ) {
			state = WALKING;
			
			//Only a hard landing makes a step sound
			if( yOldVel >= 1000 ) {
				playStepSound();
				
				//If we're not holding left or right, act like we're dropping suddenly
				if( (kh & (GameApp.KEY_LEFT | GameApp.KEY_RIGHT)) == 0 ) {
					friction();
					friction();
				}
				
			}
			
			frameTimer = 0;
		}
		
		//At least always check
		if( (kh & GameApp.KEY_UP) != 0 ) {
			direction |= UP_DIR;
		}
		if( (kh & GameApp.KEY_DOWN) != 0 ) {
			direction |= DOWN_DIR;
		}
		
		
		// Air friction runs after the input push and landing checks, so input always gets the full
		// step before drag.
		inAirFriction();
		gravity();
	}
	
	
	
	//WALKING state
	private void walking() {
		int[] frameTable = {0, 1, 2, 3};
		
		
		frameX = 0;
		
		frameTimer++;
		// Each walk frame lasts 8 ticks, and the four-frame cycle wraps at index 4.
		if( frameTimer > 7 ) {
			frameTimer = 0;
			frameIndex++;
		}
		if( frameIndex > 3 ) {
			frameIndex = 0;
		}
		
		// A step sound plays on the first tick of frames 0 and 2, twice per cycle.
		if( frameIndex % 2 == 0 && frameTimer == 0 ) {
			playStepSound();
		}
		
		
		frameY = frameTable[frameIndex];
		
		//If we're not in the right base frame already, face the right way...
		//...right?
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		if( (kp & GameApp.KEY_INTERACT) != 0 && interactablePresent == true ) {
			//Run the script
			GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
			
			setState(INVESTIGATE);
		}
		
		//If we're holding "right" but not "left" at the same time, keep walking
		if( (kh & GameApp.KEY_RIGHT) != 0 && 
				(kh & GameApp.KEY_LEFT) == 0 ) {
			if( xVel < MAX_WALK_SPEED ) {
				// Adding friction cancels the friction() call at the end of this method, so the
				// net gain is WALK_ACCEL.
				xVel += (WALK_ACCEL + friction);
			}
			else {
				xVel = MAX_WALK_SPEED;
			}
			
			//If we're tilted one way, turn around
			if( (direction & LEFT_DIR) != 0 && (kh & GameApp.KEY_USE) == 0 ) {
				direction |= RIGHT_DIR;
				direction &= ~LEFT_DIR;
			}
		}
		else if( (kh & GameApp.KEY_LEFT) != 0 && 
				(kh & GameApp.KEY_RIGHT) == 0 ) {
			if( xVel > - MAX_WALK_SPEED ) {
				xVel -= (WALK_ACCEL + friction);
			}
			else {
				xVel = - MAX_WALK_SPEED;
			}
			
			//If we're tilted one way, turn around
			if( (direction & RIGHT_DIR) != 0 && (kh & GameApp.KEY_USE) == 0 ) {
				direction |= LEFT_DIR;
				direction &= ~RIGHT_DIR;
			}
		}
		else {
			state = IDLE;
		}
		
		
		if( (kh & GameApp.KEY_UP) != 0 ) {
			direction |= UP_DIR;
		}
		else if( (kh & GameApp.KEY_DOWN) != 0 ) {
			direction |= DOWN_DIR;
		}
		
		
		
		//Check for "fall" parameters
		if( airGraceTimer > AIR_GRACE_TIME ) {
			if( yVel < 0 ) {
				state = AIRUP;
			}
			else {
				state = AIRDOWN;
			}
		}
		else if( (kp & GameApp.KEY_JUMP) != 0 ) {
			//Prep state stalls for one frame
			state = JUMP;
		}
		
		gravity();
		friction();
	}
	
	
	
	//Non-interactable walking for the purposes of scripting mostly
	private void animatedWalking() {
		int[] frameTable = {0, 1, 2, 3};
		
		
		frameX = 0;
		
		frameTimer++;
		if( frameTimer > 7 ) {
			frameTimer = 0;
			frameIndex++;
		}
		if( frameIndex > 3 ) {
			frameIndex = 0;
		}
		
		if( frameIndex % 2 == 0 && frameTimer == 0 ) {
			playStepSound();
		}
		
		
		frameY = frameTable[frameIndex];
		
		//If we're not in the right base frame already, face the right way...
		//...right?
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		// Direction bit 4 decides the walk heading, so scripts steer this state by setting facing
		// instead of keys.
		if( (direction & RIGHT_DIR) != 0 ) {
			if( xVel < MAX_WALK_SPEED ) {
				xVel += (WALK_ACCEL + friction);
			}
		}
		else {
			if( xVel > - MAX_WALK_SPEED ) {
				xVel -= (WALK_ACCEL + friction);
			}
		}
		
		gravity();
		friction();
	}
	
	private void sit() {
		// Sitting lowers the sprite by changing its draw offset; setState sets it back.
		displayOffsetY = 16896;
		frameX = 12;
		frameY = 5;
			
		//If we're not in the right base frame already, face the right way...
		//...right?
		if( (direction & LEFT_DIR) == 0 ) {
			frameX += 1;
		}
		
		gravity();
		friction();
	}
	
	
	
	
	public void inAirFriction() {
		// Speeds within airFriction of zero snap to 0 so the drag never flips the sign.
		if( xVel > airFriction ) {
			xVel -= airFriction;
		}
		else if( xVel < - airFriction ) {
			xVel += airFriction;
		}
		else {
			xVel = 0;
		}
	}
	
	@Override
	public void draw(Graphics2D g) {
		
		// Skipping one tick in five while invincible makes the sprite flicker; state 22 is never
		// drawn.
		if( invincibilityTimer % 5 == 2 || state == SWAP ) {
			return;
		}
		
		GameApp.gMan.camBlit(GraphicsManager.BMP_GIRL, frameRect,
				rendX - displayOffsetX, rendY - displayOffsetY, g);
		
		
		
		//Check the REFLECTION
		
		if( GameApp.currentMap.isMirror() == true ) {
			
		
			if( GameApp.currentMap.isReflected(rendX, rendY) == true ) {
				int reflectY = GameApp.currentMap.getReflectLine();
				
				// The reflected copy is drawn mirrored about the reflect line: y = 2 * reflectY -
				// rendY, shifted by the frame height in the same 512-per-pixel units as the
				// offsets.
				int reflectDispY = ((frameRect.height * 512) - displayOffsetY);
				
				GameApp.gMan.reflectCamBlit(GraphicsManager.BMP_GIRL, frameRect,
						rendX - displayOffsetX, (2 * reflectY) - rendY - reflectDispY, g);
				
			}
		
		}
		
		
	}
	
	
	
}
