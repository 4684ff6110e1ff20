/*
 * Scores every genetic tree of a population by matching its rule against a set of news items and
 * counting true and false positives in the tree's fitness. calculateFitness resets the
 * population's fitness with the number of annotations of the target triple, then
 * divideWorkAndProcess sends one ExecutionThread per tree to a thread pool and waits for all of
 * them through an InverseSemaphore. Each task builds its own RuleBinder, binds the tree over every
 * news item and then settles the best label positions. Timing statistics are kept in static fields
 * shared by all evaluators and printed after each run.
 */
package hermes.learning.matcher;

import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.core.Triple;
import hermes.learning.process.GeneticBagAssembler;
import hermes.learning.process.LearningException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FitnessEvaluator {

    protected static int threadNumber = 0;
    private AnnotationManager annotationManager;
    private GeneticBagAssembler bag;
    private ArrayList<Annotation> relevantAnnotations;

    /**
     * Rounds to two decimals: an average of 3.14159 seconds becomes 314.159, rounds to 314 and
     * prints as 3.14.
     */
    public static String getAverageCalculationTime() {
        return "" + Math.round((overallTotalTime / count * 100)) / 100d;
    }

    public static String getLastCalculationTime() {
        return "" + Math.round(lastTime * 100) / 100d;
    }

    public static void resetTimes() {
        count = 0;
        overallTotalTime = 0d;
        lastTime = 0d;
    }
    protected int relevantTriples = -1;
    private ClassTriple tripleToMatch;
    private TreeSet<ClassifiedNewsItemProxy> newsItems;
    private final int nrOfProcessors = Runtime.getRuntime().availableProcessors();
    private boolean handleLabels;
    /**
     * These statistics are static, so every evaluator in the process adds to the same count and
     * total.
     */
    private static int count = 0;
    private static double overallTotalTime = 0d;
    private static double lastTime = 0d;
    private ExecutorService threadPool;

    /**
     * Uses every classified news item proxy OntologyCommunicator holds as the corpus.
     */
    public FitnessEvaluator(ClassTriple tripleToMatch, GeneticBagAssembler bag, AnnotationManager annotationManager, boolean handleLabels) {
        this(OntologyCommunicator.getClassifiedNewsItemProxies(), tripleToMatch, bag, annotationManager, handleLabels);
    }

    public FitnessEvaluator(
            TreeSet<ClassifiedNewsItemProxy> newsItems,
            ClassTriple tripleToMatch,
            GeneticBagAssembler bag,
            AnnotationManager annotationManager,
            boolean handleLabels) {

        this.newsItems = newsItems;

        this.tripleToMatch = tripleToMatch;
        this.bag = bag;
        this.annotationManager = annotationManager;
        this.handleLabels = handleLabels;

    }

    /**
     * @return the annotationManager
     */
    public AnnotationManager getAnnotationManager() {
        return annotationManager;
    }

    /**
     * @return the relevantAnnotations
     */
    public ArrayList<Annotation> getRelevantAnnotations() {
        // Cached on first use; both setters drop the cache so the next call reloads it for the
        // current manager and triple.
        if (relevantAnnotations == null) {
            relevantAnnotations = annotationManager.getAnnotations(tripleToMatch);
        }
        return relevantAnnotations;
    }

    /**
     * @return the tripleToMatch
     */
    public Triple getTripleToMatch() {
        return tripleToMatch;
    }

    /**
     * @param annotationManager the annotationManager to set
     */
    public void setAnnotationManager(AnnotationManager annotationManager) {
        this.annotationManager = annotationManager;
        relevantAnnotations = null;
    }

    /**
     * @param tripleToMatch the tripleToMatch to set
     */
    public void setTripleToMatch(ClassTriple tripleToMatch) {
        this.tripleToMatch = tripleToMatch;
        relevantAnnotations = null;
    }

    /**
     * The population's fitness is reset before any task runs, so the counts the tasks add start
     * from the relevant-annotation total and zero.
     */
    public void calculateFitness(Population population) throws LearningException {
        //XXX: for setting Fitness statistics
        population.resetFitness(getRelevantAnnotations().size());

        long startTime = System.currentTimeMillis();
        divideWorkAndProcess(population);
        lastTime = (System.currentTimeMillis() - startTime) / 1000d;
        System.out.printf(
                "'%s' finished with calculating fitness within %s seconds \n",
                Thread.currentThread().getName(),
                lastTime);
        // Java evaluates the format arguments left to right, so the count is incremented and the
        // total updated before the average divides them; after a 2-second run following one of 4
        // seconds this prints count 2, total 6.0 and average 3.0.
        String stats =
                String.format("Populationsize: %s\tTotal count: %s\tOverall total time: %s\tOverall average time: %s\n",
                population.size(),
                ++count,
                overallTotalTime += lastTime,
                (overallTotalTime / count));
        System.out.print(stats);
        population.setModified(false);

    }

    public void divideWorkAndProcess(Population pop) {
        // A new counter each call, so one call waits only for the tasks it submitted.
        InverseSemaphore locker = new InverseSemaphore();
        if (threadPool == null) {
            // The pool is created lazily and reused across calls; its threads end after a minute
            // without work, so the pools of evaluators no longer used do not pile up.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(nrOfProcessors, nrOfProcessors, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            threadPool = pool;
        }
        for (GeneticTree t : pop) {
            // The counter is raised before the task is handed over, so a task that finishes at
            // once still lowers a count that already includes it.
            locker.beforeSubmit();
            // Each task receives the current manager, bag and label flag as fields, while the news
            // items and triple are read from the evaluator itself.
            threadPool.submit(new ExecutionThread(locker, t, annotationManager, bag, handleLabels));
        }
        try
        {
            // If the wait is interrupted, the error is logged and the method returns without
            // waiting further.
            locker.awaitCompletion();
        }
        catch (InterruptedException ex)
        {
            Logger.getLogger(FitnessEvaluator.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void createThread(ArrayList<GeneticTree> poplist, ArrayList<Thread> threads, int startIndex, int endIndex) {
        final List<GeneticTree> sublist = poplist.subList(startIndex, endIndex);
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                processPopluation(sublist);
            }
        };
        Thread t = new Thread(runnable);
        threads.add(t);
        t.start();
    }

    private void processPopluation(Collection<GeneticTree> population) {
        int uniqueNewsItemsProcessed = 0;
        int totalNewsItemsProcessed = 0;
        RuleBinder matcher = new RuleBinder(annotationManager, bag, handleLabels);
        for (ClassifiedNewsItemProxy proxyItem : newsItems) {
            boolean isProcessed = false;

            for (GeneticTree tree : population) {
                if (!tree.isModified() || tree.isTimeout()) {
                    continue;
                }

                ClassifiedNewsItem newsItem = proxyItem.getClassifiedNewsItem();
                matcher.getBindings(tree, tripleToMatch, newsItem);

                isProcessed = true;
                totalNewsItemsProcessed++;
            }

            if (isProcessed) {
                uniqueNewsItemsProcessed++;
            }
        }

        for (GeneticTree tree : population) {
            if (!tree.isModified() || tree.isTimeout()) {
                continue;
            }
            matcher.determineBestLabelPositions(tree);
        }
    }

    /**
     * Inner (non-static) class, so each task reads the enclosing evaluator's newsItems and
     * tripleToMatch at run time.
     */
    class ExecutionThread implements Runnable {

        private GeneticTree tree;
        private AnnotationManager annotationManager;
        private GeneticBagAssembler bag;
        private boolean handleLabels;
        private InverseSemaphore locker;

        public ExecutionThread(InverseSemaphore locker, GeneticTree tree, AnnotationManager annotationManager, GeneticBagAssembler bag, boolean handleLabels) {
            this.locker = locker;
            this.tree = tree;
            this.annotationManager = annotationManager;
            this.bag = bag;
            this.handleLabels = handleLabels;
        }

        @Override
        public void run() {
            try
            {

                // A fresh binder per task keeps tasks from sharing matching state; every tree gets
                // its own task.
                RuleBinder matcher = new RuleBinder(annotationManager, bag, handleLabels);

                // Trees that have not changed keep their earlier fitness, and timed-out trees are
                // left as they are.
                if (!tree.isModified() || tree.isTimeout()) {
                    return;
                }

                for (ClassifiedNewsItemProxy proxyItem : newsItems) {

                    ClassifiedNewsItem newsItem = proxyItem.getClassifiedNewsItem();
                    matcher.getBindings(tree, tripleToMatch, newsItem);
                }
                // Runs only after the tree has been bound over every news item, since the label
                // choice counts all of its bindings.
                matcher.determineBestLabelPositions(tree);
            }
            finally
            {
                // In a finally block so the waiting caller is released even when matching throws.
                locker.taskCompleted();
            }
        }
    }
}
