package hermes.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The header of a plug-in tab: an icon on the left, and a bold title over a short description to
 * its right. The description wraps to the width of the tab.
 */
public class HeaderInfoPanel extends JPanel {

	private static final long serialVersionUID = 2381609520384117206L;

	private JLabel m_iconLabel;
	private JLabel m_titleLabel;
	private JTextArea m_contentArea;

	public HeaderInfoPanel() {
		super(new BorderLayout(10, 2));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		m_iconLabel = new JLabel();
		m_titleLabel = new JLabel();
		m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD, 14f));
		// One row and forty columns set the preferred size; word wrap lets the text grow downwards
		// as the tab narrows.
		m_contentArea = new JTextArea(1, 40);
		m_contentArea.setLineWrap(true);
		m_contentArea.setWrapStyleWord(true);
		m_contentArea.setEditable(false);
		// Not opaque, so the white panel shows through.
		m_contentArea.setOpaque(false);
		m_contentArea.setFont(m_titleLabel.getFont().deriveFont(Font.PLAIN, 12f));

		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.setOpaque(false);
		textPanel.add(m_titleLabel, BorderLayout.NORTH);
		textPanel.add(m_contentArea, BorderLayout.CENTER);

		add(m_iconLabel, BorderLayout.WEST);
		add(textPanel, BorderLayout.CENTER);
	}

	public void setTitle(String p_title) {
		m_titleLabel.setText(p_title);
	}

	/**
	 * Sets the description; HTML tags in it are left out.
	 */
	public void setContent(String p_content) {
		// Drops everything from a < to the next >: "<b>Hi</b> there" becomes "Hi there". A lone <
		// stays, and null content throws.
		m_contentArea.setText(p_content.replaceAll("<[^>]*>", ""));
	}

	public void setIcon(Icon p_icon) {
		m_iconLabel.setIcon(p_icon);
	}
}
