package hermes.gui.tab;

import hermes.UserController;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Dialog that asks for the name and password of an existing user and logs the user in.
 */
public class LoginDialog extends UserDialog {

	private static final long serialVersionUID = -3547771958416707338L;

	public LoginDialog(JFrame p_owner, boolean p_modal, UserController p_UC) {
		super(p_owner, "Login Existing User", p_modal, p_UC);
	}

	/**
	 * Logs the user in; a wrong name or password is refused with a message.
	 */
	@Override
	protected boolean accept(String p_name, String p_password) {
		// Returning false keeps the dialog open for another try; the name arrives trimmed, the
		// password as typed.
		if (!m_UC.login(p_name, p_password)) {
			JOptionPane.showMessageDialog(this, "Wrong user name or password.");
			return false;
		}
		return true;
	}
}
