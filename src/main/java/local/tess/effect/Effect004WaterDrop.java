/*
 * Falling drop that flickers between two sprite columns, shrinks to 1 pixel at tick 19, and marks
 * itself after tick 28.
 */
package local.tess.effect;

public class Effect004WaterDrop extends Effect {
	public Effect004WaterDrop(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		displayOffsetX = 1 * 512;
		displayOffsetY = 1 * 512;
		frameRect.x = 0;
		frameRect.y = 14;
		frameRect.width = 2;
		frameRect.height = 2;
		state = 1;
		frameTimer = 0;
	}

	@Override
	public void act() {
		switch (state) {
		case 1:
			frameTimer++;
			if (frameTimer == 19) {
				frameRect.width = 1;
				frameRect.height = 1;
			}
			if (frameTimer > 28) {
				type = -1;
			}
			
			// Bit 1 of the timer picks column 0 or 2, so the column changes every two ticks, and
			// from tick 14 it shifts one pixel right.
			frameRect.x = ((frameTimer >> 1) & 0x1)*2;
			if (frameTimer >= 14) {
				frameRect.x += 1;
			}
			movement();
			yVel += 40;
			break;
		default:
			break;
		}
	}
}
