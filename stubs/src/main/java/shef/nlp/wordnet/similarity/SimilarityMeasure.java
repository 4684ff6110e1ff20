package shef.nlp.wordnet.similarity;

import java.io.IOException;
import java.util.Map;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.Synset;

/**
 * Stands in for SimilarityMeasure of the WordNet similarity library for GATE
 * (shef.nlp.wordnet.similarity), which no registry serves. Only the members the plug-in calls are
 * here: newInstance creates the measure class that "simType" names (JCn) and hands it the
 * parameters, such as "infocontent", the URL of its information-content file.
 */
public abstract class SimilarityMeasure {

    /**
     * Creates the measure that the parameters describe.
     */
    public static SimilarityMeasure newInstance(Map<String, String> p_parameters)
            throws IOException, ReflectiveOperationException {
        SimilarityMeasure measure = Class.forName(p_parameters.get("simType"))
                .asSubclass(SimilarityMeasure.class).getDeclaredConstructor().newInstance();
        measure.init(p_parameters);
        return measure;
    }

    /**
     * Reads what the measure needs from the parameters given to newInstance.
     */
    protected abstract void init(Map<String, String> p_parameters) throws IOException;

    /**
     * The similarity of the two synsets: 0 for unrelated synsets, higher for closer ones.
     */
    public abstract double getSimilarity(Synset p_synset1, Synset p_synset2) throws JWNLException;
}
