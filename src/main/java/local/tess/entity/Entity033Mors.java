/*
 * Drives a frog-like enemy through numbered states each frame. States 0 and 1 sit still on one
 * sprite under gravity and friction. State 2 walks toward the facing side with a two-frame
 * animation. State 3 starts a high hop with a sound and passes straight to state 4, which falls
 * with jumpGravity until a downward collision returns it to state 1. Every path then picks the
 * sprite column from the facing and clamps both velocities to ±4000.
 */
package local.tess.entity;

import java.awt.Rectangle;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

/**
 * Mors - A hopping frog monster.<br>
 * <br>
 * Properties:<br>
 * face direction specified by eFlags.Attribute (4/Right, 1/Left)
 */
public class Entity033Mors extends Entity {
    private static final int MAX_WALK_SPEED = 1064;
    private static final int WALK_ACCEL = 70;

    public Entity033Mors(int eType, int x, int y, int xV, int yV,
            int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir,
                flagID);
        bitmap = GraphicsManager.BMP_GUEST;

        frameRect.width = 40;
        frameRect.height = 60;

        friction = 150;
        gravity = 220;

        size = 2;

        displayOffsetX = 10240;
        displayOffsetY = 15360;
        hitRect = new Rectangle(-5, -15, 10, 45);

        state = 1; //the Mors begins inactive

        // The OPTION bit picks the starting facing: set faces right, clear faces left.
        if ((entityFlags & OPTION) != 0) {
            direction = RIGHT_DIR;
        } else {
            direction = LEFT_DIR;
        }

        // Sets script flag 1500 each time a Mors is constructed.
        GameApp.scriptFlags.setFlag(1500);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
        //inactive
            case 0:
            case 1:
                frameRect.x = frameRect.width * 2;
                frameRect.y = 100;

                //fall and do collision detection
                gravity();
                friction();
                movement();
                break;

            //active, hop
            case 2:
                frameRect.x = frameRect.width * 2;
                frameTimer++;
                // frameIndex alternates between 0 and 1 every 8th frame, so rows 100 and 160 each
                // show for 8 frames.
                if (frameTimer > 7) {
                    frameTimer = 0;
                    frameIndex++;
                }
                if (frameIndex > 1) {
                    frameIndex = 0;
                }
                frameRect.y = 100 + frameRect.height * frameIndex;

                //move horizontally toward left(-)/right(+)
                if ((direction & RIGHT_DIR) != 0) {
                    if (xVel < MAX_WALK_SPEED) {
                        // Adds 70 plus friction, 220 with the values above, per frame. The cap is
                        // only checked on a later frame, so one step can carry xVel past 1064
                        // before the else branch sets it back.
                        xVel += (WALK_ACCEL + friction);
                    } else {
                        xVel = MAX_WALK_SPEED;
                    }
                } else {
                    if (xVel > -MAX_WALK_SPEED) {
                        xVel -= (WALK_ACCEL + friction);
                    } else {
                        xVel = -MAX_WALK_SPEED;
                    }
                }

                //fall and do collision detection
                gravity();
                friction();
                movement();
                break;

            //hop high
            case 3:
                frameRect.x = frameRect.width * 2;
                GameApp.soundPlayer.playSound(2);

                // Launch speed. With jumpGravity adding 110 per frame while rising, the hop peaks
                // after about 25 frames.
                yVel = -2700;
                state = 4;

                movement();
                break;

            //leap and fall, lands back to the ground
            case 4:
                frameRect.x = frameRect.width * 2;
                frameRect.y = 100 + frameRect.height;

                jumpGravity();
                movement();

                // collision comes from the movement() call just above, so the landing test sees
                // this frame's move.
                if ((collision & DOWN_COLL) != 0) {
                    state = 1;
                }

                break;
        }

        // Right-facing sprites sit one frame width to the right: column 80 becomes 120.
        if ((direction & RIGHT_DIR) != 0) {
            frameRect.x += frameRect.width;
        }

        if (xVel > 4000) {
            xVel = 4000;
        }
        if (xVel < -4000) {
            xVel = -4000;
        }
        if (yVel > 4000) {
            yVel = 4000;
        }
        if (yVel < -4000) {
            yVel = -4000;
        }
    }

    /**
     * Applies gravity, at half strength while rising
     */
    public void jumpGravity() {
        // Negative yVel is upward, as the -2700 hop shows. With gravity 220, rising adds 110 per
        // frame and falling adds 220.
        if (yVel < 0) {
            yVel += (gravity / 2);
        } else {
            yVel += gravity;
        }
    }
}
