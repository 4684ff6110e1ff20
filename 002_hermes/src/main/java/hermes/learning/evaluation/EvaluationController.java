package hermes.learning.evaluation;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.FileManager;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.rule.Rule;
import hermes.extraction.rule.RuleGroup;
import hermes.learning.AnnotationManager;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.matcher.FitnessEvaluator;
import hermes.learning.process.GeneticBagAssembler;
import hermes.learning.process.LearningException;

import java.util.Observable;
import java.util.TreeSet;

/**
 * Controller which handles a evaluation process.
 */
public class EvaluationController extends Observable
{
	/**
	 * Both paths are relative, so they resolve against the process working directory.
	 */
	private static final String EVAL_NEWSFILE = "data/news.eval.owl";
	private static final String EVAL_ANNOTATIONFILE = "data/annotations.eval.xml";

	/** Set if a evaluation run is started */
	private boolean isRunning;

	/** The evaluation model contains only some news items to evaluate */
	private static Model model;

	/** News items to evaluate */
	private TreeSet<ClassifiedNewsItemProxy> newsItems;

	/** Annotation manager handles literal values */
	private AnnotationManager annotationManager;

	/** Calculates fitness between rule and articles */
	private FitnessEvaluator fitnessEvaluator;
	private GeneticBagAssembler geneticBag;

	private RuleGroup ruleGroup;
	private ClassTriple triple;
	private Population population;

	/**
	 * Initialize a new controller
	 * @param triple Concept triple defines which rule type to evaluate
	 * @param ruleGroup Rule group including all rules for evaluation.
	 */
	public EvaluationController(ClassTriple triple, RuleGroup ruleGroup)
	{
		this.triple = triple;
		this.ruleGroup = ruleGroup;
	}

	public void setRuleGroup(RuleGroup ruleGroup)
	{
		this.ruleGroup = ruleGroup;
	}
	
	public RuleGroup getRuleGroup()
	{
		return ruleGroup;
	}
	
	public void setClassTriple(ClassTriple triple)
	{
		this.triple = triple;
	}
	
	public ClassTriple getClassTriple()
	{
		return triple;
	}

	/**
	 * Builds one tree per rule in the group, so the population size equals the rule count.
	 */
	private void initPopulation() 
	{
		population = new Population(0);

		// Each rule will be a single genetic tree; we have to create it manually
		for(Rule rule : ruleGroup.getRules())
		{
			// Create a new tree
			GeneticTree tree = new GeneticTree(triple);

			// Compile rule if required
			if (rule.getRHSEntity() == null)
				rule.recompile();
			
			// Set root and name of the tree
			tree.setRoot(rule.getRHSEntity().clone());
			tree.setName(rule.getName());

			// Find the bound entities
			for(int i = 0; i < rule.getRHSEntity().size(); i++)
			{
				// Index i is the entity's position in the rule's RHS; the tree records it as the
				// subject or object label slot.
				RHSEntity ruleEntity = rule.getRHSEntity().getEntities().get(i);
				
				// Is entity bound in the rule and therefore a label?
				if (ruleEntity.getLHSEntityRef() != null)
				{
					// Check for types of the labels
					if (GeneticTree.SUBJECTLABEL.equals(ruleEntity.getLHSEntityRef().getName()))
					{
						tree.setSubjectLabelPosition(i);
					}
					else if (GeneticTree.OBJECTLABEL.equals(ruleEntity.getLHSEntityRef().getName()))
					{
						tree.setObjectLabelPosition(i);
					}
				}
			}

			// Add rule to evaluation population
			population.add(tree);
		}
	}	
	
	/**
	 * Runs the evaluation on a background thread, so the caller returns at once and should watch
	 * progress through the observers.
	 */
	public void start()
	{
		Thread t = new Thread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					runEvaluation();
				}
				catch(LearningException e)
				{
					// A failed run is only printed; runEvaluation has already told the observers that
					// it ended.
					e.printStackTrace();
				}
			}	
		});
		
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
	}

	private void runEvaluation() throws LearningException
	{
		// The flag is a plain field and is not synchronized, so two threads calling start()
		// together can both get past this check.
		if (isRunning)
			return;
		isRunning = true;
		// Observers are notified three times: when the run starts, after setup, and when it ends.
		setChanged();
		notifyObservers();

		try
		{
			// Init the model, that contains the news
			initModel();

			// Init the rules
			initPopulation();
		
			// Init the helper classes
			initGeneticBag();
			// Must follow initGeneticBag, because the evaluator is handed the bag assembler.
			initFitnessEvaluator();

			setChanged();
			notifyObservers();

			// Each tree is scored in its own one-member population, so rules are judged independently.
			for(GeneticTree tree : population)
			{
				Population curPopulation = new Population(1);
				curPopulation.add(tree);

				// Run the fitness evaluator
				fitnessEvaluator.calculateFitness(curPopulation);

				// Perform first collection run
				geneticBag.perform(curPopulation, new Population(1));			
			}
		}
		finally
		{
			// A failed run also ends here, so the controller is free again and observers see it.
			isRunning = false;
			setChanged();
			notifyObservers();
		}
	}

	private void initFitnessEvaluator() 
	{
		fitnessEvaluator = new FitnessEvaluator(getNewsItems(), triple, geneticBag, annotationManager, true);
	}

	private void initGeneticBag() 
	{
		// Zero size and zero minimum precision are passed here, unlike the learner, which takes
		// these values from its settings.
		geneticBag = new GeneticBagAssembler(0, 0.0, getAnnotationManager());			
	}	

	private AnnotationManager getAnnotationManager()
	{
		if (annotationManager == null)
			annotationManager = new AnnotationManager(EVAL_ANNOTATIONFILE);
		return annotationManager;
	}

	/**
	 * Loads the model of news articles using the Jena RDF API.
	 */
	private void initModel()
	{
		// Loaded only once; later runs reuse the static model unless close() has reset it.
		if (model == null)
			model = FileManager.get().loadModel(EVAL_NEWSFILE);
	}

	/**
	 * Creates a new query execution object found in the Jena and
	 * return with it.
	 * This makes life easier we you have to close the query execution
	 * after using.
	 */
	private QueryExecution getQueryExecution(String queryString)
	{
		return QueryExecutionFactory.create(queryString, model);
	}

	/**
	 * Returns a list of news items by querying the Jena model.
	 */
	private TreeSet<ClassifiedNewsItemProxy> getNewsItems()
	{
		// Cached after the first query, so the news set is not reloaded even after close().
		if (newsItems != null)
			return newsItems;

		newsItems = new TreeSet<ClassifiedNewsItemProxy>();

		String queryString = "" +
				"PREFIX news: <http://www.hermes.com/news.owl#>\n" +
				"SELECT DISTINCT ?news ?title ?date ?content ?link ?publisher\n" +
				"WHERE {\n?news news:title ?title . \n?news news:link ?link . \n?news news:publisher ?publisher . \n?news news:textItem ?content . \n?news news:time ?date . \n} " +
				"\nORDER BY DESC(?date)";

		// The caller must close the returned execution, which the finally block here does.
		QueryExecution qexec = getQueryExecution(queryString);

		try
		{
			ResultSet rs = qexec.execSelect();

			while (rs.hasNext())
			{
				QuerySolution result = rs.nextSolution();
				String uri = ((Resource)result.get("news")).getURI();

				// Adds to a TreeSet, so the proxy ordering decides both the iteration order and
				// which items count as duplicates.
				ClassifiedNewsItemProxy cProxy = new ClassifiedNewsItemProxy(NewsItem.getNewsItem(uri));
				newsItems.add(cProxy);
			}

		}
		catch(Exception e)
		{
			// A query failure is only printed, and the news items gathered so far are still
			// returned and cached.
			e.printStackTrace();
		}
		finally
		{
			qexec.close();
		}


		return newsItems;
	}	
	
	public void close()
	{
		if (model != null)
		{
			model.close();
			model = null;
		}
	}

	public Population getPopulation()
	{
		return population;
	}
	
	public boolean isBusy()
	{
		return isRunning;
	}
}
