/*
 * Shows a modal dialog listing the game's language names and lets the player pick one. The
 * constructor builds the panel, preselects the given language, centres the dialog and shows it,
 * returning only after OK or the close box hides it. The caller then reads the choice with
 * getLanguageID(), which uses 1-based IDs.
 */
package local.tess.engine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LanguageOptionDialog extends JDialog
	{
	private static final long serialVersionUID = -6381399498340741L;
	private JComboBox theSelector;
	
	LanguageOptionDialog(Frame aFrame, int selectedLang)
		{
		super(aFrame);
		setTitle("Language Select");
        addComponentsToPane(new JPanel());
        
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                
        // Language IDs start at 1 but combo indices start at 0; an ID outside the list leaves the
        // first entry selected.
        selectedLang--;
        if(selectedLang < theSelector.getItemCount() && selectedLang >= 0)
        	theSelector.setSelectedIndex(selectedLang);
        
        // Being modal, the setVisible(true) call below blocks until the dialog is hidden.
        setModal(true);
        pack();
        
        setLocation(
        		(GameApp.window_width - getWidth()) / 2,
        		(GameApp.window_height - getHeight()) / 2);
        
        setVisible(true);
		}
	
    private void addComponentsToPane(Container cont)
		{
    	cont.setLayout(new BoxLayout(cont, BoxLayout.Y_AXIS));
    	
    	JLabel selectLabel = new JLabel("Please select a language");
    	selectLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    	cont.add(selectLabel);
    	
    	theSelector = new JComboBox(GameApp.language_names);
    	theSelector.setAlignmentX(Component.LEFT_ALIGNMENT);
    	cont.add(theSelector);
    	
    	JButton okButton = new JButton(new DialogCloseAction());
    	okButton.setText("OK");
    	cont.add(okButton);
        
    	setContentPane(cont);
		}

    public int getLanguageID()
    	{
    	return (theSelector.getSelectedIndex() + 1);
    	}
    
	private class DialogCloseAction extends AbstractAction
    	{
		private static final long serialVersionUID = -326229411164692542L;
    	
		@Override
		public void actionPerformed(ActionEvent eve)
			{
			// Hiding rather than disposing keeps the combo box readable after the constructor
			// returns.
			LanguageOptionDialog.this.setVisible(false);
			}
    	
    	}
	}
