package hermes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class can display a panel as a splashscreen until told to become invisible.
 * It takes an image to use it as background and creates a progressbar on the south of the screen to display progress.
 * 
 *
 */
public class SplashScreen extends JWindow {

	/** The progressbar displaying the progress. */
	private JProgressBar progress;
	
	/**
	 * Creates a SplashScreen with an image background.
	 * @param image
	 */
	public SplashScreen(ImageIcon image) {

		// UIManager defaults apply only to progress bars created afterwards, so they must be set
		// before the bar below is built. They also change every later progress bar in the
		// application. Alpha 0 leaves the bar's track transparent.
		UIManager.put("ProgressBar.background", new Color(1f,1f,1f,0f));
		UIManager.put("ProgressBar.foreground", new Color(0.68f, 0f, 0f, 1f));
		UIManager.put("ProgressBar.selectionBackground", new Color(0f, 0f, 0f, 1f));
		UIManager.put("ProgressBar.selectionForeground", new Color(1f, 1f,	1f, 1f));
		
		// create the progressbar
		progress = new JProgressBar();
		progress.setBorderPainted(false);
		// Not opaque, so the background image shows through behind the bar.
		progress.setOpaque(false);
		progress.setPreferredSize (new Dimension (600, 25));

		ImagePanel imgPanel = new ImagePanel(image.getImage());
		// sets the Borderlayout, because of the BorderLayout.SOUTH in the add method
		imgPanel.setLayout(new BorderLayout());
		
		imgPanel.add(progress, BorderLayout.SOUTH);
		// Insets the bar 100 pixels from each side and 50 from the bottom of the image.
		imgPanel.setBorder(BorderFactory.createEmptyBorder(50, 100, 50, 100));
		this.getContentPane().add(imgPanel);
		// The size comes from the panel's preferred size, which is the image size. The window is
		// shown as soon as it is constructed.
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Sets the maximum for the progressbar.
	 * @param max The maximum value for the progressbar.
	 */
	public void setProgressMax(int max) {
		progress.setMaximum(max);
	}

	/**
	 * Sets the progress.
	 * @param prog Current value of the progress.
	 */
	public void setProgress(int prog) {
		final int value = prog;
		// May be called from any thread. The update is queued on the event dispatch thread, where
		// Swing components are changed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setValue(value);
			}
		});
	}

	/**
	 * Sets the progress with a message.
	 * @param msg The message to be displayed.
	 * @param prog Current value of the progress.
	 */
	public void setProgress(String msg, int prog) {
		final int value = prog;
		final String text = msg;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setValue(value);
				setMessage(text);
			}
		});
	}

	/**
	 * Hides or unhides the splashscreen.
	 * @param visible If it is true the splashscreen will be displayed, otherwise hidden.
	 */
	public void setScreenVisible(boolean visible) {
		final boolean shown = visible;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(shown);
			}
		});
	}

	/**
	 * Sets the message of the progress.
	 * @param msg The message that will be set.
	 */
	private void setMessage(String msg) {		
		// A null message turns the string off, so the bar does not fall back to its percentage
		// text.
		if (msg == null) {
			msg = "";
			progress.setStringPainted(false);
		} else {
			progress.setStringPainted(true);
		}
		progress.setString(msg);
	}

	/**
	 * Displays an image on the background of a panel.
	 */
	private class ImagePanel extends JPanel {
		private Image img;

		public ImagePanel(Image img) {
			this.img = img;
			Dimension size = new Dimension(img.getWidth(null), img
					.getHeight(null));
			setPreferredSize(size);
			setMinimumSize(size);
			setMaximumSize(size);
			setSize(size);
			setLayout(null);
		}

		// paints the image as background of the panel
		public void paintComponent(Graphics g) {
			// Drawn at the top-left at natural size without scaling; the panel was sized to the
			// image to match.
			g.drawImage(img, 0, 0, null);
		}
	}
}
