/*
 * Lazily loads, and caches in one shared instance, two views of the ontology returned by
 * Main.getKnowledgebase: each concept resource's synonym strings and each concept's WordNet synset
 * IDs. Lookups load a mapping on first use when it is empty, then scan it for the concept holding
 * a given synonym or synset. Each loader fills a local map and assigns the field only when done.
 * The loading flags together with the synchronized entry points keep concurrent callers from
 * starting a second load. Synset values are parsed from dash-separated literal strings into JWI
 * synset IDs and checked against the WordNet dictionary.
 */
package hermes.classifier.util;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;

import hermes.Main;
import hermes.classifier.WordnetFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Knowledgebase
{
    private Log log = LogFactory.getLog(getClass());
    /**
     * Concept to synset IDs; replaced whole by loadSynsetMapping.
     */
    private volatile Map<Resource, Set<ISynsetID>> m_synsetMapping = null;
    private volatile Map<Resource, Set<String>> m_synonymMapping = null;
    /**
     * Union of all synset sets in m_synsetMapping, built by getAllSynsetIDs.
     */
    private volatile Set<ISynsetID> m_synsets = null;
    private static volatile Knowledgebase s_instance;
    /**
     * True while a load runs; cleared in a finally block so waiting loops end even if a load
     * throws.
     */
    private volatile boolean m_synsetsLoading;
    private volatile boolean m_synonymsLoading;

    private Knowledgebase()
    {
        if (log.isDebugEnabled())
            log.debug("Initializing Knowledgebase utilities");
        log.debug("Retrieving knowledge base");
        m_synsetMapping = new HashMap<Resource, Set<ISynsetID>>();
        m_synonymMapping = new HashMap<Resource, Set<String>>();
        m_synsets = new HashSet<ISynsetID>();

        m_synsetsLoading = false;
        m_synonymsLoading = false;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static Knowledgebase getInstance()
    {
        if (s_instance == null) {
            // TODO some double time lock check may be in order here
            s_instance = new Knowledgebase();
        }
        return s_instance;
    }

    /**
     * Returns the concept whose synonym set contains the string exactly, or null. The match is
     * case-sensitive against trimmed stored values. If several concepts share the synonym, the
     * first one the hash map yields is returned.
     */
    public Resource getConceptWithSynonym(String p_synonym)
    {
        if (m_synonymMapping.size()==0)
            getAllSynonyms();

        // Still empty after loading means the ontology has no literal synonyms.
        if (m_synonymMapping.size()==0)
            return null;

        for (Map.Entry<Resource, Set<String>> pair : m_synonymMapping.entrySet())
            if (pair.getValue().contains(p_synonym))
                return pair.getKey();

        return null;
    }

    /**
     * Returns the concept mapped to the synset ID, or null; the union set answers unknown IDs
     * without scanning every concept.
     */
    public Resource getConceptWithSynset(ISynsetID p_synset)
    {
        if (m_synsets.size()==0)
            getAllSynsetIDs();

        if (!m_synsets.contains(p_synset))
            return null;

        for (Map.Entry<Resource, Set<ISynsetID>> pair : m_synsetMapping.entrySet())
            if (pair.getValue().contains(p_synset))
                return pair.getKey();

        return null;
    }

    private synchronized void getAllSynonyms()
    {
    	// Synchronized, so one thread loads at a time and the others wait at the method; the flag
    	// is clear again when they enter, so the poll below no longer waits. It then loads only if
    	// the map is still empty.
    	while (m_synonymsLoading) {
    		try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
    	}
        // An ontology with no literal synonyms leaves the map empty, so each later lookup loads
        // again.
        if (m_synonymMapping.size() == 0) {
            loadSynonymMapping();
        }
    }
    private void loadSynonymMapping() {
    	m_synonymsLoading = true;
        // Filled aside and put in place when complete, so readers never iterate a partial map.
        Map<Resource, Set<String>> synonymMapping = new HashMap<Resource, Set<String>>();
        try {
            OntModel knowledgebase = Main.getKnowledgebase();
            Property synonym = knowledgebase.
                getProperty("http://www.hermes.com/knowledgebase.owl#synonym");

            StmtIterator i = knowledgebase.listStatements(null, synonym, (RDFNode) null);
            while (i.hasNext())
            {
                Statement s = i.nextStatement();
                Resource subject = s.getSubject();
                RDFNode object = s.getObject();

                // Only literal objects are kept, and resource objects of the synonym property are
                // ignored. Values are trimmed, and repeats for one concept collapse in its set.
                if (object.canAs(Literal.class))
                {
                    Literal lit = object.as(Literal.class);
                    String value = lit.getString().trim();
                    if (!synonymMapping.containsKey(subject))
                        synonymMapping.put(subject, new HashSet<String>());
                    synonymMapping.get(subject).add(value);
                }
            }
            m_synonymMapping = synonymMapping;
        } finally {
            m_synonymsLoading = false;
        }
    }
    /**
     * Returns the m_synsets field itself, not a copy, after first loading the mapping and building
     * the union when they are empty.
     */
    public synchronized Set<ISynsetID> getAllSynsetIDs()
    {
    	while (m_synsetsLoading) {
    		try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
    	}
        if (m_synsetMapping.size() == 0)
            loadSynsetMapping();

        // The union is built only while empty, so it reflects the mapping as first loaded.
        if (m_synsets.size() == 0)
        {
            Set<ISynsetID> synsets = new HashSet<ISynsetID>();
            for (Map.Entry<Resource, Set<ISynsetID>> pair : m_synsetMapping.entrySet())
                synsets.addAll(pair.getValue());
            m_synsets = synsets;
        }

        return m_synsets;
    }

    private void loadSynsetMapping()
    {
        m_synsetsLoading = true;
        // Filled aside and put in place when complete, like the synonym mapping.
        Map<Resource, Set<ISynsetID>> synsetMapping = new HashMap<Resource, Set<ISynsetID>>();
        try {
            OntModel knowledgebase = Main.getKnowledgebase();
            Property wordnetSense = knowledgebase.
                getProperty("http://www.hermes.com/knowledgebase.owl#wordnetSense");

            StmtIterator i = knowledgebase.listStatements(null, wordnetSense, (RDFNode) null);
            while (i.hasNext())
            {
                Statement s = i.nextStatement();
                Resource subject = s.getSubject();
                RDFNode object = s.getObject();
                // Entries whose value cannot be parsed, or whose ID is not in the dictionary, are
                // logged and skipped rather than ending the load.
                ISynsetID synsetID = getSynsetID(object);

                //TODO sanitycheck synsetid
                IDictionary dict = WordnetFactory.getDictionary();
                ISynset synset = synsetID == null ? null : dict.getSynset(synsetID);
                if (synset == null)
                {
                    log.error(synsetID + " is not a valid synset");
                    continue;
                }

                if (!synsetMapping.containsKey(subject))
                    synsetMapping.put(subject, new HashSet<ISynsetID>());
                synsetMapping.get(subject).add(synsetID);
            }
            m_synsetMapping = synsetMapping;
        } finally {
            m_synsetsLoading = false;
        }
    }

    /**
     * Picks the part of speech from a marker in the literal, checked in the order noun, verb,
     * adverb, adjective, adjective satellite. A literal with none of them, or a non-literal node,
     * yields null.
     */
    private ISynsetID getSynsetID(RDFNode p_node)
    {
        if (p_node.canAs(Literal.class))
        {
            Literal lit = p_node.as(Literal.class);
            String url = lit.getString().trim();

            POS pos = null;
            if (url.contains("-noun-"))
                pos = POS.NOUN;
            else if (url.contains("-verb-"))
                pos = POS.VERB;
            else if (url.contains("-adverb-"))
                pos = POS.ADVERB;
            else if (url.contains("-adjective-"))
                pos = POS.ADJECTIVE;
            else if (url.contains("-adjectivesatellite-"))
                pos = POS.getPartOfSpeech(POS.NUM_ADJECTIVE_SATELLITE);

            if (pos == null)
            {
                log.error("Part of Speech is null: " + url);
                return null;
            }

            return getSynsetID(url, pos);
        }

        return null;
    }

    /**
     * Reads the lemma from the second dash-separated field and a 1-based sense number from the
     * fourth, e.g. x-bank-noun-2 gives lemma bank and the word ID at index 1. A fourth field that
     * is missing or not a number throws, and the exception propagates out of the load.
     */
    private ISynsetID getSynsetID(String p_url, POS p_pos)
    {
        IDictionary dictionary = WordnetFactory.getDictionary();

        String[] parts = p_url.split("-");
        int num = Integer.valueOf(parts[3]).intValue() - 1; // zero based access list =/= wn index
        String searchKey = parts[1];

        IIndexWord lemma = dictionary.getIndexWord(searchKey, p_pos);
        // A lemma the dictionary does not know for this part of speech is logged and yields null.
        if (lemma == null) {
            log.error("No " + p_pos + " " + searchKey + " in the dictionary for " + p_url);
            return null;
        }
        List<IWordID> wordIDs = lemma.getWordIDs();
        // A sense number beyond the lemma's word IDs is logged and yields null.
        if (num < wordIDs.size()) {
            IWordID wordID = wordIDs.get(num);
            return wordID.getSynsetID();
        }
        log.fatal("Tried to fetch WordID #" + num + ", but only " + wordIDs.size() + " are available for " + p_url);

        return null;
    }
}
