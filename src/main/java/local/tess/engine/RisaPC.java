/*
 * Drives one playable character as a state machine that advances once per update. update() reads
 * input only while the game allows player movement and keeps the interaction marker in step. It
 * then dispatches on state to one routine, which picks the sprite cell, adjusts velocity and may
 * switch state. Afterwards it clamps velocity, saves the old position and velocity, and calls
 * movement() and tileCollision(). Several setState() calls can happen in one update, and the last
 * one wins. setState() resets the animation counters, while a direct state assignment keeps them,
 * so the two are not interchangeable. draw() blits the chosen cell and, on mirror maps, a
 * reflected copy.
 */
package local.tess.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import local.tess.effect.Effect005ExclamationMark;

public class RisaPC extends Player {
	/**
	 * Speeds and accelerations are in the same fixed-point units as xVel; the draw code converts
	 * pixels to these units with a factor of 512.
	 */
	private static final int MAX_WALK_SPEED = 1064;
	private static final int WALK_ACCEL = 100;

	private static final int AIR_ACCEL = 60;

	private static final int MAX_RUN_SPEED = 1950;
	private static final int RUN_ACCEL = 100;

	public static final int JUMP_SPEED = 3000;

	private static final int BACKDASH_SPEED = 2300;

	/**
	 * Counts 0,1,2,3 and wraps, so it repeats every four updates.
	 */
	private int chargeTimer = 0;

	/**
	 * Counts consecutive updates without ground contact and is zero while grounded; ground states
	 * only go airborne once it exceeds 1.
	 */
	private int airGraceTimer = 0;

	/**
	 * Cleared by every setState() call.
	 */
	private boolean axeCharged = false;

	RisaPC() {
		currentHP = 5;
		maxHP = 10;
		xPos = 0;
		yPos = 0;
		xVel = 0;
		yVel = 0;
		friction = 90;
		gravity = 170;
		state = IDLE;
		collision = 0;
		frameX = 0;
		frameY = 0;
		frameTimer = 0;
		// Use a script timer to keep track of timing for certain routines
		scrTimer = 0;
		// 27 and 34 are in pixels, scaled by the 512 factor; 27 is half the 54-pixel frame width,
		// so xPos marks the sprite's horizontal centre.
		displayOffsetX = 27 * 512;
		displayOffsetY = 34 * 512;
		direction = RIGHT_DIR;

		frameRect = new Rectangle(0, 0, 54, 60);
		// Hit box spans 10 pixels wide, centred on xPos, and 50 tall.
		hitRect = new Rectangle(-5, -24, 10, 50);
		weight = 0;
	}

	@Override
	public void update() {
		// Steps through 0..3: 3 becomes 4 and is reset to 0.
		chargeTimer++;
		if (chargeTimer > 3) {
			chargeTimer = 0;
		}

		// xPos - xOld here is the displacement from the previous update's movement, so the
		// attached box follows the player by one frame's motion.
		if (dBox != null) {
			dBox.moveRelative(xPos - xOld, yPos - yOld);
		}

		// While player movement is disallowed both masks are zero, so every state routine sees no
		// keys.
		if ((GameApp.gameState & GameApp.CAN_MOVE_PLAYER) != 0) {
			kp = GameApp.getKeyPress();
			kh = GameApp.getKeyHeld();
		} else {
			kp = 0;
			kh = 0;
		}

		// Script event 1900 starts only when neither a script nor the inventory menu is active.
		if ((kp & GameApp.KEY_MENU) != 0 && ((GameApp.gameState & (GameApp.SCRIPT_RUNNING | GameApp.INVENTORY_MENU)) == 0)) {
			GameApp.scriptRunner.runEvent(1900);
		}

		// Vertical facing bits are rebuilt each update from held keys by the state routines, so
		// they reflect only the current frame's input.
		direction &= ~UP_DIR;
		direction &= ~DOWN_DIR;

		if (interactablePresent && !GameApp.isScriptRunning()) {
			// The marker effect is created once, on first need, and later only shown or hidden.
			if (exclamationMark == null) {
				exclamationMark = new Effect005ExclamationMark(5, 0, 0, 0, 0, 0);
				GameApp.effectMan.addEffect(exclamationMark);
				exclamationMark.setParent(this);
			} else {
				exclamationMark.show();
			}
		} else {
			if (exclamationMark != null) {
				exclamationMark.hide();
			}
		}

		// Each routine runs at most once per update; a state it sets takes effect on the next
		// update.
		switch (state) {
		case IDLE:
			idle();
			break;
		case WALKING:
			walking();
			break;
		case AIRUP:
			air(true);
			break;
		case AIRDOWN:
			air(false);
			break;
		case JUMP:
			jump(false, false);
			break;
		case RUNNING:
			running();
			break;
		case TURN:
			turn();
			break;
		case RUNJUMP:
			jump(true, false);
			break;
		case USE:
			use(0);
			break;
		case GUARD: // guarding
			guard();
			break;
		case USE_UP:
			use(UP_DIR);
			break;
		case USE_DOWN:
			use(DOWN_DIR);
			break;
		case HURT: // hurt
			hurt();
			break;
		case CORPSE: // corpse
			corpse();
			break;
		case INVESTIGATE: // investigating event; stunlock
			investigate();
			break;
		case BACKJUMP:
			jump(false, true);
			break;
		case BACKDASH:
			backdash();
			break;
		case SIT:
			sit();
			break;
		case SWAP:
			swap();
			break;
		case ANIMATED_WALKING: // forced walking
			animatedWalking();
			break;
		case ANIMATED_RUNNING: // forced running
			animatedRunning();
			break;
		// An unknown state runs no routine, but the clamping, movement and collision below still
		// apply.
		default:
			System.out.println("Bad PC state: " + state);
		}

		// Counted after the state routine, so routines see the count from the previous update's
		// collision.
		if ((collision & DOWN_COLL) == 0) {
			airGraceTimer++;
		} else {
			airGraceTimer = 0;
		}

		if (invincibilityTimer > 0) {
			invincibilityTimer--;
		}

		// Converts the sprite cell to a pixel rectangle on the sheet: cell (3, 2) with a 54x60
		// frame becomes x=162, y=120.
		frameRect.x = frameX * frameRect.width;
		frameRect.y = frameY * frameRect.height;

		// Caps each velocity component to ±4000 before movement, whatever the state routines
		// produced.
		if (xVel > 4000) {
			xVel = 4000;
		}

		if (xVel < -4000) {
			xVel = -4000;
		}

		if (yVel > 4000) {
			yVel = 4000;
		}

		if (yVel < -4000) {
			yVel = -4000;
		}

		// Saved before movement, so next update's marker delta and air()'s landing check in
		// yOldVel use this frame's values.
		xOld = xPos;
		yOld = yPos;
		xOldVel = xVel;
		yOldVel = yVel;

		movement();
		tileCollision(5);

	}

	@Override
	public void setState(int newState) {
		// 17 * 1024 equals the constructor's 34 * 512; this undoes the lowered offset that sit()
		// sets, and it runs even when the state change is refused.
		displayOffsetY = 17 * 1024;
		// CORPSE cannot be left through setState(); only direct assignments to state can change
		// it.
		if (state == CORPSE) {
			return;
		}
		state = newState;
		frameTimer = 0;
		frameIndex = 0;
		scrTimer = 0;
		axeCharged = false;
	}

	private void corpse() {
		frameX = 8;
		frameY = 5;
		// Throughout, the right-facing cell is the column after the left-facing one.
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		friction();
		gravity();
	}

	private void hurt() {
		frameX = 8;
		frameY = 4;
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}

		// On landing, zero or negative HP turns the player into a corpse facing the opposite way;
		// otherwise the player returns to IDLE.
		if ((collision & DOWN_COLL) != 0) {
			if (currentHP <= 0) {
				setState(CORPSE);
				if ((direction & LEFT_DIR) == 0) {
					direction |= LEFT_DIR;
					direction &= ~RIGHT_DIR;
				} else {
					direction |= RIGHT_DIR;
					direction &= ~LEFT_DIR;
				}
			} else {
				setState(IDLE);
			}
		} else if (invincibilityTimer <= 0 && currentHP > 0) {
			setState(IDLE);
		}

		gravity();
	}

	private void backdash() {
		// Each entry is shown for 5 updates (timer > 4), so the dash lasts 25 updates;
		// setState(IDLE) resets frameIndex before index 5 is ever read.
		final int[] frames = { 0, 1, 2, 1, 2 };
		frameX = 14;
		frameY = frames[frameIndex];
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		frameTimer++;
		if (frameTimer > 4) {
			frameIndex++;
			frameTimer = 0;
			if (frameIndex > 4) {
				setState(IDLE);
			}
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		// Losing ground contact ends the dash at once in the falling state.
		if ((collision & DOWN_COLL) != 0) {
			friction();
		} else {
			setState(AIRDOWN);
		}

		gravity();
	}

	private void guard() {
		frameX = 12;
		frameY = 3;

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		} else if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}

		// A USE press can still be overridden later in this update by a guard release or by being
		// airborne.
		if ((kp & GameApp.KEY_USE) != 0) {
			setState(USE);
		}

		if ((kh & GameApp.KEY_LEFT) != 0) {
			direction &= ~RIGHT_DIR;
			direction |= LEFT_DIR;
		} else if ((kh & GameApp.KEY_RIGHT) != 0) {
			direction &= ~LEFT_DIR;
			direction |= RIGHT_DIR;
		}

		// Guard lasts only while KEY_SWITCH_LEFT is held.
		if ((kh & GameApp.KEY_SWITCH_LEFT) == 0) {
			setState(IDLE);
		}

		gravity();
		if ((collision & DOWN_COLL) != 0) {
			friction();
		} else {
			setState(AIRDOWN);
		}
	}

	private void use(int dirCrouch) {
		// Frame i lasts frameWait[i]+1 updates, so one swing takes 4+4+4+5+7 = 24 updates.
		final int[] frames = { 0, 1, 2, 2, 2 };
		final int[] frameWait = { 3, 3, 3, 4, 6 };
		frameY = frames[frameIndex];
		frameX = 10;
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}

		// Upward attacks use rows three lower; downward attacks use columns two further right.
		if (dirCrouch == UP_DIR) {
			frameY += 3;
		} else if (dirCrouch == DOWN_DIR) {
			frameX += 2;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		frameTimer++;
		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		if (frameIndex > 4) {
			setState(IDLE);
		} else if (frameIndex == 1 && frameTimer == 0) {
			GameApp.soundPlayer.playSound(32);
			int knifeDir = dirCrouch;
			if ((direction & LEFT_DIR) != 0) {
				knifeDir |= LEFT_DIR;
			} else {
				knifeDir |= RIGHT_DIR;
			}
			GameApp.entMan.addEntity(17, xPos, yPos + 2560,

					0, 0, 0, 0, knifeDir, 0);
		} else if (frameIndex >= 3) {
			if ((kp & GameApp.KEY_USE) != 0) {
				if ((kh & GameApp.KEY_UP) != 0) {
					setState(USE_UP);
				} else if ((kh & GameApp.KEY_DOWN) != 0 && (collision & DOWN_COLL) == 0) {
					setState(USE_DOWN);
				} else {
					setState(USE);
				}
			}
		}
		// The last frame can be cancelled into walking or guarding; if both apply, guard wins
		// because it is set last.
		if (frameIndex == 4) {
			if ((kh & GameApp.KEY_RIGHT) != 0) {
				direction |= RIGHT_DIR;
				direction &= ~LEFT_DIR;
				setState(WALKING);
			} else if ((kh & GameApp.KEY_LEFT) != 0) {
				direction |= LEFT_DIR;
				direction &= ~RIGHT_DIR;
				setState(WALKING);
			}

			if ((kh & GameApp.KEY_SWITCH_LEFT) != 0) {
				// guard
				setState(GUARD);
			}
		}
		gravity();
		if ((collision & DOWN_COLL) != 0) {
			friction();
		}
	}

	private void investigate() {
		final int[] frames = { 0, 1, 2, 3 };
		final int[] frameWait = { 8, 8, 8, 8 };
		// Loops four frames, each held 9 updates; this routine never leaves INVESTIGATE by itself.
		if (frameIndex > 3) {
			frameIndex = 0;
		}
		frameY = frames[frameIndex];
		frameX = 8;
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}

		frameTimer++;
		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		gravity();
		// Friction is applied twice here, so the player slows faster than in other ground states.
		friction();
		friction();

	}

	private void idle() {
		// Eight-step loop, each step held 9 updates, giving a 72-update cycle.
		final int[] frames = { 0, 1, 2, 3, 0, 1, 4, 5 };
		final int[] frameWait = { 8, 8, 8, 8, 8, 8, 8, 8 };
		if (frameIndex > 7) {
			frameIndex = 0;
		}
		frameY = frames[frameIndex];
		frameX = 0;
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}

		frameTimer++;
		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		} else if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if ((kh & GameApp.KEY_SWITCH_LEFT) != 0) {
			// Player is holding guard, transition to guard routine
			setState(GUARD);
		}

		// Interaction here needs a fresh press, while walking() and running() accept a held key.
		if ((kp & GameApp.KEY_INTERACT) != 0) {
			if (interactablePresent) {
				GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
				setState(INVESTIGATE);
			}
		}

		// Right counts only if Left is not held, so with both held the Left branch runs.
		if ((kh & GameApp.KEY_RIGHT) != 0
				&& (kh & GameApp.KEY_LEFT) == 0) {
			// Pressing opposite to the current facing plays TURN first; same-facing input sets
			// WALKING directly, keeping the animation counters.
			if ((direction & LEFT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			} else {
				state = WALKING;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else if ((kh & GameApp.KEY_LEFT) != 0) {
			if ((direction & RIGHT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			} else {
				state = WALKING;
			}
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		// Airborne states are assigned directly, so the animation counters carry over into air().
		if (airGraceTimer > 1) {
			// Ground detection isn't immediate; allow a pop-frame where player is
			// grounded. This grace period is necessary so we don't fall when moving down
			// an incline.

			if (yVel < 0) {
				state = AIRUP;
			} else {
				state = AIRDOWN;
			}

		} else if ((kp & GameApp.KEY_JUMP) != 0) {
			setState(JUMP);
		}

		// USE is checked last, so an attack press overrides a jump or walk chosen earlier in this
		// update.
		if ((kp & GameApp.KEY_USE) != 0) {
			if ((kh & GameApp.KEY_UP) != 0) {
				setState(USE_UP);
			} else {
				setState(USE);
			}
		}

		gravity();

		friction();
	}

	private void jump(boolean running, boolean backdash) {
		// During the wind-up, position is pulled back by half the current horizontal velocity each
		// update.
		xPos -= xVel / 2;
		frameX = 6;
		frameY = 0;
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		if (running) {
			if ((kh & GameApp.KEY_RIGHT) != 0
					&& (kh & GameApp.KEY_LEFT) == 0) {
				if (xVel < MAX_RUN_SPEED) {
					xVel += RUN_ACCEL + friction;
				}
			} else if ((kh & GameApp.KEY_LEFT) != 0) {
				if (xVel > -MAX_RUN_SPEED) {
					xVel -= RUN_ACCEL + friction;
				}
			}
		}
		scrTimer++;
		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}
		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}
		// setState() zeroed scrTimer, so the launch happens on the third update of the wind-up.
		if (scrTimer > 2) {
			if (backdash) {
				GameApp.soundPlayer.playSound(24);
				if ((direction & LEFT_DIR) != 0) {
					// A back jump sends the player opposite to the facing at 2300, then the dash
					// state takes over.
					xVel = BACKDASH_SPEED;
				} else {
					xVel = -BACKDASH_SPEED;
				}
				setState(BACKDASH);
				scrTimer = 0;
			} else {
				GameApp.soundPlayer.playSound(10);
				// The running flag is recomputed from actual speed: |xVel| above 1164 counts as
				// running. For example, xVel 1500 is clamped to at most 1950 and launches with
				// yVel -2500, lower than the walking jump of -3000.
				if (Math.abs(xVel) > MAX_WALK_SPEED + 100) {
					running = true;
				} else {
					running = false;
				}

				if (!running) {
					if (xVel > MAX_WALK_SPEED) {
						xVel = MAX_WALK_SPEED;
					}
					if (xVel < -MAX_WALK_SPEED) {
						xVel = -MAX_WALK_SPEED;
					}
					yVel = -JUMP_SPEED;
				} else {
					if (xVel > MAX_RUN_SPEED) {
						xVel = MAX_RUN_SPEED;
					}
					if (xVel < -MAX_RUN_SPEED) {
						xVel = -MAX_RUN_SPEED;
					}
					yVel = -2500;
				}

				setState(AIRUP);
				scrTimer = 0;
			}
		}
	}

	private void air(boolean up) {
		final int[] frameWait = { 6, 6, 6 };
		frameTimer++;
		// Frame 0 is shown only at the start of an air state; after that the frames cycle between
		// 1 and 2, each lasting 7 updates.
		if (frameIndex > 2) {
			frameIndex = 1;
		}
		frameY = frameIndex;
		if (!up) {
			// Falling uses rows two below the rising rows.
			frameY += 2;
		}
		frameX = 6;
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}

		if (frameTimer > frameWait[frameIndex]) {
			frameTimer = 0;
			frameIndex++;
		}

		if ((kh & GameApp.KEY_RIGHT) != 0
				&& (kh & GameApp.KEY_LEFT) == 0) {
			// Air control accelerates by 60 per update, up to walking speed only.
			if (xVel < MAX_WALK_SPEED) {
				xVel += AIR_ACCEL;
			}
			// Reset frame timer so animation doesn't bug out
			if ((direction & LEFT_DIR) != 0) {
				frameTimer = 0;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;

		} else if ((kh & GameApp.KEY_LEFT) != 0) {
			if (xVel > -MAX_WALK_SPEED) {
				xVel -= AIR_ACCEL;
			}
			if ((direction & RIGHT_DIR) != 0) {
				frameTimer = 0;
			}
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		// The state follows the sign of yVel with a direct assignment, so switching between rising
		// and falling does not restart the animation.
		if (yVel < 0) {
			state = AIRUP;
		} else {
			state = AIRDOWN;
		}

		// Landing above 1264 horizontal speed resumes running, otherwise walking; the landing
		// sound needs the previous update's yVel to be at least 800.
		if ((collision & DOWN_COLL) != 0) {
			if (xVel < -1264 || xVel > 1264) {
				state = RUNNING;
			} else {
				state = WALKING;
			}
			if (yOldVel >= 800) {
				playStepSound();
			}
			frameTimer = 0;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if ((kp & GameApp.KEY_USE) != 0) {
			if ((kh & GameApp.KEY_UP) != 0) {
				setState(USE_UP);
			} else if ((kh & GameApp.KEY_DOWN) != 0) {
				setState(USE_DOWN);
			} else {
				setState(USE);
			}
		}

		gravity();
	}

	private void walking() {
		final int[] frames = { 0, 1, 2, 3 };
		frameX = 2;
		frameTimer++;
		// Each frame is held 8 updates; the step sound plays as frames 0 and 2 begin.
		if (frameTimer > 7) {
			frameTimer = 0;
			frameIndex++;
		}
		if (frameIndex > 3) {
			frameIndex = 0;
		}
		if ((frameIndex % 2) == 0 && frameTimer == 0) {
			playStepSound();
		}
		frameY = frames[frameIndex];
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		if ((kh & GameApp.KEY_SWITCH_LEFT) != 0) {
			// Player is holding guard, transition to guard routine
			setState(GUARD);
		}

		if ((kh & GameApp.KEY_INTERACT) != 0) {
			if (interactablePresent) {
				GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
				setState(INVESTIGATE);
			}
		}

		// Holding both directions matches neither branch and drops the player to IDLE.
		if ((kh & GameApp.KEY_RIGHT) != 0
				&& (kh & GameApp.KEY_LEFT) == 0) {
			// At or above the cap, speed is snapped to exactly MAX_WALK_SPEED.
			if (xVel < MAX_WALK_SPEED) {
				xVel += WALK_ACCEL + friction;
			} else {
				xVel = MAX_WALK_SPEED;
			}
			if ((direction & LEFT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;

		} else if ((kh & GameApp.KEY_LEFT) != 0
				&& (kh & GameApp.KEY_RIGHT) == 0) {

			if (xVel > -MAX_WALK_SPEED) {
				xVel -= WALK_ACCEL + friction;
			} else {
				xVel = -MAX_WALK_SPEED;
			}
			if ((direction & RIGHT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		} else {
			state = IDLE;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		} else if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if (airGraceTimer > 1) {
			// Ground detection isn't immediate; allow a pop-frame where player is
			// grounded. This grace period is necessary so we don't fall when moving down
			// an incline.
			if (yVel < 0) {
				state = AIRUP;
			} else {
				state = AIRDOWN;
			}

		} else if ((kp & GameApp.KEY_JUMP) != 0) {
			state = JUMP;
		}

		gravity();

		if ((kp & GameApp.KEY_USE) != 0) {
			if ((kh & GameApp.KEY_UP) != 0) {
				setState(USE_UP);
			} else {
				setState(USE);
			}
		}
		friction();
	}
	
	/**
	 * Walking animation utilized if script controls player control input.
	 */
	private void animatedWalking() {
		final int[] frames = { 0, 1, 2, 3 };
		frameX = 2;
		frameTimer++;
		if (frameTimer > 7) {
			frameTimer = 0;
			frameIndex++;
		}
		if (frameIndex > 3) {
			frameIndex = 0;
		}
		if ((frameIndex % 2) == 0 && frameTimer == 0) {
			playStepSound();
		}
		frameY = frames[frameIndex];
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		
		// Movement follows the facing bits set by the script, not the keys.
		if ((direction & RIGHT_DIR) != 0) {
			if (xVel < MAX_WALK_SPEED) {
				xVel += WALK_ACCEL + friction;
			}
			if ((direction & LEFT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
		} else {
			if (xVel > -MAX_WALK_SPEED) {
				xVel -= WALK_ACCEL + friction;
			}
			if ((direction & RIGHT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
		}
		
		// Gravity is applied here only when grounded; once airborne, air() applies it on later
		// updates.
		if ((collision & DOWN_COLL) == 0) {
			// Player is airborne
			if (yVel < 0) {
				state = AIRUP;
			} else {
				state = AIRDOWN;
			}
		} else {
			gravity();
		}
		friction();
	}

	private void running() {
		final int[] frames = { 0, 1, 2, 3 };
		frameX = 4;
		frameTimer++;
		// Frames are held 7 updates, one fewer than walking.
		if (frameTimer > 6) {
			frameTimer = 0;
			frameIndex++;
		}
		if (frameIndex > 3) {
			frameIndex = 0;
		}
		if ((frameIndex % 2) == 0 && frameTimer == 0) {
			playStepSound();
		}
		frameY = frames[frameIndex];
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		if ((kh & GameApp.KEY_RIGHT) != 0
				&& (kh & GameApp.KEY_LEFT) == 0) {
			if (xVel < MAX_RUN_SPEED) {
				xVel += RUN_ACCEL + friction;
			}

			if ((direction & LEFT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;

		} else if ((kh & GameApp.KEY_LEFT) != 0) {

			if (xVel > -MAX_RUN_SPEED) {
				xVel -= RUN_ACCEL + friction;
			}
			if ((direction & RIGHT_DIR) != 0) {
				setState(TURN);
				frameTimer = 0;
			}
			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		} else {
			state = IDLE;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		} else if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if ((kh & GameApp.KEY_SWITCH_LEFT) != 0) {
			// Player is holding guard, transition to guard routine
			setState(GUARD);
		}

		if ((kh & GameApp.KEY_INTERACT) != 0) {
			if (interactablePresent) {
				GameApp.scriptRunner.runEvent(interactableEntity.eventNumb);
				setState(INVESTIGATE);
			}
		}

		if (airGraceTimer > 1) {
			// Ground detection isn't immediate; allow a pop-frame where player is
			// grounded. This grace period is necessary so we don't fall when moving down
			// an incline. With equip flag 4 a jump is still allowed here.

			if ((equipFlags & LEVITATION_BOOTS) != 0) {
				if (yVel < 0) {
					state = AIRUP;
				} else {
					state = AIRDOWN;
				}
				if ((kp & GameApp.KEY_JUMP) != 0) {
					state = RUNJUMP;
				}
			} else {
				if (yVel < 0) {
					state = AIRUP;
				} else {
					state = AIRDOWN;
				}
			}

		} else if ((kp & GameApp.KEY_JUMP) != 0) {
			state = RUNJUMP;
		}

		gravity();

		if ((kp & GameApp.KEY_USE) != 0) {
			if ((kh & GameApp.KEY_UP) != 0) {
				setState(USE_UP);
			} else {
				setState(USE);
			}
		}
		friction();
	}
	
	/**
	 * Running animation utilized if script controls player control input. Never slows down to walking.
	 */
	private void animatedRunning() {
		final int[] frames = { 0, 1, 2, 3 };
		frameX = 4;
		frameTimer++;
		if (frameTimer > 6) {
			frameTimer = 0;
			frameIndex++;
		}
		if (frameIndex > 3) {
			frameIndex = 0;
		}
		if ((frameIndex % 2) == 0 && frameTimer == 0) {
			playStepSound();
		}
		frameY = frames[frameIndex];
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		
		// This routine never changes state, so the script must switch the player out of it.
		if ((direction & LEFT_DIR) == 0) {
			if (xVel < MAX_RUN_SPEED) {
				xVel += RUN_ACCEL + friction;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else {
			if (xVel > -MAX_RUN_SPEED) {
				xVel -= RUN_ACCEL + friction;
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}
		gravity();
		friction();
	}

	private void turn() {
		if ((kh & GameApp.KEY_RIGHT) != 0
				&& (kh & GameApp.KEY_LEFT) == 0) {
			if (xVel < MAX_WALK_SPEED) {
				xVel += WALK_ACCEL + friction;
			}
			direction |= RIGHT_DIR;
			direction &= ~LEFT_DIR;
		} else if ((kh & GameApp.KEY_LEFT) != 0) {

			if (xVel > -MAX_WALK_SPEED) {
				xVel -= WALK_ACCEL + friction;
			}

			direction |= LEFT_DIR;
			direction &= ~RIGHT_DIR;
		}

		if ((kh & GameApp.KEY_UP) != 0) {
			direction |= UP_DIR;
		}

		if ((kh & GameApp.KEY_DOWN) != 0) {
			direction |= DOWN_DIR;
		}

		if ((collision & DOWN_COLL) != 0) {
			if ((kp & GameApp.KEY_JUMP) != 0) {
				state = JUMP;
			}
		}

		frameX = 6;
		frameY = 5;
		frameTimer++;
		// TURN lasts 6 updates, and then the direction keys choose between walking and idle.
		// Because the state is assigned directly, walking() starts with frameTimer at 6 and
		// advances its first frame after two updates.
		if (frameTimer > 5) {
			if ((kh & GameApp.KEY_RIGHT) != 0
					|| (kh & GameApp.KEY_LEFT) != 0) {
				state = WALKING;
			} else {
				state = IDLE;
			}

			// Not currently moving, but player has left the ground; probably walked off a
			// ledge
			if ((collision & DOWN_COLL) == 0) {
				if (yVel < 0) {
					state = AIRUP;
				} else {
					state = AIRDOWN;
				}
			}
		}

		friction();
		// Gravity is skipped while airborne; the air state chosen above applies it from the next
		// update.
		if ((collision & DOWN_COLL) != 0) {
			gravity();
		}

		if ((kp & GameApp.KEY_USE) != 0) {
			setState(USE);
		}
	}

	private void sit() {
		// hack: player sprite needs to be lowered when sitting
		displayOffsetY = 16896;
		frameX = 12;
		frameY = 5;
		if ((direction & LEFT_DIR) == 0) {
			frameX += 1;
		}
		gravity();
		friction();
	}

	private void swap() {
		
	}

	@Override
	public void draw(Graphics2D g) {
		// Use invincibility timer for flashing effect
		if (invincibilityTimer % 5 == 2) {
			return;
		}
		GameApp.gMan.camBlit(GraphicsManager.BMP_RISA, frameRect, rendX - displayOffsetX,
				rendY - displayOffsetY, g);
		// Do reflection routine
		if (GameApp.currentMap.isMirror()
				&& GameApp.currentMap.isReflected(
						rendX, rendY)) {
			int reflectY = GameApp.currentMap.getReflectLine();
			// Distance from the anchor to the sprite's bottom edge, in position units.
			int reflectDispY = frameRect.height * 512 - displayOffsetY;
			// The y passed is the mirror image about the reflect line of the sprite's bottom edge,
			// which lies at rendY + reflectDispY.
			GameApp.gMan.reflectCamBlit(GraphicsManager.BMP_RISA, frameRect, rendX - displayOffsetX,
					2 * reflectY - rendY - reflectDispY, g);
		}
	}
}
