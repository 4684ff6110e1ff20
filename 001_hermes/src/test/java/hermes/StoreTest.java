package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sdb.SDBFactory;
import com.hp.hpl.jena.sdb.Store;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Store export and the writing of the knowledge base and rules, each case in a JVM started
 * in a copy of the files it needs.
 */
public class StoreTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void exportsTheFormattedStore() throws Exception {
		// Each case runs in a new JVM in its own copy, so the tracked data files are never
		// written.
		DataCopy.run(m_folder.getRoot(), StoreTest.class, "exportCase", "data/Store/hermesnews-store.ttl");
	}

	@Test
	public void writesAndReloadsKnowledgeBaseAndRules() throws Exception {
		DataCopy.run(m_folder.getRoot(), StoreTest.class, "writeCase", "data/knowledgebase.owl", "data/rules.owl");
	}

	/**
	 * The knowledge base as GraphML holds the concepts under its Concept class.
	 */
	@Test
	public void writesKnowledgeBaseAsGraphML() throws Exception {
		File out = m_folder.newFile("knowledgebase.xml");
		// Reads the knowledge base of this JVM and writes only to the temporary folder.
		new OWL2GraphML().generateGraphML(Main.getKnowledgebase(), out.getPath());
		// ISO-8859-1 maps every byte to a character, so decoding cannot fail.
		String graphML = new String(Files.readAllBytes(out.toPath()), "ISO-8859-1");
		assertTrue(graphML, graphML.contains("<node id=\"" + OntologyConstants.KB_NS + "Apple\">"));
	}

	/**
	 * The start formats the empty store; a second start keeps what the store holds, and the export
	 * writes it to data/newsexport.owl.
	 */
	public static void exportCase() throws Exception {
		// initStore is private and static, so it is invoked through reflection with no target.
		Method initStore = Main.class.getDeclaredMethod("initStore");
		initStore.setAccessible(true);
		initStore.invoke(null);
		Store store = SDBFactory.connectStore(Constants.ONTOLOGYSTORE);
		Model model = SDBFactory.connectDefaultModel(store);
		model.add(model.createResource(OntologyConstants.NEWS_NS + "item1"), RDFS.label, "stored");
		// The first connection is closed before the store is started again.
		store.getConnection().close();
		store.close();
		initStore.invoke(null);

		Main.exportStore();
		Model export = FileManager.get().loadModel("data/newsexport.owl");
		// One statement only: the first start left the store empty, and the second kept the added
		// statement.
		assertEquals(1, export.size());
		assertTrue(export.contains(export.createResource(OntologyConstants.NEWS_NS + "item1"), RDFS.label, "stored"));
	}

	/**
	 * Both models are written to their files and read again from there; where a file is missing,
	 * the model keeps its changes.
	 */
	public static void writeCase() {
		OntModel kb = Main.getKnowledgebase();
		Resource apple = kb.createResource(OntologyConstants.KB_NS + "Apple");
		kb.add(apple, RDFS.comment, "written");
		Main.writeKnowledgeBaseModel(kb);
		// Writing reloads the model from the file, so a new instance is returned that still holds
		// the change.
		assertNotSame(kb, Main.getKnowledgebase());
		assertTrue(Main.getKnowledgebase().contains(apple, RDFS.comment, "written"));

		OntModel rules = Main.getRulesModel();
		Resource rule = rules.createResource(OntologyConstants.RULES_NS + "rule1");
		rules.add(rule, RDFS.label, "written");
		Main.writeRulesModel(rules);
		assertNotSame(rules, Main.getRulesModel());
		assertTrue(Main.getRulesModel().contains(rule, RDFS.label, "written"));

		for (String path : new String[] { OntologyConstants.KB_PATH, OntologyConstants.RULES_PATH }) {
			// Deleting both files makes the next writes have nothing to reload.
			assertTrue(path, new File(FileUtils.toFile(path)).delete());
		}
		kb = Main.getKnowledgebase();
		Main.writeKnowledgeBaseModel(kb);
		// With the file gone, the same model stays, changes included.
		assertSame(kb, Main.getKnowledgebase());
		rules = Main.getRulesModel();
		Main.writeRulesModel(rules);
		assertSame(rules, Main.getRulesModel());
	}
}
