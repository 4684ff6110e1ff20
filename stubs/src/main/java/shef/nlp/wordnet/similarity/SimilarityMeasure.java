package shef.nlp.wordnet.similarity;

import java.util.HashMap;
import java.util.Map;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.Synset;

/**
 * Stands in for SimilarityMeasure of the WordNet similarity library for GATE
 * (shef.nlp.wordnet.similarity), which no registry serves. Only the members the plug-in calls are
 * here. newInstance keeps the parameters ("simType", "infocontent", "mapping"); the measure named
 * by simType is not computed yet, so every pair of synsets has similarity 0.
 */
public class SimilarityMeasure {

    private Map<String, String> m_parameters;

    private SimilarityMeasure(Map<String, String> p_parameters) {
        m_parameters = new HashMap<String, String>(p_parameters);
    }

    /**
     * Creates the measure that the parameters describe.
     */
    public static SimilarityMeasure newInstance(Map<String, String> p_parameters) {
        return new SimilarityMeasure(p_parameters);
    }

    /**
     * The similarity of the two synsets; 0, no similarity, until the measure is computed.
     */
    public double getSimilarity(Synset p_synset1, Synset p_synset2) throws JWNLException {
        return 0;
    }
}
