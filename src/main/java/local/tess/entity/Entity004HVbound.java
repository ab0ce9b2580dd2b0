package local.tess.entity;

import local.tess.engine.GameApp;

/**
 * An invisible trigger that runs its event while the player is within 4096 sub-pixels (8 pixels)
 * on one axis.
 */
public class Entity004HVbound extends Entity{
		
		
		//special event trigger: check the bounds and then run the script when necessary.
	
	public Entity004HVbound(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
	
		
	}

	@Override
	public void act(){
		super.act();
		switch(state){
		case 0:			//initialization again
			// The OPTION flag switches the check from the y axis to the x axis.
			if((entityFlags & Entity.OPTION) != 0){
				state = 2;
			}else{
				state = 1; //wait for the PC to be near on the y axis
			}
				
			break;
		case 1:
			//check if pc is near on the y axis
			if( (this.yPos - GameApp.pc.yPos) < 4096 && (this.yPos - GameApp.pc.yPos) > -4096 && !GameApp.isScriptRunning()){
				GameApp.scriptRunner.runEvent(this.eventNumb);
			}
			break;
		case 2:	//the wait for PC to be near on x axis OPTION
			if( (this.xPos - GameApp.pc.xPos) < 4096 && (this.xPos - GameApp.pc.xPos) > -4096 && !GameApp.isScriptRunning()){
					GameApp.scriptRunner.runEvent(this.eventNumb);
				}	//y verse x for looks, they should be the same and thus trigger at similar ranges
			break;
		}
		
		
	}
	
	

}
