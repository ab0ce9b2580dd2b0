/*
 * A hopping enemy with two states. On the ground it counts up and launches; in the air it turns at
 * walls and returns to the ground state on landing. After the switch, each tick picks the facing
 * column, applies gravity, applies friction only when on the floor, clamps both velocities to
 * MAX_SPEED, moves, refreshes its damage box and applies the hurt blink.
 */
package local.tess.entity;

import local.tess.engine.GameApp;

public class Entity015Jumper extends Entity {

	private int MAX_SPEED = 3000;
	private int hurtTimer = 0;
	
    //==========================================================    
	public Entity015Jumper(int eType, int x, int y, int xV, int yV, int eFlags, int event, int dir, int flagID){
		super(eType, x, y, xV, yV, eFlags, event, dir, flagID);
        //-----------
		
		displayOffsetX = (5 * 1024);
		displayOffsetY = (5 * 1024);
		frameRect.width = 20;
		frameRect.height = 20;
		hitRect.x = -8;
		hitRect.y = -4;
		hitRect.height = 13;
		hitRect.width = 16;
		state = 1;
		size = 2;		
		expDrop = 1;
		dropPercent = 100;
		currentHP = 5;
		entityFlags |= KILLABLE | DROP_HEALTH | BOUND_BY_ENEMY_LINES;
		hurtSound = 18;
		gravity = 110;
		// Starting frameTimer anywhere from 0 to 40 puts the first jump at a random point in the
		// 41-tick ground wait.
		frameTimer = GameApp.randomInt(0, 40);
		
		dbox = GameApp.entMan.addEntityDbox(this, xPos, yPos, 2, 1, 
				1, 16, 14, 0, 2, 0, 1024);
        
     }

	//----------------------------------------------------------
	public void act(){
		super.act();
		if (hurtTimer > 0) hurtTimer--;
		switch(state){			
			case 1: //jumping			  
				frameRect.y = 0;
				frameTimer++;
				if (frameTimer % 16 >= 8) frameRect.y += frameRect.height;
				// The jump sets yVel to -2200 and xVel to 700 toward the facing side.
				if (frameTimer > 40) {
					frameTimer = 0;
					yVel = -2200;
					GameApp.soundPlayer.playSoundRange(xPos, yPos, 22);
					if ((direction & RIGHT_DIR) == 0) xVel = -700;
					else xVel = 700;
					state = 2;
				}
				break;
			case 2: //in the air
			  
				frameRect.y = frameRect.height * 2;
				frameTimer++;
				if (frameTimer % 16 >= 8) frameRect.y += frameRect.height;
				// Air frames use rows 2 and 3 while rising and rows 4 and 5 once yVel is positive,
				// alternating every 8 ticks.
				if (yVel > 0) frameRect.y += frameRect.height * 2;
             
				if ((collision & LEFT_COLL) != 0) {
					direction = RIGHT_DIR;
					xVel = 700;
				}
				if ((collision & RIGHT_COLL) != 0) {
					direction = LEFT_DIR;
					xVel = -700;
				}
				if ((collision & DOWN_COLL) != 0) {
					frameTimer = 0;
					state = 1;
				}
				break;
			 				
		}
		
		frameRect.x = 0;
		if ((direction & RIGHT_DIR) != 0) frameRect.x += frameRect.width;
		gravity();
		// Friction only applies when touching the floor, so the horizontal launch speed is kept
		// through the jump.
		if ((collision & DOWN_COLL) != 0) friction();
		if (xVel > MAX_SPEED) xVel = MAX_SPEED;
		if (xVel < -MAX_SPEED) xVel = -MAX_SPEED;
		if (yVel > MAX_SPEED) yVel = MAX_SPEED;
		if (yVel < -MAX_SPEED) yVel = -MAX_SPEED;
		movement();
		dbox.framesLife = 2;
		// hurt sets hurtTimer to 21 and act decrements it first, so the sprite hides at 19, 16,
		// 13, 10, 7, 4 and 1: seven blinking ticks. The else branch restores 20 by 20.
		if (hurtTimer % 3 == 1) {
			frameRect.width = 0;
			frameRect.height = 0;
		} else {
			frameRect.width = 20;
			frameRect.height = 20;
		}
	}
	//----------------------------------------------------------
	// event when hurt
	public void hurt(int damage) {
		hurtTimer = 21;
	}
	//----------------------------------------------------------
}
