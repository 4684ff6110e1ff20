package hermes.gui.panel;

import hermes.Constants;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * This class is the superclass for other panels. In addition to a
 * JPanel it represents a JScrollPane with a TitledBorder.
 */
public class TitledPanel extends JScrollPane {

    private static final long serialVersionUID = -185679166877169137L;

    private JComponent m_content;
    private TitledBorder m_border;

    /**
     * Constructor for this <code>TitledPanel</code>.<br>
     * The given JComponent is added as the content for this panel.<br>
     * A new {@link TitledBorder} with the title p_title is set.<br>
     * Also the <code>initComponents()</code> method is called.
     * 
     * @param p_title
     *            The title for this <code>TitledPanel</code>.
     * @param p_content
     *            The JComponent, that is added as the content to this
     *            <code>TitledPanel</code>.
     */
    public TitledPanel(String p_title, JComponent p_content) {
        // The fields are set before initComponents, which uses both. A subclass override of
        // initComponents runs from here before the subclass's own fields are initialised.
        m_border = new TitledBorder(p_title);
        m_content = p_content;
        initComponents();
    }

    /**
     * Constructor for this <code>TitledPanel</code>.<br>
     * A new {@link TitledBorder} with the title p_title is set.<br>
     * A new JPanel is used as content for this JScrollPane.<br>
     * Also the <code>initComponents()</code> method is called.
     * 
     * @param p_title
     *            The title for this <code>TitledPanel</code>.
     */
    public TitledPanel(String p_title) {
        // The placeholder JPanel means setBackgroundColorGray works before a subclass calls
        // setContent. Its color is not carried over to content set later.
        this(p_title, new JPanel());
    }

    /**
     * This method sets the background color of the content of this
     * <code>TitledPanel</code> to a gray.
     */
    public void setBackgroundColorGray() {
        // This sets only the current content; content set later through setContent keeps its own
        // background.
        m_content.setBackground(new Color(238, 238, 238));
    }

    /**
     * This method sets the background color of the content of this
     * <code>TitledPanel</code> to white.
     */
    public void setBackgroundColorWhite() {
        m_content.setBackground(Color.WHITE);
    }

    /**
     * This method sets the title of this <code>TitledPanel</code> to the given
     * value.
     * 
     * @param p_title
     *            The title of this <code>TitledPanel</code>.
     */
    public void setTitle(String p_title) {
        m_border.setTitle(p_title);
    }

    /**
     * Sets the content of this JScrollPane.<br>
     * It is added to this <code>TitledPanel</code>.
     * 
     * @param p_content
     *            A JComponent, that is set as the content of this
     *            <code>TitledPanel</code>.
     */
    public void setContent(JComponent p_content) {
        // Replaces the viewport view; the old content is no longer shown or tracked.
        m_content = p_content;
        setViewportView(m_content);
    }

    /**
     * @return The content of this <code>TitledPanel</code> is returned.
     */
    public JComponent getContent() {
        return m_content;
    }

    /**
     * This method does some basic initialization to this
     * <code>TitledPanel</code>.
     */
    protected void initComponents() {
        // The scroll pane is non-opaque, so the background set below may not be painted unless the
        // look and feel does so.
        setOpaque(false);
        setBorder(m_border);
        setViewportView(m_content);
        setBackground(Constants.BACKGROUND);
    }

    /**
     * This method sets the preferred size and size of this
     * <code>TitledPanel</code>.
     * 
     * @param p_width
     *            The width of this <code>TitledPanel</code>.
     * @param p_height
     *            The height of this <code>TitledPanel</code>.
     */
    public void setPanelSize(int p_width, int p_height) {
        Dimension size = new Dimension(p_width, p_height);
        // Both are set because setSize alone is overridden by the layout manager, which uses the
        // preferred size.
        super.setSize(size);
        super.setPreferredSize(size);
    }
}
