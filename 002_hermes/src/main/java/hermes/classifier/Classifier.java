package hermes.classifier;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Given some news, it filters out news that have already been classified,
 * classifies the new news and adds them to a classified news list.
 * 
 *
 */
public class Classifier {
	private NewsConverter converter = null;
	private NewsExporter exporter = null;
        private Log log = LogFactory.getLog(getClass());

	/**Constructor
	 * 
	 * @param converter
	 * @param exporter
	 */
	public Classifier(NewsConverter converter, NewsExporter exporter) {
          log.info("Initializing classifier");
		this.converter = converter;
		this.exporter = exporter;
	}

	/**Given one news item, converts it to a ClassifiedNews and adds it to the
	 * exporter for later output.
	 * 
	 *  @param news news item ready to be processed
	 *  @param reclassify overwite already classified news item
	 *  @return true if processed, false otherwise
	 *
	 */
	public boolean classify(NewsItem news, boolean reclassify) {
          log.info("Processing news");
		boolean result = false;

                /* Make sure the news hasn't been classified yet. */
                boolean exists = exporter.itemExists(news, news.getUri());
		// An existing item is converted again when reclassify is set, but only a new item is
		// handed to addToModel. True is returned in both cases.
		if (!exists || (exists && reclassify)) {
			// classify news and add to list
			log.info("Classifiying " + news.getTitle());
			ClassifiedNewsItem classifiedNewsItem = converter.convert(news);
			if (!exists)
				exporter.addToModel(classifiedNewsItem);
			result = true;
		} 
		
		return result;
	}

	/**Get the classification result
	 * 
	 * @return an empty list
	 */
	public List<ClassifiedNewsItem> getResult() {
			// Always a new empty list; classified items go to the exporter through addToModel.
			return new ArrayList<ClassifiedNewsItem>();
	}

}
