/*
 * Owns the list of live effects. addEffect builds the subclass matching a type number,
 * runEffectAI() ticks each effect and drops those whose type is negative, and drawEffects()
 * renders every effect and then reflections on mirror maps. initialize() must run before adding or
 * ticking, because it creates the list.
 */
package local.tess.effect;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Vector;

import local.tess.engine.GameApp;

public class EffectManager {
	private ArrayList<Effect> effectArray;
	
	public void updateAllRendCoords() {
		// Returns early if initialize() has not yet created the list.
		if (effectArray == null) return;
		try {
			// The loop walks a shallow clone, so additions or removals made elsewhere during the
			// pass don't disturb the loop, and any exception is printed and ends the pass.
			ArrayList<Effect> drawArray = (ArrayList<Effect>)effectArray.clone();
			for (Effect E : drawArray) {
				if (E != null) {
					E.updateRendCoords();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addEffect(Effect E) {
		effectArray.add(E);
	}
	
	public Effect addEffect(int eType, int x, int y, int xV, int yV, int var) {
		Effect E;
		switch (eType) {
		case 1:
			E = new Effect001SmallPoof(eType, x, y, xV, yV, var);
			break;
		case 2:
			E = new Effect002SparkParticle(eType, x, y, xV, yV, var);
			break;
		case 3:
			E = new Effect003HpUp(eType, x, y, xV, yV, var);
			break;
		case 4:
			E = new Effect004WaterDrop(eType, x, y, xV, yV, var);
			break;
		case 5:
			E = new Effect005ExclamationMark(eType, x, y, xV, yV, var);
			break;
		case 6:
			E = new Effect006GlitchPixel(eType, x, y, xV, yV, var);
			break;
		case 7:
			E = new Effect007GlitchPixelBig(eType, x, y, xV, yV, var);
			break;
		case 8:
			E = new Effect008DandelionSeed(eType, x, y, xV, yV, var);
			break;
		case 9:
			E = new Effect009WarningArrow(eType, x, y, xV, yV, var);
			break;
		case 10:
			E = new Effect010SnowFlake(eType, x, y, xV, yV, var);
			break;
		default:
			// Unknown numbers, including 0, give a base Effect whose act() does nothing, so it
			// stays until clearEffects() or a negative type.
			E = new Effect(eType, x, y, xV, yV, var);
			break;
		}
		effectArray.add(E);
		return E;
	}
	
	public void drawEffects(Graphics2D g) {
		try {
			ArrayList<Effect> drawArray = (ArrayList<Effect>)effectArray.clone();
			for (Effect drawE : drawArray) {
				drawE.draw(g);
			}
			// Reflections are drawn after all normal sprites.
			if (GameApp.currentMap.isMirror()) {
				for (Effect drawE : drawArray) {
					drawE.drawReflect(g);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initialize() {
		effectArray = new ArrayList<Effect>();
	}
	
	public void runEffectAI() {
		Vector<Effect> removeE = new Vector<Effect>();
		for (Effect actE : effectArray) {
			// Effects already marked are skipped, and one that marks itself in act() is caught by
			// the second check; a doubly added entry is harmless to removeAll.
			if (actE.type < 0) {
				removeE.add(actE);
			} else {
				actE.act();
			}
			if (actE.type < 0) {
				removeE.add(actE);
			}
		}
		// Removal waits until after the loop, because removing inside a for-each over the list
		// would throw ConcurrentModificationException.
		effectArray.removeAll(removeE);
	}
	
	public void clearEffects() {
		effectArray.clear();
	}
}
