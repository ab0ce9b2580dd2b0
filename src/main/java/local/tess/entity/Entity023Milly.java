/*
 * A guest character run as a state machine: state 1 stands, 2 walks with a looping animation, 3
 * starts a jump with a sound and hands over to 4, which arcs until landing and returns to 1, and 5
 * shows a separate still pose. States 2, 3 and 5 are never entered by this class itself. Every
 * frame ends by moving the sprite to the right-facing column when facing right and clamping both
 * velocities to plus or minus 4000.
 */
package local.tess.entity;

import java.awt.Rectangle;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Entity023Milly extends Entity {
    private static final int MAX_WALK_SPEED = 1064;
    private static final int WALK_ACCEL = 70;
    
    public Entity023Milly(int eType, int x, int y, int xV, int yV,
                          int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        bitmap = GraphicsManager.BMP_GUEST;
        frameRect.width = 40;
        frameRect.height = 40;
        friction = 150;
        gravity = 220;
        displayOffsetX = 10*1024;
        displayOffsetY = 10*1024;
        hitRect = new Rectangle(-5, -10, 10, 30);
        state = 1;
        // The OPTION flag picks the starting facing: set faces right, clear faces left.
        if((entityFlags & OPTION) != 0) {
            direction = RIGHT_DIR;
        } else {
            direction = LEFT_DIR;
        }
    }

    @Override
    public void act() {
        super.act();
        switch(state) {
            case 0:
            case 1:
                frameRect.x = 0;
                frameRect.y = 60;
                gravity();
                friction();
                movement();
            break;
            case 2:
                frameRect.x = 0;
                frameTimer++;
                if(frameTimer > 7) {
                    frameTimer = 0;
                    frameIndex++;
                }
                if(frameIndex > 3) {
                    frameIndex = 0;
                }
                frameRect.y = 60 + (frameRect.height * frameIndex);
                if((direction & RIGHT_DIR) != 0) {
                    if(xVel < MAX_WALK_SPEED) {
                        // Each step adds WALK_ACCEL plus friction, 70 + 150 = 220, before
                        // friction() runs; once xVel is at or past the cap it is pinned to 1064.
                        xVel += WALK_ACCEL + friction;
                    } else {
                        xVel = MAX_WALK_SPEED;
                    }
                } else {
                    if(xVel > -MAX_WALK_SPEED) {
                        xVel -= WALK_ACCEL + friction;
                    } else {
                        xVel = -MAX_WALK_SPEED;
                    }
                }
                gravity();
                friction();
                movement();
            break;
            case 3:
                frameRect.x = 0;
                GameApp.soundPlayer.playSound(2);
                // Upward launch speed; the movement call on this frame moves her already, and
                // state 4 handles the rest of the arc.
                yVel = -2700;
                state = 4;
                movement();
            break;
            case 4:
                frameRect.x = 0;
                // Row 100 while rising; once yVel turns positive the row moves two frames down to
                // 180 for the fall.
                frameRect.y = 60 + (frameRect.height);
                if(yVel > 0) {
                    frameRect.y += (frameRect.height * 2);
                }
                jumpGravity();
                movement();
                if((collision & DOWN_COLL) != 0) {
                    state = 1;
                }
            break;
            case 5:
                frameRect.x = 80;
                frameRect.y = 60;
                gravity();
                friction();
                movement();
            break;
        }
        if((direction & RIGHT_DIR) != 0) {
            frameRect.x += frameRect.width;
        }
        if(xVel > 4000) xVel = 4000;
        if(xVel < -4000) xVel = -4000;
        if(yVel > 4000) yVel = 4000;
        if(yVel < -4000) yVel = -4000;
    }
        
    public void jumpGravity() {
        // Rising uses half gravity and falling full gravity, so with gravity 220 the -2700 launch
        // loses 110 per frame and peaks after about 25 frames.
        if(yVel < 0) {
            yVel += (gravity / 2);
        } else {
            yVel += gravity;
        }
    }
}
