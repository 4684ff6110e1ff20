package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prefuse.data.Graph;
import prefuse.data.Node;

/**
 * Users and profiles, each case in a JVM started in a copy of data/Users.
 */
public class UserControllerTest {

	/**
	 * The folder is deleted after each test, so no user files from one case reach the other.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void profileIsKeptOverLogoutAndRestart() throws Exception {
		// The case runs in its own JVM, so a UserController or User state left over from another
		// test cannot leak in.
		DataCopy.run(m_folder.getRoot(), UserControllerTest.class, "profileCase", "data/Users/.gitkeep");
	}

	@Test
	public void refusesTakenNameWrongPasswordAndMissingProfile() throws Exception {
		DataCopy.run(m_folder.getRoot(), UserControllerTest.class, "refusalCase", "data/Users/.gitkeep");
	}

	/**
	 * Create, log in, search two concepts, raise one to importance 5, reset the search and search a
	 * third, log out; a new controller reads the profile back from data/Users, which holds no
	 * password in clear, and the profile ranks the news.
	 */
	public static void profileCase() throws IOException {
		UserController uc = new UserController();
		// tryAddUser answers false when the user is added and true when the name is taken, as the
		// refusal case shows.
		assertFalse(uc.tryAddUser("ann", "secret"));
		assertTrue(uc.login("ann", "secret"));
		Graph search = new Graph();
		search.addColumn("URI", String.class);
		search.addColumn("name", String.class);
		search.addColumn("type", String.class);
		Node apple = addConcept(search, "Apple");
		addConcept(search, "TimCook");
		new ResultExtracter(null, uc).saveConceptsToProfile(search);
		// Only Apple is raised; TimCook and Intel keep the default importance of 3 checked below.
		uc.getCurrentUser().setImportance(apple, 5);
		// Reset search empties the search graph; the next search still grows the profile.
		search.clear();
		addConcept(search, "Intel");
		new ResultExtracter(null, uc).saveConceptsToProfile(search);
		uc.logoutUser();
		assertNull(uc.getCurrentUser());
		for (String name : new String[] { "ann.owl", "ann_graph.xml", "UserController.txt" }) {
			assertTrue(name, new File(Constants.USER_DIRECTORY, name).exists());
		}
		String profile = new String(Files.readAllBytes(new File(Constants.USER_DIRECTORY, "ann.owl").toPath()), "UTF-8");
		assertFalse(profile, profile.contains("secret"));

		UserController restarted = new UserController();
		assertTrue(restarted.login("ann", "secret"));
		User ann = restarted.getCurrentUser();
		// Apple and TimCook come from the first search and Intel from the second; clearing the
		// search graph took nothing out of the profile.
		assertEquals(3, ann.getUserConcepts().size());
		for (UserConcept concept : ann.getUserConcepts()) {
			assertEquals(concept.getURI(), concept.getURI().equals(OntologyConstants.KB_NS + "Apple") ? 5 : 3, concept.getImportance());
		}
		assertEquals(3, ann.getUserGraph().getGraph().getNodeCount());

		// "Get News Based on Profile": the item on the more important concept comes first.
		writeNews("TimCook", "Apple");
		ResultExtracter extracter = new ResultExtracter(new AbstractResultExtracterWrapper() {
			public Void doInBackground() {
				return null;
			}
		}, restarted);
		List<RelevanceCompare> ranked = extracter.sortRelevanceProfile(
				extracter.executeQuery(extracter.createSPARQLProfile()), ann);
		assertEquals(2, ranked.size());
		assertEquals(OntologyConstants.NEWS_NS + "AppleNews", ranked.get(0).item.getUri());
		// 60 is the score 6 taken as a percentage of the top score 10.
		assertEquals(60, ranked.get(1).relevance);
		// the raw scores, in the order of the query: importance times twice the title hits
		assertEquals("[6, 10]", Arrays.toString(extracter.getRelevanceProfile()));
		// concepts that relate to no news item find nothing
		assertNull(extracter.sortRelevanceProfile(new ArrayList<NewsItem>(), ann));

		// A user created after the last logout finds no news by the empty profile, and logs in
		// after a restart.
		assertFalse(restarted.tryAddUser("carol", "pw"));
		assertTrue(restarted.login("carol", "pw"));
		assertNull(extracter.sortRelevanceProfile(extracter.executeQuery(extracter.createSPARQLProfile()),
				restarted.getCurrentUser()));
		assertTrue(new UserController().login("carol", "pw"));
	}

	/**
	 * Writes data/news.owl with one item per concept, each naming its concept once in the title.
	 */
	private static void writeNews(String... p_concepts) throws IOException {
		Model news = ModelFactory.createDefaultModel();
		String ns = OntologyConstants.NEWS_NS;
		for (String concept : p_concepts) {
			Resource item = news.createResource(ns + concept + "News");
			for (String field : new String[] { "title", "time", "textItem", "link", "publisher" }) {
				item.addProperty(news.createProperty(ns + field), concept);
			}
			Resource relation = news.createResource(ns + concept + "Relation");
			item.addProperty(news.createProperty(ns + "relation"), relation);
			relation.addProperty(news.createProperty(ns + "relatedTo"), news.createResource(OntologyConstants.KB_NS + concept));
			// Each item names its concept once in the title, which is where the factor of two in
			// the raw scores comes from: TimCook 3 x 2 = 6, Apple 5 x 2 = 10.
			relation.addLiteral(news.createProperty(ns + "timesFoundTitle"), 1);
		}
		OutputStream out = new FileOutputStream(OntologyConstants.NEWS_PATH_SHORT);
		news.write(out);
		out.close();
	}

	/**
	 * A taken name and a wrong password are refused; a user who never logged in can log in after
	 * a restart; a missing profile file is refused, a missing graph file gives an empty graph, and
	 * at a start it costs only its own user.
	 */
	public static void refusalCase() {
		UserController uc = new UserController();
		assertFalse(uc.tryAddUser("ann", "secret"));
		// true here means the taken name was refused, and the password "other" was not stored.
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
		// Deleting the graph file must succeed first, or the check that follows would pass without
		// proving anything.
		assertTrue(new File(Constants.USER_DIRECTORY, "bob_graph.xml").delete());
		assertNotNull(new User(new File(Constants.USER_DIRECTORY, "bob.owl")).getUserGraph());
		assertTrue(new File(Constants.USER_DIRECTORY, "ann.owl").delete());
		assertTrue(new UserController().login("bob", "pw"));
	}

	/**
	 * The URI, name and type columns set here must exist on the graph; profileCase adds them
	 * before any concept.
	 */
	private static Node addConcept(Graph p_graph, String p_name) {
		Node node = p_graph.addNode();
		node.setString("URI", OntologyConstants.KB_NS + p_name);
		node.setString("name", p_name);
		node.setString("type", "Company");
		return node;
	}
}
