/*
 * Spawns one type-10 effect per act call along the camera position, each with a random leftward
 * drift and downward speed.
 */
package local.tess.entity;

import java.awt.Point;

import local.tess.engine.GameApp;

public class Entity025SnowGenerator extends Entity {

    public Entity025SnowGenerator(int eType, int x, int y, int xV, int yV,
                int eFlags, int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
    }
    
    @Override
    public void act() {
        super.act();
        Point cam = GameApp.gMan.getRendCamera();
        // The camera point is scaled by 512, the same factor applied to the random 0 to 320
        // horizontal offset, so both are in one unit before the effect is placed.
        cam.x *= 512;
        cam.y *= 512;
        GameApp.effectMan.addEffect(10, cam.x + (GameApp.randomInt(0, 320) * 512), cam.y, GameApp.randomInt(-300, -100), GameApp.randomInt(900, 1150), GameApp.randomInt(0, 1));
    }

}
