/*
 * Seed that falls slowly with a random horizontal wobble, cycles eight 8-pixel frames starting at
 * column 104, and expires after 151 ticks.
 */
package local.tess.effect;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Effect008DandelionSeed extends Effect {
	public Effect008DandelionSeed(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		bitmap = GraphicsManager.BMP_STANDARD;
		frameRect.width = 8;
		frameRect.height = 8;
		frameRect.y = 42;
		// A random start timer and frame keep seeds spawned together out of step.
		frameTimer = GameApp.randomInt(0, 3);
		frameIndex = GameApp.randomInt(0, 7);
		displayOffsetX = 2048;
		displayOffsetY = 2048;
		state = 1;
	}

	@Override
	public void act() {
		switch (state) {
		case 1:
			yVel += 40;
			// Fall speed is capped at 500 units per tick.
			if (yVel > 500) {
				yVel = 500;
			}
			xVel += GameApp.randomInt(-10, 10);
			movement();
			frameTimer++;
			// The frame advances every fourth tick and wraps from 7 back to 0.
			if (frameTimer > 3) {
				frameTimer = 0;
				frameIndex++;
			}
			if (frameIndex >= 8) {
				frameIndex = 0;
			}
			frameRect.x = 104 + 8 * frameIndex;
			scriptTimer++;
			if (scriptTimer > 150) {
				type = -1;
			}
			break;
		default:
			break;
		}
	}
}
