/*
 * A flying enemy that idles until the player comes near, then dives at the player in repeated
 * bursts. State 1 animates and watches a box around itself, state 2 aims once and stores target
 * velocities and direction bits, state 3 accelerates toward those targets for a fixed time, and
 * state 4 coasts under air friction before going back to state 2 to aim again.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.Player;

public class Entity022Flyer extends Entity {
    /**
     * Velocities that state 3 steps toward, fixed at the moment state 2 aims.
     */
    int targetXVel = 0, targetYVel = 0;
    public Entity022Flyer(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        frameRect.width = 20;
        frameRect.height = 20;
        displayOffsetX = 5 * 1024;
        displayOffsetY = 6 * 1024;
        hitRect.x = -8;
        hitRect.y = -8;
        hitRect.width = 16;
        hitRect.height = 16;
        state = 1;
        currentHP = 2;
        expDrop = 1;
        dropPercent = 100;
        friction = 110;
        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 1, 14, 10, 0, 2, 0, 0);
        entityFlags |= NONSOLID | KILLABLE | DROP_HEALTH;
    }
    
    @Override
    public void act() {
        super.act();
        // Set back to 2 on every act call so the damage box keeps running while the flyer acts.
        dbox.framesLife = 2;
        Player pc = GameApp.pc;
        double angle;
        switch(state) {
            case 0:
            case 1:
                frameTimer++;
                if(frameTimer >= 6) {
                    frameTimer = 0;
                    ++frameIndex;
                }
                if(frameIndex > 2) {
                    frameIndex = 0;
                }
                // Start the attack once the player comes within range
                if(pc.xPos > (xPos - (55 * 1024)) && pc.xPos < (xPos + (55 * 1024)) && pc.yPos > (yPos - (40 * 1024)) && pc.yPos < (yPos + (40 * 1024))) {
                    // The range test is strict on every side: under 55*1024 away horizontally and
                    // under 40*1024 vertically.
                    state = 2;
                }
            break;
            case 2:
                // The vertical target speed is larger than the horizontal one, 750 against 600;
                // for a player straight to the right the angle is 0, giving targetXVel 600 and
                // targetYVel 0.
                angle = Math.atan2(pc.yPos - yPos, pc.xPos - xPos);
                targetXVel = (int)(600.0 * Math.cos(angle));
                targetYVel = (int)(750.0 * Math.sin(angle));
                if(targetXVel > 0) {
                    direction |= RIGHT_DIR;
                    direction = direction & ~LEFT_DIR;
                } else {
                    direction |= LEFT_DIR;
                    direction = direction & ~RIGHT_DIR;
                }
                // A target of exactly 0 takes the else branch and sets UP_DIR, so state 3 steps
                // yVel down by 80 per frame but never below 0.
                if(targetYVel > 0) {
                    direction |= DOWN_DIR;
                    direction = direction & ~UP_DIR;
                } else {
                    direction |= UP_DIR;
                    direction = direction & ~DOWN_DIR;
                }
                state = 3;
                GameApp.soundPlayer.playSoundRange(xPos, yPos, 25);
            break;
            case 3:
                frameTimer++;
                if(frameTimer >= 4) {
                    frameTimer = 0;
                    ++frameIndex;
                }
                if(frameIndex > 2) {
                    frameIndex = 0;
                }
                // Each axis moves 80 per frame toward its target and is clamped there; from rest,
                // 600 is reached on the eighth frame, 560 after seven and then clamped.
                if((direction & RIGHT_DIR) != 0) {
                    xVel += 80;
                    if(xVel > targetXVel) xVel = targetXVel;
                } else {
                    xVel -= 80;
                    if(xVel < targetXVel) xVel = targetXVel;
                }
                if((direction & DOWN_DIR) != 0) {
                    yVel += 80;
                    if(yVel > targetYVel) yVel = targetYVel;
                } else {
                    yVel -= 80;
                    if(yVel < targetYVel) yVel = targetYVel;
                }
                scrTimer++;
                // scrTimer is raised before the check, so the dive lasts 91 frames before
                // coasting.
                if(scrTimer > 90) {
                    scrTimer = 0;
                    state = 4;
                }
            break;
            case 4:
                frameTimer++;
                if(frameTimer >= 6) {
                    frameTimer = 0;
                    ++frameIndex;
                }
                if(frameIndex > 2) {
                    frameIndex = 0;
                }
                scrTimer++;
                // The coast lasts 41 frames, then state 2 aims again at the player's new position.
                if(scrTimer > 40) {
                    scrTimer = 0;
                    state = 2;
                }
                airFriction();
            break;
        }
        
        // Column 60 is the left-facing sprite and 80 the right-facing one; the row is 64 plus 20
        // for each animation frame from 0 to 2.
        frameRect.x = 60;
        if((direction & RIGHT_DIR) != 0) {
            frameRect.x += frameRect.width;
        }
        frameRect.y = 64 + (frameIndex * frameRect.height);
        movement();
    }

}
