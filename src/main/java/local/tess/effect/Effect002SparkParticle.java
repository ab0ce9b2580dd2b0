/*
 * Spark that flies off diagonally at a random speed, jitters, falls, and shrinks from 3 to 2 to 1
 * pixel before expiring.
 */
package local.tess.effect;

import local.tess.engine.GameApp;

public class Effect002SparkParticle extends Effect {
	public Effect002SparkParticle(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		displayOffsetX = 1 * 512;
		displayOffsetY = 1 * 512;
		frameRect.x = 0;
		frameRect.y = 18;
		frameRect.width = 3;
		frameRect.height = 3;
		state = 1;
		frameTimer = 0;
		// On each axis this adds 200 to 400 units of speed with a random sign, on top of the
		// velocity passed in.
		if (GameApp.randomInt(0, 1) == 1) {
			yVel += GameApp.randomInt(200, 400);
		} else {
			yVel += GameApp.randomInt(-400, -200);
		}
		if (GameApp.randomInt(0, 1) == 1) {
			xVel += GameApp.randomInt(200, 400);
		} else {
			xVel += GameApp.randomInt(-400, -200);
		}
	}

	@Override
	public void act() {
		switch (state) {
		case 1:
			// Jitter of up to 100 units each way is added before the velocity step.
			xPos += GameApp.randomInt(-100, 100);
			yPos += GameApp.randomInt(-100, 100);
			movement();
			frameTimer++;
			// Ticks 11 to 20 use the 2-pixel frame, ticks 21 to 30 the 1-pixel one, and tick 31
			// marks removal.
			if (frameTimer > 30) {
				type = -1;
			} else if (frameTimer > 20) {
				frameRect.width = 1;
				frameRect.height = 1;
			} else if (frameTimer > 10) {
				frameRect.x = 3;
				frameRect.width = 2;
				frameRect.height = 2;
			}
			yVel += 35;
			break;
		default:
			break;
		}
	}
}
