/*
 * Small poof from the bullet sheet that plays five 6-pixel frames, each held two ticks, while
 * drifting at its initial velocity.
 */
package local.tess.effect;

import local.tess.engine.GraphicsManager;

public class Effect001SmallPoof extends Effect {
	public Effect001SmallPoof(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		bitmap = GraphicsManager.BMP_BULLET;
		displayOffsetX = 3 * 512;
		displayOffsetY = 3 * 512;
		frameRect.x = 0;
		frameRect.y = 5;
		frameRect.width = 6;
		frameRect.height = 6;
		state = 1;
		frameTimer = 0;
	}

	@Override
	public void act() {
		switch (state) {
		case 1:
			frameTimer++;
			// The frame advances every second tick, so frame 4 shows until tick 9 and the effect
			// marks itself on tick 10.
			if (frameTimer > 1) {
				frameIndex++;
				frameTimer = 0;
				if (frameIndex >= 5) {
					type = -1;
					return;
				}
			}
			frameRect.x = frameRect.width * frameIndex;
			movement();
			break;
		default:
			break;
		}
	}
}
