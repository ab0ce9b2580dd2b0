/*
 * A pickup that runs its event on contact and loops a four-frame animation down one sprite column.
 * It never calls movement or gravity, so it stays put.
 */
package local.tess.entity;

import local.tess.engine.GraphicsManager;

public class Entity038LaserPickup extends Entity {
    public Entity038LaserPickup(int eType, int x, int y, int xV, int yV, int eFlags,
            int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        bitmap = GraphicsManager.BMP_STANDARD;

        displayOffsetX = 7168;
        displayOffsetY = 7168;

        frameRect.width = 28;
        frameRect.height = 28;
        frameRect.x = 44;
        frameRect.y = 58;

        hitRect.x = -10;
        hitRect.y = -10;
        hitRect.height = 20;
        hitRect.width = 20;

        state = 1;

        entityFlags |= RUN_EVENT_ON_CONTACT; //pickup
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 0:
            case 1:
                // Hold times per frame: frame 0 shows for 31 frames and frames 1 to 3 for 4 each,
                // a 43-frame loop.
                int[] waits = new int[5];
                waits[0] = 30;
                waits[1] = 3;
                waits[2] = 3;
                waits[3] = 3;

                int[] frameWaitArray = waits;

                frameTimer++;
                // frameIndex stays within 0 to 3 here because it wraps right after each increment,
                // keeping the lookup inside the filled entries.
                if (frameTimer > frameWaitArray[frameIndex]) {
                    frameIndex++;
                    frameTimer = 0;
                }
                if (frameIndex > 3) {
                    frameIndex = 0;
                }
                // Rows are 58, 86, 114 and 142.
                frameRect.y = 58 + (frameIndex * frameRect.height);
                break;
        }
    }
}
