/*
 * Checks game rules directly, without the window: script parameter parsing, item combining, key
 * index mapping, map names, string slicing, and the flag range and cloning.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

/** The game's rules, checked without the window. */
public class RulesTest {
	@Test
	public void scriptParametersParseDecimalHexAndMarkWhatIsMissing() {
		// Tag names match whatever their case, and spaces and newlines around each parameter are
		// ignored; 0x3E8 is hexadecimal for 1000.
		ScriptCommand flagJump = new ScriptCommand(null, "FlagJump", " 0x3E8 ,\n 20\n");
		assertEquals(ScriptCommand.FLAGJUMP, flagJump.commandID);
		assertEquals(Arrays.asList(1000, 20), flagJump.paramList);

		ScriptCommand changeMap = new ScriptCommand(null, "changemap", "1,40,zz");
		// A parameter that is not a number becomes -1, and changemap pads its list to four entries
		// with -1.
		assertEquals(Arrays.asList(1, 40, -1, -1), changeMap.paramList);

		assertEquals(-1, new ScriptCommand(null, "nosuchtag", "").commandID);
	}

	@Test
	public void onlyItemsOneAndTwoCombineIntoThree() {
		// A new Flags is installed first, since combining sets flag 2004 on the shared
		// GameApp.scriptFlags.
		GameApp.scriptFlags = new Flags();
		Inventory bag = new Inventory();
		assertTrue(bag.isValidCombination(2, 1));
		assertFalse(bag.isValidCombination(1, 3));
		assertFalse(bag.isValidCombination(1, 1));

		bag.addItem(1);
		// Adding item 1 twice still leaves a single copy, as the list asserted below shows.
		bag.addItem(1);
		bag.addItem(2);
		assertEquals(Arrays.asList(1, 2, 0, 0, 0), bag.getItems());
		bag.combine(2, 1);
		assertEquals(Arrays.asList(3, 0, 0, 0, 0), bag.getItems());
		assertTrue(GameApp.scriptFlags.checkFlag(2004));
	}

	@Test
	public void bindableKeysMapBothWays() {
		for (int vk : new int[] {KeyEvent.VK_0, KeyEvent.VK_NUMPAD9, KeyEvent.VK_Z, KeyEvent.VK_LEFT, KeyEvent.VK_DOWN,
				KeyEvent.VK_CONTROL, KeyEvent.VK_SPACE})
			assertEquals(vk, GameConfig.getVKFromIndex(GameConfig.getKeyAssignIndex(vk)));
		// F11 and Escape have no bindable index and give -1.
		assertEquals(-1, GameConfig.getKeyAssignIndex(KeyEvent.VK_F11));
		assertEquals(-1, GameConfig.getKeyAssignIndex(KeyEvent.VK_ESCAPE));
	}

	@Test
	public void mapNamesEndAtTheirFirstZeroByte() {
		assertEquals("Quiet room", Stage.getMapName(1));
	}

	@Test
	public void slicesCountNegativeIndicesFromTheEndAndStopAtTheStart() {
		assertEquals("lo", StrTools.slice("hello", -2));
		// A negative start past the length clamps to 0, so the whole string comes back.
		assertEquals("ab", StrTools.slice("ab", -5));
		assertEquals("abcd", StrTools.slice("abcd", -6));
		// Start -5 clamps to 0 and the end is index 1, so only "a" is left.
		assertEquals("a", StrTools.slice("ab", -5, 1));
	}

	@Test
	public void flagsStayInTheirRangeAndSavesCopyThem() {
		Flags flags = new Flags();
		assertTrue(flags.setFlag(3199));
		// 3199 is the highest flag setFlag accepts; 3200 is refused with false.
		assertFalse(flags.setFlag(3200));
		Flags saved = flags.clone();
		flags.unsetFlag(3199);
		assertTrue(saved.checkFlag(3199));
		assertFalse(flags.checkFlag(3199));
	}
}
