/*
 * Shows a dialog with name and password fields whose OK button, also the Enter-key default, passes
 * the trimmed name and the password to accept and closes the dialog only when accept returns true;
 * Cancel closes it at once. The protected constructor lets a subclass set its own title and
 * override accept, as LoginDialog does, while sharing the fields and buttons.
 */
package hermes.gui.tab;

import hermes.UserController;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog that asks for the name and password of a new user and adds the user.
 */
public class UserDialog extends JDialog {

	private static final long serialVersionUID = 5190402217338745839L;

	protected UserController m_UC;
	protected JTextField m_name = new JTextField(15);
	protected JPasswordField m_password = new JPasswordField(15);
	protected JButton m_ok = new JButton("OK");

	public UserDialog(JFrame p_owner, boolean p_modal, UserController p_UC) {
		this(p_owner, "Create New User", p_modal, p_UC);
	}

	protected UserDialog(JFrame p_owner, String p_title, boolean p_modal, UserController p_UC) {
		super(p_owner, p_title, p_modal);
		m_UC = p_UC;
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel("User name:"));
		fields.add(m_name);
		fields.add(new JLabel("Password:"));
		fields.add(m_password);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p_event) {
				dispose();
			}
		});
		m_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p_event) {
				// Only the name is trimmed; the password is kept exactly as typed, spaces
				// included.
				if (accept(m_name.getText().trim(), new String(m_password.getPassword()))) {
					dispose();
				}
			}
		});
		fields.add(m_ok);
		fields.add(cancel);
		getRootPane().setDefaultButton(m_ok);
		getContentPane().add(fields);
		pack();
		setLocationRelativeTo(p_owner);
	}

	/**
	 * Adds the user; a taken or empty name is refused with a message.
	 * 
	 * @return whether the dialog may close
	 */
	protected boolean accept(String p_name, String p_password) {
		// Checked after trimming, so a name of only spaces is refused too.
		if (p_name.length() == 0) {
			JOptionPane.showMessageDialog(this, "Please enter a user name.");
			return false;
		}
		// The dialog stays open whenever tryAddUser answers true.
		if (m_UC.tryAddUser(p_name, p_password)) {
			JOptionPane.showMessageDialog(this, "The user name " + p_name + " is already taken.");
			return false;
		}
		return true;
	}
}
