package local.tess.engine;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import local.tess.entity.Entity;

/**
 * Steps through a compiled script event one command at a time; blocking commands clear running and
 * are finished by later update calls, which set it again.
 */
public class ScriptRunner {
	
	public Hashtable<Integer,ScriptEvent> globalEvents;
	public Hashtable<Integer,ScriptEvent> mapEvents;
	public MST_Compiler mstCompiler;
	
	private ScriptEvent currentEvent;
	private ScriptCommand currentCommand;
	private int currentCommandNumb;
	private byte currentCommandID;
	private boolean running = true;
	private boolean skipText = false;
	private String currentText;
	private int textTimer = 0;
	private int waitTimer = 0;
	public int titleTimer = 0;
	int saveScreenTimer = 0;
	int inventoryTimer = 0;
	
	private final static int textDelay = 2;
	
	ScriptRunner(){
		mstCompiler = new MST_Compiler();
		globalEvents = mstCompiler.readScript("stage/scripts/global");
	}
	
	public void reloadGlobalScripts(){
		globalEvents = mstCompiler.readScript("stage/scripts/global");
	}
	
	public void loadMapScript(String mapName){
		//Clear old map scripts, if any, and load map scripts
		if (mapEvents!=null) mapEvents.clear();
		mapEvents = mstCompiler.readScript("stage/scripts/"+mapName.toLowerCase());
	}
	
	/**
	 * Runs once per frame: first advances whichever blocking command is active, and any that
	 * finishes sets running so the loop below resumes the script.
	 */
	public void update(){
		GameApp.pc.hideExclamationMark();
		
		//logic for temporary wait states that exit with a button press
		if (currentCommandID == 0){			
			// Mask 0x150 picks the buttons that speed text up; holding one adds textDelay per
			// frame, so with a delay of 2 one character appears every frame instead of every
			// other.
			if((GameApp.key_held & (GameApp.KEY_JUMP | GameApp.KEY_USE | GameApp.KEY_INTERACT)) != 0) textTimer += textDelay;
			else textTimer++;					
			
			if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_USE | GameApp.KEY_INTERACT)) != 0){		
				// Pressing one of those buttons switches to the AddText path, which dumps the rest
				// of the text at once on the next update.
				currentCommandID = 45;
			}
			
			if (textTimer >= textDelay ){					
				// This check before the substring matters: an empty text string ends the command
				// here instead of throwing in substring(0, 1).
				if (currentText.length() <= 0) running = true;
				textTimer = 0;
				if (!running) {
					GameApp.guiMan.addText(currentText.substring(0, 1));
					currentText = currentText.substring(1, currentText.length());
				}
				if (currentText.length() <= 0) running = true;
			}
		}
		else if (currentCommandID == 45){
			// An empty text adds nothing.
			boolean loop = currentText.length() > 0;
			while(loop){
				GameApp.guiMan.addText(currentText.substring(0, 1));
				currentText = currentText.substring(1, currentText.length());
				if (currentText.length() <= 0) loop = false;
			}
			running = true;
		}
				
		else if ((currentCommandID == 19) || (currentCommandID == 27) || (currentCommandID == 61) || (currentCommandID == 78)){ //Basic Talking CGs
			GameApp.cgAlpha += 5;
			// Fades in 5 per frame from the starting alpha of 1, about 51 frames; once over 255 it
			// clamps, swaps the CG and resumes the script.
			if(GameApp.cgAlpha > 255){
				GameApp.cgAlpha = 255;
				GameApp.gMan.cgSwap();
				running = true;
			}
		}
		
		else if (currentCommandID == 75){ //Background swap
			GameApp.currentMap.background2.alpha += 5;
			if(GameApp.currentMap.background2.alpha > 255){
				GameApp.currentMap.background2.alpha = 255;
				GameApp.currentMap.bgSwap();
				running = true;
			}
		}
		
		else if (currentCommandID == 20){ //CG ending
			GameApp.cgAlpha += 5;
			if(GameApp.cgAlpha > 255){
				GameApp.cgAlpha = 255;
				GameApp.cgState = 0;
				GameApp.gameState |= GameApp.SHOW_MAP;
				running = true;
			}
		}
		
		else if(currentCommandID == 18){ //Saving game state
			// Save and load commands set the timer to 50 while the menu runs; 25 is a separate
			// value where the timer holds until the GUI logic returns true.
			if(saveScreenTimer == 25){
				if (GameApp.guiMan.saveScreenLogic()) saveScreenTimer--;
			}
			else{
				// Once the timer has moved off 25, it counts down one per frame and the script
				// resumes when it reaches 0.
				saveScreenTimer--;
				if(saveScreenTimer <= 0){
					running = true;
					GameApp.gameState &= ~GameApp.SAVE_SCREEN;
				}
			}
			
		}
		
		else if(currentCommandID == 25){
			GameApp.loadSave();
		}
		
		else if(currentCommandID == 26){ //Title Screen
			titleTimer++;
			// Keeps titleTimer cycling through 0..31.
			if(titleTimer >= 32) titleTimer = 0;
			
			if(GameApp.guiMan.titleScreenLogic()){
				running = true;
				GameApp.gameState &= ~GameApp.TITLE_SCREEN;
			}
		}
		
		else if(currentCommandID == 46){ //Open Inventory
			inventoryTimer--;
			// Inventory opening counts down 25 frames, set by command 46, before the script
			// continues.
			if(inventoryTimer < 0){
				inventoryTimer = 0;
				running = true;
			}
		}
		
		else if(currentCommandID == 50){ //Idle Inventory Logic
			int idleResult = GameApp.guiMan.idleInventoryLogic();
			//Run apropriate event based on what we get from the idle menu logic function
			if(idleResult == 1) runEvent(1910);
			else if(idleResult == 2) runEvent(1905);
			else if(idleResult == -1){
				runEvent(1901);
				// Clears the key state so the press that closed the menu does not also trigger
				// something else this frame.
				GameApp.key_pressed = 0;
			}
		}
		
		else if(currentCommandID == 49){ //Combo Inventory Logic
			int comboResult = GameApp.guiMan.idleInventoryLogic();
			if(comboResult == -1){
				GameApp.inventory.resetCombo();
				runEvent(1910);
			}
			else if(comboResult == 2){
				if(GameApp.inventory.isValidCombination() == false) GameApp.soundPlayer.playSound(14);
				else {
					GameApp.inventory.combine();
					GameApp.soundPlayer.playSound(27);
					runEvent(1910);
				}
			}
		}
		
		else if(currentCommandID == 23){ //Loading game
			if(saveScreenTimer == 25){
				if (GameApp.guiMan.loadScreenLogic()) saveScreenTimer--;
			}
			else{
				saveScreenTimer--;
				if(saveScreenTimer <= 0){
					GameApp.gameState &= ~GameApp.LOAD_SCREEN;
					running = true;
					
					//If there are no files to load run script number 101, otherwise run loading successful script number 103
					if(GameApp.loadedSave == null) runEvent(101);
					else runEvent(103);
				}
			}
		}
		else if(currentCommandID == 9){//Wait
			// A wait length of 9999 or more never ends by itself; only a jump to another event can
			// leave it.
			if (currentCommand.paramList.get(0) < 9999){
				waitTimer++;
				if(waitTimer >= currentCommand.paramList.get(0)){
					running = true;
				}
			}
		}
		
		//Wait for Nod
		else if(currentCommandID == 2){
			running = GameApp.guiMan.nodLogic();
		}
		
		//Choice
		else if(currentCommandID == 36){
			int choice = GameApp.guiMan.choiceLogic(0, currentCommand.paramList.get(0));
			
			if (choice > -1){
				GameApp.guiMan.displayChoice = false;
				//the last option just continues the current event
				if (choice == currentCommand.paramList.get(0) -1) running = true;
				else runEvent(currentCommand.paramList.get(1) + choice);
			}
		}
		
		//Case DC_SkullYNChoice:
		else if(currentCommandID == 58){
			int choice = GameApp.guiMan.choiceLogic(1, 3);
			
			if (choice > -1){
				GameApp.guiMan.displayChoice = false;
				// The skull choice always has 3 options; option 2 continues and the others jump to
				// paramList[0].
				if (choice == 2) running = true;
				else runEvent(currentCommand.paramList.get(0));
			}
		}
		
		
		//Fade Out
		else if (currentCommandID == 13){
			GameApp.fadeValue += 8;
			if(GameApp.fadeValue > 255){
				GameApp.fadeValue = 255;
				running = true;
			}
		}
		
		//Slow Fade Out
		else if (currentCommandID == 81){
			GameApp.fadeValue += 2;
			if(GameApp.fadeValue > 255){
				GameApp.fadeValue = 255;
				running = true;
			}
		}
		
		//fade in
		else if (currentCommandID == 12){
			GameApp.fadeValue -= 8;
			if(GameApp.fadeValue < 0){
				GameApp.fadeValue = 0;
				running = true;
			}
		}
		
		// Each pass fetches the command at currentCommandNumb, runs it, then advances; commands
		// that don't clear running chain into the next one in the same frame.
		while(running){ //Continuous execution of commands until something says otherwise
			GameApp.guiMan.displayNodButtons = false;
			// Guards the lookup in case the index was left negative; comList.get would throw on a
			// negative index.
			if (currentCommandNumb < 0) currentCommandNumb = 0;
			// No bounds check: an event whose commands all keep running set, with no jump at the
			// end, runs past the last command and throws.
			currentCommand = currentEvent.comList.get(currentCommandNumb);
			currentCommandID = currentCommand.commandID;
			
			switch(currentCommandID){
			case 0: //NewText
			case 45: //AddText
				// When skip mode is on, text is shown in one step instead of typed out.
				if(skipText) currentCommandID = 45;
				running = false;
				try {
					// Round-tripping through UTF-8 gives an equal string; the encoding always
					// exists, so the catch should not run.
					currentText = new String(currentCommand.text.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case 1: //Wait For Button Press
				running = false;
				skipText = false;
				GameApp.pc.setState(0);
				// Clears the bits 0x1102 in gameState and sets bit 1, handing control back to the
				// player.
				GameApp.gameState &= ~(GameApp.SCRIPT_RUNNING | GameApp.PAUSED | GameApp.SHOW_HUD_OVERRIDE);
				GameApp.gameState |= GameApp.CAN_MOVE_PLAYER;
				break;			
				
			case 2: //Wait For Nod
				running = false;				
				break;
				
			case 3: //Open Text Box
				GameApp.guiMan.openTextBox();
				break;
			case 4: //Music Change
				GameApp.musicPlayer.play(currentCommand.paramList.get(0));
				break;
			case 5: //Move PC
				GameApp.pc.move(
						currentCommand.paramList.get(0) * 512, 
						currentCommand.paramList.get(1) * 512);
				break;
			case 6: //End Event
				GameApp.gameState &= ~GameApp.CAN_MOVE_PLAYER;
				break;
			case 7: //Jump to Event
				runEvent(currentCommand.paramList.get(0));
				// runEvent sets the index to -1; setting it again here keeps the index at -1 so
				// the increment below lands on command 0 of the new event.
				currentCommandNumb = -1; //All non-exit scripts reset the currentCommandNumb
				break;
			case 8: //Music Pause
				if (!GameApp.musicPlayer.isPaused()) GameApp.musicPlayer.pauseResume();
				break;
			case 9:
				running = false;
				waitTimer = 0;
				break;
			case 10:
				GameApp.guiMan.clearText();
				break;
			case 11: //Change Map and Script
				
				try {
					//Load new map and init PC state
					GameApp.currentMap = new Stage(currentCommand.paramList.get(0));						
					// Map change: the new Stage is built first so the player move and camera reset
					// refer to the new map; if loading throws, none of the later steps run.
					GameApp.pc.move(currentCommand.paramList.get(1)*512, currentCommand.paramList.get(2)*512);
					
					//Center camera on map
					GameApp.gMan.cameraUpdateInstant();
					GameApp.gMan.cameraUpdate();
					GameApp.gMan.updateRendCamera();
					GameApp.pc.setState(0);
					
					//run new script
					runEvent(currentCommand.paramList.get(3));
					// Same reset as a jump, so the new map's event starts at its first command.
					currentCommandNumb = -1;
					
				} catch (IOException e) {
					StrTools.msgBox("Couldn't load new map");	
					e.printStackTrace();
				}
				
				break;
			
			case 12: case 13: case 81: //Fade-in/out
				running = false;
				break;
				
			case 15: //Set Flag
				GameApp.scriptFlags.setFlag(currentCommand.paramList.get(0));
				break;
			case 16: //Unset Flag
				GameApp.scriptFlags.unsetFlag(currentCommand.paramList.get(0));
				break;
			case 17: //Flag Jump
				if (GameApp.scriptFlags.checkFlag(currentCommand.paramList.get(0))){
					runEvent(currentCommand.paramList.get(1));
					System.out.println("flagjump taken: "+currentCommand.paramList.get(0));
				}
				else System.out.println("flagjump not taken: "+currentCommand.paramList.get(0));
				break;
			case 18: 
				running = false;
				saveScreenTimer = 50;
				GameApp.gameState = GameApp.gameState | GameApp.SAVE_SCREEN;
				GameApp.drawSaveIcon();
				break; //Save
			case 19: //Show CG and Keep on screen
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				// Bit 2 of cgState marks a CG already on screen; the first CG sets bits 1 and 2
				// and a later one leaves them alone.
				if((GameApp.cgState & GameApp.IN_CG) == 0) GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				GameApp.cgAlpha = 1;
				GameApp.gameState &= ~GameApp.SHOW_MAP;
				break;
				
			case 20:
				running = false;
				GameApp.cgState |= GameApp.END_CG; //fade out CG
				GameApp.cgAlpha = 1;
				GameApp.gMan.endCG();
				break;
			case 21: //Open Custom Text Box
				GameApp.guiMan.openCustomTextBox(
						currentCommand.paramList.get(0), 
						currentCommand.paramList.get(1), 
						currentCommand.paramList.get(2));
				break;
			case 22: //Close Text Box
				GameApp.guiMan.closeTextBox();
				break;
			case 23: //Load
				GameApp.loadedSave = null;
				running = false;
				saveScreenTimer = 50;
				GameApp.gameState = GameApp.gameState | GameApp.LOAD_SCREEN;
				break;
			case 24://Center Camera on Entity with speed. 
				Vector<Entity> V = GameApp.entMan.getEntity(currentCommand.paramList.get(0));
				// If no entity matches the given id the command does nothing.
				if (V.isEmpty()) break;
				
				GameApp.gMan.setCameraTarget(V.get(0));
				GameApp.gMan.setCameraSpeed(currentCommand.paramList.get(1));
				break;
			case 25: //Load Saved Game State
				GameApp.loadSave();
				break;
			case 26: //Title Screen
				running = false;
				GameApp.gameState = GameApp.gameState | GameApp.TITLE_SCREEN;
				break;
			case 27: //Show CG and Keep on screen
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				if((GameApp.cgState & GameApp.IN_CG) == 0) GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				GameApp.cgAlpha = 1;
				break;
			case 28: //Enable Ripple System
				GameApp.gameState |= GameApp.PLAYER_VISIBLE;
				break;
			case 29: //Disable Ripple System
				GameApp.gameState &= ~GameApp.PLAYER_VISIBLE;
				if(GameApp.pc.exclamationMark != null){
					GameApp.pc.exclamationMark.hide();
				}
				break;
			case 30: //End CG without fading
				running = false;
				GameApp.cgState |= GameApp.END_CG; //fade out CG
				GameApp.cgAlpha = 255;
				// Uses the CG ending path in update; because alpha is already 255, that finishes
				// on the next frame with no fade.
				currentCommandID = 20;
				GameApp.gMan.endCG();
				break;
			case 31: //Camera Speed
				GameApp.gMan.setCameraTarget(GameApp.pc);
				GameApp.gMan.setCameraSpeed(currentCommand.paramList.get(0));
				break;
			case 32: //interrupt
				GameApp.gameState |= GameApp.PAUSED;
				break;
			case 33: //Destroy Entities with Entity Group X	
				GameApp.entMan.deleteEntities(currentCommand.paramList.get(0));
				break;
			case 34: //Play Sound Effect
				GameApp.soundPlayer.playSound(currentCommand.paramList.get(0));
				break;
			case 83: //Set Flags on Entities of Group X
				GameApp.entMan.setFlags(currentCommand.paramList.get(0), currentCommand.paramList.get(1));
				break;
			case 35: //Force Play Animation on Entities of Group X -- Param0: Group # Param1: Anim #
				GameApp.entMan.animateEntities(currentCommand.paramList.get(0),currentCommand.paramList.get(1));
				break;
			case 36: //Present Choice
				GameApp.guiMan.choiceIndex = 0;
				running = false;
				GameApp.guiMan.displayChoice = true;
				break;
			case 37: //DC_LoadFacePic1
				GameApp.gMan.loadFacePic(currentCommand.text);
				GameApp.guiMan.showFacePic1 = true;
				GameApp.guiMan.showFacePic2 = false;
				break;
			case 38: //DC_LoadFacePic2
				GameApp.gMan.loadFacePic(currentCommand.text);
				GameApp.guiMan.showFacePic2 = true;
				GameApp.guiMan.showFacePic1 = false;				
				break;
			case 39: //DC_PrintKey
				GameApp.guiMan.addText(
						GameApp.gConfig.getKeyNameFromIDNumb(currentCommand.paramList.get(0)));
				break;
			case 40: //Stop PC Momentum
				GameApp.pc.xVel = 0;
				break;
			case 41: //T_CHANGE_ENTITY
				GameApp.entMan.changeEntities(
						currentCommand.paramList.get(0),
						currentCommand.paramList.get(1));
				break;
			case 42: //DC_EnableWaterHurtMode
				GameApp.gameState |= GameApp.SHOW_HUD_OVERRIDE;
				break;
			case 43: //DC_DisableWaterHurtMode
				GameApp.gameState &= ~GameApp.SHOW_HUD_OVERRIDE;
				break;			
			case 44: //Heal X hp
				GameApp.pc.heal(currentCommand.paramList.get(0));
				break;
			case 46: //Open Inventory
				running = false;
				inventoryTimer = 25;
				GameApp.gameState |= GameApp.INVENTORY_MENU;
				GameApp.inventory.selectedItem = 0;
				break;
			case 47: //Inventory Select
				// Item events use fixed number ranges: selecting runs event 2000 plus the item
				// index, combining runs 3000 plus it.
				runEvent(2000 + GameApp.inventory.getSelectedItem());
				break;
			case 48: //Inventory Combine
				//Run Combine Event
				runEvent(3000 + GameApp.inventory.getSelectedItem());
				break;
			case 49: //Inventory Combo System
				GameApp.inventory.comboInventory();
				running = false;
				break;
			case 50: //Inventory Idle System
				GameApp.inventory.idleInventory();
				running = false;
				break;
			case 51: //Close Inventory
				GameApp.gameState &= ~GameApp.INVENTORY_MENU;
				break;
			case 52: //Use Held Item
				GameApp.pc.useItem(GameApp.inventory.getSelectedItem());
				break;
			case 53: //DC_ChangeEntitiesDirection
				GameApp.entMan.changeEntitiesDirection(
						currentCommand.paramList.get(0),
						currentCommand.paramList.get(1));
				break;
			case 54: //DC_AddItem
				GameApp.inventory.addItem(currentCommand.paramList.get(0));
				break;
			case 55: //DC_SetItemIcon
				GameApp.guiMan.itemIcon = currentCommand.paramList.get(0);
				break;
			case 56: //DC_HideFacePics
				GameApp.guiMan.showFacePic1 = false;
				GameApp.guiMan.showFacePic2 = false;
				break;
			case 57: //Mirror Map Section
				ArrayList<Integer> vals = currentCommand.paramList;
				Rectangle mirror = new Rectangle(vals.get(0)*512,vals.get(1)*512, vals.get(2)*512, vals.get(3)*512);
				GameApp.currentMap.setMirror(mirror, vals.get(4));
				break;
			case 58: //SkullYNChoice
				GameApp.guiMan.choiceIndex = 1;
				running = false;
				GameApp.guiMan.displayChoice = true;
				break;
			case 59: //State transition
				GameApp.pc.state = currentCommand.paramList.get(0);
				break;
			case 60: //Set PC direction
				GameApp.pc.direction = currentCommand.paramList.get(0);
				break;
			case 61: //CG Flip
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				if((GameApp.cgState & GameApp.IN_CG) == 0)
				{
					GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				}
				GameApp.cgAlpha = 1;
				GameApp.cgState |= GameApp.SHOW_CG_OVERLAY;
				break;
				
			case 62: //Flag Absent Jump
				if (!GameApp.scriptFlags.checkFlag(currentCommand.paramList.get(0))){
					runEvent(currentCommand.paramList.get(1));
					System.out.println("flagnotjump taken: "+currentCommand.paramList.get(0));
				}
				else System.out.println("flagnotjump not taken: "+currentCommand.paramList.get(0));
				break;
			case 63: //Show Map Name
				GameApp.guiMan.showMapName();
				break;
			case 64: //Nighttime bool
				GameApp.gameState |= GameApp.ONLY_DRAW_PLAYER;
				break;
			case 65: //Daytime bool
				GameApp.gameState &= ~GameApp.ONLY_DRAW_PLAYER;
				break;
			case 66:
				GameApp.entMan.addEntity(
						currentCommand.paramList.get(0), 
						currentCommand.paramList.get(3) * 512, 
						currentCommand.paramList.get(4) * 512, 
						0, 0,  
						currentCommand.paramList.get(2),
						currentCommand.paramList.get(1), 
						0, 0);
				break; //Add Entity
			
			case 67:
				if (GameApp.musicPlayer.isPaused()) GameApp.musicPlayer.pauseResume();
				break; //Music Resume
			case 68:
				break; //Crash Teleport
			case 69:
				GameApp.inventory.weaponBooks += currentCommand.paramList.get(0);
				break; //Add Weapon EXP (points)
			case 70:
				GameApp.guiMan.addText(Integer.toString(GameApp.inventory.weaponBooks));
				break; //Print Exp Points
			case 71:
				GameApp.pc.setMaxHP(GameApp.pc.getMaxHP() + currentCommand.paramList.get(0));
				GameApp.pc.setCurrentHP(GameApp.pc.getCurrentHP() + currentCommand.paramList.get(0));
				break; //Change Max HP
			case 72:
				// paramList holds Integer objects; this comparison with itemBeingUsed unboxes only
				// if itemBeingUsed is a primitive.
				if (GameApp.pc.itemBeingUsed == currentCommand.paramList.get(0)){
					System.out.println("itemjump taken: "+currentCommand.paramList.get(0));
					runEvent(currentCommand.paramList.get(1));
				}
				else System.out.println("itemjump not taken: "+currentCommand.paramList.get(0));
				break; //Item Jump
			case 73:
				GameApp.inventory.removeItem(currentCommand.paramList.get(0));
				break;
			case 74:
				Vector<Entity> boss = GameApp.entMan.getEntity(currentCommand.paramList.get(0));
				if (boss.size() > 0) GameApp.guiMan.setupBossHPbar(boss.get(0));
				break; //BossHPbar
			case 75: //Background swapping
				GameApp.currentMap.setBackground(currentCommand.text);
				running = false;
				break;
			case 76: //Entity Teleportation
				GameApp.entMan.moveEntities(
						currentCommand.paramList.get(0), 
						currentCommand.paramList.get(1) * 512, 
						currentCommand.paramList.get(2) * 512);
				break;
			case 77: //Disable Boss HP bar
				GameApp.guiMan.hideBossHPbar();
				break;
			case 78:
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				if((GameApp.cgState & GameApp.IN_CG) == 0) GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				// Starts near full alpha, so this CG only fades for a few frames.
				GameApp.cgAlpha = 244;
				GameApp.gameState &= ~GameApp.SHOW_MAP;
				break;
			case 79:
				GameApp.gMan.setSmallShake(currentCommand.paramList.get(0));
				break; //Screen Shake
			case 80:
				GameApp.startTitleScreen();
				break; //Reset Entire Game
			case 82: //Add Weapon
				GameApp.pc.addWeapon(currentCommand.paramList.get(0));
				if (currentCommand.paramList.get(0) == 3)GameApp.achievements.achieve(2);
				break;
			case 84: //Relative Movement 
				int xChange = currentCommand.paramList.get(0)*512;
				int yChange = currentCommand.paramList.get(1)*512;
				GameApp.pc.xPos += xChange;
				GameApp.pc.yPos += yChange;
				GameApp.gMan.moveCameraRelative(xChange, yChange);
				break;
			
			case 89: //Event-to-Achievement Binding
				GameApp.achievements.checkAchievement(currentCommand.paramList.get(0));
				break;
			
			case 85: //Set Skip Flag
				GameApp.skipFlags.setFlag(currentCommand.paramList.get(0));
				break;
			case 86: //Skip Flag Jump
				if (GameApp.skipFlags.checkFlag(currentCommand.paramList.get(0))){
					runEvent(currentCommand.paramList.get(1));
					System.out.println("skipflagjump taken: "+currentCommand.paramList.get(0));
				}
				else System.out.println("skipflagjump not taken: "+currentCommand.paramList.get(0));
				break;
			case 87: //Ctrl Skip Mode
				skipText = true;
				break;
			case 88: //Award Achievement
				GameApp.achievements.achieve(currentCommand.paramList.get(0));
				break;
			default:
				System.out.println("Unimplemented Command: "+currentCommandID);
				break;
			}
			// Runs after every command, even one that stopped the loop, so when the script resumes
			// it starts at the command after the blocking one.
			currentCommandNumb++;
		}
	}
	
	/**
	 * Looks up the event in the global scripts first, then in the map scripts, so a global event
	 * hides a map event with the same number.
	 */
	public boolean runEvent(int eventNumb){
		// Event 0 is mapped to 9999, so a jump to 0 runs 9999.
		if (eventNumb == 0){ //Event #0 is mapped to event 9999
			eventNumb = 9999;
		}
				
		if ( globalEvents.containsKey(eventNumb) ){
			running = true;	
			GameApp.gameState |= GameApp.SCRIPT_RUNNING;
			// Starts at -1 because the command loop increments after every command, so the first
			// command run is index 0.
			currentCommandNumb = -1;
			currentCommandID = -1;
			currentEvent = globalEvents.get(eventNumb);
			System.out.println("Running Global Event: "+eventNumb);
			return true;
		}
		else if ( mapEvents.containsKey(eventNumb) ){
			running = true;
			GameApp.gameState |= GameApp.SCRIPT_RUNNING;
			currentCommandNumb = -1;
			currentCommandID = -1;
			currentEvent = mapEvents.get(eventNumb);
			System.out.println("Running Event: "+eventNumb);
			return true;
		}
		// An unknown event number is fatal: the game shows a message and shuts down.
		StrTools.msgBox("Could not find Event: "+eventNumb);
		GameApp.gameState &= ~GameApp.SCRIPT_RUNNING;
		GameApp.gameShutdown();
		return false;
	}

	public boolean isRunning() {
		return running;
	}

}
