/*
 * Label drawn above its parent that grows in, holds, shrinks and expires at tick 130, following
 * the parent's position each tick, so parent must be set before act() runs.
 */
package local.tess.effect;

import local.tess.engine.GraphicsManager;

public class Effect003HpUp extends Effect {
	public Effect003HpUp(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		bitmap = GraphicsManager.BMP_GUI;
		displayOffsetX = 12 * 512;
		displayOffsetY = -5 * 512;
		frameRect.x = 0;
		frameRect.y = 131;
		frameRect.width = 24;
		frameRect.height = 0;
		state = 1;
	}

	@Override
	public void act() {
		switch (state) {
		case 1:
			frameTimer++;
			if (frameTimer < 10) {
				// Reveal phase, where height grows one row per tick as the source top moves up; at
				// tick 4 rows 127 to 130 show with offset -512.
				displayOffsetY = (frameTimer - 5) * 512;
				frameRect.y = 131 - frameTimer;
				frameRect.height = frameTimer;
			} else if (frameTimer < 110) {
				displayOffsetY = 5 * 512;
				frameRect.y = 121;
				frameRect.height = 10;
			} else if (frameTimer < 130) {
				frameRect.y = 121;
				// Height shrinks from 9 at tick 110 to 0 by tick 128.
				frameRect.height = (130 - 1 - frameTimer)/2;
			} else {
				type = -1;
				return;
			}
			// Switches to a row 10 pixels lower every five ticks, giving a two-frame flash.
			if (frameTimer % 10 >= 5) {
				frameRect.y += 10;
			}
			xPos = parent.xPos;
			yPos = parent.yPos - 10000;
			break;
		default:
			break;
		}
	}
}
