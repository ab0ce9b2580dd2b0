/*
 * Compiles a small script source written into data_pol/stage/scripts and reads the compiled file
 * back, checking its events, command ids, text and parameters. A second test checks that a missing
 * source shows an error box and writes no output.
 */
package local.tess.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class MST_CompilerTest {
	private static final File DIR = new File("data_pol/stage/scripts");

	@Test
	public void compiledScriptReadsBackTheSameEvents() throws Exception {
		// made records whether the folder was created here, so the finally block removes it only
		// in that case.
		boolean made = DIR.mkdirs();
		File source = new File(DIR, "tess_test.txt");
		File compiled = new File(DIR, "tess_test.mst");
		try {
			// A byte order mark before the first event is dropped.
			Files.write(source.toPath(), ("\uFEFF#0100\n<fadein><TEXT>Hi there\nsecond &lt;line<choice>2,0x1F4<end>\n"
					+ "#0200 // comment\n<setflag>1000<flagjump>1000,100<end>\n").getBytes(StandardCharsets.UTF_8));
			new MST_Compiler().compileScript("tess_test");
			// readScript takes a path with a leading ../ and no extension, while compileScript
			// takes only the bare name.
			Hashtable<Integer, ScriptEvent> events = new MST_Compiler().readScript("../data_pol/stage/scripts/tess_test");
			assertEquals(new HashSet<>(Arrays.asList(100, 200)), events.keySet());

			ScriptEvent title = events.get(100);
			assertArrayEquals(new byte[] {ScriptCommand.FADEIN, ScriptCommand.TEXT, ScriptCommand.CHOICE, ScriptCommand.END}, ids(title));
			// The &lt; in the source comes back as <, and the line break stays inside the text.
			String text = "Hi there\nsecond <line";
			assertEquals(text, title.comList.get(1).text);
			// The TEXT command's only parameter is the UTF-8 byte length of its text.
			assertEquals(Arrays.asList(text.getBytes(StandardCharsets.UTF_8).length), title.comList.get(1).paramList);
			// 0x1F4 is read as hexadecimal, giving 500.
			assertEquals(Arrays.asList(2, 500), title.comList.get(2).paramList);

			ScriptEvent flags = events.get(200);
			assertArrayEquals(new byte[] {ScriptCommand.SETFLAG, ScriptCommand.FLAGJUMP, ScriptCommand.END}, ids(flags));
			assertEquals(Arrays.asList(1000, 100), flags.comList.get(1).paramList);
		} finally {
			source.delete();
			compiled.delete();
			if (made)
				DIR.delete();
		}
	}

	@Test
	public void missingScriptFileShowsAnError() throws Exception {
		// compileScript runs off the test thread so the test can close the message box; get() then
		// waits for compiling to finish.
		Future<?> compiling = Executors.newSingleThreadExecutor().submit(() -> new MST_Compiler().compileScript("no_such_script"));
		assertEquals("Script IO error: no_such_script.txt", Dialogs.closeMessage(10000));
		compiling.get();
		assertTrue(!new File(DIR, "no_such_script.mst").exists());
	}

	private static byte[] ids(ScriptEvent event) {
		byte[] ids = new byte[event.comList.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = event.comList.get(i).commandID;
		return ids;
	}
}
