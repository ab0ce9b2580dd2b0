/*
 * A hazard that falls and slides under gravity and friction, carrying a 16 by 18 damage box that
 * matches its hitbox; it never changes state or animation.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity032BlueSpike extends Entity {

    public Entity032BlueSpike(int eType, int x, int y, int xV, int yV,
                          int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        displayOffsetX = 5*1024;
        displayOffsetY = 5*1024;
        frameRect.x = 64;
        frameRect.y = 64;
        frameRect.width = 20;
        frameRect.height = 20;
        hitRect.x = -8;
        hitRect.y = -8;
        hitRect.height = 18;
        hitRect.width = 16;
        state = 1;
        size = 2;
        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 2, 16, 18, 0, 2, 0, 512);
    }
    
    @Override
    public void act() {
        super.act();
        // Set back to 2 each frame so the box keeps running while the spike acts.
        dbox.framesLife = 2;
        gravity();
        friction();
        movement();
    }

}
