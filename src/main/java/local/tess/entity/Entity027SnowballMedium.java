/*
 * A larger walking snowball with the same pacing, wall turning and hurt blink as the small one, on
 * a 32 by 32 frame. When a hit pushes its HP low enough it removes itself and bursts into two
 * entities of type 26 and four of type 14.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity027SnowballMedium extends Entity {
    static final int TARGET_XVEL = 400;
    private int hurtTimer = 0;
    
    public Entity027SnowballMedium(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        hitRect.x = -14;
        hitRect.y = -14;
        hitRect.width = 28;
        hitRect.height = 28;
        size = 2;
        displayOffsetX = 8 * 1024;
        displayOffsetY = 8 * 1024;
        frameRect.x = 16;
        frameRect.y = 0;
        frameRect.width = 32;
        frameRect.height = 32;
        // A large pool that hurt compares against 984, so the split depends on how far HP falls
        // rather than on reaching zero.
        currentHP = 1000;
        entityFlags |= KILLABLE | BOUND_BY_ENEMY_LINES;
        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 2, 1, 28, 28, 0, 0, 0, 0);
        // Always starts facing right, whatever dir was passed in.
        direction = RIGHT_DIR;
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
                frameRect.y = frameIndex * 32;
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
        if((hurtTimer % 3) == 1) {
            frameRect.width = 0;
            frameRect.height = 0;
        } else {
            frameRect.width = 32;
            frameRect.height = 32;
        }
    }
    
    @Override
    public void hurt(int damage) {
        hurtTimer = (14 + 7);
        // Split into two small snowballs once enough damage has been taken
        if(currentHP - damage <= 984) {
            // With currentHP at 1000, a single hit of 16 or more splits it; -1 is the same
            // entityType value the ice shard sets when it ends.
            entityType = -1;
            GameApp.soundPlayer.playSound(17);
            for(int i = 0; i < 2; i++) {
                // The two new entities get dir 1 and dir 4, one each, no horizontal speed and a
                // random upward yVel from -2000 to -800.
                int newDir = 1;
                if(i == 1) {
                    newDir = 4;
                }
                GameApp.entMan.addEntity(26, xPos, yPos, 0, GameApp.randomInt(-2000, -800), 0, 0, newDir, 0);
            }
            // Four type-14 entities spray out with random velocities of up to 1200 each way on
            // both axes.
            for(int i = 0; i < 4; i++) {
                GameApp.entMan.addEntity(14, xPos, yPos, GameApp.randomInt(-1200, 1200), GameApp.randomInt(-1200, 1200), 0, 0, 0, 0);
            }
        }
    }

}
