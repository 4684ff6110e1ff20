package hermes.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The header of a plug-in tab: an icon on the left, and a bold title over a short description to
 * its right.
 */
public class HeaderInfoPanel extends JPanel {

    private static final long serialVersionUID = 2381609520384117206L;

    private JLabel m_iconLabel;
    private JLabel m_titleLabel;
    private JLabel m_contentLabel;

    public HeaderInfoPanel() {
        super(new BorderLayout(10, 2));
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        m_iconLabel = new JLabel();
        m_titleLabel = new JLabel();
        m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD, 14f));
        m_contentLabel = new JLabel();

        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setOpaque(false);
        textPanel.add(m_titleLabel, BorderLayout.NORTH);
        textPanel.add(m_contentLabel, BorderLayout.CENTER);

        add(m_iconLabel, BorderLayout.WEST);
        add(textPanel, BorderLayout.CENTER);
    }

    public void setTitle(String p_title) {
        m_titleLabel.setText(p_title);
    }

    /**
     * Sets the description; a text starting with "&lt;html&gt;" is shown as HTML.
     */
    public void setContent(String p_content) {
        m_contentLabel.setText(p_content);
    }

    public void setIcon(Icon p_icon) {
        m_iconLabel.setIcon(p_icon);
    }
}
