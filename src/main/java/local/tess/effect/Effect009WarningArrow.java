/*
 * Blinking arrow held at one edge of the camera view chosen by variation, bouncing its offset and
 * expiring after 51 ticks. Each tick only the coordinate on that edge is recomputed from the
 * render camera, which is in pixels and so scaled by 512. Up arrows sit at camera y + 200, down at
 * + 40, left at camera x + 295, right at + 25; the other coordinate keeps its spawn value.
 */
package local.tess.effect;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Effect009WarningArrow extends Effect {
	public static final int UP_ARROW = 0;
	public static final int DOWN_ARROW = 1;
	public static final int LEFT_ARROW = 2;
	public static final int RIGHT_ARROW = 3;
	
	public Effect009WarningArrow(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		bitmap = GraphicsManager.BMP_GUI;
		// Variation chooses the sprite and an anchor near the frame centre, and an unrecognised
		// value keeps the base constructor's empty frame.
		switch (variation) {
		case UP_ARROW:
			frameRect.x = 248;
			frameRect.y = 0;
			frameRect.width = 23;
			frameRect.height = 27;
			displayOffsetX = 11 * 512;
			displayOffsetY = 13 * 512;
			break;
		case DOWN_ARROW:
			frameRect.x = 271;
			frameRect.y = 0;
			frameRect.width = 23;
			frameRect.height = 27;
			displayOffsetX = 11 * 512;
			displayOffsetY = 13 * 512;
			break;
		case LEFT_ARROW:
			frameRect.x = 248;
			frameRect.y = 50;
			frameRect.width = 27;
			frameRect.height = 23;
			displayOffsetX = 13 * 512;
			displayOffsetY = 11 * 512;
			break;
		case RIGHT_ARROW:
			frameRect.x = 248;
			frameRect.y = 27;
			frameRect.width = 27;
			frameRect.height = 23;
			displayOffsetX = 13 * 512;
			displayOffsetY = 11 * 512;
			break;
		default:
			break;
		}
		state = 1;
	}

	@Override
	public void act() {
		// The timer runs before the state check, so the expiry at tick 51 applies in every state.
		frameTimer++;
		if (frameTimer > 50) {
			type = -1;
		}
		switch (state) {
		case 1:
			switch (variation) {
			case UP_ARROW:
				// Size is restored every tick because the blink below zeroes it.
				frameRect.width = 23;
				frameRect.height = 27;
				// (timer % 10) / 2 gives 0,0,1,1 up to 4,4, so the offset swings from 13 to 17
				// pixels every ten ticks.
				displayOffsetY = (13 + (frameTimer%10)/2) * 512;
				yPos = (GameApp.gMan.getRendCamera().y + 240 - 40) * 512;
				break;
			case DOWN_ARROW:
				frameRect.width = 23;
				frameRect.height = 27;
				displayOffsetY = (17 - (frameTimer%10)/2) * 512;
				yPos = (GameApp.gMan.getRendCamera().y + 40) * 512;
				break;
			case LEFT_ARROW:
				frameRect.width = 27;
				frameRect.height = 23;
				displayOffsetX = (11 + (frameTimer%10)/2) * 512;
				xPos = (GameApp.gMan.getRendCamera().x + 320 - 25) * 512;
				break;
			case RIGHT_ARROW:
				frameRect.width = 27;
				frameRect.height = 23;
				displayOffsetX = (15 - (frameTimer%10)/2) * 512;
				xPos = (GameApp.gMan.getRendCamera().x + 25) * 512;
				break;
			default:
				break;
			}
			// The arrow is visible while timer % 20 is under 10 and hidden for the next ten ticks.
			if ((frameTimer%20) >= 10) {
				frameRect.width = 0;
				frameRect.height = 0;
			}
			break;
		default:
			break;
		}
	}
}
