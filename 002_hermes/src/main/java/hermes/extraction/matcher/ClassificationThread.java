/*
 * A background Swing worker that clears the classified news item cache, makes sure the news items
 * are loaded, then classifies each item in turn while reporting progress from 0 to 100. One
 * converter, exporter and classifier serve every item.
 */
package hermes.extraction.matcher;

import hermes.classifier.Classifier;
import hermes.classifier.NewsConverter;
import hermes.classifier.NewsExporter;
import hermes.classifier.item.ClassifiedNewsItemCache;
import hermes.classifier.item.ClassifiedNewsItemProxy;

public class ClassificationThread extends ReportingSwingWorker {

	@Override
	protected Void doInBackground() throws Exception {
		setProgressAndMessage(0, "Starting classification");
		
		setProgressAndMessage(1, "Clearing Cache");
		ClassifiedNewsItemCache.getInstance().clearCache();
		
		setProgressAndMessage(2, "Initialize Matcher Controller");
		MatcherController.getInstance().init(false);

		setProgressAndMessage(3, "Initialize Converter");
		NewsConverter converter = NewsConverter.getInstance();
		
		setProgressAndMessage(4, "Initialize Exporter");
		NewsExporter exporter = new NewsExporter();
		
		setProgressAndMessage(5, "Initialize Classifier");
		Classifier classifier = new Classifier(converter, exporter);
		
		int current = 0;
		
		setProgressAndMessage(6, "Determining the number of items");
		// With no items the loop body never runs, so size is never used as a divisor.
		int size = MatcherController.getInstance().getClassifiedNewsItemProxies().size();
		
		for(ClassifiedNewsItemProxy item : MatcherController.getInstance().getClassifiedNewsItemProxies()) {
			// Progress is the share of items done before this one: with 4 items the steps read 0,
			// 25, 50, 75, and the Indexing message after each item counts it as done.
			setProgressAndMessage((int)(((double)current++/size)*100), "Classifying "+item.getNewsItem().getUri());
			classifier.classify(item.getNewsItem(), true);
			
			setProgressAndMessage((int)(((double)current/size)*100), "Indexing "+item.getNewsItem().getUri());
		}
		
		setProgressAndMessage(100, "Done!");
		
		return null;
	}

}
