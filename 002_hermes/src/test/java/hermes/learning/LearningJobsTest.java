package hermes.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;

import hermes.Main;
import hermes.NewsItem;
import hermes.OntologyConstants;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.core.ClassTriple;
import hermes.learning.util.DataPropertyToConceptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rule learning jobs (J18-J23). The learning code reads and writes its files (annotations,
 * settings, rules, the knowledge base) under data/ relative to the working directory, and
 * Constants and OntologyConstants fix their paths from it when they load; so every job runs in a
 * JVM whose working directory is a copy of data/. One JVM runs all jobs, one after the other, so
 * that GATE starts once; each test reports its own job.
 */
public class LearningJobsTest {

	private static final String KB = OntologyConstants.KB_NS;
	private static final String NEWS = OntologyConstants.NEWS_NS;
	private static final String[] JOBS = { "agreementCase", "toolsCase" };

	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static String s_output;

	/**
	 * Copies data/ (links as links) and runs every job in a new JVM there.
	 */
	@BeforeClass
	public static void runJobs() throws Exception {
		final Path data = Paths.get("data");
		final Path copy = s_folder.getRoot().toPath().resolve("data");
		try (Stream<Path> paths = Files.walk(data)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = copy.resolve(data.relativize(path).toString());
				if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, LinkOption.NOFOLLOW_LINKS);
				}
			}
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ArrayList<String> command = new ArrayList<String>();
		command.add(java);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(LearningJobsTest.class.getName());
		for (String job : JOBS) {
			command.add(job);
		}
		Process process = new ProcessBuilder(command).directory(s_folder.getRoot()).redirectErrorStream(true).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			output.write(buffer, 0, n);
		}
		process.waitFor(10, TimeUnit.MINUTES);
		s_output = output.toString("UTF-8");
	}

	/**
	 * Entry point of the new JVM: runs the named static methods and marks each as passed or failed
	 * in the output.
	 */
	public static void main(String[] p_jobs) throws Exception {
		for (String job : p_jobs) {
			System.out.println("## " + job + " started");
			try {
				LearningJobsTest.class.getMethod(job).invoke(null);
				System.out.println("## " + job + " passed");
			} catch (InvocationTargetException ite) {
				ite.getCause().printStackTrace(System.out);
				System.out.println("## " + job + " failed");
			}
		}
		System.exit(0);
	}

	/**
	 * Fails with the job's output unless the job passed.
	 */
	private static void assertPassed(String p_job) {
		int start = s_output.indexOf("## " + p_job + " started");
		int end = s_output.indexOf("## " + p_job + " ", start + 1);
		if (start == -1 || end == -1 || !s_output.startsWith("## " + p_job + " passed", end)) {
			fail(start == -1 ? s_output : s_output.substring(start, end == -1 ? s_output.length() : end));
		}
	}

	@Test
	public void testInterAnnotatorAgreement() {
		assertPassed("agreementCase");
	}

	@Test
	public void testAnnotationTools() {
		assertPassed("toolsCase");
	}

	private static ClassTriple triple(String p_subject, String p_property, String p_object) {
		return new ClassTriple(Concept.createConcept(p_subject), Concept.createConcept(p_property), Concept.createConcept(p_object));
	}

	private static Annotation annotation(ClassTriple p_triple, String p_item, String p_subject, int p_subjectStart, String p_object,
			int p_objectStart) {
		return new Annotation(p_triple, new ClassifiedNewsItemProxy(NewsItem.getNewsItem(NEWS + p_item)), new AnnotationToken(p_subject,
				p_subjectStart, p_subjectStart + p_subject.length()), new AnnotationToken(p_object, p_objectStart, p_objectStart
				+ p_object.length()));
	}

	private static final ClassTriple CEO = triple("Company", "hasCEO", "Person");
	private static final Annotation INTEL = annotation(CEO, "n04", "Intel", 75, "Pat Gelsinger", 56);
	private static final Annotation GOOGLE = annotation(CEO, "n09", "Google", 35, "Sundar Pichai", 0);
	private static final Annotation MICROSOFT = annotation(CEO, "n11", "Microsoft", 38, "Satya Nadella", 0);

	/**
	 * J22: three annotators; at a threshold of 0.66 the annotations two or three of them made are
	 * exported, the one only the first made is not; the agreement on hasCEO is the mean share.
	 */
	public static void agreementCase() throws Exception {
		Annotation[][] files = { { INTEL, GOOGLE, MICROSOFT }, { INTEL, GOOGLE }, { INTEL } };
		InterAnnotatorAgreementCalculator calculator = new InterAnnotatorAgreementCalculator();
		for (int i = 0; i < files.length; i++) {
			String name = "data/annotator" + i + ".xml";
			new AnnotationManager(name).addAnnotations(java.util.Arrays.asList(files[i]));
			calculator.addFile(new File(name).getAbsolutePath());
		}
		InterAnnotatorResult result = calculator.getResult(0.66);
		result.getAnnotationManager().saveAnnotations();

		assertEquals(1, result.getAgreementPerTriple().size());
		assertEquals((1 + 2.0 / 3 + 1.0 / 3) / 3, result.getAgreementPerTriple().get(CEO), 1e-9);
		assertEquals(result.getAgreementPerTriple().get(CEO), result.getAverageAgreement(), 1e-9);
		File[] exported = new File("data").listFiles((dir, name) -> name.matches("annotations\\.\\d+\\.xml"));
		assertEquals(1, exported.length);
		AnnotationManager agreed = new AnnotationManager(exported[0].getPath());
		assertEquals(2, agreed.getAnnotationCount());
		assertTrue(agreed.contains(INTEL) && agreed.contains(GOOGLE));
		AnnotationManager notAgreed = new AnnotationManager("data/notagreed.annotator0.xml");
		assertEquals(1, notAgreed.getAnnotationCount());
		assertTrue(notAgreed.contains(MICROSOFT));
	}

	/**
	 * J23: the converter turns token offsets of data/manualannotations.xml into annotations in
	 * data/export.xml; the corrector keeps the incorrect annotations within one sentence, swaps a
	 * subject for the correct one of the same concept and adds unknown names to the knowledge base;
	 * the conceptor makes the values of data properties synonyms of kb:ExactValue.
	 */
	public static void toolsCase() throws Exception {
		write("data/manualannotations.xml", "<Annotations><News uri=\"" + NEWS + "n04\"><Annotation location=\"CONTENT\">"
				+ "<Subject><Token StartOffset=\"75\" EndOffset=\"80\"/></Subject><Object><Token StartOffset=\"56\" EndOffset=\"69\"/></Object>"
				+ "<Relation><Feature Value=\"hasCEO\"/></Relation></Annotation></News></Annotations>");
		new AnnotationConverter().convert();
		AnnotationManager export = new AnnotationManager("data/export.xml");
		assertEquals(1, export.getAnnotationCount());
		assertTrue(export.contains(INTEL));
		assertEquals("Pat Gelsinger", export.getAnnotations(NEWS + "n04").get(0).getObjectToken().getValue());

		ClassTriple competitor = triple("Company", "hasCompetitor", "Company");
		Annotation ibmFirst = annotation(competitor, "n10", "IBM", 0, "Intel", 8);
		Annotation ibmSecond = annotation(competitor, "n10", "IBM", 67, "Intel", 8);
		Annotation acrossSentences = annotation(CEO, "n01", "Apple", 0, "Tim Cook", 46);
		new AnnotationManager("data/correct.xml").addAnnotation(ibmFirst);
		new AnnotationManager("data/incorrect.xml").addAnnotations(java.util.Arrays.asList(INTEL, ibmSecond, acrossSentences));
		AnnotationCorrector corrector = new AnnotationCorrector();
		corrector.runForSentences();
		AnnotationManager correct = new AnnotationManager("data/correct.xml");
		assertEquals(2, correct.getAnnotationCount());
		assertTrue(correct.contains(INTEL) && correct.contains(ibmFirst));
		corrector.run();
		AnnotationManager incorrect = new AnnotationManager("data/incorrect.xml");
		assertTrue(incorrect.contains(ibmFirst));
		assertFalse(incorrect.contains(ibmSecond));
		assertEquals(3, incorrect.getAnnotationCount());

		new AnnotationManager("data/incorrect.xml").addAnnotation(annotation(CEO, "n02", "Nvidia", 0, "Jensen Huang", 20));
		new AnnotationCorrector().checkConcepts();
		Model kb = readKnowledgeBase();
		assertTrue(kb.contains(kb.getResource(KB + "Nvidia"), com.hp.hpl.jena.vocabulary.RDF.type, kb.getResource(KB + "Company")));
		assertTrue(kb.contains(kb.getResource(KB + "Jensen_Huang"), kb.getProperty(KB + "synonym"), "Jensen Huang"));
		assertFalse(kb.contains(kb.getResource(KB + "Intel"), kb.getProperty(KB + "synonym"), "Intel"));

		// a data property of the companies, with an annotation of its value
		String text = new String(Files.readAllBytes(Paths.get("data/knowledgebase.owl")), StandardCharsets.UTF_8);
		write("data/knowledgebase.owl", text.replace("</rdf:RDF>", "<owl:DatatypeProperty rdf:about=\"" + KB + "priceCut\">"
				+ "<rdfs:domain rdf:resource=\"" + KB + "Company\"/><rdfs:range rdf:resource=\"http://www.w3.org/2001/XMLSchema#string\"/>"
				+ "</owl:DatatypeProperty></rdf:RDF>"));
		Main.setKnowledgeBaseModel(null);
		assertEquals(1, OntologyCommunicator.getAllDataPropertyTriples().size());
		AnnotationManager values = new AnnotationManager(null);
		values.addAnnotation(annotation(OntologyCommunicator.getAllDataPropertyTriples().get(0), "n04", "Intel", 0, "a fifth", 47));
		new DataPropertyToConceptor(values).Run();
		kb = readKnowledgeBase();
		Resource exactValue = kb.getResource(KB + "ExactValue");
		assertTrue(kb.contains(exactValue, com.hp.hpl.jena.vocabulary.RDF.type, kb.getResource(KB + "Term")));
		assertTrue(kb.contains(exactValue, kb.getProperty(KB + "synonym"), "a fifth"));
	}

	private static Model readKnowledgeBase() throws Exception {
		Model kb = ModelFactory.createDefaultModel();
		try (InputStream in = new FileInputStream("data/knowledgebase.owl")) {
			kb.read(in, KB);
		}
		return kb;
	}

	private static void write(String p_file, String p_text) throws Exception {
		try (FileWriter writer = new FileWriter(p_file)) {
			writer.write(p_text);
		}
	}
}
