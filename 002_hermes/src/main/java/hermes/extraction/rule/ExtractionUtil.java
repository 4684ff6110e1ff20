/*
 * Static helpers that compute token positions while a rule's right-hand side is matched against a
 * token list.
 */
package hermes.extraction.rule;

import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.SingleEntity;
import hermes.extraction.entity.Token;

import java.util.ArrayList;

public class ExtractionUtil {

    /**
     * Returns the first index at or after start whose token is neither null nor a single space. A
     * start already past the end is returned as is. If only blanks remain, the last index is
     * returned even though its token is blank.
     */
    public static int getNextToken(int start, ArrayList<Token> tokens) {
        if (start >= tokens.size()) {
            return start;
        }
        int index = start;
        Token t = tokens.get(index);
        while ((t == null || t.getValue().equals(" ")) && index < tokens.size() - 1) {
            index++;
            t = tokens.get(index);
        }
        return index;
    }

    /**
     * Gives the exclusive end of the token range worth matching, which is one past the last token
     * that the root's final SingleEntity accepts. The result is tokens.size() when the root has no
     * SingleEntity and 0 when no token matches. Example: five tokens with the last match at index
     * 3 give 4.
     */
    public static int determineLastMatchableToken(ArrayList<Token> tokens, Sequence root) {
        SingleEntity lastEntity = getLastSingleEntity(root);

        if (lastEntity == null) { // there are no Single entities
            return tokens.size();
        } else {
            int lastIndex = -1;
            for (int i = tokens.size() - 1; i >= 0 && lastIndex == -1; i--) {
                if (lastEntity.isMatch(tokens.get(i))) {
                    lastIndex = i;
                }
            }

            return lastIndex + 1; // position just after the last matching token
        }
    }

    /**
     * Only the root's direct entities are searched, from the end, so a SingleEntity nested deeper
     * is not found.
     */
    private static SingleEntity getLastSingleEntity(Sequence root) {
        SingleEntity lastEntity = null;
        ArrayList<RHSEntity> entities = root.getEntities();
        for (int i = entities.size() - 1; i >= 0 && lastEntity == null; i--) {
            RHSEntity currentEntity = entities.get(i);
            if (currentEntity instanceof SingleEntity) {
                lastEntity = (SingleEntity) currentEntity;
            }
        }
        return lastEntity;
    }
}
