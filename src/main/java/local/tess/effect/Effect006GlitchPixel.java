/*
 * Glitch fragment: a random rectangle from an 8-pixel sheet area whose maximum size shrinks with
 * age, with velocity stepping toward zero and horizontal jitter, removed after 51 ticks.
 */
package local.tess.effect;

import local.tess.engine.GameApp;

public class Effect006GlitchPixel extends Effect {
	public Effect006GlitchPixel(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
	}

	@Override
	public void act() {
		// The maximum side is (50 - timer)/9 + 1, which is 6 at tick 0 and 1 from tick 42.
		frameRect.width = GameApp.randomInt(1, (50 - frameTimer)/9 + 1);
		frameRect.height = GameApp.randomInt(1, (50 - frameTimer)/9 + 1);
		frameRect.x = 6 + GameApp.randomInt(0, 8 - frameRect.width);
		frameRect.y = 24 + GameApp.randomInt(0, 8 - frameRect.height);
		displayOffsetX = (frameRect.width/2) * 512;
		displayOffsetY = (frameRect.height/2) * 512;
		if (xVel > 0) {
			xVel -= 20;
		} else {
			xVel += 20;
		}
		if (yVel > 0) {
			yVel -= 20;
		} else {
			yVel += 20;
		}
		xPos += GameApp.randomInt(-100, 100);
		movement();
		frameTimer++;
		if (frameTimer > 50) {
			type = -1;
		}
	}
}
