/*
 * A ball that falls under gravity 90. On its first downward collision it bounces up with yVel
 * -1000, shakes the screen, plays a sound and takes the NONSOLID flag. It then keeps falling in
 * state 2 until frameTimer passes 400.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

/**
 * SpikeBall - A falling spike ball.<br>
 * <br>
 */
public class Entity041SpikeBall extends Entity {
    int scriptTimer;

    static final int KNIFE_SPEED = 5500;

    public Entity041SpikeBall(int eType, int x, int y, int xV, int yV,
            int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        bitmap = GraphicsManager.BMP_ENTITY2;

        displayOffsetX = 8192;
        displayOffsetY = 8192;

        hitRect.x = -12;
        hitRect.y = -12;
        hitRect.width = 24;
        hitRect.height = 24;

        frameRect.width = 32;
        frameRect.height = 32;
        frameRect.x = 80;
        frameRect.y = 60;

        state = 1;
        size = 2;

        gravity = 90;

        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 2, 24,
                24, 0, 0, 0, 0);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 1:
                frameTimer++;

                // Only state 1 checks for landing, so the bounce, shake and sound happen once.
                if ((collision & DOWN_COLL) != 0) {
                    state = 2;
                    yVel = -1000;

                    GameApp.gMan.setSmallShake(8);
                    GameApp.soundPlayer.playSound(27);
                    entityFlags |= NONSOLID;
                }

                // frameTimer is never reset between states, so the 400-frame limit counts all
                // frames in both states, not just those since the bounce.
                if (frameTimer > 400) {
                    entityType = -1;
                }
                break;

            case 2:
                frameTimer++;

                if (frameTimer > 400) {
                    entityType = -1;
                }
                break;
        }

        // Caps falling speed. From rest, gravity 90 reaches 2050 in about 23 frames.
        if (yVel > 2050) {
            yVel = 2050;
        }

        dbox.framesLife = 2;

        gravity();
        movement();
    }
}
