/*
 * An enemy that paces left or right, turns back at walls and dies from one hit of 20 or more. In
 * states 0 and 1, act() animates, plays sound 31 by position once per cycle and accelerates toward
 * the facing side. State 2 shows a still dead frame. Every state ends with gravity, movement and
 * friction. On a killing hit, hurt() moves it to state 2, makes it solid and sprays eight drops.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity037Runner extends Entity {

    private int hurtTimer = 0;

    /**
     * Top walking speed. At 120 per frame, a Runner starting from rest reaches it in about 10
     * frames, before friction.
     */
    static final int TARGET_XVEL = 1100;

    public Entity037Runner(int eType, int x, int y, int xV, int yV, int eFlags,
            int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        // Half the 30×40 frame times 512: 15 × 512 and 20 × 512.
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

        currentHP = 1000;

        hurtSound = 29;
        deathSound = 30;

        expDrop = 5;

        entityFlags |= KILLABLE | BOUND_BY_ENEMY_LINES;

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

        // Of the 21 countdown frames after a hit, those where hurtTimer is 19, 16, 13, 10, 7, 4 or
        // 1 draw nothing.
        if (hurtTimer % 3 == 1) {
            frameRect.width = 0;
            frameRect.height = 0;
        } else {
            frameRect.width = 30;
            frameRect.height = 40;
        }

        switch (state) {
        	case 0:
            case 1:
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
                    GameApp.soundPlayer.playSoundRange(xPos, yPos,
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
                    // Right-facing frames use column 78; left-facing frames use column 48.
                    frameRect.x += frameRect.width;
                    xVel += 120;
                    if (xVel > TARGET_XVEL) {
                        xVel = TARGET_XVEL;
                    }
                }

                // Wall hits from the previous movement() reverse the facing, and the new direction
                // drives acceleration from the next frame.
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
        hurtTimer = 21;

        // currentHP is not lowered here, so any single hit of 20 or more (1000 - 20 = 980) kills.
        // Smaller hits only restart the flicker.
        if ((currentHP - damage) <= (1000 * 0.98)) {
            state = 2;
            entityFlags &= ~KILLABLE;
            // The dead body stops being a target and becomes a solid object.
            entityFlags |= SOLID;

            GameApp.soundPlayer.playSound(deathSound, 4);

            // Eight type-36 entities burst upward with x speeds within ±300.
            for (int i = 0; i < 8; i++) {
                GameApp.entMan.addEntity(36, xPos, yPos, GameApp.randomInt(-300, 300),
                        GameApp.randomInt(-1600, -1200), 0, 0, 0, 0);
            }

            GameApp.entMan.makeExp(expDrop, xPos, yPos);
        }
    }
}
