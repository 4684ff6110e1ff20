package hermes;

import hermes.gui.tab.HomeTab;
import hermes.gui.tab.ResultTab;
import hermes.gui.tab.UsersTab;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdesktop.swingworker.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The main application controller. It holds the main frame and the tabbed
 * pane to which the tab plugins are added.
 */
public class GUIController implements PropertyChangeListener {

	/** Log object initialization */
	private static Log log = LogFactory.getLog(GUIController.class);

	/** The tabbed pane holding the tabs */
	private JTabbedPane m_tabbedPane = new JTabbedPane();

	/** HomeTab for homeTab-creation */
	HomeTab m_homeTab;

	/** The tab showing the results of a search */
	private ResultTab m_resultTab;

	/** The singleton instance of the GUIController */
	private static GUIController m_instance;

	/** Start of the plugin tabs in the tabbed pane */
	private static int pluginStartTabIndex = 1;

	/** The main frame of the application */
	private JFrame frame = new JFrame("Hermes News Portal v2.3");

	/**
	 * Constructor. Initializes the frame and adds the tabbed pane to it.
	 */
	private GUIController() {
		// Closing the main frame ends the whole JVM.
		getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getFrame().setIconImage(
				new ImageIcon(getClass().getResource("/hermes/gui/hermes.png"))
						.getImage());
		// The frame has only the tabbed pane, and all tabs go into it.
		getFrame().add(m_tabbedPane);
	}

	/**
	 * Simple getter to access the GUIController instance, creating it if
	 * needed
	 * 
	 * @return as defined
	 */
	public static GUIController getInstance() {
		// The instance is created lazily on first use, with no locking.
		if (m_instance == null)
			m_instance = new GUIController();
		assert m_instance != null;
		return m_instance;
	}

	/**
	 * Creates the home tab.
	 */
	protected void init() {

		// Instantiate the home tab
		m_homeTab = new HomeTab();
		m_resultTab = new ResultTab();
		m_tabbedPane.addTab("Home", m_homeTab);
		m_tabbedPane.addTab("Results", m_resultTab);
		m_tabbedPane.addTab("Users", new UsersTab(this));
	}

	/**
	 * For a given tab index (0-based, of course), the central gui controller
	 * instance will select that tab, thus make it visible to the GUI
	 * 
	 * @param p_tabIndex
	 *            the tab index to show, note: 0-based
	 */
	public static void showTab(int p_tabIndex) {
		GUIController instance = GUIController.getInstance();
		if (instance.m_tabbedPane == null) {
			throw new NullPointerException(
					"GUIController should be initialized before a tab can be shown");
		}
		try {
			// JTabbedPane throws for an index outside 0..count-1, and the error is only logged so
			// the caller carries on. An index of -1 clears the selection.
			instance.m_tabbedPane.setSelectedIndex(p_tabIndex);
		} catch (IndexOutOfBoundsException ioobe) {
			log.warn(ioobe.getMessage() + " while trying to show tab #"
					+ p_tabIndex);
		}
	}

	/**
	 * Cast the given class <code>clazz</code> to an index, which refers to a
	 * <code>JPanel</code>; will return -1 if not found
	 * 
	 * @param clazz
	 *            the <code>JPanel</code>-like class to cast a tab index from
	 * @return the index as an int
	 */
	public static int getTabIndex(Class<? extends JPanel> clazz) {
		GUIController instance = GUIController.getInstance();
		if (instance.m_tabbedPane == null) {
			throw new NullPointerException(
					"GUIController should be initialized before a tab can be retrieved");
		}
		// Compares the exact class, so a subclass of clazz does not match. The first match wins.
		for (int i = 0; i < instance.m_tabbedPane.getTabCount(); i++) {
			Component comp = instance.m_tabbedPane.getComponent(i);
			if (clazz.equals(comp.getClass())) {
				return i;
			}
		}
		// Here, the index over the tab count is not found, so simply return -1;
		return -1;
	}

	/**
	 * Pack and show the main frame maximized
	 */
	protected void show() {
		// Packing first gives the frame a preferred size to fall back to when it leaves the
		// maximized state.
		getFrame().pack();
		getFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
		getFrame().setVisible(true);
	}

	/**
	 * Searches the news of the home tab's search graph in the given time period and shows them
	 * in the results tab.
	 * 
	 * @param p_periodConstraintType
	 *            the constraint type for the period constraint
	 * @param p_periodConstraintValue
	 *            the value for the period constraint
	 */
	public void generateResult(int p_periodConstraintType,
			Object p_periodConstraintValue) {
		ResultTabResultExtracterWrapper wrapper = new ResultTabResultExtracterWrapper(m_homeTab
				.getSearchGraph().getGraph(), p_periodConstraintType, p_periodConstraintValue, m_resultTab);
		wrapper.addPropertyChangeListener(this);
		wrapper.execute();
	}

	/**
	 * Execute the concept-hierarchy query based on the current profile and
	 * show the items, ranked for the logged-in user, in the results tab.
	 */
	public void generateResultProfile() {
		AbstractResultExtracterWrapper wrapper = new AbstractResultExtracterWrapper() {
			@Override
			public Void doInBackground() {
				setProgress(0);
				ResultExtracter resultExtracter = new ResultExtracter(this, Main.getUserController());
				List<NewsItem> results = resultExtracter.executeQuery(resultExtracter.createSPARQLProfile());
				m_resultTab.setResult(resultExtracter.sortRelevanceProfile(results, Main.getUserController().getCurrentUser()));
				setProgress(100);
				return null;
			}
		};
		wrapper.addPropertyChangeListener(this);
		wrapper.execute();
	}

	/**
	 * Implementation of the PropertyChangeListener interface method
	 * 
	 * @param p_arg0
	 *            the property change event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent p_arg0) {
		// "Get news" waits while a search runs.
		if ("state".equals(p_arg0.getPropertyName())) {
			m_homeTab.getPeriodPanel().setGetNewsButtonEnabled(
					p_arg0.getNewValue() != SwingWorker.StateValue.STARTED);
		}
	}

	/**
	 * Adds a plugin to the GUI
	 * 
	 * @param p_plugin
	 *            the plugin
	 */
	public void addTabPlugin(TabPlugin p_plugin) {
		// Hidden plugins get no tab, so tab indexes count only the shown ones, starting after the
		// home tab.
		if (p_plugin.isShown()) {
			m_tabbedPane.addTab(p_plugin.getTabLabel(), null, p_plugin
					.getPluginGUI(), p_plugin.getToolTip());
		}
	}

	/**
	 * @return the frame
	 */
	public JFrame getFrame() {
		return frame;
	}
}
