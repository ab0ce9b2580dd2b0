/*
 * An enemy that stays in place facing one way, flickers while hurt and dies from one large hit.
 * Each frame, act() counts down the flicker, picks sprite row 0 while alive or 24 once dead, and
 * applies gravity, movement and friction. hurt() either ends it in state 2 or sprays a drop toward
 * the player's side.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity035Crier extends Entity {

    private int hurtTimer = 0;

    public Entity035Crier(int eType, int x, int y, int xV, int yV, int eFlags,
            int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        hurtSound = 29;
        deathSound = 30;

        frameRect.width = 24;
        frameRect.height = 24;

        displayOffsetX = 6144;
        displayOffsetY = 6144;
        hitRect.x = -8;
        hitRect.width = 16;
        hitRect.y = -8;
        hitRect.height = 20;

        weight = 10;
        state = 1;

        currentHP = 1000;
        entityFlags |= KILLABLE;

        expDrop = 5;

        if ((entityFlags & OPTION) != 0) {
            direction = RIGHT_DIR;
        } else {
            direction = LEFT_DIR;
        }

        dbox = GameApp.entMan.addEntityDbox(this, 0, 0, 2, 1, 2, 16, 16, 0, 0,
                0, 0);
    }

    @Override
    public void act() {
        super.act();

        if (hurtTimer > 0) {
            hurtTimer--;
        }

        // hurtTimer runs from 21 down to 0. Frames where it is 19, 16, 13, 10, 7, 4 or 1 draw
        // nothing, giving 7 blank frames.
        if (hurtTimer % 3 == 1) {
            frameRect.width = 0;
            frameRect.height = 0;
        } else {
            frameRect.width = 24;
            frameRect.height = 24;
        }

        frameRect.x = 0;
        if (direction == RIGHT_DIR) {
            frameRect.x = frameRect.width;
        }

        switch (state) {
            case 1:
                // The dbox life is topped up to 2 only in state 1; state 2 stops refreshing it.
                dbox.framesLife = 2;
                frameRect.y = 0;
                break;

            case 2:
                frameRect.y = frameRect.height;
                break;
        }

        gravity();
        movement();
        friction();
    }

    @Override
    public void hurt(int damage) {
        // This method never lowers currentHP, so at 1000 each hit is judged alone. Damage 41 gives
        // 959, below 960, and kills; damage 40 gives 960 and only flinches.
        if ((currentHP - damage) < (1000 * 0.96)) {
            if (flagID != 0) {
                GameApp.scriptFlags.setFlag(flagID);
            }

            state = 2;
            entityFlags &= ~KILLABLE;

            GameApp.soundPlayer.playSound(deathSound, 4);

            GameApp.entMan.makeExp(expDrop, xPos, yPos);
        } else {
            hurtTimer = 21;

            // Spawns a type-36 entity thrown upward toward the side the player stands on, with x
            // speed between 700 and 1000.
            if (GameApp.pc.xPos < xPos) {
                GameApp.entMan.addEntity(36, xPos, yPos, GameApp.randomInt(-1000, -700),
                        GameApp.randomInt(-1600, -1300), 0, 0, 0, 0);
            } else {
                GameApp.entMan.addEntity(36, xPos, yPos, GameApp.randomInt(700, 1000),
                        GameApp.randomInt(-1600, -1300), 0, 0, 0, 0);
            }
        }
    }
}
