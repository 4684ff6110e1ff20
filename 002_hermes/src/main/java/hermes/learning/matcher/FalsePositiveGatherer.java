/*
 * Finds, for one genetic tree, the places where its rule matches a sentence but no stored
 * annotation of the tree's triple covers the same subject and object spans, and records each such
 * place as a false-positive annotation. run scans every sentence of every news item proxy that
 * OntologyCommunicator supplies. match slides the tree's root sequence over the tokens, and
 * determineFalsePositive checks each complete match against the annotations. The false positives
 * go into a second AnnotationManager, which run empties first, so it holds only the result of the
 * latest run.
 */
package hermes.learning.matcher;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Sentence;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.Token;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.extraction.rule.ExtractionUtil;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;
import hermes.learning.AnnotationToken;
import hermes.learning.core.GeneticTree;

import java.util.ArrayList;

public class FalsePositiveGatherer {

    /**
     * Limit on a tree's already-counted false positives; a tree at or above 200 is not scanned,
     * which spares the full corpus pass for rules that match far too much.
     */
    private static final double MAXFALSEPOSITIVES = 200;
    private AnnotationManager annotationManager;
    /**
     * Receives the gathered false positives; run clears it before each tree, so callers must read
     * it before the next run.
     */
    private AnnotationManager falsePositiveAnnotations;

    public FalsePositiveGatherer(AnnotationManager annotationManager, AnnotationManager falsePositiveAnnotations) {
        this.annotationManager = annotationManager;
        this.falsePositiveAnnotations = falsePositiveAnnotations;
    }
 
    /**
     * Called only after a complete match, when the subject and object entities hold their current
     * start position and last-token index from the root sequence.
     */
    private void determineFalsePositive(ClassifiedNewsItemProxy proxy, ArrayList<Token> tokens, GeneticTree tree) {
        ArrayList<Annotation> annotations = annotationManager.getAnnotations(proxy, tree.getTriple());

        RHSEntity subject = tree.getSubjectEntity();
        RHSEntity object = tree.getObjectEntity();

        // Character offsets run from the start of the entity's first token to the end of its last
        // token (the possibility index), the same form as the annotation tokens are compared in.
        long subjectTokenStart = tokens.get(subject.getStartPosition()).getStartOffset();
        long subjectTokenEnd = tokens.get(subject.getPossibility()).getEndOffset();

        long objectTokenStart = tokens.get(object.getStartPosition()).getStartOffset();
        long objectTokenEnd = tokens.get(object.getPossibility()).getEndOffset();

        // A match counts as correct only if one annotation agrees on all four offsets; a shared
        // subject alone is not enough.
        boolean isFalsePositive = true;
        for (Annotation annotation : annotations) {
            if (annotation.getSubjectToken().getStartOffset() == subjectTokenStart && annotation.getSubjectToken().getEndOffset() == subjectTokenEnd &&
                    annotation.getObjectToken().getStartOffset() == objectTokenStart && annotation.getObjectToken().getEndOffset() == objectTokenEnd) {
                isFalsePositive = false;
                break;
            }
        }

        if (isFalsePositive) {
            String subjectValue = getValue(subject.getStartPosition(), subject.getPossibility(), tokens);
            String objectValue = getValue(object.getStartPosition(), object.getPossibility(), tokens);
            
            AnnotationToken subjectToken = new AnnotationToken(subjectValue, subjectTokenStart, subjectTokenEnd);
            AnnotationToken objectToken = new AnnotationToken(objectValue, objectTokenStart, objectTokenEnd);
            
            Annotation fpAnnotation = new Annotation(tree.getTriple(), proxy, subjectToken, objectToken);
            falsePositiveAnnotations.addAnnotation(fpAnnotation);
        }
    }

    /**
     * Joins the values of tokens start through end inclusive with no separator; start 2 and end 4
     * append tokens 2, 3 and 4.
     */
    private String getValue(int start, int end, ArrayList<Token> tokens) {
        StringBuffer buf = new StringBuffer();
        for (int i = start; i < end + 1; i++) {
            buf.append(tokens.get(i).getValue());
        }
        return buf.toString();
    }

    public void match(ClassifiedNewsItemProxy proxy, ArrayList<Token> tokens, GeneticTree tree) {

        // getNextToken gives the next index to try a match from; the loop ends once it returns an
        // index at or beyond the token count.
        int tokenIndex = ExtractionUtil.getNextToken(0, tokens);
        Sequence root = tree.getRoot();

        int lastMatchableToken = tokens.size();

        while (tokenIndex < lastMatchableToken) {
            // Tries to match the whole root sequence beginning at tokenIndex; the outcome is read
            // back through isFullyMatched and the entities' possibilities.
            root.getNewPossiblity(tokens, tokenIndex);

            //check to see if the entire sequence has been matched
            if (root.isFullyMatched()) {
                RHSEntity lastEntity = root.getEntities().get(root.getEntities().size() - 1);

                //make sure that the last entity was matched and we're ready to create.
                if (lastEntity.getPossibility() != -1) {
                    determineFalsePositive(proxy, tokens, tree);
                }
            }

            tokenIndex = ExtractionUtil.getNextToken(tokenIndex + 1, tokens);
        }
    }

    public void run(GeneticTree tree) {
        if (tree.getSubjectEntity() == null || tree.getObjectEntity() == null) {
            return;
        }

        // Checked before the annotations are cleared, so a skipped tree leaves the previous tree's
        // false positives in place.
        if (tree.getFitness().getFalsePositive() >= MAXFALSEPOSITIVES) {
            return;
        }

        falsePositiveAnnotations.clearAnnotations();
        for (ClassifiedNewsItemProxy proxy : OntologyCommunicator.getClassifiedNewsItemProxies()) {
            ArrayList<Sentence> sentences = proxy.getClassifiedNewsItem().getSentences();
            for (Sentence s : sentences) {
                match(proxy, s.getTokens(), tree);
            }
        }
    }


}
