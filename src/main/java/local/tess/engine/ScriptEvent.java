/*
 * Groups the commands of one numbered event, parsed from a tag string like
 * "<tag>params<tag>params". It serializes them as a 2-byte event number, a 2-byte command count,
 * then each command's bytes in order.
 */
package local.tess.engine;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ScriptEvent {
    private short eventNum;
    public ArrayList<ScriptCommand> comList = new ArrayList<ScriptCommand>();

    ScriptEvent(File lastFile, short event, String commands){
        eventNum = event;
        // Splitting on '<' leaves an empty first chunk, and chunks of two or fewer characters are
        // skipped. Each remaining chunk splits at its first '>' into tag and parameters.
        String[] comChunks = commands.split("<");
        for(String s : comChunks){
            if(s.length() > 2){
                String[] parts = s.split(">", 2);
                comList.add(new ScriptCommand(lastFile, parts[0], parts.length>1 ? parts[1] : "jellybeans"));
            }
        }
        // Only a trailing END, EVENT or CHANGEMAP avoids the warning; nothing else is changed.
        if(comList.size()>0){
            byte lastCommandID = comList.get(comList.size()-1).commandID;
            if(lastCommandID != ScriptCommand.END && lastCommandID != ScriptCommand.EVENT && lastCommandID != ScriptCommand.CHANGEMAP)
                System.out.println("Warning: Event " + event + " does not terminate properly");
        }
    }

    ScriptEvent(short event){
        eventNum = event;
    }

    public int calcSize(){
        // Starts at 4 for the short event number plus the short command count.
        int s = 4;
        for(ScriptCommand com : comList){
            s+=com.calcSize();
        }
        return s;
    }

    public ByteBuffer toBuf(){
        ByteBuffer retVal = ByteBuffer.allocate(calcSize());
        retVal.order(ByteOrder.LITTLE_ENDIAN);
        retVal.putShort(eventNum);
        retVal.putShort((short) comList.size());
        for(ScriptCommand com : comList){
            // Relies on each command buffer being flipped, so all of its bytes are copied.
            retVal.put(com.toBuf());
        }
        retVal.flip();
        return retVal;
    }

    @Override
    public String toString(){
        String returnString = "#"+eventNum+"\n";
        for(ScriptCommand c : comList){
            returnString += c.toString();
        }
        return returnString;
    }
}
