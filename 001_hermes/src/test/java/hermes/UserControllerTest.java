package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Users and profiles (J6), each case in a JVM started in a copy of data/Users.
 */
public class UserControllerTest {

	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void profileIsKeptOverLogoutAndRestart() throws Exception {
		DataCopy.run(m_folder.getRoot(), UserControllerTest.class, "profileCase", "data/Users/.gitkeep");
	}

	@Test
	public void refusesTakenNameWrongPasswordAndMissingProfile() throws Exception {
		DataCopy.run(m_folder.getRoot(), UserControllerTest.class, "refusalCase", "data/Users/.gitkeep");
	}

	/**
	 * Create, log in, search two concepts, raise one to importance 5, log out; a new controller
	 * reads the profile back from data/Users.
	 */
	public static void profileCase() {
		UserController uc = new UserController();
		assertFalse(uc.tryAddUser("ann", "secret"));
		assertTrue(uc.login("ann", "secret"));
		Graph search = new Graph();
		search.addColumn("URI", String.class);
		search.addColumn("name", String.class);
		search.addColumn("type", String.class);
		Node apple = addConcept(search, "Apple");
		addConcept(search, "TimCook");
		new ResultExtracter(null, uc).saveConceptsToProfile(search);
		uc.getCurrentUser().setImportance(apple, 5);
		uc.logoutUser();
		assertNull(uc.getCurrentUser());
		for (String name : new String[] { "ann.owl", "ann_graph.xml", "UserController.txt" }) {
			assertTrue(name, new File(Constants.USER_DIRECTORY, name).exists());
		}

		UserController restarted = new UserController();
		assertTrue(restarted.login("ann", "secret"));
		User ann = restarted.getCurrentUser();
		assertEquals(2, ann.getUserConcepts().size());
		for (UserConcept concept : ann.getUserConcepts()) {
			assertEquals(concept.getURI(), concept.getURI().equals(KB + "Apple") ? 5 : 3, concept.getImportance());
		}
		assertEquals(2, ann.getUserGraph().getGraph().getNodeCount());
	}

	/**
	 * A taken name and a wrong password are refused; a user who never logged in can log in after
	 * a restart; a missing profile file is refused, a missing graph file gives an empty graph.
	 */
	public static void refusalCase() {
		UserController uc = new UserController();
		assertFalse(uc.tryAddUser("ann", "secret"));
		assertTrue(uc.tryAddUser("ann", "other"));
		assertFalse(uc.tryAddUser("bob", "pw"));
		assertFalse(uc.login("ann", "other"));
		assertNull(uc.getCurrentUser());
		assertTrue(uc.login("ann", "secret"));
		uc.logoutUser();

		assertTrue(new UserController().login("bob", "pw"));
		try {
			new User(new File(Constants.USER_DIRECTORY, "nobody.owl"));
			fail("a missing profile file must be refused");
		} catch (IllegalArgumentException iae) {
			// expected
		}
		assertTrue(new File(Constants.USER_DIRECTORY, "bob_graph.xml").delete());
		assertNotNull(new User(new File(Constants.USER_DIRECTORY, "bob.owl")).getUserGraph());
	}

	private static Node addConcept(Graph p_graph, String p_name) {
		Node node = p_graph.addNode();
		node.setString("URI", KB + p_name);
		node.setString("name", p_name);
		node.setString("type", "Company");
		return node;
	}
}
