package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.Physical;
import local.tess.engine.Stage;

/**
 * MapWrapper - Infinitely loops the current map horizontally and vertically.
 */
public class Entity034MapWrapper extends Entity {

    Stage stage = GameApp.currentMap;

    public Entity034MapWrapper(int eType, int x, int y, int xV, int yV, int eFlags,
            int event, int dir, int flagID) {
        super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
    }

    @Override
    public void act() {
        // Re-read each frame so the limits follow the map that is current at that moment.
        stage = GameApp.currentMap;

        //wrap the player
        wrap(GameApp.pc);

        //wrap entities
        for (Entity E : EntityManager.entityArray) {
            wrap(E);
        }
    }

    /**
     * Wrap a physical object in a map from one edge to another
     * (for example: when it goes off the top edge, appears from the bottom)
     */
    private void wrap(Physical thing) {
        // Map size in tiles times 20 pixels per tile times 512 sub-units per pixel; for example 30
        // tiles gives 307200.
        int yLimit = (stage.getMapY() * 20 * 512);
        int xLimit = (stage.getMapX() * 20 * 512);

        // Only one wrap per frame, so an object more than a full map length out of bounds stays
        // out of bounds.
        if (thing.yPos < 0) {
            thing.yPos += yLimit;
        } else if (thing.yPos >= yLimit) {
            thing.yPos -= yLimit;
        }

        if (thing.xPos < 0) {
            thing.xPos += xLimit;
        } else if (thing.xPos >= xLimit) {
            thing.xPos -= xLimit;
        }
    }
}
