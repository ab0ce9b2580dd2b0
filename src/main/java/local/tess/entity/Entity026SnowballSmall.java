/*
 * A small enemy that paces left and right under gravity, reverses at walls and blinks for a short
 * time after each hit. Its hurt override only restarts the blink timer.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity026SnowballSmall extends Entity {
    /**
     * Walking speed cap; at 50 per frame it is reached from rest on the eighth frame.
     */
    static final int TARGET_XVEL = 400;
    private int hurtTimer = 0;
    
    public Entity026SnowballSmall(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        hitRect.x = -7;
        hitRect.y = -7;
        hitRect.width = 14;
        hitRect.height = 14;
        displayOffsetX = 4 * 1024;
        displayOffsetY = 4 * 1024;
        frameRect.x = 0;
        frameRect.y = 0;
        frameRect.width = 16;
        frameRect.height = 16;
        currentHP = 6;
        expDrop = 2;
        dropPercent = 100;
        entityFlags |= KILLABLE | DROP_HEALTH | BOUND_BY_ENEMY_LINES;
        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 2, 1, 14, 14, 0, 0, 0, 0);
        // A direction of 0 is treated as right, and the random start frame keeps a group of them
        // from animating in step.
        if(direction == 0) direction = RIGHT_DIR;
        frameIndex = GameApp.randomInt(0, 2);
        state = 1;
    }
    
    @Override
    public void act() {
        super.act();
        if(hurtTimer > 0) {
            hurtTimer--;
        }
        dbox.framesLife = 2;
        switch(state) {
            case 1:
                frameTimer++;
                if(frameTimer > 5) {
                    frameIndex++;
                    frameTimer = 0;
                }
                if(frameIndex > 2) {
                    frameIndex = 0;
                }
                frameRect.y = frameIndex * 16;
                // Only LEFT_DIR counts as left here; any other direction value walks right.
                if(direction == LEFT_DIR) {
                    xVel -= 50;
                    if(xVel < -TARGET_XVEL) xVel = -TARGET_XVEL;
                    if((collision & LEFT_COLL) != 0) {
                        direction = RIGHT_DIR;
                    }
                } else {
                    xVel += 50;
                    if(xVel > TARGET_XVEL) xVel = TARGET_XVEL;
                    if((collision & RIGHT_COLL) != 0) {
                        direction = LEFT_DIR;
                    }
                }
                gravity();
                movement();
            break;
        }
        // Blink while recently hurt
        if((hurtTimer % 3) == 1) {
            // Over the 21 hurt frames the sprite is hidden when the timer leaves remainder 1 by 3,
            // at 19, 16, 13, 10, 7, 4 and 1, seven frames in all.
            frameRect.width = 0;
            frameRect.height = 0;
        } else {
            frameRect.width = 16;
            frameRect.height = 16;
        }
    }
    
    @Override
    public void hurt(int damage) {
        // Restarts the 21-frame blink on every hit.
        hurtTimer = (14 + 7);
    }

}
