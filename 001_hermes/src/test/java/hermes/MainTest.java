package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hermes.gui.tab.HomeTab;
import hermes.gui.tab.ResultTab;
import hermes.gui.tab.UsersTab;

import org.junit.Test;

/**
 * J1: the start shows the main frame with the Home tab first, then Results and Users.
 */
public class MainTest {

	@Test
	public void startShowsHomeResultsAndUsersTabs() {
		new Main();
		assertTrue(GUIController.getInstance().getFrame().isVisible());
		assertEquals(0, GUIController.getTabIndex(HomeTab.class));
		assertEquals(1, GUIController.getTabIndex(ResultTab.class));
		assertEquals(2, GUIController.getTabIndex(UsersTab.class));
	}
}
