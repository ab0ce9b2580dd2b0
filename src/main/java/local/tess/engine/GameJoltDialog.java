/*
 * Modal login dialog asking for a Game Jolt user name and token, shown as soon as it is
 * constructed. Because it is modal, the constructor returns only after a button or the close box
 * hides it; the caller then reads didLogin, getUserName and getToken. The login button sets the
 * login flag before hiding, while skip and closing only hide it, leaving the flag false.
 */
package local.tess.engine;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class GameJoltDialog extends JDialog{
	private static final long serialVersionUID = -6381399498340741L;
	private JTextField userNameField;
	private JPasswordField tokenField;
	private boolean login = false;
	
	GameJoltDialog(Frame aFrame){
		super(aFrame);
		setTitle(Messages.getString("GUI.42"));

		addComponentsToPane(new JPanel());

		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setModal(true);
		pack();

		// Centres the dialog within the game window size rather than on the parent frame's
		// position.
		setLocation((GameApp.window_width - getWidth())/2, (GameApp.window_height - getHeight())/2);

		setVisible(true);
	}

	private void addComponentsToPane(Container cont){
		cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
		
		JLabel loginLabel = new JLabel(Messages.getString("GUI.35"));
		// Aligns each label to the left edge of the vertical box.
		loginLabel.setAlignmentX(0.0f);
		cont.add(loginLabel);
		
		JLabel userLabel = new JLabel(Messages.getString("GUI.36"));
		userLabel.setAlignmentX(0.0f);
		cont.add(userLabel);
		userNameField = new JTextField();
		cont.add(userNameField);
		
		
		JLabel tokenLabel = new JLabel(Messages.getString("GUI.37"));
		tokenLabel.setAlignmentX(0.0f);
		cont.add(tokenLabel);
		tokenField = new JPasswordField();
		cont.add(tokenField);
		
		// The two buttons sit side by side in a horizontal box added below the fields.
		Container buttonPane = new Container();
		BoxLayout buttonLayout = new BoxLayout(buttonPane, BoxLayout.X_AXIS);
		buttonPane.setLayout(buttonLayout);
		
		JButton loginButton = new JButton(new LoginAction());
		loginButton.setText(Messages.getString("GUI.38"));
		buttonPane.add(loginButton);
		
		JButton skipButton = new JButton(new DialogCloseAction());
		skipButton.setText(Messages.getString("GUI.39"));
		buttonPane.add(skipButton);
		
		cont.add(buttonPane);
		
		setContentPane(cont);
	}
	
	public boolean didLogin(){
		return login;
	}
	
	public String getUserName(){
		return userNameField.getText().trim();
	}
	
	public String getToken(){
		// getPassword returns a char array, which is copied into a String and trimmed like the
		// user name.
		return new String(tokenField.getPassword()).trim();
	}
	
	private class DialogCloseAction extends AbstractAction {
		private static final long serialVersionUID = -326229411164692542L;

		@Override
		public void actionPerformed(ActionEvent eve) {
			setVisible(false);
		}
	}
	
	private class LoginAction extends AbstractAction {
		private static final long serialVersionUID = -326229411164692542L;

		@Override
		public void actionPerformed(ActionEvent eve) {
			// The flag is set before hiding, since hiding is what lets the blocked constructor
			// return to the caller.
			login = true;
			setVisible(false);
		}
	}
}
