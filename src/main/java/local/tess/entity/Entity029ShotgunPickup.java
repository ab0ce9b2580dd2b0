/*
 * Runs its event on contact and otherwise only plays a looping four-frame animation down the
 * sheet, with no physics calls.
 */
package local.tess.entity;

import local.tess.engine.GraphicsManager;

public class Entity029ShotgunPickup extends Entity {

    public Entity029ShotgunPickup(int eType, int x, int y, int xV, int yV,
                          int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        bitmap = GraphicsManager.BMP_STANDARD;
        displayOffsetX = 7*1024;
        displayOffsetY = 7*1024;
        frameRect.width = 28;
        frameRect.height = 28;
        frameRect.x = 16;
        frameRect.y = 58;
        hitRect.x = -10;
        hitRect.y = -10;
        hitRect.height = 20;
        hitRect.width = 20;
        state = 1;
        entityFlags |= RUN_EVENT_ON_CONTACT;
    }
    
    @Override
    public void act() {
        super.act();
        switch(state) {
            case 1:
            case 0:
                // A frame advances once the timer passes its wait, so frame 0 holds for 31 frames
                // and frames 1 to 3 for 4 each; index 4 wraps to 0 straight away.
                final int[] frameWaits = {30, 3, 3, 3, 0};
                frameTimer++;
                if(frameTimer > frameWaits[frameIndex]) {
                    ++frameIndex;
                    frameTimer = 0;
                }
                if(frameIndex > 3) {
                    frameIndex = 0;
                }
                frameRect.y = 58 + (frameIndex * frameRect.height);
            break;
        }
    }

}
