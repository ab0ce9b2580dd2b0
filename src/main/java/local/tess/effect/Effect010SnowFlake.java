/*
 * Snowflake that falls at its spawn velocity, wraps horizontally to stay within 320 pixels right
 * of the camera's x, and is removed once more than 280 pixels below the camera's y.
 */
package local.tess.effect;

import java.awt.Point;

import local.tess.engine.GameApp;

public class Effect010SnowFlake extends Effect {

	public Effect010SnowFlake(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		frameRect.y = 11;
		// Variation 1 selects a 3-pixel flake, and any other value a 2-pixel one.
		switch (var) {
		case 1:
			frameRect.x = 0;
			frameRect.height = 3;
			frameRect.width = 3;
			break;
		default:
			frameRect.x = 3;
			frameRect.height = 2;
			frameRect.width = 2;
			break;
		}
		displayOffsetX = 1 * 512;
		displayOffsetY = 1 * 512;
	}
	
	@Override
	public void act() {
		Point cam = GameApp.gMan.getRendCamera();
		cam.x *= 512;
		cam.y *= 512;
		if (yPos > cam.y + 280 * 512) {
			type = -1;
		}
		// Wrapping by exactly 320 pixels keeps the flake's offset within the span.
		if (xPos < cam.x) {
			xPos += 320 * 512;
		} else if (xPos > (cam.x + 320 * 512)) {
			xPos -= 320 * 512;
		}
		movement();
	}
}
