/*
 * A standing guest character that turns to face the player and is otherwise left to gravity,
 * movement and friction each frame; act does nothing unless state is 1, which the constructor
 * sets.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Entity021Thomas extends Entity {

    public Entity021Thomas(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        bitmap = GraphicsManager.BMP_GUEST;
        hitRect.x = -7;
        hitRect.y = -20;
        hitRect.width = 14;
        hitRect.height = 50;
        displayOffsetX = 10*1024;
        displayOffsetY = 15*1024;
        frameRect.x = 80;
        frameRect.y = 0;
        frameRect.width = 40;
        frameRect.height = 60;
        size = 3;
        state = 1;
    }
    
    @Override
    public void act() {
        super.act();
        switch(state) {
            case 1:
                // Column 80 is used while the player is to the left; otherwise the next column
                // over, 80 + 40 = 120, is used.
                if(GameApp.pc.xPos < xPos) {
                    frameRect.x = 80;
                } else {
                    frameRect.x = 80 + frameRect.width;
                }
                gravity();
                movement();
                friction();
            break;
        }
    }

}
