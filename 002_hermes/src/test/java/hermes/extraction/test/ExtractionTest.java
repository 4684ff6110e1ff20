/*
 * JUnit tests for rule-based extraction. Each test wraps one sentence in a NewsItem and converts
 * it to a ClassifiedNewsItem through NewsConverter. It then compiles one rule string with a fresh
 * Compiler and scans the token list for a full match of the rule's right-hand side. The scan is
 * the same in every test: getNewPossiblity is called on the RHS entity at the current start index,
 * and if the entity is still not fully matched, the next start comes from
 * ExtractionUtil.getNextToken. Match state stays in the RHS entity between calls, so
 * isFullyMatched is only read after getNewPossiblity has run. Checked exceptions are rethrown as
 * AssertionError, so a parse, ambiguity or encoding failure fails the test instead of passing
 * silently.
 */
package hermes.extraction.test;

import hermes.NewsItem;
import hermes.classifier.NewsConverter;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.extraction.compiler.AmbiguityException;
import hermes.extraction.compiler.Compiler;
import hermes.extraction.compiler.ParseException;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.rule.ExtractionUtil;
import hermes.extraction.rule.Rule;

import java.io.UnsupportedEncodingException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

/**
 * The class holds no fields. Every test builds its own compiler, news item and rule, so no state
 * passes between tests through this class.
 */
public class ExtractionTest {

	/**
	 * JUnit 4 needs a public no-argument constructor because it creates a new instance for each
	 * test method. Nothing is initialised here.
	 */
	public ExtractionTest() {
	}

	/**
	 * Runs before each test and does nothing. All setup sits inside each test method, so each test
	 * can be read and changed on its own.
	 */
	@Before
	public void setUp() throws Exception {
	}

	
	@Ignore
	@Test
	public void testWildcard() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "A decision to price the initial GM shares below the cost to taxpayers would follow the usual Wall Street practice of giving the first investors in a new stock a discount, but it could also help allay investor concern in the face of the slow recovery of the U.S. economy and flat auto sales.","");
			NewsConverter converter= NewsConverter.getInstance();
	    	// The converted item supplies the token list that the loop walks. Only the fourth
	    	// argument to NewsItem.create changes from test to test, so the sentence text is the
	    	// only input that varies.
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// Text before :- is the head triple. The pattern after it is what getRHSEntity exposes
	    	// and what the loop matches against tokens, so the head plays no part in the
	    	// assertion.
	    	Rule rule1= comp.compileString("($subject, kb:hasProduct, $object) :- allCaps % New Climb ParentCompany WP Close Become upperInitial RBR Will Former ModifierUp Overtake CFO Founder Tumble PRPR$ allCaps Jump After Term SmallerThan ModifierBad");         
	        int start=0;
	        // The loop ends when start reaches the token count or the entity reports a full match.
	        // Example with 4 tokens: start begins at 0; if the attempt there does not fully match,
	        // start becomes getNextToken(1, tokens), and attempts continue from each returned
	        // index until one of the two exit conditions holds.
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	// Called only for its effect on the RHS entity's match state. Any return value is
	        	// ignored, so the outcome is read back through isFullyMatched.
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			// Setting start to the list size ends the loop right away. The loop condition
	    			// would also stop on the full match, so both exits agree.
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }
	        // Passes only if no start index tried by the loop led to a full match.
	        Assert.assertEquals(false, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			// The checked exception is wrapped with its cause kept. The test then reports a
			// failure with the original stack trace and needs no throws clause.
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	@Ignore
	@Test
	public void testRepetition1() {
		Compiler comp = new Compiler();
		try {
			// The same sentence is reused in testRepetition2 with a much shorter pattern, which
			// lets the two results be compared directly.
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Apple co-founder Steve Jobs gave an indication of the company's overall strategy by announcing Apple TV will stream content from iPhones and iPads through its AirPlay wireless technology.","");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :-  (Company)* lowerCase VicePresident Slip _ _ Cash % Product _ Month allCaps Last % ModifierEnd (ModifierNew)? !Lift _ _ (New)? _ ChiefSpokesman");         
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(false, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}		
	}	
	
	/**
	 * Active test on the same sentence as testRepetition1. The pattern is only a starred Company
	 * group, then lowerCase, then Person, and a full match is required.
	 */
	@Test
	public void testRepetition2() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Apple co-founder Steve Jobs gave an indication of the company's overall strategy by announcing Apple TV will stream content from iPhones and iPads through its AirPlay wireless technology.","");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// The starred group comes first, so any match has to begin with zero or more tokens
	    	// taken by that group before lowerCase is tried.
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- (Company)* lowerCase Person");         
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        // Unlike the ignored tests above, this assertion needs some start index to reach the
	        // fully matched state.
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}		
	}
	
	@Ignore
	@Test
	public void testRepetition3() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Next week's economic calendar includes retail sales due on Tuesday, industrial production and capacity utilization on Wednesday, the, Producer Price Index and jobless claims on Thursday and then the Consumer Price Index and University of Michigan/Thomson Reuters consumer confidence on Friday .", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- (!Company)? _ Shares");         
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}		

	}
	
	/**
	 * The pattern is nothing but a starred Company group, run on a text of three names. The test
	 * checks that a rule made only of a repetition can reach the fully matched state.
	 */
	@Test
	public void testRepetition4() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Microsoft Google Apple", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- (Company)*");         
			                	
	        int start=0;
	        // With a three-word text the loop tries at most three start indices, and stops sooner
	        // if the first attempt fully matches.
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Same pattern as testRepetition4, but three ordinary words follow the names. A full match is
	 * still expected, so the check does not require the match to use up every token.
	 */
	@Test
	public void testRepetition5() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Microsoft Google Apple has matched this", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- (Company)*");         
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * A starred Company group followed by Product on "Microsoft Google Apple iPhone". This is the
	 * first of three tests on that text that differ only in the quantifier on the group.
	 */
	@Test
	public void testRepetition6() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Microsoft Google Apple iPhone", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// The group may repeat any number of times, so the three names and then the product
	    	// term have to line up for a full match.
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- (Company)* Product");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Same text with ? instead of *. The group allows at most one repetition, yet a full match is
	 * still expected, for example by starting at a later index than 0.
	 */
	@Test
	public void testRepetition7() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Microsoft Google Apple iPhone", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// Because start moves forward on each failed attempt, a pattern with an optional
	    	// leading group can still match near the end of the text.
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- (Company)? Product");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Same text with + instead of *. At least one repetition of the group is needed before
	 * Product, and a full match is expected.
	 */
	@Test
	public void testRepetition8() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Microsoft Google Apple iPhone", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- (Company)+ Product");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Adds a Compete term before the + group. The text now starts with "competing", so the first
	 * token has to fit that leading term for a match that begins at index 0.
	 */
	@Test
	public void testRepetition9() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "competing Microsoft Google Apple iPhone", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- Compete (Company)+ Product");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Replaces + with the bounded count {0,3}. The text has three names between "competing" and
	 * "iPhone", the same as the upper bound, and a full match is expected.
	 */
	@Test
	public void testRepetition10() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "competing Microsoft Google Apple iPhone", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// If the upper bound were lowered below the number of names, this expectation would no
	    	// longer follow from the text alone, so the bound and the sentence must change
	    	// together.
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- Compete (Company){0,3} Product");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * The repeated group holds a term prefixed with !, and the words between "competing" and
	 * "iPhone" are ordinary words. The test expects the starred group to take them so that Product
	 * can match "iPhone".
	 */
	@Test
	public void testRepetition11() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "competing products like the iPhone", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- Compete (!Company)* Product");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Extends testRepetition11 with a final Company term. The text gains "and the Bing Microsoft",
	 * so the words after "iPhone" also have to be handled for the full match that is expected.
	 */
	@Test
	public void testRepetition12() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "competing products like the iPhone and the Bing Microsoft", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// The starred ! group is now followed by two fixed terms, which shows whether the
	    	// repetition gives way so that both Product and Company can still be matched.
	    	Rule rule1= comp.compileString("($subject, kb:hasCompetitor, $object) :- Compete (!Company)* Product Company");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Optional alternation (Apostrophe | ',') and an optional quoted ',' sit between Company, CEO
	 * and Person. The text contains neither, so a full match relies on both optional parts
	 * matching nothing.
	 */
	@Test
	public void testRepetition13() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Microsoft Chief Executive Steve Ballmer", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// Quoted items such as ',' sit in the pattern next to named terms like CEO and Person,
	    	// and both kinds appear in the same rule.
	    	Rule rule1= comp.compileString("($subject, kb:hasCEO, $object) :- Company (Apostrophe | ',')? CEO ','? Person");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * Same text as testRepetition13 with a leading optional Product group added. A full match is
	 * still expected, so the added group must not block the match that testRepetition13 finds.
	 */
	@Test
	public void testRepetition14() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Microsoft Chief Executive Steve Ballmer", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	Rule rule1= comp.compileString("($subject, kb:hasCEO, $object) :- (Product)? Company (Apostrophe | ',')? CEO ','? Person");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * The pattern starts with the quoted literal 'Now', then Company, then a + group of the
	 * alternation CEO | Product. The three-word text is expected to match fully.
	 */
	@Test
	public void testRepetition15() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Now Microsoft Windows", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// The head predicate here is kb:hasCEO even though the pattern ends in a Product
	    	// alternative. The head is not checked by the loop, so this has no effect on the
	    	// assertion.
	    	Rule rule1= comp.compileString("($subject, kb:hasCEO, $object) :- 'Now' Company (CEO | Product)+");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * A + group of NN | Product is followed by NNP | upperInitial on the two-word text "Windows
	 * Bought". Both groups must find room in those two words for the full match that is expected.
	 */
	@Test
	public void testRepetition16() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Windows Bought", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// The + group needs at least one token, so it cannot leave both words to the final
	    	// group.
	    	Rule rule1= comp.compileString("($subject, kb:hasSubsidiary, $object) :- (NN | Product)+ (NNP | upperInitial)");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());				
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
	
	/**
	 * The pattern binds parts of the match with labels: $subj: on an & group and $obj: on a +
	 * group of alternatives, with % and CEO between them. Besides the full match, the test checks
	 * values stored on two of the matched entities.
	 */
	@Test
	public void testRepetition17() {
		Compiler comp = new Compiler();
		try {
			NewsItem newsItem = NewsItem.create("No Title", "", "", "Next year Microsoft will launch a new version of Windows Embedded Handheld based on its Windows 7 software, according to Chief Executive Officer Steve Ballmer who made a statement via video at the Motorola event.", "");
			NewsConverter converter= NewsConverter.getInstance();
	    	ClassifiedNewsItem clasNI=converter.convert(newsItem);		
	    	// The head uses $subj and $obj, the same names as the labels in the body, and not the
	    	// $subject and $object used by the other tests.
	    	Rule rule1= comp.compileString("($subj, kb:hasCEO, $obj) :- $subj:(NNP & upperInitial) % CEO $obj:(NNP | upperInitial)+");        
			                	
	        int start=0;
	        while(start<clasNI.getTokensContent().size()&&!rule1.getRHSEntity().isFullyMatched()){
	        	rule1.getRHSEntity().getNewPossiblity(clasNI.getTokensContent(), start);
	    		if(rule1.getRHSEntity().isFullyMatched()){
	    			start=clasNI.getTokensContent().size();	
	    		}else
	    			start=ExtractionUtil.getNextToken(start+1, clasNI.getTokensContent());        	
	        }	        
	        Assert.assertEquals(true, rule1.getRHSEntity().isFullyMatched());
	        // Entries from getEntities() are cast to RHSEntity. The entry at index 0 must have
	        // possibility 2 and the entry at index 3 must have 22. Because the == comparison is
	        // wrapped in assertEquals(true, ...), a failure message shows only true or false, not
	        // the actual value.
	        Assert.assertEquals(true, ((RHSEntity) rule1.getRHSEntity().getEntities().get(0)).getPossibility()==2);
	        // Index 3 is the fourth entry in the list, so these indices have to be updated if
	        // terms are added to or removed from the start of the pattern.
	        Assert.assertEquals(true, ((RHSEntity) rule1.getRHSEntity().getEntities().get(3)).getPossibility()==22);
		}
		catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		} catch (ParseException e) {
			throw new AssertionError(e);
		} catch (AmbiguityException e) {
			throw new AssertionError(e);
		}
	}
}
