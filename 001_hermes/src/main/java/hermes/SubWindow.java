package hermes;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * This class is used for displaying a new window containing a JComponent.
 * It provides a scrollpane and uses the Hermes background color.
 * 
 *
 */
public class SubWindow extends JFrame {
	
	/** Serial ID. */
	private static final long serialVersionUID = 4400618461700631947L;
	
	/**
	 * Creates a SubWindow with a given title and a JComponent that holds the content of this SubWindow.
	 * @param p_title The title for this SubWindow.
	 * @param p_content The JComponent that holds the content of this SubWindow.
	 */
	public SubWindow(String p_title, JComponent p_content) {
		super(p_title);
		// Closing disposes only this window and leaves the application running.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		JScrollPane content = new JScrollPane();
		content.setOpaque(false);
		content.setViewportView(p_content);
		
		content.setBackground(Constants.BACKGROUND);
		
		this.getContentPane().add(content, BorderLayout.CENTER);
		// Sized to the content's preferred size and shown as soon as it is constructed.
		this.pack();
		this.setVisible(true);
	}

}
