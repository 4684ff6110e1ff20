/*
 * Tests compile rule text with a fresh Compiler for each rule and inspect the Rule it returns: the
 * triples built from the head, the entity class and rule text of each body element, and the
 * ParseException or AmbiguityException raised for bad input. A two-part head such as ($object,
 * Person) is expected to become a triple whose relation is Compiler.TYPE_RELATION. The ambiguity
 * case edits the knowledge base model shared through Main, and it removes what it added in a
 * finally block so that later compilations see the model unchanged.
 */
package hermes.extraction.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDFS;

import hermes.Main;
import hermes.extraction.entity.AndCollection;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Literal;
import hermes.extraction.entity.MultipleWildcard;
import hermes.extraction.entity.NotContainer;
import hermes.extraction.entity.OrCollection;
import hermes.extraction.entity.OrthCategory;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Repetition;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.SingleWildcard;
import hermes.extraction.entity.SynCategory;
import hermes.extraction.rule.Rule;
import hermes.extraction.rule.Triple;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The rule language: heads, labels and each element of the body, and the errors the editor's
 * Validate reports.
 */
public class CompilerTest
{
	/**
	 * Namespace of the shipped knowledge base; expected concept URIs are this prefix followed by
	 * the local name.
	 */
	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	/**
	 * A new Compiler for each call, so no parser state carries from one rule to the next.
	 */
	private static Rule compile(String p_rule) throws Exception
	{
		return new Compiler().compileString(p_rule);
	}

	@Test
	public void headsGiveTriplesAndLabelsJoinTheirVariables() throws Exception
	{
		String text = "($subject, kb:hasCEO, $object), ($object, Person) :-\n\t$subject:Company CEO $object:Person";
		Rule rule = compile(text);
		// getContent keeps the exact input, newline and tab included.
		assertEquals(text, rule.getContent());

		assertEquals(2, rule.getTriples().size());
		Triple ceo = rule.getTriples().get(0);
		assertEquals("$subject", ceo.getSubject().getName());
		assertTrue(ceo.getSubject().isVariable());
		assertEquals("kb:hasCEO", ceo.getRelation().getName());
		assertFalse(ceo.getRelation().isVariable());
		Triple type = rule.getTriples().get(1);
		assertEquals(Compiler.TYPE_RELATION, type.getRelation().getName());
		assertEquals("Person", type.getObject().getName());

		// Body indexes are 0 = $subject:Company, 1 = unlabelled CEO, 2 = $object:Person; a label
		// must reference the very entity object of the head triple (assertSame), not an equal
		// copy.
		ArrayList<RHSEntity> body = rule.getRHSEntity().getEntities();
		assertSame(ceo.getSubject(), body.get(0).getLHSEntityRef());
		assertEquals(null, body.get(1).getLHSEntityRef());
		assertSame(ceo.getObject(), body.get(2).getLHSEntityRef());
		assertEquals("$subject:Company CEO $object:Person", rule.getRHSEntity().toRuleString());
	}

	/**
	 * Every kind of element, read back through its rule text.
	 */
	@Test
	public void bodyElements() throws Exception
	{
		// Sixteen elements: the kb: prefix and the full URI both give a Concept, and each postfix
		// ?, *, + or {m,n} gives one Repetition.
		Sequence body = compile("($s, r, $o) :- kb:Company " + KB + "Person 'Chief Executive' NNP PRP$ Apostrophe _ %"
			+ " !Product (Company)? Company* (Company)+ Company{1,3} (NNP & upperInitial) (CEO | Product) (Person ',' CEO)").getRHSEntity();
		Class<?>[] classes = {Concept.class, Concept.class, Literal.class, SynCategory.class, SynCategory.class,
			OrthCategory.class, SingleWildcard.class, MultipleWildcard.class, NotContainer.class, Repetition.class,
			Repetition.class, Repetition.class, Repetition.class, AndCollection.class, OrCollection.class, Sequence.class};
		assertEquals(classes.length, body.size());
		for (int i = 0; i < classes.length; i++)
		{
			assertSame(classes[i], body.getEntities().get(i).getClass());
		}
		assertEquals(KB + "Company", ((Concept) body.getEntities().get(0)).getUri());
		assertEquals(KB + "Person", ((Concept) body.getEntities().get(1)).getUri());
		// Rule text is normalised: prefixes and URIs print as the local name, Apostrophe prints in
		// lower case, and a repeated single element is wrapped in brackets, as in (Company)*.
		assertEquals("Company Person 'Chief Executive' NNP PRP$ apostrophe _ % !Product (Company)? (Company)* (Company)+"
			+ " (Company){1,3} (NNP & upperInitial) (CEO | Product) (Person ',' CEO)", body.toRuleString());
		// Index 9 is (Company)? and index 12 is Company{1,3}, whose maximum is therefore 3.
		assertEquals(Repetition.RepetitionType.ZEROORONE, ((Repetition) body.getEntities().get(9)).getRepetitionType());
		assertEquals(3, ((Repetition) body.getEntities().get(12)).getMaximum());

		// the rule text of a compiled body compiles to the same body
		assertEquals(body.toRuleString(), compile("($s, r, $o) :- " + body.toRuleString()).getRHSEntity().toRuleString());
	}

	@Test
	public void badSyntaxAndCharactersAreParseErrors() throws Exception
	{
		// Respectively: no ":-", a one-part head, an empty body, an unclosed bracket, | outside
		// brackets, | and & mixed in one group, the character @, and an unterminated literal.
		String[] rules = {
			"($subject, kb:hasCEO, $object) Company",
			"($subject) :- Company",
			"($subject, object) :- ",
			"($subject, object) :- (Company",
			"($subject, object) :- Company | Person",
			"($subject, object) :- (Company | Person & CEO)",
			"($subject, object) :- Company @ Person",
			"($subject, object) :- 'Now"};
		for (String rule : rules)
		{
			assertParseError(rule);
		}
	}

	@Test
	public void illegalNestingAndUnknownLabelsAreParseErrors() throws Exception
	{
		// Tokens that lex but nest illegally: wildcards inside | or &, two POS tags joined by &,
		// double negation, a negated or repeated wildcard, a repetition of a repetition, a minimum
		// above the maximum, and a label that names no variable of the head.
		String[] rules = {
			"($subject, object) :- (% | Company)",
			"($subject, object) :- (Company & _)",
			"($subject, object) :- (NN & NN)",
			"($subject, object) :- !(!Company)",
			"($subject, object) :- !%",
			"($subject, object) :- _*",
			"($subject, object) :- (Company*)+",
			"($subject, object) :- Company{3,1}",
			"($subject, object) :- $object:Company"};
		for (String rule : rules)
		{
			assertParseError(rule);
		}
	}

	/**
	 * Fails with the rule text as the message if it compiles; exceptions other than ParseException
	 * propagate and fail the test too.
	 */
	private static void assertParseError(String p_rule) throws Exception
	{
		try
		{
			compile(p_rule);
			fail(p_rule);
		}
		catch (ParseException e)
		{
			// expected
		}
	}

	/**
	 * A name that two resources of the knowledge base carry must be given with its prefix or URI;
	 * an unknown name is a concept of its own.
	 */
	@Test
	public void ambiguousConceptNames() throws Exception
	{
		// The global knowledge base model; a resource added here is seen by every later
		// compilation in this JVM.
		Model kb = Main.getKnowledgebase().getBaseModel();
		// A second resource labelled Bing in another namespace, so the bare name Bing now fits two
		// resources.
		Resource other = kb.createResource("http://www.example.com/other.owl#Bing");
		other.addProperty(RDFS.label, "Bing");
		try
		{
			compile("($subject, object) :- Bing");
			fail();
		}
		catch (AmbiguityException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Bing"));
		}
		finally
		{
			// Runs even when the assertions fail, so the extra label never leaks into other tests.
			other.removeProperties();
		}
		// The prefixed and the full-URI forms name one resource each and compile without
		// ambiguity.
		compile("($subject, object) :- kb:Bing " + KB + "Bing");
		// A name the knowledge base does not know becomes a Concept whose URI is the bare name
		// itself.
		assertEquals("type", ((Concept) compile("($subject, object) :- $subject:type").getRHSEntity().getEntities().get(0)).getUri());
	}
}
