/*
 * Bobbing mark that hovers above its parent. It starts hidden in state 2, show() and hide() switch
 * it, and it hides itself while a script runs. parent must be set before show() or a state-1
 * act().
 */
package local.tess.effect;

import local.tess.engine.GameApp;

public class Effect005ExclamationMark extends Effect {
	public Effect005ExclamationMark(int eType, int x, int y, int xV, int yV, int var) {
		super(eType, x, y, xV, yV, var);
		displayOffsetX = 3 * 512;
		displayOffsetY = 5 * 512;
		frameRect.x = 0;
		frameRect.y = 0;
		frameRect.width = 6;
		frameRect.height = 11;
		state = 2;
		frameTimer = 0;
	}

	@Override
	public void act() {
		switch (state) {
		case 1:
			if ((GameApp.gameState & GameApp.SCRIPT_RUNNING) != 0) {
				state = 2;
				break;
			}
			frameRect.width = 6;
			frameRect.height = 11;
			frameTimer++;
			if (frameTimer >= 32){
				frameTimer = 0;
			}
			// The timer cycles from 0 to 31, so the offset is 3 pixels for 16 ticks and then 5
			// pixels for 16 ticks.
			displayOffsetY = ((3 + (frameTimer >> 4)*2)) * 512;
			xPos = parent.xPos;
			yPos = parent.yPos - 12000;
			break;
		case 2:
			frameRect.width = 0;
			frameRect.height = 0;
			break;
		default:
			break;
		}
	}
	
	public void hide() {
		state = 2;
		frameRect.width = 0;
		frameRect.height = 0;
	}
	public void show() {
		// It snaps to the parent only when leaving the hidden state.
		if (state == 2) {
			xPos = parent.xPos;
			yPos = parent.yPos - 12000;
		}
		state = 1;
	}
}
