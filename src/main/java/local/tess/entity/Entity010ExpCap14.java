/*
 * An experience capsule tied to a script flag. It rests under gravity, movement and friction while
 * cycling two 13-wide frames, and it is KILLABLE with a certain drop of 14 experience. hurt sets
 * flagID in GameApp.scriptFlags and runs the all-capsules achievement check once a hit would bring
 * currentHP to zero or below.
 */
package local.tess.entity;

import local.tess.engine.GameApp;
import local.tess.engine.GraphicsManager;

public class Entity010ExpCap14 extends Entity {

	//See Entity for position definitions
	
    //==========================================================    
	public Entity010ExpCap14(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
	    bitmap = GraphicsManager.BMP_STANDARD;
	    currentHP = 10;
	    
	    //bitmap definitions & physics definitions
	    displayOffsetX = (3 * 1024);
	    displayOffsetY = (4 * 1024);
	    frameRect.width = 13;
	    frameRect.height = 17;  
	    frameRect.x = 16;
	    frameRect.y = 31;
	    hitRect.x = -6;
	    hitRect.y = -8;
	    hitRect.height = 17;
	    hitRect.width = 13;

	    state = 1; 
	    
	    //combat definitions
	    size = 2;
	    weight = 9;
	    entityFlags |= KILLABLE;
	    dropPercent = 100;
	    expDrop = 14;

	}
	//----------------------------------------------------------
	public void act(){
		super.act();
		switch(state){			
			case 1:
				frameTimer++;
				// Ticks 1 to 16 show the first frame and 17 to 20 the second. At 21 the timer
				// returns to 0, so one cycle takes 21 ticks.
				if (frameTimer <= 16) frameRect.x = 16; else if (frameTimer > 16) frameRect.x = 16 + frameRect.width;
				if (frameTimer > 20) frameTimer = 0;
                   
				gravity();
				movement();
				friction();
		        
				break;  	
			 				
		}		
	}
	//----------------------------------------------------------
	public void hurt(int dmg) {
		// currentHP is only read here. Against the starting 10 HP, a hit of 10 or more meets this
		// test.
		if (currentHP - dmg <= 0) {
			GameApp.scriptFlags.setFlag(flagID);
			GameApp.achievements.checkForAllExpCapsules();
		}
	}
}
