package local.tess.engine;

import java.io.Serializable;

/**
 * SavedWeapon class, stores the weapon type needed to restore a weapon.
 */
class SavedWeapon implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Only the type byte is kept; the Weapon constructor rebuilds everything else.
	 */
	private byte type;
	
	SavedWeapon(Weapon w) {
		this.type = w.type;
	}
	
	public Weapon makeWeapon(Player p) {
		Weapon w = new Weapon(type, p);
		return w;
	}
}
