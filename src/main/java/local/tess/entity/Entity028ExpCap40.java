/*
 * A killable capsule that rests under gravity with a two-frame animation, with expDrop 40 and
 * dropPercent 100. When a hit would take its HP to zero or below, it sets its script flag and has
 * the achievements check run again.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Entity028ExpCap40 extends Entity {

    public Entity028ExpCap40(int eType, int x, int y, int xV, int yV,
                          int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        bitmap = GraphicsManager.BMP_STANDARD;
        currentHP = 10;
        displayOffsetX = 3*1024;
        displayOffsetY = 4*1024;
        frameRect.width = 13;
        frameRect.height = 17;
        frameRect.x = 16;
        frameRect.y = 31;
        hitRect.x = -6;
        hitRect.y = -8;
        hitRect.height = 17;
        hitRect.width = 13;
        state = 1;
        size = 2;
        weight = 9;
        entityFlags |= KILLABLE;
        dropPercent = 100;
        expDrop = 40;
    }
    
    @Override
    public void act() {
        super.act();
        switch(state) {
            case 1:
                frameTimer++;
                // A 21-frame cycle: timer values 1 to 16 show column 16, 17 to 21 show column 29,
                // and at 21 the timer goes back to 0.
                if(frameTimer <= 16) {
                    frameRect.x = 16;
                } else if(frameTimer > 16) {
                    frameRect.x = 16 + frameRect.width;
                }
                
                if(frameTimer > 20) {
                    frameTimer = 0;
                }
                gravity();
                movement();
                friction();
            break;
        }
    }
    
    @Override
    public void hurt(int dmg) {
        if((currentHP - dmg) <= 0) {
            GameApp.scriptFlags.setFlag(flagID);
            GameApp.achievements.checkForAllExpCapsules();
        }
    }

}
