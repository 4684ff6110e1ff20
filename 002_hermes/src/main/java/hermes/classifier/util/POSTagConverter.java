/*
 * Maps a part-of-speech tag to a JWI part of speech by prefix: NN to noun, VB to verb, RB to
 * adverb, JJ to adjective, and anything else to null. Each pattern must match the whole tag, so
 * NNS gives noun and PRP gives null.
 */
package hermes.classifier.util;

import edu.mit.jwi.item.POS;

import java.util.regex.Pattern;

public class POSTagConverter
{
    private Pattern m_noun;
    private Pattern m_verb;
    private Pattern m_adverb;
    private Pattern m_adjective;

    public POSTagConverter()
    {
        m_noun = Pattern.compile("NN.*");
        m_verb = Pattern.compile("VB.*");
        m_adverb = Pattern.compile("RB.*");
        m_adjective = Pattern.compile("JJ.*");
    }

    public POS convertPOS(String p_pttPos)
    {
        POS jwiPos = null;
        if (m_noun.matcher(p_pttPos).matches())
            jwiPos = POS.NOUN;
        else if (m_verb.matcher(p_pttPos).matches())
            jwiPos = POS.VERB;
        else if (m_adverb.matcher(p_pttPos).matches())
            jwiPos = POS.ADVERB;
        else if (m_adjective.matcher(p_pttPos).matches())
            jwiPos = POS.ADJECTIVE;

        return jwiPos;
    }
}
