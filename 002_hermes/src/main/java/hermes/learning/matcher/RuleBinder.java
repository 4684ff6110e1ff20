/*
 * Matches one genetic tree's rule against news items and updates the tree's annotation bindings
 * and fitness counts. getBindings walks the sentences of an item and getBindingsForSentence tries
 * the root sequence from each matchable token, stopping once the tree times out. Every complete
 * match is scored in one of two ways: with handleLabels, determineFitness compares the tree's
 * labelled subject and object entities with the annotations; otherwise determineBinding searches
 * the matched entities for any pair that fits an annotation. determineBestLabelPositions is called
 * afterwards, once all items have been bound, to fix the labels on the most common entity pair.
 */
package hermes.learning.matcher;

import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Sentence;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.Token;
import hermes.extraction.rule.ExtractionUtil;
import hermes.learning.Annotation;
import hermes.learning.AnnotationBinding;
import hermes.learning.AnnotationManager;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.LabelPlacement;
import hermes.learning.process.GeneticBagAssembler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class RuleBinder {

    private AnnotationManager annotationManager;
    private GeneticBagAssembler bag;
    private boolean handleLabels;

    public RuleBinder(AnnotationManager annotationManager, GeneticBagAssembler bag, boolean handleLabels)
    {

        this.annotationManager = annotationManager;
        this.bag = bag;
        this.handleLabels = handleLabels;
    }

    /**
     * With no bindings nothing is changed and the tree keeps its current labels.
     */
    public void determineBestLabelPositions(GeneticTree tree) {
        if (tree.getAnnotationBindings().size() > 0) {
            ArrayList<LabelPlacement> placements = new ArrayList<LabelPlacement>();

            // Counts how often each (subject entity index, object entity index) pair occurs among
            // the bindings.
            for (AnnotationBinding binding : tree.getAnnotationBindings().values()) {
                increasePlacementCount(placements, binding.getSubjectEntityIndex(), binding.getObjectEntityIndex());
            }

            LabelPlacement bestPlacement = null;

            for (LabelPlacement placement : placements) {
                // The strict comparison keeps the first pair found among equal counts.
                if (bestPlacement == null || bestPlacement.getCount() < placement.getCount()) {
                    bestPlacement = placement;
                }
            }

            tree.removeLabels();
            
            tree.setSubjectLabelPosition(bestPlacement.getSubject());
            tree.setObjectLabelPosition(bestPlacement.getObject());
            
            // Bindings to drop are collected first and removed after the loop, so the map is not
            // changed while its entries are iterated.
            HashSet<Annotation> toRemove = new HashSet<>();

            //make all others FP
            for (Map.Entry< Annotation, AnnotationBinding> entry : tree.getAnnotationBindings().entrySet()) {
                // With two bindings at (0,2) and one at (1,2), the pair (0,2) becomes the labels
                // and the (1,2) binding is removed and its true positive turned into a false
                // positive.
                if (entry.getValue().getSubjectEntityIndex() != bestPlacement.getSubject()
                        || entry.getValue().getObjectEntityIndex() != bestPlacement.getObject()) {

                    tree.getFitness().makeTruePositiveFalsePositive();
                    toRemove.add(entry.getKey());
                }
            }
            
            for (Annotation annotation : toRemove)
            {
                tree.getAnnotationBindings().remove(annotation);
            }
        }
    }

    /**
     * Used when labels are fixed: each complete match gives exactly one true or one false
     * positive.
     */
    private void determineFitness(
            ClassifiedNewsItemProxy newsItem,
            GeneticTree tree,
            ClassTriple tripleToMatch,
            ArrayList<Token> tokens) {

        boolean hasMatched = false;
        // Only annotations of this news item and triple are candidates.
        ArrayList<Annotation> relevantAnnotations = annotationManager.getAnnotations(newsItem, tripleToMatch);
        long subjectStart = tokens.get(tree.getSubjectEntity().getStartPosition()).getStartOffset();
        long subjectEnd = tokens.get(tree.getSubjectEntity().getPossibility()).getEndOffset();

        long objectStart = tokens.get(tree.getObjectEntity().getStartPosition()).getStartOffset();
        long objectEnd = tokens.get(tree.getObjectEntity().getPossibility()).getEndOffset();

        for (Annotation annotation : relevantAnnotations) {
            //check to see if the subject and object match; an annotation found by an earlier
            //match of this tree is not counted again
            if (!tree.getAnnotationBindings().containsKey(annotation)
                    && (bag == null || !bag.contains(annotation))
                    && subjectStart == annotation.getSubjectToken().getStartOffset()
                    && subjectEnd == annotation.getSubjectToken().getEndOffset()
                    && objectStart == annotation.getObjectToken().getStartOffset()
                    && objectEnd == annotation.getObjectToken().getEndOffset()) {

                // add the bindings to the tree
               
                AnnotationBinding binding =
                        new AnnotationBinding(annotation, tree, tree.getSubjectLabelPosition(), tree.getObjectLabelPosition());
                // Recording the binding stops this annotation from being counted again for the
                // same tree, and records the label positions in effect.
                tree.getAnnotationBindings().put(annotation, binding);
                //increase true positive
                tree.getFitness().increaseTruePositive();
                hasMatched = true;
                break;
            }
        }
        // A match that fits no free annotation is a false positive, even if it fits one already
        // bound.
        if (!hasMatched) {
            tree.getFitness().increaseFalsePositive();
        }
    }

    /**
     * Used when labels are not fixed: finds which matched entities play subject and object for
     * some annotation, so determineBestLabelPositions can later choose the labels.
     */
    private void determineBinding(
            ClassifiedNewsItemProxy newsItem,
            GeneticTree tree,
            ClassTriple tripleToMatch,
            ArrayList<Token> tokens) {

        boolean hasMatched = false;

        ArrayList<Annotation> relevantAnnotations = annotationManager.getAnnotations(newsItem, tripleToMatch);

        //determine the range of possible bindings to tokens
        Token startToken = tokens.get(tree.getRoot().getStartPosition());
        // The match spans from the start of the root's first token to the end of the last entity's
        // last token.
        int start = (int) startToken.getStartOffset();

        int lastEntityIndex = tree.getRoot().getEntities().size() - 1;
        RHSEntity lastEntity = tree.getRoot().getEntities().get(lastEntityIndex);

        int possibility = lastEntity.getPossibility();
        Token token = tokens.get(possibility);
        int end = (int) token.getEndOffset();

        // Stops after the first annotation that binds, so one match gives at most one true
        // positive.
        for (int i = 0; i < relevantAnnotations.size() && !hasMatched; i++) {
            Annotation annotation = relevantAnnotations.get(i);

            if (!tree.getAnnotationBindings().containsKey(annotation) && !bag.contains(annotation)) {
                // An annotation with subject at offsets 12–15 and object at 30–38 spans 12–38 and
                // fits a match covering 10–40.
                int annotationStart = (int) Math.min(annotation.getSubjectToken().getStartOffset(), annotation.getObjectToken().getStartOffset());
                int annotationEnd = (int) Math.max(annotation.getSubjectToken().getEndOffset(), annotation.getObjectToken().getEndOffset());

                if (annotationStart >= start && annotationEnd <= end) {
                    int subjectEntityIndex = -1;
                    int objectEntityIndex = -1;

                    // Ends early once both roles are found; entities with possibility -1 matched
                    // nothing and are passed over.
                    for (int e = 0; e < tree.getRoot().getEntities().size() && (subjectEntityIndex == -1 || objectEntityIndex == -1); e++) {
                        RHSEntity entity = tree.getRoot().getEntities().get(e);

                        if (entity.getPossibility() != -1) {
                            int entityStart = (int) tokens.get(entity.getStartPosition()).getStartOffset();
                            int entityEnd = (int) tokens.get(entity.getPossibility()).getEndOffset();

                            // Subject is tested first, so an entity whose span equals both
                            // annotation tokens is taken only as subject.
                            if (entityStart == annotation.getSubjectToken().getStartOffset()
                                    && entityEnd == annotation.getSubjectToken().getEndOffset()) {
                               
                                subjectEntityIndex = e;

                            } else if (
                                    entityStart == annotation.getObjectToken().getStartOffset()
                                    && entityEnd == annotation.getObjectToken().getEndOffset()) {
                               
                                objectEntityIndex = e;
                            }
                        }
                    }

                    // Both roles must be held by matched entities; otherwise the next annotation
                    // is tried.
                    if (subjectEntityIndex != -1 && objectEntityIndex != -1) {
                        AnnotationBinding binding =
                                new AnnotationBinding(annotation, tree, subjectEntityIndex, objectEntityIndex);
                        tree.getAnnotationBindings().put(annotation, binding);
                        //increase true positive
                        tree.getFitness().increaseTruePositive();
                        hasMatched = true;
                    }
                }
            }
        }

        if (!hasMatched) {
            tree.getFitness().increaseFalsePositive();
        }
    }

    /**
     * The timeout is checked before each sentence, so a timed-out tree stops at a sentence
     * boundary.
     */
    public void getBindings(GeneticTree tree, ClassTriple tripleToMatch, ClassifiedNewsItem newsItem) {
        for (Sentence s : newsItem.getSentences()) {
            if (tree.isTimeout())
            {
                break;
            }
            getBindingsForSentence(newsItem.getClassifiedNewsItemProxy(), tree, tripleToMatch, s.getTokens());
        }
    }

    public void getBindingsForSentence(
            ClassifiedNewsItemProxy newsItem,
            GeneticTree tree,
            ClassTriple tripleToMatch,
            ArrayList<Token> tokens) {

        int tokenIndex = ExtractionUtil.getNextToken(0, tokens);
        Sequence root = tree.getRoot();

        int lastMatchableToken = tokens.size();

        // Checked both in the loop condition and after each match attempt, so a match finished
        // after the timeout is not scored.
        while (tokenIndex < lastMatchableToken && !tree.isTimeout()) {
            root.getNewPossiblity(tokens, tokenIndex);

            if (!tree.isTimeout()) {
                //check to see if the entire sequence has been matched
                if (root.isFullyMatched()) {
                    RHSEntity lastEntity = root.getEntities().get(root.getEntities().size() - 1);

                    //make sure that the last entity was matched and we're ready to create.
                    if (lastEntity.getPossibility() != -1) {
                        // The flag chosen at construction decides the scoring mode for every match
                        // this binder handles.
                        if (handleLabels) {
                            determineFitness(newsItem, tree, tripleToMatch, tokens);
                        } else {
                            determineBinding(newsItem, tree, tripleToMatch, tokens);
                        }
                    }
                }
            }

            tokenIndex = ExtractionUtil.getNextToken(tokenIndex + 1, tokens);
        }
    }

    /**
     * Linear search by subject and object index; a pair seen again has its count raised by one,
     * and a new pair is added as a new LabelPlacement.
     */
    private void increasePlacementCount(ArrayList<LabelPlacement> placements, int subject, int object) {
        LabelPlacement thePlacement = null;
        for (int i = 0; i < placements.size() && thePlacement == null; i++) {
            LabelPlacement placement = placements.get(i);

            if (placement.getSubject() == subject && placement.getObject() == object) {
                thePlacement = placement;
                thePlacement.setCount(thePlacement.getCount() + 1);
            }
        }

        if (thePlacement == null) {
            thePlacement = new LabelPlacement(subject, object);
            placements.add(thePlacement);
        }
    }

}
