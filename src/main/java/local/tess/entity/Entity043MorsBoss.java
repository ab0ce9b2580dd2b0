/*
 * Drives a boss that hovers around a fixed point, runs a shuffled cycle of attacks, and is knocked
 * down and stunned after taking enough damage. act() is a state machine. State 4 rises to hover
 * height, 1 builds the attack list, and 5 waits and then picks the next attack (10–13 or 20–23).
 * Each attack returns to 5, and the last one returns to 1. hurt() adds to damageTotal and moves
 * the boss into the knockdown states 2 and 3, or out of them. scrTimer, states, stateIndex and
 * damageTotal are shared across these states, and each transition resets the ones it relies on.
 */
package local.tess.entity;

import java.util.Collections;
import java.util.Vector;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;
import local.tess.engine.Player;

public class Entity043MorsBoss extends Entity
{
	private static final int MAX_SPEED = 700;
	private static final int ACCEL = 80;
	private static final int SIZE = 150;

	private static final int TARGET_X = 107520;
	private static final int TARGET_Y = 30720;
	/**
	 * Index into states of the next attack state 5 will pick; reset to 0 by each setup.
	 */
	private int stateIndex = 0;
	/**
	 * Rebuilt in state 1: the three attacks of the current phase in random order, followed by that
	 * phase's charge attack.
	 */
	private Vector<Integer> states;

	/**
	 * Damage since the last recovery, including the hit that caused a knockdown; reset only when
	 * the boss rises again.
	 */
	int damageTotal = 0;
	private int hurtTimer = 0;

	public Entity043MorsBoss(int eType, int x, int y, int xV, int yV,
			int eFlags, int event, int dir, int flagID)
	{
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

		bitmap = GraphicsManager.BMP_ENTITY2;

		gravity = 120;

		displayOffsetX = 10240;
		displayOffsetY = 15360;

		frameRect.width = 40;
		frameRect.height = 60;

		hitRect.x = -8;
		hitRect.y = -16;
		hitRect.height = 46;
		hitRect.width = 16;

		dbox = GameApp.entMan
				.addEntityDbox(this, xPos, yPos, 2, 1, 1, 16, 40,
						0, 2, 0, 0);

		direction = LEFT_DIR;

		maxHP = currentHP = 300;
		// Starting in state 4 makes the boss first rise to hover height; KILLABLE is added only
		// when it gets there.
		state = 4;

		size = 3;
		weight = 7;
		yVel = -700;

		frameIndex = GameApp.randomInt(0, 7);

		entityFlags |= BOUND_BY_ENEMY_LINES;
	}

	public void act()
	{
		dbox.framesLife = 2;

		if (hurtTimer > 0)
		{
			hurtTimer--;

			// blink
			if ((hurtTimer & 3) != 1)
			{
				frameRect.height = 60;
				frameRect.width = 40;
			}
			else
			{
				frameRect.height = 0;
				frameRect.width = 0;
			}
		}
		else
		{
			frameRect.height = 60;
			frameRect.width = 40;
		}

		frameRect.x = 0;

		// Right-facing frames sit in the second column, one frame width to the right.
		if ((direction & LEFT_DIR) == 0)
			frameRect.x += frameRect.width;

		super.act();

		switch (state)
		{
		// setup
		case 1:
			states = new Vector<Integer>();

			if (currentHP > 100)
			{
				states.add(10);
				states.add(11);
				states.add(12);
			}
			else
			{
				states.add(20);
				states.add(21);
				states.add(22);
			}

			// Shuffling before the charge attack is appended keeps the charge last in every cycle.
			Collections.shuffle(states);

			if (currentHP > 100)
				states.add(13);
			else
				states.add(23);

			state = 5;
			scrTimer = 0;
			stateIndex = 0;
			break;

		// knocked down, falling
		case 2:
			frameIndex = 2;

			// On landing, the boss switches to the stun state with frame 3.
			if ((collision & DOWN_COLL) != 0)
			{
				scrTimer = 0;
				state = 3;
				frameIndex = 3;
			}

			movement();
			gravity();
			break;

		// stunned on the ground
		case 3:
			frameTimer++;
			scrTimer++;

			if (frameTimer > 7)
			{
				frameTimer = 0;
				frameIndex++;
			}

			// While stunned, the animation alternates frames 3 and 4, advancing every 8 ticks.
			if (frameIndex > 4)
				frameIndex = 3;

			if (xPos > GameApp.pc.xPos)
			{
				direction = LEFT_DIR;
			}
			else
			{
				direction = RIGHT_DIR;
			}

			movement();
			gravity();

			if ((collision & DOWN_COLL) != 0)
				friction();

			// After 221 stunned ticks the boss rises again, becomes non-killable and starts a
			// fresh damage count.
			if (scrTimer > 220)
			{
				state = 4;
				entityFlags &= ~KILLABLE;
				damageTotal = 0;
			}

			break;

		// rising back to hover height
		case 4:
			frameIndex = 0;

			yVel = -1400;
			xVel = 0;

			// Setup runs only once yPos is below TARGET_Y; until then the boss keeps moving at
			// yVel -1400.
			if (yPos < TARGET_Y)
			{
				state = 1;
				entityFlags |= KILLABLE;
			}

			movement();

			break;

		// wait, then pick the next attack
		case 5:
			scrTimer++;
			// Waits 31 ticks between attacks.
			if (scrTimer > 30)
			{
				if (stateIndex < states.size())
					state = states.get(stateIndex);
				else
					state = states.get(-1);

				stateIndex++;
				scrTimer = 0;
			}
			break;

		case 10:
			// shooting solids
			frameIndex = 1;

			scrTimer++;
			// Fires at ticks 40, 80, 120, 200, 240 and 280 (six shots at speed 800 aimed at the
			// player), leaving a gap at 160.
			if (scrTimer % 40 == 0 && scrTimer != 160)
			{
				// angle from enemy to player
				Player pc = GameApp.pc;

				double angle = Math.atan2((pc.yPos - yPos), (pc.xPos - xPos));

				int targetXVel = (int) (800 * Math.cos(angle));
				int targetYVel = (int) (800 * Math.sin(angle));

				GameApp.entMan.addEntity(40, xPos, yPos, targetXVel,
						targetYVel, 0, 0, 0, 0);

				GameApp.soundPlayer.playSound(34);
			}

			if (scrTimer > 300)
			{
				state = 5;
				scrTimer = 0;
			}

			break;

		case 11:
			// spawning knives
			frameIndex = 0;
			scrTimer++;

			if (scrTimer % 30 == 0 && scrTimer != 180)
			{
				int targetX;
				// Ticks 30–150 spawn left to right, for example 30 gives 46080 and 150 gives 46080
				// + 4*30720 = 168960. Ticks 210–300 spawn right to left, from 153600 down to
				// 61440.
				if (scrTimer < 180)
				{
					targetX = 180 * 256;
					targetX += (scrTimer / 30 - 1) * 60 * 512;

					GameApp.entMan.addEntity(41, targetX, 0, 0, 0, 0, 0, 0, 0);
				}
				else
				{
					targetX = 600 * 256;
					targetX -= (scrTimer / 30 - 7) * 60 * 512;

					GameApp.entMan.addEntity(41, targetX, 0, 0, 0, 0, 0, 0, 0);
				}

			}

			if (scrTimer > 320)
			{
				scrTimer = 0;
				state = 5;
			}

			break;

		case 12:
			// spawning turrets
			frameIndex = 0;

			scrTimer++;

			// Only ticks 80 and 160 qualify, so two type-39 spawns, the first with option 256;
			// each also flings two type-14 entities at random velocities.
			if (scrTimer % 80 == 0 && scrTimer < 170)
			{
				int opt = 0;

				if (scrTimer == 80)
					opt = 256;
				else
					opt = 0;

				GameApp.entMan.addEntity(39, xPos, yPos, 0, -1000, opt, 0, 0, 0);

				for (int i = 0; i < 2; i++)
					GameApp.entMan.addEntity(14, xPos, yPos,
							GameApp.randomInt(-1200, 1200),
							GameApp.randomInt(-1200, 1200), 0, 0, 0, 0);
			}

			if (scrTimer > 300)
			{
				scrTimer = 0;
				state = 5;
			}

			break;

		case 13:
			// charge attack

			scrTimer++;

			if (frameTimer > 0)
			{
				frameTimer--;
				frameIndex = 1;
			}
			else
			{
				frameIndex = 0;
			}

			// Only tick 100 qualifies, so there is one charge. Returning to state 1 rebuilds the
			// list, and currentHP is checked again to pick the phase.
			if (scrTimer % 100 == 0 && scrTimer < 150)
			{
				GameApp.soundPlayer.playSound(37);
				GameApp.entMan.addEntity(42, 0, 0, 0, 0, 0, 0, 0, 0);
			}

			if (scrTimer > 500)
			{
				scrTimer = 0;
				state = 1;
			}

			break;

		case 20:
			// shooting solids
			frameIndex = 1;

			scrTimer++;
			// Fires every 25 ticks except 150, giving 11 shots at speed 900 before the attack ends
			// after tick 310.
			if (scrTimer % 25 == 0 && scrTimer != 150)
			{
				// angle from enemy to player
				Player pc = GameApp.pc;

				double angle = Math.atan2((pc.yPos - yPos), (pc.xPos - xPos));

				int targetXVel = (int) (900 * Math.cos(angle));
				int targetYVel = (int) (900 * Math.sin(angle));

				GameApp.entMan.addEntity(40, xPos, yPos, targetXVel,
						targetYVel, 0, 0, 0, 0);

				GameApp.soundPlayer.playSound(34);
			}

			if (scrTimer > 310)
			{
				state = 5;
				scrTimer = 0;
			}

			break;

		case 21:
			// spawning knives
			frameIndex = 0;
			scrTimer++;

			// Same sweep as state 11 at 20-tick spacing: left to right at ticks 20–100, right to
			// left at ticks 140–200.
			if (scrTimer % 20 == 0 && scrTimer != 120)
			{
				int targetX;
				if (scrTimer < 120)
				{
					targetX = 180 * 256;
					targetX += (scrTimer / 20 - 1) * 60 * 512;

					GameApp.entMan.addEntity(41, targetX, 0, 0, 0, 0, 0, 0, 0);
				}
				else
				{
					targetX = 600 * 256;
					targetX -= (scrTimer / 20 - 7) * 60 * 512;

					GameApp.entMan.addEntity(41, targetX, 0, 0, 0, 0, 0, 0, 0);
				}

			}

			if (scrTimer > 210)
			{
				scrTimer = 0;
				state = 5;
			}

			break;

		case 22:
			// spawning turrets
			frameIndex = 0;

			scrTimer++;

			// Three type-39 spawns at ticks 70, 140 and 210; only the first uses option 256.
			if (scrTimer % 70 == 0 && scrTimer < 220)
			{
				int opt = 0;

				if (scrTimer == 70)
					opt = 256;
				else
					opt = 0;

				GameApp.entMan.addEntity(39, xPos, yPos, 0, -1000, opt, 0, 0, 0);

				for (int i = 0; i < 2; i++)
					GameApp.entMan.addEntity(14, xPos, yPos,
							GameApp.randomInt(-1200, 1200),
							GameApp.randomInt(-1200, 1200), 0, 0, 0, 0);
			}

			if (scrTimer > 300)
			{
				scrTimer = 0;
				state = 5;
			}

			break;

		case 23:
			// charge attack

			scrTimer++;

			if (frameTimer > 0)
			{
				frameTimer--;
				frameIndex = 1;
			}
			else
			{
				frameIndex = 0;
			}

			// Two charges, at ticks 100 and 250.
			if (scrTimer == 100 || scrTimer == 250)
			{
				GameApp.soundPlayer.playSound(37);
				GameApp.entMan.addEntity(42, 0, 0, 0, 0, 0, 0, 0, 0);
			}

			if (scrTimer > 600)
			{
				scrTimer = 0;
				state = 1;
			}

			break;
		}

		switch (state)
		{
		case 2:
		case 3:
		case 4:
			break;
		// Every state except knockdown, stun and rising faces the player and drifts around the
		// hover point.
		default:
			frameIndex = 0;

			if (xPos > GameApp.pc.xPos)
				direction = LEFT_DIR;
			else
				direction = RIGHT_DIR;

			// drift around the hover point
			if (GameApp.randomInt(0, 3) != 0)
			{
				// Outside the band of SIZE around the target, velocity is pushed toward it. Inside
				// the band it keeps pushing the current way, so the boss overshoots and swings
				// back and forth. Each push is skipped when randomInt returns 0.
				if (xPos < TARGET_X - SIZE)
					xVel += (ACCEL + GameApp.randomInt(0, 50));
				else if (xPos > TARGET_X + SIZE)
					xVel -= (ACCEL + GameApp.randomInt(0, 50));
				else if (xVel > 0)
					xVel += (ACCEL + GameApp.randomInt(0, 50));
				else
					xVel -= (ACCEL + GameApp.randomInt(0, 50));
			}

			if (GameApp.randomInt(0, 3) != 0)
			{
				if (yPos < TARGET_Y - SIZE)
					yVel += (ACCEL + GameApp.randomInt(0, 50));
				else if (yPos > TARGET_Y + SIZE)
					yVel -= (ACCEL + GameApp.randomInt(0, 50));
				else if (yVel > 0)
					yVel += (ACCEL + GameApp.randomInt(0, 50));
				else
					yVel -= (ACCEL + GameApp.randomInt(0, 50));
			}

			if (state != 15)
			{
				// Speed on each axis is clamped to plus or minus MAX_SPEED (700).
				if (yVel > MAX_SPEED)
					yVel = MAX_SPEED;
				else if (yVel < -MAX_SPEED)
					yVel = -MAX_SPEED;

				if (xVel > MAX_SPEED)
					xVel = MAX_SPEED;
				else if (xVel < -MAX_SPEED)
					xVel = -MAX_SPEED;
			}

			movement();
			break;
		}

		// frameIndex selects the sprite row; a hidden blink frame has height 0, which gives row 0.
		frameRect.y = frameIndex * frameRect.height;
	}

	public void hurt(int damage)
	{
		damageTotal += damage;

		switch (state)
		{
		case 2:
		case 3:
			// While down, recovery comes early once total damage exceeds 119; otherwise the stun
			// timeout in act() applies.
			if (damageTotal > 119)
			{
				scrTimer = 0;
				state = 4;
				entityFlags &= ~KILLABLE;
				damageTotal = 0;
			}

			break;
		default:
			// In any other state, a total of 10 or more knocks the boss down and pushes it away
			// from the player at speed 500.
			if (damageTotal > 9)
			{
				state = 2;
				scrTimer = 0;

				if (GameApp.pc.xPos < xPos)
				{
					xVel = 500;
				}
				else
				{
					xVel = -500;
				}
			}

			break;
		}

		// When this hit would bring currentHP to zero or below, the entity's event runs unless a
		// script is already running.
		if (currentHP - damage <= 0)
		{
			if (!GameApp.scriptRunner.isRunning())
				GameApp.scriptRunner.runEvent(eventNumb);
		}
	}
}
