/*
 * A crawling enemy with two damage boxes: the body box and a second one shifted 3*1024 along x,
 * whose side flips whenever the crawler turns. It speeds toward 800 along its facing, turns at
 * walls and blinks for 21 frames after a hit. A hit that would take its HP to zero or below throws
 * three type-31 shards, left, right and up.
 */
package local.tess.entity;

import local.tess.engine.DamageBox;
import local.tess.engine.GameApp;

public class Entity030IceScutter extends Entity {
    /**
     * Second damage box, topped up alongside dbox and moved only by changing its ownerOffsetX.
     */
    private DamageBox dbox2;
    private int hurtTimer = 0;
    static final int TARGET_XVEL = 800;

    public Entity030IceScutter(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        displayOffsetX = 10 * 1024;
        displayOffsetY = 12 * 1024;
        frameRect.width = 40;
        frameRect.height = 32;
        frameRect.x = 48;
        frameRect.y = 0;
        hitRect.x = -17;
        hitRect.y = -8;
        hitRect.width = 34;
        hitRect.height = 16;
        state = 1;
        size = 2;
        currentHP = 14;
        hurtSound = 18;
        expDrop = 3;
        dropPercent = 100;
        entityFlags |= KILLABLE | DROP_HEALTH | BOUND_BY_ENEMY_LINES;
        dbox = GameApp.entMan.addEntityDbox(this, 0, 0, 2, 1, 1, 32, 14, 0, 0, 0, 0);
        dbox2 = GameApp.entMan.addEntityDbox(this, 0, 0, 2, 1, 2, 20, 20, 0, 0, 3072, -3072);
        // The OPTION flag starts it facing right with the box at -3*1024; otherwise it faces left
        // with the box at +3*1024.
        if((entityFlags & OPTION) != 0) {
            direction = RIGHT_DIR;
            dbox2.ownerOffsetX = -3*1024;
        } else {
            direction = LEFT_DIR;
            dbox2.ownerOffsetX = 3*1024;
        }
    }
    
    @Override
    public void act() {
        // Both boxes are set back to 2 before the base act runs.
        dbox.framesLife = 2;
        dbox2.framesLife = 2;
        super.act();
        if(hurtTimer > 0) {
            hurtTimer--;
        }
        if((hurtTimer % 3) == 1) {
            frameRect.width = 0;
            frameRect.height = 0;
        } else {
            frameRect.width = 40;
            frameRect.height = 32;
        }
        switch(state) {
            case 0:
            case 1:
                frameTimer++;
                if(frameTimer > 5) {
                    frameIndex++;
                    frameTimer = 0;
                }
                if(frameIndex > 1) {
                    frameIndex = 0;
                }
                // Two animation rows 32 apart; column 48 faces left and 88 faces right.
                frameRect.y = frameIndex * frameRect.height;
                frameRect.x = 48;
                
                if(direction == LEFT_DIR) {
                    xVel -= 50;
                    if(xVel < -TARGET_XVEL) xVel = -TARGET_XVEL;
                } else {
                    frameRect.x += frameRect.width;
                    xVel += 50;
                    if(xVel > TARGET_XVEL) xVel = TARGET_XVEL;
                }
                // Turn around at walls, moving the front damage box along
                if((collision & LEFT_COLL) != 0) {
                    // Walls are checked after this frame's speed change, so the new direction
                    // takes effect next frame and the 50-per-frame ramp carries xVel over to the
                    // other sign.
                    direction = RIGHT_DIR;
                    dbox2.ownerOffsetX = -3*1024;
                }
                if((collision & RIGHT_COLL) != 0) {
                    direction = LEFT_DIR;
                    dbox2.ownerOffsetX = 3*1024;
                }
            break;
        }
        gravity();
        movement();
    }
    
    @Override
    public void hurt(int damage) {
        hurtTimer = (14 + 7);
        if((currentHP - damage) <= 0) {
            // Shards start 3*1024 along x, to the right when facing left and to the left
            // otherwise, the same side dbox2 sits on.
            int xOff = 0;
            if(direction == LEFT_DIR) {
                xOff = 3*1024;
            } else {
                xOff = -3*1024;
            }
            GameApp.entMan.addEntity(31, xPos + xOff, yPos, -1400, 0, 0, 0, 1, 0);
            GameApp.entMan.addEntity(31, xPos + xOff, yPos, 1400, 0, 0, 0, 4, 0);
            GameApp.entMan.addEntity(31, xPos + xOff, yPos, 0, -1400, 0, 0, 2, 0);
        }
    }

}
