/*
 * Copies a Player's position, equipment flags, HP, level, experience and weapons into a
 * serializable snapshot, then rebuilds a new RipPC from it in makeRip. Weapons are kept as
 * SavedWeapon objects and rebuilt against the new RipPC.
 */
package local.tess.engine;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class for saving player info. Holds just the player information needed to
 * restore the player from a save.
 */
class SavedPlayer implements Serializable {	
	private static final long serialVersionUID = 360486452911300192L;
	private int xPos, yPos;
	private int equipFlags;

	int currentHP;
	int maxHP;
	
	private int currentWeapon;
	private Vector<SavedWeapon> weapons;
	
	int currentExp;
	int currentLvl;
	
	
	public SavedPlayer(Player pc) {
		this.xPos = pc.xPos;
		this.yPos = pc.yPos;
		this.equipFlags = pc.equipFlags;
		this.currentHP = pc.currentHP;
		this.maxHP = pc.maxHP;
		this.currentLvl = pc.currentLvl;
		this.currentExp = pc.currentExp;			
		weapons = new Vector<SavedWeapon>();
		// Weapons are copied in list order, so the stored gunIndex still points at the same weapon
		// once makeRip rebuilds the list in that order.
		for(Weapon w : pc.guns) {
			weapons.add(new SavedWeapon(w));
		}
		this.currentWeapon = pc.gunIndex;  
	}

	public RipPC makeRip() {
		RipPC newPC = new RipPC();
		newPC.xPos = this.xPos;
		newPC.yPos = this.yPos;
		newPC.equipFlags = this.equipFlags;
		newPC.currentHP = this.currentHP;
		newPC.maxHP = this.maxHP;
		newPC.currentLvl = this.currentLvl;
		newPC.currentExp = this.currentExp;

		Vector<Weapon> newGuns = new Vector<Weapon>();
		for(SavedWeapon w : weapons) {
			// Each weapon is rebuilt with newPC as its owner, not the Player this snapshot was
			// taken from.
			newGuns.add(w.makeWeapon(newPC));
		}
		newPC.guns = newGuns;
		newPC.gunIndex = this.currentWeapon;

		return newPC;
	}
}
