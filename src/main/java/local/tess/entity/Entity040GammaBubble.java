/*
 * A bubble that drifts on its starting velocity with no gravity or friction, alternating two
 * sprite rows every 5 frames. It ends itself (entityType -1) with effect 1 on any collision, or
 * without an effect after 500 frames.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

/**
 * GammaBubble - A floating bubble.<br>
 * <br>
 */
public class Entity040GammaBubble extends Entity {
    int scriptTimer;

    static final int KNIFE_SPEED = 5500;

    public Entity040GammaBubble(int eType, int x, int y, int xV, int yV,
            int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);

        bitmap = GraphicsManager.BMP_ENTITY2;

        displayOffsetX = 6144;
        displayOffsetY = 6144;

        hitRect.x = -10;
        hitRect.y = -10;
        hitRect.width = 20;
        hitRect.height = 20;

        frameRect.width = 24;
        frameRect.height = 24;
        frameRect.x = 80;
        frameRect.y = 92;

        state = 1;
        size = 2;

        dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 2, 18,
                18, 0, 0, 0, 0);
    }

    @Override
    public void act() {
        super.act();

        switch (state) {
            case 1:
                frameTimer++;
                scrTimer++;
                if (frameTimer > 4) {
                    frameTimer = 0;
                    frameIndex++;
                }
                // Rows alternate between 92 and 116.
                if (frameIndex > 1) {
                    frameIndex = 0;
                }

                // collision comes from the previous frame's movement(), which runs at the end of
                // act().
                if (collision != 0) {
                    GameApp.effectMan.addEffect(1, xPos, yPos, 0, 0, 0);
                    entityType = -1;
                }

                if (scrTimer > 500) {
                    entityType = -1;
                }
                break;
        }

        // The dbox is topped up every frame, whatever the state.
        dbox.framesLife = 2;

        // Sprite placement is set outside the switch, so it holds in every state.
        frameRect.y = 92 + (frameIndex * frameRect.height);
        frameRect.x = 80;

        movement();
    }
}
