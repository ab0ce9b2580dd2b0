/*
 * Interprets compiled event scripts frame by frame. Events are command lists held in two tables
 * keyed by event number: one global and one per map. runEvent picks an event, and update then
 * executes its commands in order. Each call to update has two phases. First it advances whatever
 * command is blocking, such as typed text, fades, CG transitions, menus, waits or choices, and
 * sets running once that command is finished. Then it loops through the following commands until
 * one of them clears running again. Most shared state lives in static GameApp fields, chiefly the
 * bit flags in gameState and cgState.
 */
package local.tess.engine;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import local.tess.entity.Entity;

public class ScriptRunner {
	
	/**
	 * Events from the global script, keyed by event number; runEvent looks here before mapEvents.
	 */
	public Hashtable<Integer,ScriptEvent> globalEvents;
	/**
	 * Events from the current map's script, replaced on each loadMapScript call.
	 */
	public Hashtable<Integer,ScriptEvent> mapEvents;
	public MST_Compiler mstCompiler;
	
	/**
	 * The event being executed; its comList is indexed by currentCommandNumb.
	 */
	private ScriptEvent currentEvent;
	private ScriptCommand currentCommand;
	/**
	 * Index of the next command to run after the post-switch increment; runEvent sets it to -1 so
	 * that increment lands on 0.
	 */
	private int currentCommandNumb;
	/**
	 * Id of the command that last stopped the loop; the first phase of update uses it to pick
	 * which wait handler to advance. runEvent resets it to -1, which matches no handler.
	 */
	private byte currentCommandID;
	/**
	 * True while commands may keep executing this frame; blocking commands set it false and their
	 * handlers set it back to true when done.
	 */
	private boolean running = true;
	/**
	 * Set by SKIPTEXT and cleared by END; while set, every text command is shown at once.
	 */
	private boolean skipText = false;
	private String currentText;
	/**
	 * Frame accumulator for typed text; one character is emitted each time it reaches textDelay.
	 */
	private int textTimer = 0;
	private int waitTimer = 0;
	/**
	 * Cycles from 0 to 31 while the title screen command is waiting.
	 */
	public int titleTimer = 0;
	/**
	 * Counts down the save and load screens; set to 50 when the command starts, with a pause at 25
	 * for the screen's own logic.
	 */
	int saveScreenTimer = 0;
	int inventoryTimer = 0;
	
	/**
	 * With a delay of 2, text types one character every second frame, or every frame while a
	 * confirm key is held.
	 */
	private final static int textDelay = 2;
	
	/**
	 * Loads the global script tables at construction, so runEvent can find global events before
	 * any map is loaded.
	 */
	ScriptRunner(){
		mstCompiler = new MST_Compiler();
		globalEvents = mstCompiler.readScript("stage/scripts/global");
	}
	
	public void reloadGlobalScripts(){
		globalEvents = mstCompiler.readScript("stage/scripts/global");
	}
	
	/**
	 * The script path is built from the lower-cased map name, so "Cave" and "cave" read the same
	 * file.
	 */
	public void loadMapScript(String mapName){
		//Clear old map scripts, if any, and load map scripts
		if (mapEvents!=null) mapEvents.clear();
		mapEvents = mstCompiler.readScript("stage/scripts/"+mapName.toLowerCase());
	}
	
	/**
	 * Called once per frame. It finishes or advances the pending blocking command, then runs
	 * following commands until one blocks or the event ends.
	 */
	public void update(){
		GameApp.pc.hideExclamationMark();
		
		//logic for temporary wait states that exit with a button press
		if (currentCommandID == ScriptCommand.TEXT){			
			// Holding jump, use or interact adds textDelay per frame. Example: without keys the
			// timer goes 1, 2 and emits on the second frame; with a key held it reaches 2 every
			// frame.
			if((GameApp.key_held & (GameApp.KEY_JUMP | GameApp.KEY_USE | GameApp.KEY_INTERACT)) != 0) textTimer += textDelay;
			else textTimer++;					
			
			// A fresh press switches to FAST_TEXT, so the next frame's handler dumps the rest of
			// the string at once.
			if((GameApp.key_pressed & (GameApp.KEY_JUMP | GameApp.KEY_USE | GameApp.KEY_INTERACT)) != 0){		
				currentCommandID = ScriptCommand.FAST_TEXT;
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
				// Once the string is used up, running lets the command loop below go on to the
				// next command in this same frame.
				if (currentText.length() <= 0) running = true;
			}
		}
		else if (currentCommandID == ScriptCommand.FAST_TEXT){
			// An empty text adds nothing.
			boolean loop = currentText.length() > 0;
			while(loop){
				GameApp.guiMan.addText(currentText.substring(0, 1));
				currentText = currentText.substring(1, currentText.length());
				if (currentText.length() <= 0) loop = false;
			}
			running = true;
		}
				
		else if ((currentCommandID == ScriptCommand.SHOW_CG) || (currentCommandID == ScriptCommand.SHOW_CG_MAP) || (currentCommandID == ScriptCommand.SHOW_CG_GAME_OVERLAY) || (currentCommandID == ScriptCommand.SHOW_CG_INSTANT)){ //Basic Talking CGs
			// cgAlpha starts at 1 for fading CGs, so it passes 255 after 51 frames (1 + 51*5 =
			// 256). SHOW_CG_INSTANT starts at 244 and finishes in 3 frames.
			GameApp.cgAlpha += 5;
			if(GameApp.cgAlpha > 255){
				GameApp.cgAlpha = 255;
				GameApp.gMan.cgSwap();
				running = true;
			}
		}
		
		else if (currentCommandID == ScriptCommand.CHANGE_BG){ //Background swap
			// Fades in the second background layer and swaps it in once fully opaque; CHANGE_BG
			// set the new background before blocking.
			GameApp.currentMap.background2.alpha += 5;
			if(GameApp.currentMap.background2.alpha > 255){
				GameApp.currentMap.background2.alpha = 255;
				GameApp.currentMap.bgSwap();
				running = true;
			}
		}
		
		else if (currentCommandID == ScriptCommand.END_CG){ //CG ending
			// Ends the CG by restoring map drawing and clearing all CG state bits once alpha
			// passes 255.
			GameApp.cgAlpha += 5;
			if(GameApp.cgAlpha > 255){
				GameApp.cgAlpha = 255;
				GameApp.cgState = 0;
				GameApp.gameState |= GameApp.SHOW_MAP;
				running = true;
			}
		}
		
		else if(currentCommandID == ScriptCommand.SAVE){ //Saving game state
			// The timer starts at 50 and counts down to 25 in 25 frames. It then stays at 25 until
			// saveScreenLogic returns true, and counts the remaining 24 frames before leaving the
			// save screen.
			if(saveScreenTimer == 25){
				if (GameApp.guiMan.saveScreenLogic()) saveScreenTimer--;
			}
			else{
				saveScreenTimer--;
				if(saveScreenTimer <= 0){
					running = true;
					GameApp.gameState &= ~GameApp.SAVE_SCREEN;
				}
			}
			
		}
		
		else if(currentCommandID == ScriptCommand.LOADSAVE){
			// Calls loadSave on every frame for as long as LOADSAVE is the recorded command id.
			GameApp.loadSave();
		}
		
		else if(currentCommandID == ScriptCommand.TITLE){ //Title Screen
			titleTimer++;
			// Wraps the timer, so it cycles through the 32 values 0 to 31.
			if(titleTimer >= 32) titleTimer = 0;
			
			// The script continues only when the title screen logic reports it is done, and the
			// title screen flag is cleared then.
			if(GameApp.guiMan.titleScreenLogic()){
				running = true;
				GameApp.gameState &= ~GameApp.TITLE_SCREEN;
			}
		}
		
		else if(currentCommandID == ScriptCommand.OPEN_INVENTORY){ //Open Inventory
			// Starts at 25 from OPEN_INVENTORY, so the script waits 26 frames before continuing.
			inventoryTimer--;
			if(inventoryTimer < 0){
				inventoryTimer = 0;
				running = true;
			}
		}
		
		else if(currentCommandID == ScriptCommand.IDLE_INVENTORY){ //Idle Inventory Logic
			// Each result starts a fixed event number; any other result keeps the inventory
			// idling. runEvent sets running, so the loop below starts that event in this same
			// frame.
			int idleResult = GameApp.guiMan.idleInventoryLogic();
			//Run apropriate event based on what we get from the idle menu logic function
			if(idleResult == 1) runEvent(1910);
			else if(idleResult == 2) runEvent(1905);
			else if(idleResult == -1){
				runEvent(1901);
				// Clears this frame's pressed keys after starting event 1901.
				GameApp.key_pressed = 0;
			}
		}
		
		else if(currentCommandID == ScriptCommand.COMBINE_ITEM){ //Combo Inventory Logic
			// Uses the same menu logic as the idle inventory. Result -1 cancels the combination
			// and result 2 attempts it; an invalid pair plays sound 14 and stays in combine mode.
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
		
		else if(currentCommandID == ScriptCommand.LOADSAVESCREEN){ //Loading game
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
		else if(currentCommandID == ScriptCommand.WAIT){//Wait
			// Parameter 0 is the wait in frames, counted from 0 as set when WAIT began. Values of
			// 9999 or more are never counted, so this handler never ends such a wait.
			if (currentCommand.paramList.get(0) < 9999){
				waitTimer++;
				if(waitTimer >= currentCommand.paramList.get(0)){
					running = true;
				}
			}
		}
		
		//Wait for Nod
		else if(currentCommandID == ScriptCommand.NOD){
			// The command blocks for as long as nodLogic returns false.
			running = GameApp.guiMan.nodLogic();
		}
		
		//Choice
		else if(currentCommandID == ScriptCommand.CHOICE){
			// Parameter 0 is the number of options and parameter 1 the base event number. Example:
			// with 3 options and base 500, choice 0 runs event 500, choice 1 runs 501, and choice
			// 2 continues. A result of -1 means nothing was chosen yet.
			int choice = GameApp.guiMan.choiceLogic(0, currentCommand.paramList.get(0));
			
			if (choice > -1){
				GameApp.guiMan.displayChoice = false;
				//the last option just continues the current event
				if (choice == currentCommand.paramList.get(0) -1) running = true;
				else runEvent(currentCommand.paramList.get(1) + choice);
			}
		}
		
		//Case DC_SkullYNChoice:
		else if(currentCommandID == ScriptCommand.YES_NO){
			// A fixed three-option menu starting at index 1. Choice 2 continues the event; any
			// other chosen index runs the event in parameter 0.
			int choice = GameApp.guiMan.choiceLogic(1, 3);
			
			if (choice > -1){
				GameApp.guiMan.displayChoice = false;
				if (choice == 2) running = true;
				else runEvent(currentCommand.paramList.get(0));
			}
		}
		
		
		//Fade Out
		else if (currentCommandID == ScriptCommand.FADEOUT){
			// Starting from 0, a fade out passes 255 after 32 frames (32*8 = 256); the slow
			// variant below takes 128 frames.
			GameApp.fadeValue += 8;
			if(GameApp.fadeValue > 255){
				GameApp.fadeValue = 255;
				running = true;
			}
		}
		
		//Slow Fade Out
		else if (currentCommandID == ScriptCommand.FADE_OUT_SLOW){
			GameApp.fadeValue += 2;
			if(GameApp.fadeValue > 255){
				GameApp.fadeValue = 255;
				running = true;
			}
		}
		
		//fade in
		else if (currentCommandID == ScriptCommand.FADEIN){
			// Fading in counts fadeValue back down by 8 per frame and stops at 0.
			GameApp.fadeValue -= 8;
			if(GameApp.fadeValue < 0){
				GameApp.fadeValue = 0;
				running = true;
			}
		}
		
		// Each pass runs one command and then advances currentCommandNumb. A jump made with
		// runEvent resets the index to -1, so the increment at the bottom lands on the first
		// command of the new event.
		while(running){ //Continuous execution of commands until something says otherwise
			GameApp.guiMan.displayNodButtons = false;
			// Covers the case where runEvent was called by a wait handler above, before any
			// increment, leaving the index at -1.
			if (currentCommandNumb < 0) currentCommandNumb = 0;
			currentCommand = currentEvent.comList.get(currentCommandNumb);
			currentCommandID = currentCommand.commandID;
			
			switch(currentCommandID){
			case ScriptCommand.TEXT: //NewText
			case ScriptCommand.FAST_TEXT: //AddText
				// Skip mode turns typed text into instant text, which the FAST_TEXT handler prints
				// in full on the next frame.
				if(skipText) currentCommandID = ScriptCommand.FAST_TEXT;
				running = false;
				try {
					// Encodes the text as UTF-8 and decodes it again, giving a new String for the
					// typing handlers to consume one character at a time.
					currentText = new String(currentCommand.text.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// Ends the script. It returns control to the player by clearing the script, pause and
			// HUD override bits and by setting CAN_MOVE_PLAYER.
			case ScriptCommand.END:
				running = false;
				skipText = false;
				GameApp.pc.setState(Player.IDLE);
				GameApp.gameState &= ~(GameApp.SCRIPT_RUNNING | GameApp.PAUSED | GameApp.SHOW_HUD_OVERRIDE);
				GameApp.gameState |= GameApp.CAN_MOVE_PLAYER;
				break;			
				
			case ScriptCommand.NOD: //Wait For Nod
				running = false;				
				break;
				
			case ScriptCommand.OPENTEXTBOX: //Open Text Box
				GameApp.guiMan.openTextBox();
				break;
			case ScriptCommand.CHANGEMUSIC: //Music Change
				GameApp.musicPlayer.play(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.MOVEPLAYER: //Move PC
				// Script positions are multiplied by 512; for example, a parameter of 3 becomes
				// 1536.
				GameApp.pc.move(
						currentCommand.paramList.get(0) * 512, 
						currentCommand.paramList.get(1) * 512);
				break;
			case ScriptCommand.KEYLOCK:
				GameApp.gameState &= ~GameApp.CAN_MOVE_PLAYER;
				break;
			case ScriptCommand.EVENT: //Jump to Event
				runEvent(currentCommand.paramList.get(0));
				// runEvent already set -1; the increment at the bottom of the loop then starts the
				// new event at command 0.
				currentCommandNumb = -1; //All non-exit scripts reset the currentCommandNumb
				break;
			case ScriptCommand.STOPMUSIC: //Music Pause
				if (!GameApp.musicPlayer.isPaused()) GameApp.musicPlayer.pauseResume();
				break;
			// Blocks and restarts the frame count that the WAIT handler compares against parameter
			// 0.
			case ScriptCommand.WAIT:
				running = false;
				waitTimer = 0;
				break;
			case ScriptCommand.CLEARTEXT:
				GameApp.guiMan.clearText();
				break;
			case ScriptCommand.CHANGEMAP: //Change Map and Script
				
				try {
					//Load new map and init PC state
					GameApp.currentMap = new Stage(currentCommand.paramList.get(0));						
					GameApp.pc.move(currentCommand.paramList.get(1)*512, currentCommand.paramList.get(2)*512);
					
					//Center camera on map
					GameApp.gMan.cameraUpdateInstant();
					// Snaps the camera to the player's new position so the first frame on the new
					// map is not drawn from the old camera.
					GameApp.gMan.cameraUpdate();
					GameApp.gMan.updateRendCamera();
					GameApp.pc.setState(Player.IDLE);
					
					//run new script
					runEvent(currentCommand.paramList.get(3));
					currentCommandNumb = -1;
					
				} catch (IOException e) {
					// On failure the message is shown and the loop continues with the next command
					// of the current event.
					StrTools.msgBox("Couldn't load new map");	
					e.printStackTrace();
				}
				
				break;
			
			case ScriptCommand.FADEIN: case ScriptCommand.FADEOUT: case ScriptCommand.FADE_OUT_SLOW: //Fade-in/out
				running = false;
				break;
				
			case ScriptCommand.SETFLAG: //Set Flag
				GameApp.scriptFlags.setFlag(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.UNSETFLAG: //Unset Flag
				GameApp.scriptFlags.unsetFlag(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.FLAGJUMP: //Flag Jump
				// Parameter 0 is the flag and parameter 1 the event to jump to. When the flag is
				// not set, execution falls through to the next command.
				if (GameApp.scriptFlags.checkFlag(currentCommand.paramList.get(0))){
					runEvent(currentCommand.paramList.get(1));
					System.out.println("flagjump taken: "+currentCommand.paramList.get(0));
				}
				else System.out.println("flagjump not taken: "+currentCommand.paramList.get(0));
				break;
			case ScriptCommand.SAVE: 
				running = false;
				// Starts the countdown at 50; the SAVE handler pauses it at 25 while the save
				// screen logic runs.
				saveScreenTimer = 50;
				GameApp.gameState = GameApp.gameState | GameApp.SAVE_SCREEN;
				GameApp.drawSaveIcon();
				break; //Save
			case ScriptCommand.SHOW_CG: //Show CG and Keep on screen
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				// BEGIN_CG is set only when no CG is showing, so loading a second CG over a
				// showing one just swaps the image.
				if((GameApp.cgState & GameApp.IN_CG) == 0) GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				GameApp.cgAlpha = 1;
				// Hides the map behind the CG; the END_CG handler sets SHOW_MAP again.
				GameApp.gameState &= ~GameApp.SHOW_MAP;
				break;
				
			case ScriptCommand.END_CG:
				running = false;
				GameApp.cgState |= GameApp.END_CG; //fade out CG
				GameApp.cgAlpha = 1;
				GameApp.gMan.endCG();
				break;
			case ScriptCommand.OPENCUSTOMTEXTBOX: //Open Custom Text Box
				GameApp.guiMan.openCustomTextBox(
						currentCommand.paramList.get(0), 
						currentCommand.paramList.get(1), 
						currentCommand.paramList.get(2));
				break;
			case ScriptCommand.CLOSETEXTBOX: //Close Text Box
				GameApp.guiMan.closeTextBox();
				break;
			case ScriptCommand.LOADSAVESCREEN: //Load
				// Clearing loadedSave first lets the handler tell afterwards whether a save was
				// actually loaded.
				GameApp.loadedSave = null;
				running = false;
				saveScreenTimer = 50;
				GameApp.gameState = GameApp.gameState | GameApp.LOAD_SCREEN;
				break;
			case ScriptCommand.FOCUSONENTITY://Center Camera on Entity with speed. 
				// Uses the first entity of the group in parameter 0; with no match, the camera is
				// left unchanged.
				Vector<Entity> V = GameApp.entMan.getEntity(currentCommand.paramList.get(0));
				if (V.isEmpty()) break;
				
				GameApp.gMan.setCameraTarget(V.get(0));
				GameApp.gMan.setCameraSpeed(currentCommand.paramList.get(1));
				break;
			case ScriptCommand.LOADSAVE: //Load Saved Game State
				GameApp.loadSave();
				break;
			case ScriptCommand.TITLE: //Title Screen
				running = false;
				GameApp.gameState = GameApp.gameState | GameApp.TITLE_SCREEN;
				break;
			// Unlike SHOW_CG, this leaves SHOW_MAP set, so the map stays drawn behind the CG.
			case ScriptCommand.SHOW_CG_MAP: //Show CG and Keep on screen
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				if((GameApp.cgState & GameApp.IN_CG) == 0) GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				GameApp.cgAlpha = 1;
				break;
			case ScriptCommand.SHOW_PLAYER:
				GameApp.gameState |= GameApp.PLAYER_VISIBLE;
				break;
			case ScriptCommand.HIDE_PLAYER:
				GameApp.gameState &= ~GameApp.PLAYER_VISIBLE;
				if(GameApp.pc.exclamationMark != null){
					GameApp.pc.exclamationMark.hide();
				}
				break;
			case ScriptCommand.END_CG_INSTANT: //End CG without fading
				running = false;
				GameApp.cgState |= GameApp.END_CG; //fade out CG
				// Starting at full alpha and relabelling the command as END_CG means the END_CG
				// handler finishes it on the next frame (255 + 5 passes 255).
				GameApp.cgAlpha = 255;
				currentCommandID = ScriptCommand.END_CG;
				GameApp.gMan.endCG();
				break;
			case ScriptCommand.FOCUS_ON_PLAYER: //Camera Speed
				GameApp.gMan.setCameraTarget(GameApp.pc);
				GameApp.gMan.setCameraSpeed(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.PAUSE: //interrupt
				GameApp.gameState |= GameApp.PAUSED;
				break;
			case ScriptCommand.DELETE_ENTITY: //Destroy Entities with Entity Group X	
				GameApp.entMan.deleteEntities(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.PLAY_SOUND: //Play Sound Effect
				GameApp.soundPlayer.playSound(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.SET_ENTITY_FLAGS: //Set Flags on Entities of Group X
				GameApp.entMan.setFlags(currentCommand.paramList.get(0), currentCommand.paramList.get(1));
				break;
			case ScriptCommand.ANIMATE_ENTITY: //Force Play Animation on Entities of Group X -- Param0: Group # Param1: Anim #
				GameApp.entMan.animateEntities(currentCommand.paramList.get(0),currentCommand.paramList.get(1));
				break;
			case ScriptCommand.CHOICE: //Present Choice
				// choiceIndex 0 matches the start index the CHOICE handler passes to choiceLogic;
				// YES_NO uses 1.
				GameApp.guiMan.choiceIndex = 0;
				running = false;
				GameApp.guiMan.displayChoice = true;
				break;
			case ScriptCommand.FACEPIC_1: //DC_LoadFacePic1
				GameApp.gMan.loadFacePic(currentCommand.text);
				GameApp.guiMan.showFacePic1 = true;
				GameApp.guiMan.showFacePic2 = false;
				break;
			case ScriptCommand.FACEPIC_2: //DC_LoadFacePic2
				GameApp.gMan.loadFacePic(currentCommand.text);
				GameApp.guiMan.showFacePic2 = true;
				GameApp.guiMan.showFacePic1 = false;				
				break;
			case ScriptCommand.KEY_NAME: //DC_PrintKey
				GameApp.guiMan.addText(
						GameApp.gConfig.getKeyNameFromIDNumb(currentCommand.paramList.get(0)));
				break;
			case ScriptCommand.STOP_PLAYER: //Stop PC Momentum
				GameApp.pc.xVel = 0;
				break;
			// Both parameters are passed unchanged to the entity manager.
			case ScriptCommand.CHANGE_ENTITY: //T_CHANGE_ENTITY
				GameApp.entMan.changeEntities(
						currentCommand.paramList.get(0),
						currentCommand.paramList.get(1));
				break;
			case ScriptCommand.SHOW_HUD:
				GameApp.gameState |= GameApp.SHOW_HUD_OVERRIDE;
				break;
			case ScriptCommand.HIDE_HUD:
				GameApp.gameState &= ~GameApp.SHOW_HUD_OVERRIDE;
				break;			
			case ScriptCommand.HEAL_PLAYER: //Heal X hp
				GameApp.pc.heal(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.OPEN_INVENTORY: //Open Inventory
				running = false;
				// The 25-frame countdown is consumed by the OPEN_INVENTORY handler before the
				// script continues.
				inventoryTimer = 25;
				GameApp.gameState |= GameApp.INVENTORY_MENU;
				GameApp.inventory.selectedItem = 0;
				break;
			case ScriptCommand.ITEM_NAME: //Inventory Select
				// Item events use fixed number ranges: naming runs event 2000 plus the selected
				// item, examining runs 3000 plus it.
				runEvent(2000 + GameApp.inventory.getSelectedItem());
				break;
			case ScriptCommand.EXAMINE_ITEM:
				runEvent(3000 + GameApp.inventory.getSelectedItem());
				break;
			case ScriptCommand.COMBINE_ITEM: //Inventory Combo System
				// Enters combine mode and blocks; the COMBINE_ITEM handler then polls the menu
				// each frame.
				GameApp.inventory.comboInventory();
				running = false;
				break;
			case ScriptCommand.IDLE_INVENTORY: //Inventory Idle System
				GameApp.inventory.idleInventory();
				running = false;
				break;
			case ScriptCommand.CLOSE_INVENTORY: //Close Inventory
				GameApp.gameState &= ~GameApp.INVENTORY_MENU;
				break;
			case ScriptCommand.USE_ITEM: //Use Held Item
				GameApp.pc.useItem(GameApp.inventory.getSelectedItem());
				break;
			case ScriptCommand.ENTITY_DIRECTION: //DC_ChangeEntitiesDirection
				GameApp.entMan.changeEntitiesDirection(
						currentCommand.paramList.get(0),
						currentCommand.paramList.get(1));
				break;
			case ScriptCommand.ADD_ITEM: //DC_AddItem
				GameApp.inventory.addItem(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.ITEM_ICON: //DC_SetItemIcon
				GameApp.guiMan.itemIcon = currentCommand.paramList.get(0);
				break;
			case ScriptCommand.NO_FACEPIC: //DC_HideFacePics
				GameApp.guiMan.showFacePic1 = false;
				GameApp.guiMan.showFacePic2 = false;
				break;
			case ScriptCommand.SET_MIRROR: //Mirror Map Section
				// Parameters 0 to 3 give the mirrored rectangle's x, y, width and height, each
				// multiplied by 512; parameter 4 is passed on as is.
				ArrayList<Integer> vals = currentCommand.paramList;
				Rectangle mirror = new Rectangle(vals.get(0)*512,vals.get(1)*512, vals.get(2)*512, vals.get(3)*512);
				GameApp.currentMap.setMirror(mirror, vals.get(4));
				break;
			case ScriptCommand.YES_NO: //SkullYNChoice
				// Highlights option 1 at the start, matching the start index the YES_NO handler
				// passes to choiceLogic.
				GameApp.guiMan.choiceIndex = 1;
				running = false;
				GameApp.guiMan.displayChoice = true;
				break;
			case ScriptCommand.ANIMATE_PLAYER: //State transition
				GameApp.pc.state = currentCommand.paramList.get(0);
				break;
			case ScriptCommand.PLAYER_DIRECTION: //Set PC direction
				GameApp.pc.direction = currentCommand.paramList.get(0);
				break;
			case ScriptCommand.SHOW_CG_GAME_OVERLAY: //CG Flip
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				if((GameApp.cgState & GameApp.IN_CG) == 0)
				{
					GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				}
				GameApp.cgAlpha = 1;
				// Like SHOW_CG, but it also sets the overlay bit and leaves SHOW_MAP as it is.
				GameApp.cgState |= GameApp.SHOW_CG_OVERLAY;
				break;
				
			case ScriptCommand.FLAG_NOT_JUMP: //Flag Absent Jump
				// The inverse of FLAGJUMP: the jump is taken when the flag in parameter 0 is not
				// set.
				if (!GameApp.scriptFlags.checkFlag(currentCommand.paramList.get(0))){
					runEvent(currentCommand.paramList.get(1));
					System.out.println("flagnotjump taken: "+currentCommand.paramList.get(0));
				}
				else System.out.println("flagnotjump not taken: "+currentCommand.paramList.get(0));
				break;
			case ScriptCommand.MAP_NAME: //Show Map Name
				GameApp.guiMan.showMapName();
				break;
			case ScriptCommand.SHOW_ONLY_PLAYER:
				GameApp.gameState |= GameApp.ONLY_DRAW_PLAYER;
				break;
			case ScriptCommand.SHOW_MAP:
				GameApp.gameState &= ~GameApp.ONLY_DRAW_PLAYER;
				break;
			case ScriptCommand.ADD_ENTITY:
				// Parameter 0 is passed first, parameters 3 and 4 give the position times 512, and
				// parameters 2 and 1 are passed later in that order.
				GameApp.entMan.addEntity(
						currentCommand.paramList.get(0), 
						currentCommand.paramList.get(3) * 512, 
						currentCommand.paramList.get(4) * 512, 
						0, 0,  
						currentCommand.paramList.get(2),
						currentCommand.paramList.get(1), 
						0, 0);
				break; //Add Entity
			
			case ScriptCommand.RESUME_MUSIC:
				if (GameApp.musicPlayer.isPaused()) GameApp.musicPlayer.pauseResume();
				break; //Music Resume
			case ScriptCommand.CHANGE_WEAPON:
				break;
			case ScriptCommand.ADD_BOOKS:
				GameApp.inventory.weaponBooks += currentCommand.paramList.get(0);
				break; //Add Weapon EXP (points)
			case ScriptCommand.NUM_OF_BOOKS:
				GameApp.guiMan.addText(Integer.toString(GameApp.inventory.weaponBooks));
				break; //Print Exp Points
			case ScriptCommand.MAX_LIFE_PLUS:
				// Raises the maximum and the current HP by the same amount.
				GameApp.pc.setMaxHP(GameApp.pc.getMaxHP() + currentCommand.paramList.get(0));
				GameApp.pc.setCurrentHP(GameApp.pc.getCurrentHP() + currentCommand.paramList.get(0));
				break; //Change Max HP
			case ScriptCommand.ITEM_USED_JUMP:
				// Jumps to the event in parameter 1 when the player's item in use equals parameter
				// 0.
				if (GameApp.pc.itemBeingUsed == currentCommand.paramList.get(0)){
					System.out.println("itemjump taken: "+currentCommand.paramList.get(0));
					runEvent(currentCommand.paramList.get(1));
				}
				else System.out.println("itemjump not taken: "+currentCommand.paramList.get(0));
				break; //Item Jump
			case ScriptCommand.REMOVE_ITEM:
				GameApp.inventory.removeItem(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.LOAD_BOSS:
				// Sets up the boss bar for the first entity of the group in parameter 0, and does
				// nothing if the group is empty.
				Vector<Entity> boss = GameApp.entMan.getEntity(currentCommand.paramList.get(0));
				if (boss.size() > 0) GameApp.guiMan.setupBossHPbar(boss.get(0));
				break; //BossHPbar
			case ScriptCommand.CHANGE_BG: //Background swapping
				// Loads the incoming background and blocks while the CHANGE_BG handler fades it
				// in.
				GameApp.currentMap.setBackground(currentCommand.text);
				running = false;
				break;
			case ScriptCommand.MOVE_ENTITY: //Entity Teleportation
				GameApp.entMan.moveEntities(
						currentCommand.paramList.get(0), 
						currentCommand.paramList.get(1) * 512, 
						currentCommand.paramList.get(2) * 512);
				break;
			case ScriptCommand.END_BOSS: //Disable Boss HP bar
				GameApp.guiMan.hideBossHPbar();
				break;
			case ScriptCommand.SHOW_CG_INSTANT:
				running = false;
				GameApp.gMan.loadCG(currentCommand.text);
				if((GameApp.cgState & GameApp.IN_CG) == 0) GameApp.cgState |= GameApp.BEGIN_CG | GameApp.IN_CG;
				// Starting near full alpha makes the CG fade finish within three frames.
				GameApp.cgAlpha = 244;
				GameApp.gameState &= ~GameApp.SHOW_MAP;
				break;
			case ScriptCommand.SHAKE_SCREEN:
				GameApp.gMan.setSmallShake(currentCommand.paramList.get(0));
				break; //Screen Shake
			case ScriptCommand.START_TITLE_SCREEN:
				GameApp.startTitleScreen();
				break; //Reset Entire Game
			case ScriptCommand.ADD_WEAPON: //Add Weapon
				GameApp.pc.addWeapon(currentCommand.paramList.get(0));
				// Adding the weapon given by Weapon.LASER also grants its achievement.
				if (currentCommand.paramList.get(0) == Weapon.LASER)GameApp.achievements.achieve(Achievements.GET_LASER);
				break;
			case ScriptCommand.MOVE_PLAYER_AND_CAMERA: //Relative Movement 
				// Shifts the player and the camera by the same offset, so the view does not scroll
				// after the jump.
				int xChange = currentCommand.paramList.get(0)*512;
				int yChange = currentCommand.paramList.get(1)*512;
				GameApp.pc.xPos += xChange;
				GameApp.pc.yPos += yChange;
				GameApp.gMan.moveCameraRelative(xChange, yChange);
				break;
			
			case ScriptCommand.CHECK_ACHIEVEMENT: //Event-to-Achievement Binding
				GameApp.achievements.checkAchievement(currentCommand.paramList.get(0));
				break;
			
			case ScriptCommand.SET_SKIPFLAG: //Set Skip Flag
				GameApp.skipFlags.setFlag(currentCommand.paramList.get(0));
				break;
			case ScriptCommand.SKIPFLAG_JUMP: //Skip Flag Jump
				// Uses the separate skipFlags set, but otherwise behaves like FLAGJUMP.
				if (GameApp.skipFlags.checkFlag(currentCommand.paramList.get(0))){
					runEvent(currentCommand.paramList.get(1));
					System.out.println("skipflagjump taken: "+currentCommand.paramList.get(0));
				}
				else System.out.println("skipflagjump not taken: "+currentCommand.paramList.get(0));
				break;
			case ScriptCommand.SKIPTEXT: //Ctrl Skip Mode
				skipText = true;
				break;
			case ScriptCommand.SET_ACHIEVEMENT: //Award Achievement
				GameApp.achievements.achieve(currentCommand.paramList.get(0));
				break;
			default:
				// Unknown ids are logged and skipped, and execution continues with the next
				// command.
				System.out.println("Unimplemented Command: "+currentCommandID);
				break;
			}
			currentCommandNumb++;
		}
	}
	
	/**
	 * Makes the given event current and returns true, or shuts the game down and returns false
	 * when no table has it. Global events take priority over map events with the same number. The
	 * caller's command loop then starts it at command 0.
	 */
	public boolean runEvent(int eventNumb){
		// Event number 0 from scripts is treated as event 9999.
		if (eventNumb == 0){ //Event #0 is mapped to event 9999
			eventNumb = 9999;
		}
				
		if ( globalEvents.containsKey(eventNumb) ){
			running = true;	
			GameApp.gameState |= GameApp.SCRIPT_RUNNING;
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
		// A missing event is fatal: the script flag is cleared and the game is shut down.
		StrTools.msgBox("Could not find Event: "+eventNumb);
		GameApp.gameState &= ~GameApp.SCRIPT_RUNNING;
		GameApp.gameShutdown();
		return false;
	}

	/**
	 * True while update may keep executing commands, and false while a command is blocking or
	 * after END.
	 */
	public boolean isRunning() {
		return running;
	}

}
