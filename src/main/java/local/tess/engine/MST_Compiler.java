/*
 * Turns text event scripts into a binary MST format and reads MST files back into ScriptEvent
 * objects keyed by event number. Compiling splits the text into events at lines starting with '#'
 * and strips '//' comments and a leading byte-order mark. It then writes a 4-byte header, "MST"
 * plus the version byte, followed by each event's serialized buffer. Reading checks that header
 * and consumes events until the counted bytes reach the file length. lastFile belongs to the
 * instance and holds the file most recently compiled or read.
 */
package local.tess.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Scanner;

public class MST_Compiler {

    /**
     * Written as the fourth header byte. readScript skips this byte without checking it.
     */
    private final static byte MST_VERSION = 2;
    /**
     * This path is relative to the working directory. Compiled .mst files are always written here,
     * even when compileScript(File) is given a file somewhere else.
     */
    private static final String scriptDirectory = "data_pol/stage/scripts";
    private File lastFile = null;

    public void compileScript(String scriptName) {
        File scriptFile;
        // Resolves a bare name by adding the directory and the ".txt" extension.
        scriptFile = new File(scriptDirectory + "/" + scriptName + ".txt");
        compileScript(scriptFile);
    }

    public void compileScript(File scriptFile) {
        lastFile = scriptFile;
        ArrayList<ScriptEvent> eventList;

        eventList = new ArrayList<>();
        try (Scanner sc = new Scanner(scriptFile, "UTF-8")) {
            // eveNum -1 means no header has been seen yet. Text before the first header is
            // collected but dropped when that header arrives. A file with no header at all is
            // written out as a single event -1.
            short eveNum = -1;
            String commandContents = "";
            boolean firstLine = true;
            while (sc.hasNextLine()) {
                String currentLine = sc.nextLine();

                // Remove the UTF-8 EF BB BF (the BOM)
                if (firstLine && currentLine.length() > 1 && currentLine.charAt(0) == '\uFEFF')
                {
                    currentLine = currentLine.substring(1, currentLine.length());
                }

                // TODO: Support escaping comments
                if (currentLine.contains("//"))
                {
                    currentLine = currentLine.substring(0, currentLine.indexOf("//"));
                }

                // TODO: Allow some whitespace characters in front?
                if (currentLine.startsWith("#")) {
                    // All non-digit characters are stripped, so "#0012 name" gives 12; a header
                    // with no digits makes parseInt throw, and the file is reported as not compiled.
                    String digits = currentLine.replaceAll("[^1234567890]", "");
                    // Closes the previous event before starting the next one. The final event is
                    // added after the loop.
                    if (eveNum != -1) {
                        eventList.add(new ScriptEvent(lastFile, eveNum, commandContents));
                    }
                    eveNum = (short) Integer.parseInt(digits);
                    commandContents = "";
                } else {
                    // Every other line is kept, including blank lines and the empty remains of
                    // comment-only lines, and joined with newlines into the event's contents.
                    commandContents += currentLine + "\n";
                }
                firstLine = false;
            }
            eventList.add(new ScriptEvent(lastFile, eveNum, commandContents));
            sc.close();
            // The name is cut at its first ".txt".
            File outFile = new File(scriptDirectory + "/" + scriptFile.getName().split("\\.txt", 0)[0] + ".mst");

            // Write to a binary MST file.
            try (FileOutputStream oStream = new FileOutputStream(outFile)) {

                // Writes the header first, then each event's buffer in the order the events appear
                // in the text.
                FileChannel chan = oStream.getChannel();
                ByteBuffer headerBuf = ByteBuffer.allocate(4);
                headerBuf.order(ByteOrder.LITTLE_ENDIAN);
                headerBuf.put("MST".getBytes());
                headerBuf.put(MST_VERSION);
                headerBuf.flip();
                chan.write(headerBuf);

                for (ScriptEvent event : eventList) {
                    chan.write(event.toBuf());
                }
                chan.close();
                oStream.close();
            } catch (IOException err) {
                err.printStackTrace();
                // A failed write deletes the partly written .mst, so no truncated file is left for
                // readScript.
                outFile.delete();
                StrTools.msgBox("Script IO error: " + outFile.getName());
            }
        } catch (FileNotFoundException | NumberFormatException e) {
            // Reached when the source file is missing or a header line has no digits. No output
            // file is created in either case.
            e.printStackTrace();
            StrTools.msgBox("Script IO error: " + scriptFile.getName());
        }
    }

    /**
     * Read an MST script file.
     *
     * @param scriptName The name of the script to load without any extension
     * @return A hash mapping of event IDs and event objects from the loaded file
     */
    public Hashtable<Integer, ScriptEvent> readScript(String scriptName) {
        Hashtable<Integer, ScriptEvent> eventTable = new Hashtable<>();
        readScript(scriptName, eventTable);
        return eventTable;
    }

    /**
     * Fills the caller's table, so entries with the same event number are replaced. It tries the
     * data folder first and falls back to the default data folder. If neither file is readable, it
     * shows a message and leaves the table unchanged.
     */
    public void readScript(String scriptName, Hashtable<Integer, ScriptEvent> eventTable) {
        File scriptFile;
        scriptFile = new File(GameApp.getDataFolder() + scriptName + ".mst");
        lastFile = scriptFile;

        if (!lastFile.canRead()) {
            scriptFile = new File(GameApp.getDefaultDataFolder() + scriptName + ".mst");
            lastFile = scriptFile;
            if (!lastFile.canRead()) {
                StrTools.msgBox("Can't open " + scriptName + ".mst");
                return;
            }
        }
        // The file length bounds the event loop, while readPosition adds up the byte counts that
        // readEvent returns.
        int scriptLength = (int) lastFile.length();
        int readPosition = 0;
        byte[] loadedBytes = new byte[4];
        try (InputStream is = new FileInputStream(lastFile)) {
            is.read(loadedBytes, 0, 4);
            String header = new String(loadedBytes);
            // Only the first three bytes are compared, ignoring case. The version byte is covered
            // by the readPosition += 4 below.
            if (!header.substring(0, 3).toLowerCase().equals("mst")) {
                StrTools.msgBox(scriptName + ".mst is not a proper MST file");
                is.close();
                return;
            }
            readPosition += 4;

            while (readPosition < scriptLength) {
                int bytesRead = readEvent(eventTable, is);
                readPosition += bytesRead;
            }

            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads one event: a little-endian short event number, a little-endian short command count,
     * then that many commands. It returns 4 plus each command's byte count. If an IOException
     * occurs, the event is not stored and the count so far is returned.
     */
    private int readEvent(Hashtable<Integer, ScriptEvent> eventTable, InputStream is) {
        int bytesRead = 0;
        byte[] loadedBytes = new byte[2];

        try {
            is.read(loadedBytes, 0, 2);
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.put(loadedBytes);
            short eventNum = bb.getShort(0);
            is.read(loadedBytes, 0, 2);
            // clear() only resets the position. put then overwrites both bytes before getShort
            // reads from index 0.
            bb.clear();
            bb.put(loadedBytes);
            short numOfCommands = bb.getShort(0);
            bytesRead += 4;
            ScriptEvent event = new ScriptEvent(eventNum);

            for (int i = 0; i < numOfCommands; i++) {
                bytesRead += readCommand(event, is);
            }

            eventTable.put((int) eventNum, event);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytesRead;
    }

    /**
     * Command layout: a 1-byte ID, then either a 4-byte text length and that many UTF-8 bytes, or
     * paramLens[ID] 4-byte ints. The returned count includes the ID byte.
     */
    private int readCommand(ScriptEvent event, InputStream is) {
        int bytesRead = 1;
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        byte[] loadedBytes = new byte[4];

        try {
            is.read(loadedBytes, 0, 1);
            byte commandID = loadedBytes[0];

            ScriptCommand comm = new ScriptCommand(commandID);

            switch (commandID) {
                // Commands carrying a length-prefixed text
                case ScriptCommand.TEXT:
                case ScriptCommand.SHOW_CG:
                case ScriptCommand.SHOW_CG_MAP:
                case ScriptCommand.FACEPIC_1:
                case ScriptCommand.FACEPIC_2:
                case ScriptCommand.FAST_TEXT:
                case ScriptCommand.SHOW_CG_GAME_OVERLAY:
                case ScriptCommand.CHANGE_BG:
                case ScriptCommand.SHOW_CG_INSTANT:
                    bb.clear();
                    is.read(loadedBytes, 0, 4);
                    bytesRead += 4;
                    bb.put(loadedBytes);
                    int textLength = bb.getInt(0);
                    // The text length is also stored as the command's first parameter.
                    comm.paramList.add(textLength);
                    byte[] text = new byte[textLength];
                    is.read(text, 0, textLength);
                    bytesRead += textLength;
                    comm.text = new String(text, "UTF-8");
                    break;
                default:
                    // Every other ID has a fixed number of int parameters, looked up in paramLens
                    // by the command ID.
                    int numbOfParams = ScriptCommand.paramLens[commandID];
                    for (int i = 0; i < numbOfParams; i++) {
                        bb.clear();
                        is.read(loadedBytes, 0, 4);
                        bb.put(loadedBytes);
                        comm.paramList.add(bb.getInt(0));
                        bytesRead += 4;
                    }
                    break;
            }
            event.comList.add(comm);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytesRead;
    }

    /**
     * Console entry point that reads one name from standard input. "all" compiles the matching
     * files in scriptDirectory; any other input is treated as a bare script name. compileScript
     * reports its own errors, so SUCCESS is printed once the calls return.
     */
    public static void main(String[] args) {
        System.out.println("Name of script file for compiling: ");
        MST_Compiler compiler = new MST_Compiler();
        BufferedReader dataIn = new BufferedReader(new InputStreamReader(System.in));

        try {
            String fileName = dataIn.readLine();
            if (fileName.equals("all")) {
                File[] files = new File(scriptDirectory).listFiles();
                for (File f : files) {
                    // Only files whose names end in ".txt" are compiled.
                    if (f.getName().toLowerCase().endsWith(".txt")) {
                        compiler.compileScript(f);
                        System.out.println("compiled " + f.getName());
                    }
                }
            } else {
                compiler.compileScript(fileName);
            }
            System.out.println("SUCCESS");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
