/*
 * A small drop that cycles three 6-pixel frames every 4 frames and falls under gravity 45. It ends
 * itself (entityType -1) on any collision, adding effect 1, or after 1000 frames.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

/**
 * BlackBlood - Black blood drops.<br>
 * <br>
 * Properties:<br>
 * none<br>
 * <br>
 * Scripts:<br>
 * none<br>
 * <br>
 * States:<br>
 * If the blood collides with something, it disappears with an effect
 */
public class Entity036BlackBlood extends Entity {
    public Entity036BlackBlood(int eType, int x, int y, int xV, int yV, int eFlags,
            int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        // Offsets are half the 6-pixel frame times 512: 3 × 512 = 1536.
        displayOffsetX = 1536;
        displayOffsetY = 1536;

        frameRect.width = 6;
        frameRect.height = 6;

        frameRect.x = 0;
        frameRect.y = 24 * 2;

        hitRect.x = -2;
        hitRect.y = -2;
        hitRect.width = 4;
        hitRect.height = 4;

        gravity = 45;

        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 2, 4, 4, 0, 0,
                0, 0);
    }

    @Override
    public void act() {
        super.act();

        frameTimer++;
        if (frameTimer >= 4) {
            frameTimer = 0;
            frameIndex++;
        }
        if (frameIndex > 2) {
            frameIndex = 0;
        }

        frameRect.x = frameRect.width * frameIndex;

        dbox.framesLife = 2;

        scrTimer++;

        // collision comes from the previous frame's movement(), which runs last, so a drop ends on
        // the frame after it hits.
        if (collision != 0) {
            GameApp.effectMan.addEffect(1, xPos, yPos, 0, 0, 0);
            entityType = -1;
        }

        // scrTimer passes 1000 on the 1001st act() call, which ends drops that never collide.
        if (scrTimer > 1000) {
            entityType = -1;
        }

        gravity();
        movement();
    }
}
