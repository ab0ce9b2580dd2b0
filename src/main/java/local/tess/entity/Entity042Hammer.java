/*
 * A hammer that hangs over the player, grows into view, then drops and stays as a temporary block.
 * State 1 pins it 35 × 1024 units above the player, and after 120 frames it gets a small upward
 * kick. State 2 falls under gravity 50 until landing, which plays a sound and shakes the screen.
 * State 3 makes it solid for a while, and state 4 clears that and lets it expire.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

/**
 * Hammer - A hammer that follows above the player, then drops.<br>
 * <br>
 */
public class Entity042Hammer extends Entity {
    int scriptTimer;

    static final int KNIFE_SPEED = 5500;

    public Entity042Hammer(int eType, int x, int y, int xV, int yV,
            int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir,
                flagID);

        bitmap = GraphicsManager.BMP_ENTITY2;

        displayOffsetX = 10240;
        displayOffsetY = 15360;

        hitRect.x = -20;
        hitRect.y = -30;
        hitRect.width = 40;
        hitRect.height = 60;

        frameRect.width = 40;
        frameRect.height = 0;
        frameRect.x = 80;
        frameRect.y = 0;

        state = 1;
        size = 5;

        gravity = 50;

        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 6,
                40, 60, 0, 0, 0, 0);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 1:
                dbox.framesLife = 2;
                scrTimer++;

                // Frame height starts at 0 and grows by 1 per frame, revealing the 60-pixel sprite
                // over 60 frames.
                frameRect.height++;
                if (frameRect.height > 60) {
                    frameRect.height = 60;
                }

                // Position is assigned directly, so the hammer tracks the player exactly until the
                // drop.
                this.xPos = GameApp.pc.xPos;
                this.yPos = GameApp.pc.yPos - (35 * 1024);

                // Drops on the 121st frame with yVel -400, a short rise before gravity pulls it
                // down.
                if (scrTimer > 120) {
                    yVel = -400;
                    state = 2;
                    scrTimer = 0;
                }
                break;
            case 2:
                dbox.framesLife = 2;
                frameTimer++;

                if ((collision & DOWN_COLL) != 0) {
                    state = 3;

                    GameApp.soundPlayer.playSound(36);
                    GameApp.gMan.setSmallShake(20);
                }

                // If it never lands, it is removed once frameTimer passes 800.
                if (frameTimer > 800) {
                    entityType = -1;
                }
                gravity();
                break;

            case 3:
                // It turns solid only while the player is not touching it, so it never becomes
                // solid around the player.
                if (!pcEventCollision(GameApp.pc)) {
                    entityFlags |= SOLID;
                }

                frameTimer++;

                // frameTimer keeps running from state 2, so this 250 includes the fall time.
                if (frameTimer > 250) {
                    frameTimer = 0;
                    entityFlags &= ~SOLID;
                    entityFlags |= NONSOLID;

                    state = 4;
                }
                gravity();
                break;

            case 4:
                frameTimer++;

                // frameTimer restarted at 0 on entering state 4, so it lasts 301 more frames.
                if (frameTimer > 300) {
                    entityType = -1;
                }
                gravity();
                break;
        }

        if (yVel > 2000) {
            yVel = 2000;
        }

        movement();
    }
}
