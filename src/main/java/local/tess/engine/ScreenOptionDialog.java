package local.tess.engine;

import java.awt.Container;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog that comes up to determine what screen the user intends to have
 * fullscreen content on.
 */
public class ScreenOptionDialog extends JDialog {
	private static final long serialVersionUID = -6381310129728340741L;
	private JComboBox theSelector;
	GraphicsDevice[] devices;
	ScreenOptionDialog(Frame aFrame) {
		super(aFrame);
		this.setTitle("Graphics config");
		this.addComponentsToPane(new JPanel());
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setModal(true);
		/* If there's only one screen, pick that screen and don't bother with
		 * making a dialog box and bugging the user. */
		if(devices.length==1) {
			// With only one screen the modal dialog is never shown; getScreenDeviceID then gives
			// the selector's default index 0, the only screen.
			this.dispose();
		} else {
			this.pack();
			this.setVisible(true);
		}
	}
	private void addComponentsToPane(Container cont) {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		devices = ge.getScreenDevices();
		cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
		/* Extra field for disable fullscreen */
		String[] listItems = new String[devices.length+1];
		for(int i=0 ; i < devices.length ; i++) {
			String infoStr = devices[i].getIDstring() + ", ";
			DisplayMode disp = devices[i].getDisplayMode();
			infoStr += disp.getWidth() + "x" + disp.getHeight() + " ";
			infoStr += disp.getRefreshRate() + "Hz";
			listItems[i] = infoStr;
		}
		listItems[devices.length] = "disable fullscreen";
		cont.add(new JLabel("Please select a screen to use as the display device"));
		theSelector = new JComboBox(listItems);
		cont.add(theSelector);
		JButton okButton = new JButton(new DialogCloseAction());
		okButton.setText("OK");
		cont.add(okButton);
		
		this.setContentPane(cont);
	}
	
	/**
	 * Gets which screen # we're intending to go fullscreen on.
	 * Screens start counting at 0; the index after the last screen is the
	 * code for "disable fullscreen".
	 * @return the index of the entry the user selected
	 */
	public int getScreenDeviceID() {
		// Values 0 to devices.length - 1 select a screen, and devices.length means fullscreen is
		// off.
		return theSelector.getSelectedIndex();
	}
	
	private class DialogCloseAction extends AbstractAction { 
		private static final long serialVersionUID = -3262294353164692542L;

		@Override
		public void actionPerformed(ActionEvent eve) {
			// The dialog is hidden, not disposed, so the selection can still be read afterwards.
			ScreenOptionDialog.this.setVisible(false);
		}
	}
}
