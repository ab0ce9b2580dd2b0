/*
 * A short-lived projectile with its own damage box that moves at its spawn velocity, with no
 * gravity or friction calls of its own, and ends on any collision or after 1000 frames.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity031IceShard extends Entity {

    public Entity031IceShard(int eType, int x, int y, int xV, int yV,
                int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        // UP_DIR selects a tall 8 by 16 frame and a 6 by 14 hitbox; every other direction gets the
        // wide 16 by 8 frame and 14 by 6 hitbox.
        if(direction == UP_DIR) {
            displayOffsetX = 2*1024;
            displayOffsetY = 4*1024;
            frameRect.width = 8;
            frameRect.height = 16;
            frameRect.x = 48;
            frameRect.y = 72;
            hitRect.x = -3;
            hitRect.y = -7;
            hitRect.width = 6;
            hitRect.height = 14;
            dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 2, 6, 14, 0, 0, 0, 0);
        } else {
            displayOffsetX = 4 * 1024;
            displayOffsetY = 2048;
            frameRect.width = 16;
            frameRect.height = 8;
            frameRect.x = 48;
            frameRect.y = 64;
            hitRect.x = -7;
            hitRect.y = -3;
            hitRect.width = 14;
            hitRect.height = 6;
            dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 2, 14, 6, 0, 0, 0, 0);
        }
    }
    
    @Override
    public void act() {
        super.act();
        dbox.framesLife = 2;
        frameTimer++;
        // Any collision bit ends it with a type-1 effect at its position; entityType is set to -1,
        // and movement still runs once on this frame.
        if(collision != 0) {
            GameApp.effectMan.addEffect(1, xPos, yPos, 0, 0, 0);
            entityType = -1;
        }
        if(frameTimer > 1000) {
            entityType = -1;
        }
        movement();
    }

}
