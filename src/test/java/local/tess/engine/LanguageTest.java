/*
 * Picks the second language in the options dialog and checks that messages, map names and the data
 * folder switch to French and the title screen comes back.
 */
package local.tess.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LanguageTest {
	@Test
	public void languageChangeSwitchesBundleAndDataFolderAndBringsTheTitleBack() throws Exception {
		Game.start(null);
		OptionsTest.openOptions();
		for (int i = 0; i < 3; i++)
			Game.press(GameApp.KEY_DOWN);
		// Jump is held rather than pressed, and released only once the dialog is found; zeroing
		// key_buf then drops every held key at once.
		GameApp.key_buf |= GameApp.KEY_JUMP;
		Dialog d = Dialogs.waitFor(LanguageOptionDialog.class, 5000);
		GameApp.key_buf = 0;
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) Dialogs.find(d, JComboBox.class)).setSelectedIndex(1));
		Dialogs.click(d, "OK");

		Game.waitFor("the title", () -> Game.isSet(GameApp.TITLE_SCREEN) && !Game.isSet(GameApp.OPTIONS_MENU), 10000);
		assertEquals(GameApp.LANG_FRENCH, GameApp.getLanguage());
		assertEquals("data_fr/", GameApp.getDataFolder());
		assertEquals("Reprendre", Messages.getString("GUI.12"));
		assertTrue(Stage.getMapName(1).startsWith("Salle calme"));
		assertEquals(0, GameApp.currentMap.getMapNum());
	}
}
