/*
 * A short-lived Runner variant with stronger gravity and a lower top speed that turns at walls.
 * Its hurt() only restarts the flicker. In states 0 and 1 it counts scrTimer. After 250 frames it
 * ends itself and releases three type-14 entities in random directions. Its flags and dropPercent
 * of 100 mark it to drop health.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity039RunnerSpawn extends Entity {

    private int hurtTimer = 0;

    /**
     * Top speed. At 120 per frame from rest it is reached in about 8 frames, before friction.
     */
    static final int TARGET_XVEL = 900;

    public Entity039RunnerSpawn(int eType, int x, int y, int xV, int yV, int eFlags,
            int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir,
                flagID);

        displayOffsetX = 7680;
        displayOffsetY = 10240;

        frameRect.width = 30;
        frameRect.height = 40;
        frameRect.x = 48;
        frameRect.y = 0;

        hitRect.x = -10;
        hitRect.y = -16;
        hitRect.width = 20;
        hitRect.height = 36;

        state = 1;
        size = 2;
        weight = 9;

        currentHP = 10;

        hurtSound = 29;
        deathSound = 30;

        gravity = 100;

        expDrop = 5;
        dropPercent = 100;

        entityFlags |= KILLABLE | DROP_HEALTH | BOUND_BY_ENEMY_LINES;

        dbox = GameApp.entMan.addEntityDbox(this, 0, 0, 2, 1, 2, 20,
                36, 0, 0, 0, 1024);

        if ((entityFlags & OPTION) != 0) {
            direction = RIGHT_DIR;
        } else {
            direction = LEFT_DIR;
        }
    }

    @Override
    public void act() {
        super.act();

        if (hurtTimer > 0) {
            hurtTimer--;
        }

        // After a hit, the frames where hurtTimer is 19, 16, 13, 10, 7, 4 or 1 draw nothing, so it
        // flickers 7 times.
        if (hurtTimer % 3 == 1) {
            frameRect.width = 0;
            frameRect.height = 0;
        } else {
            frameRect.width = 30;
            frameRect.height = 40;
        }

        switch (state) {
            case 1:
            case 0:
                scrTimer++;
                // Fires on the 251st frame in state 0 or 1. Each of the three spawns gets x and y
                // speeds between -1200 and 1200.
                if (scrTimer > 250) {
                    entityType = -1;

                    for (int i = 0; i < 3; i++) {
                        GameApp.entMan.addEntity(14, this.xPos, this.yPos,
                                GameApp.randomInt(-1200, 1200),
                                GameApp.randomInt(-1200, 1200), 0, 0, 0, 0);
                    }
                }

                // The rest of this frame still runs after entityType is set to -1, so the last
                // step still animates and moves.
                dbox.framesLife = 2;
                frameTimer++;
                if (frameTimer > 7) {
                    frameIndex++;
                    frameTimer = 0;
                }
                if (frameIndex > 1) {
                    frameIndex = 0;
                }
                // This is true once per 16-frame walk cycle, on the frame where frameIndex wraps
                // back to 0.
                if (frameTimer == 0 && frameIndex == 0) {
                    GameApp.soundPlayer.playSoundRange(this.xPos, this.yPos,
                            31);
                }

                frameRect.y = frameIndex * frameRect.height;
                frameRect.x = 48;

                if (direction == LEFT_DIR) {
                    xVel -= 120;
                    if (xVel < -TARGET_XVEL) {
                        xVel = -TARGET_XVEL;
                    }
                } else {
                    frameRect.x += frameRect.width;
                    xVel += 120;
                    if (xVel > TARGET_XVEL) {
                        xVel = TARGET_XVEL;
                    }
                }

                // Wall hits from the previous movement() reverse the facing for the next frame's
                // acceleration.
                if ((collision & LEFT_COLL) != 0) {
                    direction = RIGHT_DIR;
                }

                if ((collision & RIGHT_COLL) != 0) {
                    direction = LEFT_DIR;
                }
                break;

            case 2:
                frameRect.y = frameRect.height * 2;
                frameRect.x = 48;

                if (direction == RIGHT_DIR) {
                    frameRect.x += frameRect.width;
                }
                break;
        }

        gravity();
        movement();
        friction();
    }

    @Override
    public void hurt(int damage) {
        // Only restarts the 21-frame flicker. This method leaves currentHP, state and flags
        // unchanged.
        hurtTimer = 21;
    }
}
