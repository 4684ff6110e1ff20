package shef.nlp.wordnet.similarity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.Pointer;
import net.didion.jwnl.data.PointerType;
import net.didion.jwnl.data.Synset;

/**
 * Stands in for the Jiang-Conrath measure of the WordNet similarity library for GATE. The
 * similarity is 1 / (IC(s1) + IC(s2) - 2 IC(lcs)), where IC(c) = -log p(c) and lcs is the common
 * hypernym of the two synsets with the highest information content. p(c) is the count of c over
 * the count of the root that both synsets share; the counts are already propagated up the
 * hypernym hierarchy in the information-content file.
 */
public class JCn extends SimilarityMeasure {

    /** The counts of the information-content file, keyed by offset and part of speech ("1740n"). */
    private Map<String, Long> m_counts = new HashMap<String, Long>();

    /**
     * Reads the file that "infocontent" names: a line "offset+pos count" per synset, "#" comments.
     */
    @Override
    protected void init(Map<String, String> p_parameters) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new URL(p_parameters.get("infocontent")).openStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2 && !fields[0].startsWith("#")) {
                    m_counts.put(fields[0], Long.valueOf(fields[1]));
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Synsets without a common hypernym (different parts of speech, different verb roots) score 0.
     * A distance of 0 (the same synset twice, or counts that do not tell the two apart) is taken as
     * the smallest distance that two synsets with different counts under the shared root can have,
     * log(N / (N - 1)) for a root count N: the similarity stays finite and is the highest there is.
     */
    @Override
    public double getSimilarity(Synset p_synset1, Synset p_synset2) throws JWNLException {
        Set<String> common = hypernyms(p_synset1);
        common.retainAll(hypernyms(p_synset2));
        if (common.isEmpty()) {
            return 0;
        }
        // the lcs has the lowest count of the common hypernyms, the shared root the highest
        double lcs = Double.MAX_VALUE;
        double root = 0;
        for (String key : common) {
            lcs = Math.min(lcs, count(key));
            root = Math.max(root, count(key));
        }
        double distance = ic(count(key(p_synset1)), root) + ic(count(key(p_synset2)), root)
                - 2 * ic(lcs, root);
        if (distance == 0) {
            distance = Math.log(root / (root - 1));
        }
        return 1 / distance;
    }

    /**
     * The information content -log p of a count, p being the count over the root count.
     */
    private static double ic(double p_count, double p_root) {
        return -Math.log(p_count / p_root);
    }

    /**
     * The count of a synset; a synset the file does not list counts 1, add-one smoothing of 0.
     */
    private double count(String p_key) {
        Long count = m_counts.get(p_key);
        return (count == null) ? 1 : count;
    }

    /**
     * The synset and all its hypernyms, as keys.
     */
    private Set<String> hypernyms(Synset p_synset) throws JWNLException {
        Set<String> result = new HashSet<String>();
        result.add(key(p_synset));
        // JWNL leaves the type of WordNet 3.0's instance pointers null, so these are not followed
        for (Pointer pointer : p_synset.getPointers()) {
            if (pointer.getType() == PointerType.HYPERNYM) {
                result.addAll(hypernyms(pointer.getTargetSynset()));
            }
        }
        return result;
    }

    private static String key(Synset p_synset) {
        return p_synset.getOffset() + p_synset.getPOS().getKey();
    }
}
