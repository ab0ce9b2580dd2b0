/*
 * Keeps a non-solid guest sprite pinned to the player in state 1, at the player's height and
 * 5*1024 to one side. No physics calls run, so its position comes only from the player's.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;
import local.tess.engine.Player;

public class Entity024MillyCarried extends Entity {
    private static final int MAX_WALK_SPEED = 1000;
    private static final int WALK_ACCEL = 100;
    private static final int MAX_RUN_SPEED = 1800;
    private static final int RUN_ACCEL = 100;
    
    public Entity024MillyCarried(int eType, int x, int y, int xV, int yV,
                          int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        bitmap = GraphicsManager.BMP_GUEST;
        frameRect.width = 40;
        frameRect.height = 40;
        displayOffsetX = 10*1024;
        displayOffsetY = 10*1024;
        entityFlags |= NONSOLID;
        state = 1;
    }

    @Override
    public void act() {
        super.act();
        Player pc;
        switch(state) {
            case 0:
            case 1:
                frameRect.x = 0;
                frameRect.y = 220;
                pc = GameApp.pc;
                yPos = pc.yPos;
                // When the player does not face right she sits on the player's right; when the
                // player faces right she sits on the left and uses the next sprite column.
                if((pc.direction & RIGHT_DIR) == 0) {
                    xPos = pc.xPos + 5 * 1024;
                } else {
                    xPos = pc.xPos - 5 * 1024;
                    frameRect.x += frameRect.width;
                }
            break;
        }
    }
}
