package hermes.classifier;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Resource;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.POS;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.creole.ExecutionException;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.util.InvalidOffsetException;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Sentence;
import hermes.classifier.item.Word;
import hermes.classifier.ssi.WordDisambiguator;
import hermes.classifier.util.Knowledgebase;
import hermes.classifier.util.POSTagConverter;
import hermes.classifier.util.SynsetUtils;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.OrthCategory;
import hermes.extraction.entity.SynCategory;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class uses GATE to process the text of the item that has been input. The
 * results of this conversion are returned as a <code>ClassifiedNewsItem</code>.
 */
public class NewsConverter
{
	
	/** Singleton instance. */
	private static NewsConverter instance;
	
	/** Logger. */
    private Log log = LogFactory.getLog(getClass());
	
	/** GATE gazetteer/lemmature etc. */
	private SerialAnalyserController m_gate;

	/** The corpus that GATE uses at runtime. */
	private static Corpus corpus;
	
	/**
	 * Creates a new instance of NewsConverter
	 */
	private NewsConverter()
	{
		init();
	}
	
	/**
	 * Lazily creates the single converter on first call. Synchronized, like convert, because the
	 * rule learning classifies news items from several threads at once and GATE's pipeline and
	 * corpus serve one document at a time.
	 */
	public static synchronized NewsConverter getInstance()
	{
		if(instance == null)
		{
			instance = new NewsConverter();
		}
		
		return instance;
	}
	
	/**
	 * Can be called again to rebuild the pipeline: any controller made earlier is deleted before
	 * the new one is created, so only one controller is held at a time.
	 */
	public void init()
	{
		Logger.getLogger(NewsConverter.class.getName()).log(Level.INFO, "Initializing GATE");
		// firstly, clear out other concurrent processing resources
		Constants.clearProcessingResources();
		
		// now, initialize GATE
		if(m_gate != null)
		{
			// we've already constructed a kit in this factory
			// so we delete all traces and start again
			Factory.deleteResource(m_gate);
		}
	
		// now create the kit
		m_gate = GateFactory.createController();
	}

	/**
	 * After this, m_gate is null and runGate would fail until init is called again. Calling
	 * dispose twice is harmless because of the null check.
	 */
	public void dispose()
	{
		Logger.getLogger(NewsConverter.class.getName()).log(Level.INFO, "Disposing GATE");
		Constants.clearProcessingResources();
		if(m_gate != null)
		{
			Factory.deleteResource(m_gate);
			m_gate = null;
		}
	}                           
	
	/**
	 * Converts a NewsItem into a ClassifiedNewsItem (ie. a NewsItem containing
	 * category and content info).
	 */
	public synchronized ClassifiedNewsItem convert(NewsItem newsItem)
	{
		// Returns null when GATE fails to execute, and also when runGate itself returns null, so
		// callers must handle a null result.
		try
		{
			log.debug("Running GATE");
			
			return runGate(newsItem);
		}
		catch(ExecutionException ee)
		{
			log.fatal(ee.getMessage(), ee);
		}
		
		return null;
	}
	
	/** Runs GATE on the specified news item. */
	public ClassifiedNewsItem runGate(NewsItem newsItem) throws ExecutionException
	{
		// two new GATE documents are created for each run: one for the title, one for the body
		log.debug("Initializing corpus");
		Document doc_title = null;
		Document doc_body = null;
	
		try
		{

			// The corpus is static and shared by every run. The title and body documents are added
			// here and unloaded again after processing.
			Corpus c = getCorpus();
			
			FeatureMap params = Factory.newFeatureMap();
			params.put("preserveOriginalContent", new Boolean(true));
			params.put("stringContent", newsItem.getTitle());
			doc_title = (Document) Factory.createResource(
				"gate.corpora.DocumentImpl", params);
			
			// The same feature map is reused, so these puts overwrite the title values. The body
			// document gets identical options apart from its text.
			params.put("preserveOriginalContent", new Boolean(true));
			params.put("stringContent", newsItem.getContent());

			doc_body = (Document) Factory.createResource(
					"gate.corpora.DocumentImpl", params);

			// add the document to the corpus
			c.add(doc_title);
			c.add(doc_body);

			//////////////////////////////
			// process the articles
			//////////////////////////////
			// set the corpus
			m_gate.setCorpus(corpus);

			// run the GATE engine
			m_gate.execute();

			//////////////////////////////
			
 			Map<Word, Set<String>> matchesTitle = new HashMap();
 			Map<Word, Set<String>> matchesContent = new HashMap();
 			ArrayList<Token> tokensTitle = new ArrayList();
 			ArrayList<Token> tokensContent = new ArrayList();
 			// The item goes into the cache only when it is saved complete below, so that threads
 			// reading the cache never meet it without its tokens. The title is processed before
 			// the body, so the title's tokens and matches are stored first.
 			ClassifiedNewsItem classifiedNewsItem = new ClassifiedNewsItem(newsItem);
			processDocument(classifiedNewsItem, doc_title, matchesTitle, tokensTitle, TokenLocation.TITLE);
  			classifiedNewsItem.setTokensTitle(tokensTitle);
  			classifiedNewsItem.setMatchesTitle(matchesTitle);
 			// Sentences are only collected in this pass, because processDocument reads Sentence
 			// annotations for CONTENT alone.
 			processDocument(classifiedNewsItem, doc_body, matchesContent, tokensContent, TokenLocation.CONTENT);
	 		classifiedNewsItem.setTokensContent(tokensContent);		
  			classifiedNewsItem.setMatchesContent(matchesContent);
 			classifiedNewsItem.saveClassifiedNewsItem(); 
			
			return classifiedNewsItem;
		}
		catch(ResourceInstantiationException ex)
		{
			Logger.getLogger(NewsConverter.class.getName()).log(Level.SEVERE, null, ex);
		}
		finally
		{
			// take the documents out of the corpus and delete them, also when execute or the
			// processing throws, so that they are not processed again on the next run
			if (doc_title != null)
			{
				corpus.remove(doc_title);
				Factory.deleteResource(doc_title);
			}
			if (doc_body != null)
			{
				corpus.remove(doc_body);
				Factory.deleteResource(doc_body);
			}
		}
		
		return null;
	}
		
	/**
	 * Creates a Token for the given annotation and places it into the token list. Gate is expected
	 * to be running, i.e. the document has been processed already.  
	 * @param classifiedNewsItem
	 * @param document
	 * @param location
	 * @param annotation
	 * @param tokens
	 */
	private void getTokens(ClassifiedNewsItem classifiedNewsItem, Document document, TokenLocation location, Annotation annotation, ArrayList<Token> tokens)
	{
		try
		{
			// The covered text is taken from the annotation's start and end node offsets. An
			// offset outside the content raises InvalidOffsetException, which is logged, and the
			// token is skipped.
			String tokenValue = document.getContent().getContent(
				annotation.getStartNode().getOffset(),
	                        annotation.getEndNode().getOffset()).toString();
			Token token = processAnnotation(tokenValue, annotation);
			
			if(token != null)
			{
				token.setStartOffset(annotation.getStartNode().getOffset()); 
				token.setEndOffset(annotation.getEndNode().getOffset());
				token.setLocation(location);
				classifiedNewsItem.placeToken(token, tokens);
			}
		}
		catch(InvalidOffsetException ex)
		{
			Logger.getLogger(ClassifiedNewsItemProxy.class.getName()).log(Level.SEVERE, null, ex);
		}
	}	
	
	/**
	 * Token and Lookup annotations copy their features onto the token; any other type only gets
	 * its text. A token with no syntactic category, no orthography and no concept is dropped,
	 * unless its text is exactly one space.
	 */
	private Token processAnnotation(String tokenValue, Annotation annotation)
	{
		Token token = null;
		
		if(annotation.getType().equals("Token"))
		{
			token = new Token(tokenValue);
			FeatureMap features = annotation.getFeatures();

			for(Object feature : features.keySet())
			{
				addFeature(token, feature.toString(), features.get(feature).toString());
			}
		}
		else if(annotation.getType().equals("Lookup"))
		{
			token = new Token(tokenValue);
			FeatureMap features = annotation.getFeatures();

			for(Object feature : features.keySet())
			{
				addFeature(token, feature.toString(), features.get(feature).toString());
			}
		}
		else
			token = new Token(tokenValue);
		
		// The null check is always true here, because every branch above assigns a token.
		if((token != null) && 
		   !(" ".equals(token.getValue())) &&
		   (token.getSynCategory() == null) &&
			(token.getOrthCategory() == null) &&
			(token.getConcepts().size() == 0))
			{
				token = null;
			}
			
		return token;
	}	
	
	
	private void addFeature(Token token, String featureName, String featureValue)
	{
		// Only the category, orth and class features are kept; all other feature names are
		// ignored. Several class features add several concepts.
		if("category".equals(featureName))
			token.setSynCategory(new SynCategory(featureValue));
		else if("orth".equals(featureName))
			token.setOrthCategory(new OrthCategory(featureValue));
		else if("class".equals(featureName))
			token.addConcept(Concept.createConcept(featureValue));
	}		
	
	/**
	 * Created lazily and kept for the life of the class, across every converter instance.
	 */
	private Corpus getCorpus() throws ResourceInstantiationException
	{
		if (corpus == null)
		{
			corpus = Factory.newCorpus("Hermes Corpus");
		}
	
		return corpus;
	}
	
    // process each token in the document, and create word objects...
    private Word processTokenAnnotation(Annotation annotation, String string)
    {
    	// make the word lowercase finally
    	Word w = new Word(string.toLowerCase(Locale.getDefault()));

		// A word without a category feature keeps only its lowercased text and gets no lemma or
		// POS.
		FeatureMap features = annotation.getFeatures();
		
		//TODO: mantain a converter instance in the news converter
		POSTagConverter posConverter = new POSTagConverter();
		IDictionary dict = WordnetFactory.getDictionary();
		
		String category = (String) features.get("category");
		if(category == null)
			return w;
		
		// convert the penn tag into a WN one
		POS pos = posConverter.convertPOS(category);
		if(pos != null)
		{
			String root = (String) features.get("root");
			
			// The WordNet lookup uses the root feature, not the surface text. A word gets a lemma
			// and POS only when WordNet knows that root for the converted POS.
			IIndexWord indexWord = dict.getIndexWord(root, pos);
			if(indexWord != null)
			{
				log.debug("Word [" + string + "] is a [" + pos + "] and has lemma [" + root + "]");

				// now set values on the new word
				w.setLemma(indexWord.getID());
				w.setPos(pos);
			}
		}
    	
    	return w;
    }
    
    /**
     * Fills matches, mapping each Word to the surface strings seen for it, and tokens for one
     * document. Token annotations are handled before Lookup annotations, so the lookup pass can
     * attach individuals to words built from tokens.
     */
    private void processDocument(ClassifiedNewsItem classifiedNewsItem, Document document, 
    		Map<Word, Set<String>> matches, ArrayList<Token> tokens, TokenLocation location)
    {
        try 
        {
			AnnotationSet annotations = document.getAnnotations();

			// for each token..
			for(Annotation annotation : annotations.get("Token"))
			{
                String string = document.getContent().getContent(
					annotation.getStartNode().getOffset(),
	                annotation.getEndNode().getOffset()).toString();

                Word result = processTokenAnnotation(annotation, string);
				
				// Words that are equal as map keys share one entry, so different surface forms
				// such as different casings gather in one set.
				if(!matches.containsKey(result))
					matches.put(result, new HashSet<String>());
				
				matches.get(result).add(string);
				getTokens(classifiedNewsItem, document, location, annotation, tokens);
			}

	        // if its the content document, identify any sentences...
			if(location == TokenLocation.CONTENT)
			{
				for(Annotation annotation : annotations.get("Sentence"))
				{
					processSentence(classifiedNewsItem, annotation);
				}
			}

			// for each lookup..
			for(Annotation annotation : annotations.get("Lookup"))
			{
				String string = document.getContent().getContent(
					annotation.getStartNode().getOffset(),
	                annotation.getEndNode().getOffset()).toString();

	            // ignore tokens containing only a single char
	            if(string.length() > 1)
				{
                    // Returns at most one entry, keyed by the looked-up string, so taking the
                    // first key below gets that string.
                    Map<String, Resource> result = processOntologyAnnotation(annotation, string);
	
					if(result.size() > 0)
					{
                        // get the resulting word. node: it could be that we've already
                        // found a word matching this lexical representation. in
                        // this case, we update this entry with the matching individual
						String lexicalRepresentation = result.keySet().iterator().next();
						Resource concept = result.get(lexicalRepresentation);

						boolean found = false;
						// try to find the existing word
						for(Map.Entry<Word, Set<String>> match : matches.entrySet())
						{
                            // Every existing word whose raw text matches, ignoring case, gets the
                            // individual, not just the first one found.
                            if(match.getKey().getRawWord().equalsIgnoreCase(lexicalRepresentation))
							{
								// we have one with matching raw word
								match.getKey().setIndividual(concept);
								found = true;
							}
						}

                        // if not found, we create a new word
						if(!found)
						{
                            Word w = new Word(lexicalRepresentation);
							w.setIndividual(concept);
                            if(!matches.containsKey(w))
                                matches.put(w, new HashSet<String>());
							matches.get(w).add(string);
						}
					}
				}
				// The token is recorded for every lookup, including single-character ones that
				// were skipped above.
				getTokens(classifiedNewsItem, document, location, annotation, tokens);
			}
		
			// we want to move the disambiguated words into the disambiguated
			// context, then we want to also move any known and pending words
			// into the pending lists...
			
            // first, collect up some sets of synsetIDs that relate to known ontology individuals
			Set<ISynsetID> kbSynsets = Knowledgebase.getInstance().getAllSynsetIDs();
			
            // now go through each word and prune them into the appropriate containers
            Set<Word> context = new HashSet();
            Set<Word> pending = new HashSet();
			for(Word word : matches.keySet())
			{
                // for every lemma of this word, we know which synsets
                // this word might refer to. if one (or more) of these is
                // in our list of kb synsets, then we've got hit
				Set<ISynsetID> synsetIDs = word.allSynsetIDs();

                // so, let's see if this word might be in our KB...						
				boolean mightBeInKB = false;
				for(ISynsetID synsetID : synsetIDs)
				{
					// A single shared synset is enough to mark the word as a possible
					// knowledge-base entry.
					if(kbSynsets.contains(synsetID))
						mightBeInKB = true;
				}

                // also check to see if it is disambiguated
				boolean isDisambiguated = word.isDisambiguated();
				
                // now if we can disambiguate this word, then we will certainly put into
                // the disambiguated context, but only if we haven't seen another word
                // with the same lemma...
                if(isDisambiguated)
                {
                    // add this if there's not already a word with these lemmas
                    if(SynsetUtils.wordWithLemma(context, word.getLemma()) == null)
                    {
                        // we don't have a word with these lemmas
                        log.debug("Adding [" + word + "] to the disambiguated context");
                        context.add(word);
                    }
                    else
                    {
                        log.debug("Ignoring duplicate word [" + word + "] in disambiguated context");
                    }
                }
                else if(mightBeInKB)
                {
                    // otherwise, we can't disambiguate this so lets put into the pending
                    // queues, but only if another word doesn't reference the same concept set
                    if(SynsetUtils.wordWithLemma(pending, word.getLemma()) == null)
                    {
                        // we don't have this lemma yet...
                        log.debug("Adding [" + word + "] to pending set");
						pending.add(word);
                    }
                    else
                    {
                        log.debug("Ignoring duplicate lemma of word [" + word + "] in the pending set");
                    }
                }
			}

            // finally, the pending words get the senses that the disambiguated context supports
            new WordDisambiguator(pending, context).work();
		}
		catch(InvalidOffsetException ioe)
		{
			log.fatal(ioe.getMessage(), ioe);
		}
    }

    private void processSentence(ClassifiedNewsItem classifiedNewsItem, Annotation annotation)
    {
        // The sentence keeps only its offsets within the body document, not its text.
        Long startOffset = annotation.getStartNode().getOffset();
        Long endOffset = annotation.getEndNode().getOffset();
        classifiedNewsItem.
                getSentences().add(
                new Sentence(classifiedNewsItem.getClassifiedNewsItemProxy(), startOffset, endOffset));
    }
    
    /**
     * Returns a mapping of lexicalRepresentation -> OntologyIndividual. If the
     *  lexicalRepresentation is not known then no mapping will be returned,
     *  otherwise, a resource the ontology individual will be returned.
     */
    private Map<String, Resource> processOntologyAnnotation(Annotation annotation, String string)
    {
                // This map stays empty unless the lookup has both class and ontology features, its
                // class is none of the excluded ones, and its ontology names the knowledge base.
                Map<String, Resource> result = new HashMap();
                
		FeatureMap features = annotation.getFeatures();
		String indClass = (String) features.get("class");
		String sourceOntology = (String) features.get("ontology");
                
		if(indClass != null && sourceOntology != null)
		{
			// ignore non-ontology entries
			if(!sourceOntology.contains("ignore"))
			{
			// lets not go there for now...
			if(!indClass.equals("Term") && !indClass.equals("Relation") &&
			   !indClass.equals("Financial") && !indClass.equals("Concept"))
			{
				// we only care about the knowledge base database in the ontology
				if(sourceOntology.contains("http://www.hermes.com/knowledgebase.owl"))
				{
					OntModel model = hermes.Main.getKnowledgebase();

					// escape the text so it stays inside the string literal
					String escapedString = string.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\r", "\\r");

                    // create the query
					String queryString = 
						"PREFIX kb: <http://www.hermes.com/knowledgebase.owl#>\n" +
						"SELECT ?concept\n" +
						"WHERE {\n" +
						"?concept kb:synonym \"" + escapedString + "\"" + " .\n" +
						"}";    
                        
					QueryExecution qexec = QueryExecutionFactory.create(queryString, model);
					try
					{
						ResultSet rs = qexec.execSelect();
						// When several concepts share this synonym, each one replaces the previous
						// value, and only the last solution is kept.
						while(rs.hasNext())
						{
							QuerySolution queryResult = rs.nextSolution();
							result.put(string, queryResult.getResource("concept"));
						}
					}
					catch(Exception e)
					{
                        // A failed query is only printed, and the result stays empty for this
                        // string.
                        e.printStackTrace();
					}
					finally
					{
						qexec.close();
					}
				}
			}
                }
            }
                
                return result;
        }
}
