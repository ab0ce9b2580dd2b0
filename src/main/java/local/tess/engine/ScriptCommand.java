/*
 * Turns one script tag and its parameter string into a numeric command, and writes it out as a
 * little-endian byte record. The main constructor maps the lower-cased tag name to a command ID.
 * For most commands it then parses a fixed number of comma-separated integers, with the count set
 * per ID in paramLens. For the commands in commandsThatUseText it keeps the raw string as text,
 * unescapes it, and stores its UTF-8 byte length as the only integer. calcSize and toBuf then
 * agree on one layout: the ID byte, 4 bytes per integer, then the text bytes.
 */
package local.tess.engine;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ScriptCommand{
    /**
     * Each ID is the first byte of a serialized command and also the index into paramLens, so the
     * values run from 0 to 89 with no gaps.
     */
    public static final byte TEXT = 0;
    public static final byte END = 1;
    public static final byte NOD = 2;
    public static final byte OPENTEXTBOX = 3;
    public static final byte CHANGEMUSIC = 4;
    public static final byte MOVEPLAYER = 5;
    public static final byte KEYLOCK = 6;
    public static final byte EVENT = 7;
    public static final byte STOPMUSIC = 8;
    public static final byte WAIT = 9;
    public static final byte CLEARTEXT = 10;
    public static final byte CHANGEMAP = 11;
    public static final byte FADEIN = 12;
    public static final byte FADEOUT = 13;
    public static final byte GAMELOCK = 14;
    public static final byte SETFLAG = 15;
    public static final byte UNSETFLAG = 16;
    public static final byte FLAGJUMP = 17;
    public static final byte SAVE = 18;
    public static final byte SHOW_CG = 19;
    public static final byte END_CG = 20;
    public static final byte OPENCUSTOMTEXTBOX = 21;
    public static final byte CLOSETEXTBOX = 22;
    public static final byte LOADSAVESCREEN = 23;
    public static final byte FOCUSONENTITY = 24;
    public static final byte LOADSAVE = 25;
    public static final byte TITLE = 26;
    public static final byte SHOW_CG_MAP = 27;
    public static final byte SHOW_PLAYER = 28;
    public static final byte HIDE_PLAYER = 29;
    public static final byte END_CG_INSTANT = 30;
    public static final byte FOCUS_ON_PLAYER = 31;
    public static final byte PAUSE = 32;
    public static final byte DELETE_ENTITY = 33;
    public static final byte PLAY_SOUND = 34;
    public static final byte ANIMATE_ENTITY = 35;
    public static final byte CHOICE = 36;
    public static final byte FACEPIC_1 = 37;						//all text
    public static final byte FACEPIC_2 = 38;						//all text
    public static final byte KEY_NAME = 39;
    public static final byte STOP_PLAYER = 40;
    public static final byte CHANGE_ENTITY = 41;
    public static final byte SHOW_HUD = 42;
    public static final byte HIDE_HUD = 43;
    public static final byte HEAL_PLAYER = 44;
    public static final byte FAST_TEXT = 45;                    //all text
    public static final byte OPEN_INVENTORY = 46;
    public static final byte ITEM_NAME = 47;
    public static final byte EXAMINE_ITEM = 48;
    public static final byte COMBINE_ITEM = 49;
    public static final byte IDLE_INVENTORY = 50;
    public static final byte CLOSE_INVENTORY = 51;
    public static final byte USE_ITEM = 52;
    public static final byte ENTITY_DIRECTION = 53;
    public static final byte ADD_ITEM = 54;
    public static final byte ITEM_ICON = 55;
    public static final byte NO_FACEPIC = 56;
    public static final byte SET_MIRROR = 57;
    public static final byte YES_NO = 58;
    public static final byte ANIMATE_PLAYER = 59;
    public static final byte PLAYER_DIRECTION = 60;
    public static final byte SHOW_CG_GAME_OVERLAY = 61;
    public static final byte FLAG_NOT_JUMP = 62;
    public static final byte MAP_NAME = 63;
    public static final byte SHOW_ONLY_PLAYER = 64;
    public static final byte SHOW_MAP = 65;
    public static final byte ADD_ENTITY = 66;
    public static final byte RESUME_MUSIC = 67;
    public static final byte CHANGE_WEAPON = 68;
    public static final byte ADD_BOOKS = 69;
    public static final byte NUM_OF_BOOKS = 70;
    public static final byte MAX_LIFE_PLUS = 71;
    public static final byte ITEM_USED_JUMP = 72;
    public static final byte REMOVE_ITEM = 73;
    public static final byte LOAD_BOSS = 74;
    public static final byte CHANGE_BG = 75;
    public static final byte MOVE_ENTITY = 76;
    public static final byte END_BOSS = 77;
    public static final byte SHOW_CG_INSTANT = 78;
    public static final byte SHAKE_SCREEN = 79;
    public static final byte START_TITLE_SCREEN = 80;
    public static final byte FADE_OUT_SLOW = 81;
    public static final byte ADD_WEAPON = 82;
    public static final byte SET_ENTITY_FLAGS = 83;
    public static final byte MOVE_PLAYER_AND_CAMERA = 84;
    public static final byte SET_SKIPFLAG = 85;
    public static final byte SKIPFLAG_JUMP = 86;
    public static final byte SKIPTEXT = 87;
    public static final byte SET_ACHIEVEMENT = 88;
    public static final byte CHECK_ACHIEVEMENT = 89;

    /**
     * For these IDs the whole parameter string becomes the text instead of being parsed as
     * numbers, and paramList holds just the text's UTF-8 byte length.
     */
    public static final byte[] commandsThatUseText = {TEXT,SHOW_CG,SHOW_CG_MAP,
        FACEPIC_1,FACEPIC_2,FAST_TEXT,SHOW_CG_GAME_OVERLAY,CHANGE_BG,
    	SHOW_CG_INSTANT};
    /**
     * Holds how many integers each non-text command reads from its parameters. Any entry not set
     * below stays 0, so those commands parse nothing and ignore whatever parameters they get. The
     * size of 90 covers IDs 0 to 89; an ID of 90 or more would index past the end.
     */
    public static final int[] paramLens = new int[90];
    static{
        paramLens[CHANGEMUSIC] = 1;
        paramLens[MOVEPLAYER] = 2;
        paramLens[EVENT] = 1;
        paramLens[WAIT] = 1;
        paramLens[CHANGEMAP] = 4;
        paramLens[SETFLAG] = 1;
        paramLens[UNSETFLAG] = 1;
        paramLens[FLAGJUMP] = 2;
        paramLens[OPENCUSTOMTEXTBOX] = 3;  //x, y, width
        paramLens[FOCUSONENTITY] = 2;  				//eNum, camera speed
        paramLens[FOCUS_ON_PLAYER] = 1;
        paramLens[DELETE_ENTITY] = 1; 				//eNum
        paramLens[PLAY_SOUND] = 1; 					//sNum
        paramLens[ANIMATE_ENTITY] = 2; 				//eNum, new state
        paramLens[CHOICE] = 2; 						//number of options, event of the first option
        paramLens[KEY_NAME] = 1; 					//KEY NAME (see keynames)
        paramLens[CHANGE_ENTITY] = 2; 				//eNum, new entity type
        paramLens[HEAL_PLAYER] = 1; 				//HP to heal
        paramLens[ENTITY_DIRECTION] = 2; 			//eNum, direction (left, right, up, down; constants defined elsewhere)
        paramLens[ADD_ITEM] = 1; 					//item id
        paramLens[ITEM_ICON] = 1; 					//item id
        paramLens[SET_MIRROR] = 5; 					//x, y, width, height, reflect direction
        paramLens[YES_NO] = 1;                      //event of the first option; the second goes on
        paramLens[ANIMATE_PLAYER] = 1;  			//new player state
        paramLens[PLAYER_DIRECTION] = 1;  			//direction bits
        paramLens[FLAG_NOT_JUMP] = 2;				//setflag, jump point
        paramLens[ADD_ENTITY] = 5;     				//entity type, eNum, flags, x, y
        paramLens[CHANGE_WEAPON] = 1;  				//weapon id
        paramLens[ADD_BOOKS] = 1;  					//amount of books to add to the player
        paramLens[MAX_LIFE_PLUS] = 1;  				//max HP to add; current HP gains the same
        paramLens[ITEM_USED_JUMP] = 2;  			//itemid, event number
        paramLens[REMOVE_ITEM] = 1;  				//itemid
        paramLens[LOAD_BOSS] = 1;  					//eNum of the boss
        paramLens[MOVE_ENTITY] = 3;  				//eNum, x, y
        paramLens[SHAKE_SCREEN] = 1;  				//frames to shake
        paramLens[ADD_WEAPON] = 1;  				//weapon id
        paramLens[SET_ENTITY_FLAGS] = 2;  			//eNum, flags
        paramLens[MOVE_PLAYER_AND_CAMERA] = 2;   	//x, y
        paramLens[SET_SKIPFLAG] = 1;				//skip flag number
        paramLens[SKIPFLAG_JUMP] = 2;               //flag, jump
        paramLens[SET_ACHIEVEMENT] = 1;
        paramLens[CHECK_ACHIEVEMENT] = 1;
    }
    /**
     * Holds -1 when the tag was not recognised; otherwise it is one of the constants above.
     */
    public byte commandID;
    /**
     * Empty for parsed-number commands and for unknown tags, but left null by the ID-only
     * constructor; toString checks for null, while calcSize and toBuf call methods on it directly.
     */
    String text;
    /**
     * Integers written in order as 4-byte little-endian values after the ID byte.
     */
    public ArrayList<Integer> paramList = new ArrayList<Integer>();

    /**
     * Sets only the ID, so paramList starts empty and text stays null.
     */
    ScriptCommand(byte commID){
        commandID = commID;
    }

    /**
     * Matches the tag name without regard to case, because it is lower-cased first. lastFile is
     * used only in error messages.
     */
    ScriptCommand(File lastFile, String tagName, String parameters){
        tagName = tagName.toLowerCase();

        if(tagName.equals("end"))                           commandID = END;
        else if(tagName.equals("text"))                     commandID = TEXT;
        else if(tagName.equals("nod"))                      commandID = NOD;
        else if(tagName.equals("opentextbox"))              commandID = OPENTEXTBOX;
        else if(tagName.equals("moveplayer"))               commandID = MOVEPLAYER;
        else if(tagName.equals("changemusic"))              commandID = CHANGEMUSIC;
        else if(tagName.equals("keylock"))                  commandID = KEYLOCK;
        else if(tagName.equals("event"))                    commandID = EVENT;
        else if(tagName.equals("stopmusic"))                commandID = STOPMUSIC;
        else if(tagName.equals("wait"))                     commandID = WAIT;
        else if(tagName.equals("cleartext"))                commandID = CLEARTEXT;
        else if(tagName.equals("changemap"))                commandID = CHANGEMAP;
        else if(tagName.equals("fadein"))                   commandID = FADEIN;
        else if(tagName.equals("fadeout"))                  commandID = FADEOUT;
        else if(tagName.equals("gamelock"))                 commandID = GAMELOCK;
        else if(tagName.equals("setflag"))                  commandID = SETFLAG;
        else if(tagName.equals("unsetflag"))                commandID = UNSETFLAG;
        else if(tagName.equals("flagjump"))                 commandID = FLAGJUMP;
        else if(tagName.equals("save"))                     commandID = SAVE;
        else if(tagName.equals("showcg"))                   commandID = SHOW_CG;
        else if(tagName.equals("endcg"))                    commandID = END_CG;
        else if(tagName.equals("opencustomtextbox"))        commandID = OPENCUSTOMTEXTBOX;
        else if(tagName.equals("closetextbox"))             commandID = CLOSETEXTBOX;
        else if(tagName.equals("loadsavescreen"))           commandID = LOADSAVESCREEN;
        else if(tagName.equals("focusonentity"))            commandID = FOCUSONENTITY;
        else if(tagName.equals("loadsave"))                 commandID = LOADSAVE;
        else if(tagName.equals("title"))                    commandID = TITLE;
        else if(tagName.equals("showcgmap"))                commandID = SHOW_CG_MAP;
        else if(tagName.equals("showplayer"))               commandID = SHOW_PLAYER;
        else if(tagName.equals("hideplayer"))               commandID = HIDE_PLAYER;
        else if(tagName.equals("endcginstant"))             commandID = END_CG_INSTANT;
        else if(tagName.equals("focusonplayer"))            commandID = FOCUS_ON_PLAYER;
        else if(tagName.equals("pause"))                    commandID = PAUSE;
        else if(tagName.equals("deleteentity"))             commandID = DELETE_ENTITY;
        else if(tagName.equals("playsound"))                commandID = PLAY_SOUND;
        else if(tagName.equals("animateentity"))            commandID = ANIMATE_ENTITY;
        else if(tagName.equals("choice"))                   commandID = CHOICE;
        else if(tagName.equals("facepic1"))                 commandID = FACEPIC_1;
        else if(tagName.equals("facepic2"))                 commandID = FACEPIC_2;
        else if(tagName.equals("keyname"))                  commandID = KEY_NAME;
        else if(tagName.equals("stopplayer"))               commandID = STOP_PLAYER;
        else if(tagName.equals("changeentity"))             commandID = CHANGE_ENTITY;
        else if(tagName.equals("showhud"))                  commandID = SHOW_HUD;
        else if(tagName.equals("hidehud"))                  commandID = HIDE_HUD;
        else if(tagName.equals("healplayer"))               commandID = HEAL_PLAYER;
        else if(tagName.equals("fasttext"))                 commandID = FAST_TEXT;
        else if(tagName.equals("openinventory"))            commandID = OPEN_INVENTORY;
        else if(tagName.equals("itemname"))                 commandID = ITEM_NAME;
        else if(tagName.equals("examineitem"))              commandID = EXAMINE_ITEM;
        else if(tagName.equals("combineitem"))              commandID = COMBINE_ITEM;
        else if(tagName.equals("idleinventory"))            commandID = IDLE_INVENTORY;
        else if(tagName.equals("closeinventory"))           commandID = CLOSE_INVENTORY;
        else if(tagName.equals("useitem"))                  commandID = USE_ITEM;
        else if(tagName.equals("entitydirection"))          commandID = ENTITY_DIRECTION;
        else if(tagName.equals("additem"))                  commandID = ADD_ITEM;
        else if(tagName.equals("itemicon"))                 commandID = ITEM_ICON;
        else if(tagName.equals("nofacepic"))                commandID = NO_FACEPIC;
        else if(tagName.equals("setmirror"))                commandID = SET_MIRROR;
        else if(tagName.equals("yesno"))                    commandID = YES_NO;
        else if(tagName.equals("animateplayer"))            commandID = ANIMATE_PLAYER;
        else if(tagName.equals("playerdirection"))          commandID = PLAYER_DIRECTION;
        else if(tagName.equals("showcggameoverlay"))        commandID = SHOW_CG_GAME_OVERLAY;
        else if(tagName.equals("flagnotjump"))              commandID = FLAG_NOT_JUMP;
        else if(tagName.equals("mapname"))	                commandID = MAP_NAME;
        else if(tagName.equals("showonlyplayer"))	        commandID = SHOW_ONLY_PLAYER;
        else if(tagName.equals("showmap"))	                commandID = SHOW_MAP;
        else if(tagName.equals("addentity"))	            commandID = ADD_ENTITY;
        else if(tagName.equals("resumemusic"))	            commandID = RESUME_MUSIC;
        else if(tagName.equals("changeweapon"))	            commandID = CHANGE_WEAPON;
        else if(tagName.equals("addbooks"))	                commandID = ADD_BOOKS;
        else if(tagName.equals("numberofbooks"))	        commandID = NUM_OF_BOOKS;
        else if(tagName.equals("maxlifeplus"))	            commandID = MAX_LIFE_PLUS;
        else if(tagName.equals("itemusedjump"))	            commandID = ITEM_USED_JUMP;
        else if(tagName.equals("removeitem"))	            commandID = REMOVE_ITEM;
        else if(tagName.equals("loadboss"))	            	commandID = LOAD_BOSS;
        else if(tagName.equals("changebg"))	            	commandID = CHANGE_BG;
        else if(tagName.equals("moveentity"))	            commandID = MOVE_ENTITY;
        else if(tagName.equals("endboss"))	           		commandID = END_BOSS;
        else if(tagName.equals("showcginstant"))	        commandID = SHOW_CG_INSTANT;
        else if(tagName.equals("shakescreen"))              commandID = SHAKE_SCREEN;
        else if(tagName.equals("starttitlescreen"))         commandID = START_TITLE_SCREEN;
        else if(tagName.equals("fadeoutslow"))              commandID = FADE_OUT_SLOW;
        else if(tagName.equals("addweapon"))                commandID = ADD_WEAPON;
        else if(tagName.equals("setentityflags"))           commandID = SET_ENTITY_FLAGS;
        else if(tagName.equals("moveplayerandcamera"))      commandID = MOVE_PLAYER_AND_CAMERA;
        else if(tagName.equals("setskipflag"))              commandID = SET_SKIPFLAG;
        else if(tagName.equals("skipflagjump"))             commandID = SKIPFLAG_JUMP;
        else if(tagName.equals("skiptext"))                 commandID = SKIPTEXT;
        else if(tagName.equals("setachievement"))           commandID = SET_ACHIEVEMENT;
        else if(tagName.equals("checkachievement"))         commandID = CHECK_ACHIEVEMENT;
        else{
            // An unknown tag still yields an object: ID -1, no params and empty text, so it
            // serializes as the single byte 0xFF.
            System.out.println("Bad Command: " + tagName);
            commandID = -1;
            text = "";
            return;
        }

        if(!isInByteArray(commandsThatUseText, commandID)){
            // Values beyond paramLens[commandID] are never read. If there are fewer values than
            // expected, indexing split throws, and the catch below handles it.
            String[] split = parameters.split(",");
            int current;
            // Runs exactly paramLens[commandID] times and adds one entry each time, so the number
            // of integers written always equals the table count, even when parsing fails.
            for(int i=0; i<paramLens[commandID]; i++){
                current = -1;
                try{
                    // Strips every whitespace character, not just the ends, so " 1 2" becomes
                    // "12".
                    split[i] = split[i].replaceAll("\\s+","");
                    // A "0x" prefix followed by at least one more character is read as base 16, so
                    // "0x1F" gives 31. A bare "0x" falls through to decimal parsing, fails, and
                    // becomes -1. Hex values above 0x7FFFFFFF overflow Integer.parseInt and also
                    // become -1.
                    if(split[i].length()>2 && split[i].substring(0, 2).equals("0x")) //if hex is used, convert to regular value
                        current = Integer.parseInt(split[i].substring(2),16);
                    else
                        current = Integer.parseInt(split[i]);
                }catch(Exception err){
                    // Catches missing values as well as bad numbers. It reports the command and
                    // file, and leaves current at -1, which is then stored in place of the value.
                    System.err.println("Malformatted command: " + tagName + parameters);
                    System.err.println("in: " +lastFile);
                }
                paramList.add(current);
            }
            // The empty text means calcSize adds no text bytes and toBuf skips the text write.
            text = "";
            return;
        }else{
            // Kept verbatim, including commas and spaces, since text commands do no splitting.
            text = parameters;
        }

        //Convert > and < to readable text
        text = text.replaceAll("&gt;", ">");
        text = text.replaceAll("&lt;", "<");

        // The length is taken after unescaping and counts UTF-8 bytes, not characters. For
        // example, "a&gt;é" becomes "a>é", which is 1+1+2 = 4 bytes. This length goes into the
        // buffer just before the text bytes themselves.
        try {
            paramList.add(text.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Byte count of the serialized command: 1 for the ID, 4 per integer, plus the text in UTF-8. A
     * FLAGJUMP with two values gives 1+8+0 = 9; a TEXT of "Hi" gives 1+4+2 = 7, where the 4 is its
     * length integer. toBuf allocates exactly this size.
     */
    public int calcSize(){
        try{
            return 1 + 4*paramList.size() + text.getBytes("UTF-8").length;
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return -1;
    }

    public ByteBuffer toBuf(){
        ByteBuffer retVal = ByteBuffer.allocate(calcSize());
        // Little-endian order applies to every putInt below; the ID is a single byte either way.
        retVal.order(ByteOrder.LITTLE_ENDIAN);
        retVal.put(commandID);
        for(int i : paramList){
            retVal.putInt(i);
        }
        // Non-text commands carry an empty string, so no text bytes are written and the buffer
        // ends after the integers.
        if(!text.equals("")){
            try {
                retVal.put(text.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Flipping sets the limit to the bytes written and the position back to 0, so a caller can
        // read the buffer or put it into another buffer directly.
        retVal.flip();
        return retVal;
    }

    @Override
    public String toString(){
        // Produces a readable line of the form "ID:p1,p2,...,text". For example, a FLAGJUMP with 3
        // and 12 gives "17:3,12,\n". A text command lists its byte length before the text.
        String returnString = commandID+":";
        for(Integer i : paramList){
            returnString += i+",";
        }
        if(text!=null){
            returnString += text;
        }
        returnString+="\n";
        return returnString;
    }

    /**
     * Linear scan returning true at the first element equal to toFind; an empty array gives false.
     */
    public boolean isInByteArray(byte[] b, byte toFind){
        for(byte x : b){
            if(toFind == x)
                return true;
        }
        return false;
    }
}
