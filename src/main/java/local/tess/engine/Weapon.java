/*
 * Fires a player's weapon in two stages, timed by a shared cooldown. When the cooldown is 1,
 * shoot() spawns a probe entity (type 16) just in front of the owner. update() moves the cooldown
 * from 1 to 0 only while a probe exists. The next shoot() at 0 fires the weapon, and handgun and
 * shotgun shots are spawned only if the probe reports no collision. Each firing resets the
 * cooldown and drops the probe, so the cycle starts again.
 */
package local.tess.engine;

import java.awt.Rectangle;
import java.io.Serializable;

import local.tess.entity.Entity;

public class Weapon implements Serializable {
	private static final long serialVersionUID = 3861809629392881564L;
	Rectangle frameRect; //weapon animation frame
	int coolDown = 1;
	byte type;
	byte bitmap;
	static final byte NO_WEAP = 0;
	static final byte HANDGUN = 1;
	static final byte SHOTGUN = 2;
	static final byte LASER = 3;
	boolean renderOff = false;
	Player owner;
	/**
	 * The probe for the current shot. It is set to null after every firing, so each shot gets a
	 * fresh probe.
	 */
	Entity shotTest = null;
	
	Weapon(byte type, Player p) { this.type = type; owner = p; }

	/**
	 * Counts down to 1 on its own. The last step to 0 waits until shoot() has spawned a probe.
	 */
	public void update() {
		if(coolDown > 1) {
			coolDown--;
		}
		else if(coolDown > 0 && shotTest != null) {
			coolDown--;
		}
	}
	public void shoot() {
		if(coolDown == 1) {
			int xOff = 0;
			if((owner.direction & Physical.LEFT_DIR) != 0) xOff = -2048;
			else xOff = 2048;
			shotTest = GameApp.entMan.addEntity(16, owner.xPos + xOff, owner.yPos + 3584, 0, 0, 0, 0, owner.direction, 0);
		}
		switch(type) {
		case HANDGUN:
			if(coolDown <= 0) {
				// With 9, eight updates bring the cooldown back to 1. The next shoot() spawns a
				// probe, one more update reaches 0, and the shot after that fires.
				coolDown = 9;
				int xOff = 0;
				if((owner.direction & Physical.LEFT_DIR) != 0) xOff = -6144;
				else xOff = 6144;
				if(shotTest != null && shotTest.collision == 0) {
					GameApp.entMan.addEntity(1, owner.xPos + xOff, owner.yPos + 3584, 0, 0, 0, 0, owner.direction, 0);
				}
				GameApp.soundPlayer.playSound(3); //play the sound
				GameApp.effectMan.addEffect(1, owner.xPos + xOff, owner.yPos + 3584, owner.xVel, 0, 0);
				shotTest = null;
			}

			break;
		case SHOTGUN:
			if(coolDown <= 0) {
				GameApp.soundPlayer.playSound(4);
				coolDown = 40;
				int xOff = 0;
				if((owner.direction & Physical.LEFT_DIR) != 0) {
					xOff = -6144;
					// Recoil: the owner's x speed is pushed by 0x0258 opposite to the firing
					// direction.
					owner.xVel += 0x0258;
				}
				else {
					xOff = 6144;
					owner.xVel -= 0x0258;
				}
				GameApp.effectMan.addEffect(1, owner.xPos + xOff, owner.yPos + 3584, 0, 0, 0);
				if(shotTest != null && shotTest.collision == 0) {
					// Seven pellets, each with a random x speed from 0x0960–0x0CE4, signed to
					// match the facing, and a random y speed from -500–500.
					for(int i = 0; i < 7; i ++) {
						int xVel = GameApp.randomInt(0x0960, 0x0ce4);
						if((owner.direction & Physical.LEFT_DIR) != 0) {
							xVel = -xVel;
						}
						GameApp.entMan.addEntity(2, owner.xPos + xOff, owner.yPos + 3584, xVel, GameApp.randomInt(-500, 500), 0, 0, owner.direction, 0);
					}
				}
				shotTest = null;
			}
			break;
		case LASER:
			if(coolDown <= 0) {
				GameApp.soundPlayer.playSound(5);
				// The laser does not look at the probe. It fires two bolts with the same speed,
				// spawned at different distances in front of the owner.
				coolDown = 2;
				int xOff, xOff2;
				if((owner.direction & Physical.LEFT_DIR) != 0) {
					xOff = -4608;
					xOff2 = -3072;
				}
				else { 
					xOff = 4608;
					xOff2 = 3072;
				}
				int xVel = 0x0BB8;
				if((owner.direction & Physical.LEFT_DIR) != 0) xVel = -xVel;
				GameApp.entMan.addEntity(3, owner.xPos + xOff, owner.yPos + 3072, xVel, 0, 0, 0, owner.direction, 0);
				GameApp.entMan.addEntity(3, owner.xPos + xOff2, owner.yPos + 3072, xVel, 0, 0, 0, owner.direction, 0);
				shotTest = null;
			}
			break;
		case NO_WEAP:
			break;
		}
	}
}
