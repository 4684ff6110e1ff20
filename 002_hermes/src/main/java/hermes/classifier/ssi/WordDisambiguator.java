/*
 * Assigns a WordNet sense to each word not yet disambiguated by scoring its candidate senses
 * against the senses of words already resolved. The constructor splits all given words into a
 * resolved context and a pending set, whichever input set they came from, and work then repeats
 * passes until a pass resolves nothing. Within a pass, each sense of a pending word is scored as
 * its summed similarity to every context word. A word whose best score is positive joins the
 * context at once, so it can help resolve later words. Similarity lookups use the JWNL dictionary
 * and measure read from static fields of GateFactory.
 */
package hermes.classifier.ssi;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWordID;

import hermes.classifier.GateFactory;
import hermes.classifier.WordnetFactory;
import hermes.classifier.item.Word;
import hermes.classifier.util.Knowledgebase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WordDisambiguator
{
    private Log log = LogFactory.getLog(getClass());
    /**
     * Words still without a sense; shrinks as passes resolve them.
     */
    private Set<Word> m_pending;
    /**
     * Words with a sense; used as the scoring context and returned by work.
     */
    private Set<Word> m_context;
    private IDictionary m_dictionary;
    /**
     * Synset IDs of the initial context words and of every knowledge base synset, with the synset
     * of each word resolved later appended.
     */
    private List<ISynsetID> m_targetSynsetIDs;

    public WordDisambiguator(Set<Word> p_unsure, Set<Word> p_sure)
    {
        m_context = new HashSet<Word>(p_sure.size());
        m_pending = new HashSet<Word>(p_unsure.size());

        // Both inputs are split by each word's own state, so a word passed as sure but lacking a
        // sense still ends up pending.
        for (Word word : p_sure)
            if (word.isDisambiguated())
                m_context.add(word);
            else
                m_pending.add(word);

        for (Word word : p_unsure)
            if (word.isDisambiguated())
                m_context.add(word);
            else
                m_pending.add(word);

        if ((m_context.size() == 0) && (m_pending.size() > 0))
            init();

        Set<ISynsetID> kbSet = Knowledgebase.getInstance().getAllSynsetIDs();
        m_targetSynsetIDs = new ArrayList<ISynsetID>(m_context.size() + kbSet.size());
        for (Word word : m_context)
            m_targetSynsetIDs.add(word.getSynsetID());
        for (ISynsetID synsetID : kbSet)
            m_targetSynsetIDs.add(synsetID);

        m_dictionary = WordnetFactory.getDictionary();
    }

    private void init()
    {
        int minNumSenses = Integer.MAX_VALUE;
        for (Word word : m_pending)
            if (word.allSynsetIDs().size() < minNumSenses)
                minNumSenses = word.allSynsetIDs().size();

        // TODO implement some other init strategy?
        log.error("No alternative initialization strategy implemented");
    }

    /**
     * Returns the context set itself, holding the initially resolved words plus every word
     * resolved by a pass; words that stay unresolved are left out. The loop ends because every
     * pass that continues it removes at least one pending word.
     */
    public Set<Word> work()
    {
        int progress;
        do
        {
            progress = iterate();
        }
        while (progress > 0);
        return m_context;
    }

    /**
     * Resolves what it can in one pass and returns how many words it resolved, e.g. 5 pending with
     * 2 resolved returns 2. A word resolved here joins the context before the next pending word is
     * scored, so results can depend on the set's iteration order.
     */
    private int iterate()
    {
        if (log.isDebugEnabled())
            log.debug(m_pending.size() + " pending terms");
        int numPending = m_pending.size();
        // Resolved words are gathered here and removed after the loop, because removing from
        // m_pending while iterating it would throw ConcurrentModificationException.
        Set<Word> done = new HashSet<Word>();

        for (Word word : m_pending)
        {
            ISynsetID result = disambiguateWord(word);
            if (result != null)
            {
                done.add(word);
                word.setSynsetID(result);
                m_context.add(word);
                m_targetSynsetIDs.add(word.getSynsetID());
            } // else, the word might get disambiguated later on
        }

        m_pending.removeAll(done);

        // number of words resolved in this pass
        return numPending - m_pending.size();
    }

    /**
     * Returns the highest-scoring sense of the word's lemma, or null when no sense scores above
     * zero, in which case the word stays pending. For scores {A: 0.0, B: 1.4, C: 0.7} it returns
     * B; if all are 0.0 it returns null. On a tie, the strict comparison keeps whichever sense the
     * hash map yields first.
     */
    private ISynsetID disambiguateWord(Word p_word)
    {
        ISynsetID result = null;
        List<IWordID> meanings = m_dictionary.getIndexWord(p_word.getLemma()).getWordIDs();
        // Senses are gathered into a set from the index word's word IDs, so a synset reached
        // through several word IDs is scored once.
        Set<ISynsetID> senses = new HashSet<ISynsetID>(meanings.size());
        for (IWordID wordID : meanings)
            senses.add(wordID.getSynsetID());

        if (log.isDebugEnabled())
            log.debug("Disambiguating word [" + p_word.getRawWord() + "]: " + senses.size() + " senses");

        Map<ISynsetID, Double> senseScores = calculateSenseScores(senses);
        ISynsetID bestResult = null;
        double maxScore = Double.NEGATIVE_INFINITY;
        for (ISynsetID senseID : senseScores.keySet())
        {
            Double score = senseScores.get(senseID);
            if (log.isTraceEnabled())
            {
                ISynset synset = m_dictionary.getSynset(senseID);
                log.trace(" - " + senseID + " : " + score + " [" + synset.getGloss() + "]");
            }
            if (score > maxScore)
            {
                maxScore = score;
                bestResult = senseID;
            }
        }

        if ((bestResult == null) || (Double.isInfinite(maxScore)) || (maxScore <= 0))
        {
            if (log.isDebugEnabled())
                log.debug("No match was found for [" + p_word.getRawWord() + "]");
        }
        else
        {
            if (log.isInfoEnabled())
            {
                String gloss = m_dictionary.getSynset(bestResult).getGloss();
                log.debug(bestResult + " (" + gloss + ") scored best: " + maxScore);
            }
            result = bestResult;
        }

        return result;
    }

    private Map<ISynsetID, Double> calculateSenseScores(Set<ISynsetID> p_senses)
    {
        Map<ISynsetID, Double> senseScores = new HashMap<ISynsetID, Double>();
        for (ISynsetID sense : p_senses)
        {
            double senseScore = calculateSenseScore(sense);
            if (log.isDebugEnabled())
                log.debug(sense + " scored " + senseScore);
            senseScores.put(sense, senseScore);
        }
        return senseScores;
    }

    /**
     * Sums the similarity between this sense and the synset of each context word, e.g.
     * similarities 0.3 and 0.5 give 0.8. Both synsets are fetched from JWNL by offset, and only
     * noun and verb tags are fetched. A context word of another part of speech therefore
     * contributes nothing, and an adjective or adverb sense scores 0.0.
     */
    private double calculateSenseScore(ISynsetID p_sense)
    {
        double senseScore = 0.0;
        char pos = m_dictionary.getSynset(p_sense).getPOS().getTag();

        net.didion.jwnl.data.Synset source = null;

        try {
            if (pos == 'n') {
                source = GateFactory.dict.getSynsetAt(net.didion.jwnl.data.POS.NOUN, p_sense.getOffset());
            }
            if (pos == 'v') {
                source = GateFactory.dict.getSynsetAt(net.didion.jwnl.data.POS.VERB, p_sense.getOffset());
            }
            if (source == null) {
                log.debug("Source JWNL Synset could not be found for synsetid: " + p_sense.getOffset()
                        + " with pos: " + p_sense.getPOS().toString());
            } else {
                // A context word whose synset cannot be fetched is skipped, and the other context
                // words still count.
                for (Word contextWord : m_context) {
                    net.didion.jwnl.data.Synset target = null;

                    try {
                        if (contextWord.getPos().getTag() == 'n') {
                            target = GateFactory.dict.getSynsetAt(net.didion.jwnl.data.POS.NOUN, contextWord.getSynsetID().getOffset());
                        } 
                        if (contextWord.getPos().getTag() == 'v') {
                            target = GateFactory.dict.getSynsetAt(net.didion.jwnl.data.POS.VERB, contextWord.getSynsetID().getOffset());
                        }

                        if (target == null) {
                            log.debug("Target JWNL Synset could not be found for synsetid: " + contextWord.getSynsetID().getOffset()
                                    + " with pos: " + contextWord.getPos().toString());
                        } else {
                            // Without a similarity measure nothing is added, so every sense scores
                            // 0.0 and no word can be resolved.
                            if (GateFactory.sim != null) {
                                senseScore += GateFactory.sim.getSimilarity(source, target);
                            } else {
                                log.fatal("The similarity measure has not been properly instantiated!");
                            }
                        }
                    } catch (net.didion.jwnl.JWNLException jwnle) {
                        log.debug("Target JWNL Synset could not be found for synsetid: " + contextWord.getSynsetID().getOffset()
                                + " with pos: " + contextWord.getPos().toString());
                    }
                }
             }
        } catch (net.didion.jwnl.JWNLException jwnle) {
            log.debug("Source JWNL Synset could not be found for synsetid: " + p_sense.getOffset()
                    + " with pos: " + p_sense.getPOS().toString());
        } catch (Exception e) {
            log.info("!Error!");
            log.info(GateFactory.dict == null);
            log.info(p_sense);
        }
        return senseScore;
    }
}
