/*
 * Seeds part of a population with short sequences learned from annotated examples and fills the
 * rest from a general initializer. It scans the annotations for the triple, measures the token gap
 * between a subject and the next object and the reverse, and counts each gap in a histogram sorted
 * by count. Each seeded tree uses the most frequent remaining gap, and that entry is then removed.
 * The histogram is built lazily once, and each population call restores it to its full contents
 * afterwards.
 */
package hermes.learning.initialize;

import hermes.classifier.item.ClassifiedNewsItem;
import hermes.extraction.entity.EntityCollection;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.SingleWildcard;
import hermes.extraction.entity.Token;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class GenericInitializer extends DefaultTreeInitializer {

	private AnnotationManager annotationManager;
	private ArrayList<HistogramEntry> histogram;
	private ITreeInitializer generalInitializer;

	public GenericInitializer(ClassTriple triple, ITreeInitializer generalInitializer,
			int maxLevels, int maxChildren, AnnotationManager annotationManager) {
		this.triple = triple;
		this.maxLevels = maxLevels;
		this.maxChildren = maxChildren;
		this.annotationManager = annotationManager;
		this.generalInitializer = generalInitializer;
	}
	
	/**
	 * Adds highestSubject single wildcards; zero or a negative value adds none.
	 */
	private void generateWildcards(EntityCollection entityCollection, int highestSubject) {
		for (int i=0; i<highestSubject; ++i)
			entityCollection.addEntity(new SingleWildcard());
	}
	
	/**
	 * Tokens are matched to the annotation's subject and object by start offset alone.
	 * prevIsSubject and prevIndex track the last matched token and are reset for each annotation.
	 */
	private void getTokenHistogram() {
		try {
			histogram = new ArrayList<HistogramEntry>();
			TreeMap<Integer, Integer> histogramOS = new TreeMap<>();
			TreeMap<Integer, Integer> histogramSO = new TreeMap<>();
			
			for (Annotation annotation : annotationManager.getAnnotations(getTriple())) {
				boolean prevIsSubject = false;
				int prevIndex = -1;
				ClassifiedNewsItem newsItem = annotation.getNewsItemProxy().getClassifiedNewsItem();
				ArrayList<Token> tokensContent = newsItem.getTokensContent();
				for (int i=0; i<tokensContent.size(); ++i) {
					Token token = tokensContent.get(i);
		
					boolean matchSubject = token.getStartOffset() == annotation.getSubjectToken().getStartOffset();
					if (matchSubject) {
						if (!prevIsSubject && prevIndex != -1) {
							// A gap is counted only when the kind changes, and a repeated subject
							// just moves prevIndex. Example: a subject at index 3 followed by an
							// object at index 7 gives 7-3-1 = 3 and adds one to histogramSO[3].
							int distance = i-prevIndex-1;
							Integer prevValue = histogramOS.get(distance);
							if (prevValue == null) prevValue = 0;
							histogramOS.put(distance, prevValue+1);
						}
						
						prevIsSubject = true;
						prevIndex = i;
					} else {					
						boolean matchObject = token.getStartOffset() == annotation.getObjectToken().getStartOffset();
						if (matchObject) {
							if (prevIsSubject && prevIndex != -1) {
								int distance = i-prevIndex-1;
								Integer prevValue = histogramSO.get(distance);
								if (prevValue == null) prevValue = 0;
								histogramSO.put(distance, prevValue+1);
							}
							
							prevIsSubject = false;
							prevIndex = i;
						}
					}
				}
			}
			
			for (Map.Entry<Integer, Integer> entry : histogramSO.entrySet()) {
				// Subject-then-object gaps are tagged SUBJECT and object-then-subject gaps OBJECT.
				// The ascending sort by count leaves the most frequent gap last.
				histogram.add(new HistogramEntry(HistogramEntry.Type.SUBJECT, entry.getKey(), entry.getValue()));
			}
			
			for (Map.Entry<Integer, Integer> entry : histogramOS.entrySet()) {
				histogram.add(new HistogramEntry(HistogramEntry.Type.OBJECT, entry.getKey(), entry.getValue()));
			}

			// Sort by counts
			Collections.sort(histogram);
		} catch (Exception e) {
			// A partial histogram is not kept, so the next call builds it again.
			histogram = null;
			throw new IllegalStateException("Could not build the token histogram", e);
		}
	}
	
	@Override
	public GeneticTree initialize() {
		GeneticTree individual = new GeneticTree(getTriple());
		individual.setRoot(new Sequence());

		// The histogram must have at least one entry here; when it is empty, the get below is
		// called with index -1 and throws.
		initializeHistogram();
		
		// Pick the last entry, which has the highest count
		HistogramEntry entry = histogram.get(histogram.size()-1);
		// A SUBJECT entry puts the subject concept first and then distance+2 wildcards; an OBJECT
		// entry puts the wildcards first. Example: a SUBJECT entry with distance 3 yields the
		// subject followed by five wildcards.
		if (entry.type == HistogramEntry.Type.SUBJECT) {
			individual.getRoot().addEntity(getTriple().getSubject().clone());
			generateWildcards(individual.getRoot(), entry.distance+2);
		} else {
			generateWildcards(individual.getRoot(), entry.distance+2);
			individual.getRoot().addEntity(getTriple().getSubject().clone());			
		}
		// Remove the entry so we can't use it again
		histogram.remove(histogram.size()-1);
		
		return individual;
	}

	@Override
	public Population initialize(int count) {
		initializeHistogram();

		// The shallow copy is taken before seeding consumes entries, so the full histogram can be
		// put back and later calls start again from every entry.
		ArrayList<HistogramEntry> fullHistogram = (ArrayList<HistogramEntry>) histogram.clone();
		
		Population population = new Population(0);
		
		int current;
		// count * 1/2 is integer arithmetic, so a count of 5 seeds at most 2 trees. Seeding also
		// stops early once the histogram runs out.
		for (current=0; current<count * 1/2 && histogram.size() > 0; ++current) {
			GeneticTree individual = initialize();
			population.add(individual);
		}
		
		// Slots the histogram could not cover are filled as well, which brings the loop total up
		// to count.
		for (int i=current; i<count; ++i) {
			GeneticTree individual = generalInitializer.initialize();
			population.add(individual);			
		}
		
		histogram = fullHistogram;
		
		return population;
	}

	private void initializeHistogram() {
		if (histogram == null) getTokenHistogram();		
	}
}
