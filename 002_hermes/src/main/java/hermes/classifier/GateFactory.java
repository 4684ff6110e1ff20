package hermes.classifier;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import gate.Factory;
import gate.Gate;
import gate.ProcessingResource;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.util.GateException;

import hermes.classifier.ssi.GateNotInitializedException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.JWNLException;
import net.didion.jwnl.dictionary.Dictionary;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import shef.nlp.wordnet.similarity.SimilarityMeasure;

public class GateFactory
{
  private static Log log = LogFactory.getLog(GateFactory.class);
  private static boolean s_initialized = false;
  private static SerialAnalyserController s_controller = null;
   public static Dictionary dict;
   public static SimilarityMeasure sim;
  /**
   * Initialize the GATE environment and store required system paths
   *
   */
  private static void initGate()
  {
    // These properties are blanked so that values from the environment cannot override the paths
    // set explicitly below.
    System.setProperty("gate.home", "");
    System.setProperty("gate.plugins.home", "");
    System.setProperty("gate.site.config", "");
    System.setProperty("gate.xml", "");
    System.setProperty("gate.user.config", "");
    System.setProperty("gate.user.session", "");
    System.setProperty("gate.builtin.creole.dir", "");
    log.info("Initializing GATE");
    Gate.setGateHome(new File(Constants.GATEHOMEPATH));
    Gate.setPluginsHome(new File(Constants.GATEPLUGINSPATH));
    File pluginsHome = Gate.getPluginsHome();
    Gate.setSiteConfigFile(new File(Constants.GATESITEFILEPATH));
    try
    {
      Gate.setBuiltinCreoleDir(new File(Constants.GATEPLUGINSPATH).toURI().toURL());
      Gate.init();
      log.info("Registering GATE plugins");
      for (String prFolder : Constants.PR_FOLDERS)
      {
        log.debug("Registering plugin folder: " + prFolder);
        Gate.getCreoleRegister().registerDirectories(
                new File(pluginsHome, prFolder).toURI().toURL());
      }
      // The flag is set only when GATE and all plugin folders load. Any earlier failure leaves it
      // false, so the next createController call retries initGate.
      setInitialized(true);
    }
    catch (MalformedURLException murle)
    {
      log.fatal("Error initializing GATE:",murle);
    }
    catch (GateException ge)
    {
      //FIXME: GATE threw an exception during initialization
      log.fatal("Error initializing GATE: ",ge);
    }
     // WordNet setup runs even when GATE init failed. A failure here is only logged, and dict and
     // sim stay null.
     try
    {
      // JWNL.initialize can only run once per JVM, so it is guarded by this check.
      if(!JWNL.isInitialized())
                  JWNL.initialize(new FileInputStream(Constants.WORDNETPATH + "/wordnet.xml"));

            Map<String, String> paras = new HashMap<String, String>();
            paras.put("simType","shef.nlp.wordnet.similarity.JCn");
            paras.put("infocontent","file:" + Constants.WORDNETPATH + "/ic-bnc-resnik-add1.dat");
            paras.put("mapping","file:" + Constants.WORDNETPATH + "/domain_independent.txt");
            sim = SimilarityMeasure.newInstance(paras);
            dict = Dictionary.getInstance();
    }
     catch(JWNLException jwnle)
    {
      log.fatal("JWNL library could not be initialized");
      log.fatal(jwnle);
    }
    catch(FileNotFoundException fnfe)
    {
      log.fatal("JWNL properties xml could not be found");
    }
    catch(Exception e)
    {

            log.fatal("Error intializing similarity measure");
    }
  }

  /**
   * Initialise GATE SerialAnalyserController.
   */
  private static void initController()
  {
    try
    {
      String resClass = Util.className(SerialAnalyserController.class);
      String resName = "CONTROLLER_" + Gate.genSym();
      setController((SerialAnalyserController)
                     Factory.createResource(resClass,
                                            Factory.newFeatureMap(),
                                            Factory.newFeatureMap(),
                                            resName));
    }
    catch (ResourceInstantiationException rie)
    {
      log.fatal("Error creating GATE controller: ",rie);
    }
  }

  /**
   * Create new SerialAnalyserController.
   *
   * @return a reinitialized controller, null if it could not be created
   */
  public static SerialAnalyserController createController()
  {
    if (!isInitialized())
    {
      initGate();
    }
    if (getController() == null)
    {
      log.info("Creating GATE controller");
      initController();
      if (getController() == null)
      {
        // Callers must handle null, which is returned when the controller could not be built.
        return null;
      }
    }
    else
    {
      log.info("Resetting GATE controller");
    }
    loadProcessingResources();
    return getController();
  }

  /**
   * Populate the processing pipeline
   *
   */
  private static void loadProcessingResources()
  {
    // The gazetteer files are regenerated before the PRs are obtained, so that a gazetteer built
    // from the processing sequence can read the fresh lists.
    prepareProcessingResources();
    try
    {
      List<ProcessingResource> processingResources = Constants.getProcessingSequence();
      // When an existing controller is reused, the PRs it holds are removed first, so that each
      // step runs once.
      getController().setPRs(new ArrayList<ProcessingResource>());
      for (ProcessingResource pr : processingResources)
      {

        //Add the PR to the controller
        log.debug("Adding processing resource to GATE controller: " + pr.getName());
        getController().add(pr);
      }
    }
    catch (GateNotInitializedException gnie)
    {
      //If an exception was thrown because GATE has not been initialized
      //then initialize and try again
      initGate();
      loadProcessingResources();
    }
    catch (ResourceInstantiationException rie)
    {
      throw new RuntimeException(rie);
    }
    catch (MalformedURLException murle)
    {
      throw new RuntimeException(murle);
    }
  }

  private static void prepareProcessingResources()
  {
    OntModel kb = hermes.Main.getKnowledgebase();
    BufferedWriter mappingFileWriter = null;
    try
    {
      //Create the ontogazetteer lists and mapping.def
      //Clean up old lists first

      File[] oldFiles = (new File(Constants.ONTOGAZETTEERPATH
              + Constants.PATH_SEPERATOR + "lists" + Constants.PATH_SEPERATOR)).listFiles();

      if (oldFiles != null)
      {
        for (File oldFile : oldFiles)
        {
          log.debug("Deleting " + oldFile.getAbsolutePath());
          if (!oldFile.delete())
          {
            log.warn("Could not delete " + oldFile.getAbsolutePath());
          }
        }
      }
      else
      {
        // A fresh checkout has no lists folder yet.
        new File(Constants.ONTOGAZETTEERPATH + Constants.PATH_SEPERATOR + "lists").mkdirs();
      }

      // Every class is a root of the walk, so subclasses are visited again on their own. Their
      // lists are not duplicated, because getList returns the existing set and TreeSet drops
      // repeats.
      ExtendedIterator classes = kb.listClasses();

      // Maps a local name to its sorted, de-duplicated gazetteer entries. A class and an
      // individual that share a local name end up sharing one set.
      HashMap<String, TreeSet<String>> lists = new HashMap<String, TreeSet<String>>();

      while (classes.hasNext())
      {
        OntClass ontClass = (OntClass) classes.next();
        // Anonymous classes (such as restrictions) have no local name and would give no usable
        // list name, so they are skipped.
        if(ontClass.getLocalName()!=null)
        createLists(lists, new ArrayList<TreeSet<String>>(), ontClass);
      }

      classes.close();


      mappingFileWriter = new BufferedWriter(new FileWriter(
              Constants.ONTOGAZETTEERPATH + Constants.PATH_SEPERATOR
              + "lists" + Constants.PATH_SEPERATOR + "mapping.def"));


      for (String listName : lists.keySet())
      {
        BufferedWriter listWriter = null;
        try
        {
          listWriter = new BufferedWriter(new FileWriter(
                  Constants.ONTOGAZETTEERPATH + Constants.PATH_SEPERATOR
                  + "lists" + Constants.PATH_SEPERATOR + listName + ".lst"));
          // Each mapping.def line has the form "<name>.lst:<ontology URI>:<name>", which ties the
          // list file to the class or instance of that name.
          mappingFileWriter.write(listName + ".lst" + ":"
                  + "http://www.hermes.com/knowledgebase.owl" + ":" + listName + "\n");
          for (String value : lists.get(listName))
          {
            listWriter.write(value + "\n");
          }
        }
        catch (IOException ioe)
        {
          // A failure on one list is logged and the loop moves on to the next list. The mapping
          // line may already have been written for a list that is empty or missing.
          log.error(ioe);
        }
        finally
        {
          if (listWriter != null)
          {
            try
            {
              listWriter.close();
            }
            catch (IOException ioe)
            {
              log.error("Error closing file: " + ioe.getMessage());
            }
          }
        }
      }

    }
    catch (IOException ioe)
    {
      log.error(ioe);
    }
    finally
    {
      if (mappingFileWriter != null)
      {
        try
        {
          mappingFileWriter.close();
        }
        catch (IOException ioe)
        {
          log.error("Error closing file: " + ioe.getMessage());
        }
      }
    }
  }

  /**
   * Recursively traverses the knowledgebase for classes and individuals.
   * If an individual/class is found, it and all its synonyms are added to
   * its own list and those of its super classes/individuals.
   *
   * @param lists - map of concept name to synonym sets
   * @param superLists - list of list of synonyms for the parent concepts
   * of <code>ontClass</code>
   * @param ontClass - the concept to process
   */
  private static void createLists(HashMap<String, TreeSet<String>> lists,
                                  ArrayList<TreeSet<String>> superLists,
                                  OntClass ontClass)
  {
    String className = ontClass.getLocalName();

    TreeSet<String> classList = getList(lists, className);

    // The chain is copied so that sibling branches do not see each other's sets. Each recursion
    // level extends only its own copy.
    ArrayList<TreeSet<String>> superListsNew
            = new ArrayList<TreeSet<String>>(superLists);

    //Add current list to the list of superlists for the subclasses to use.
    superListsNew.add(classList);

    ExtendedIterator subClassIterator = ontClass.listSubClasses();
    while (subClassIterator.hasNext())
    {
      OntClass subClass = (OntClass) subClassIterator.next();
      if(subClass.getLocalName()!=null)
      createLists(lists, superListsNew, subClass);
    }
    subClassIterator.close();

    ExtendedIterator individualIterator = ontClass.listInstances();
    while (individualIterator.hasNext())
    {
      Individual individual = (Individual) individualIterator.next();
      if(individual.getLocalName()!=null)
      createLists(lists, superListsNew, individual);
    }
    individualIterator.close();
  }

  /**
   * Adds an individual and all its synonyms to its own list and those
   * of its super classes.
   *
   * @param lists - map of concept name to synonym sets
   * @param superLists - list of list of synonyms for the parent concepts
   * of <code>individual</code>
   * @param individual - the individual to process
   */
  private static void createLists(HashMap<String, TreeSet<String>> lists,
                                  ArrayList<TreeSet<String>> superLists,
                                  Individual individual)
  {
    String individualName = individual.getLocalName();
    TreeSet<String> list = getList(lists, individualName);
    if (!list.contains(individualName))
    {
      // The individual's own name goes into its list only when it is a Concept or a Relation. Its
      // synonyms are added regardless of type.
      if (individual.hasOntClass("http://www.hermes.com/knowledgebase.owl#Concept")
              || individual.hasOntClass("http://www.hermes.com/knowledgebase.owl#Relation"))
      {
        list.add(individualName);
      }
    }
    StmtIterator synonyms = individual.listProperties(new PropertyImpl("http://www.hermes.com/knowledgebase.owl#synonym"));
    while (synonyms.hasNext())
    {
      RDFNode node = synonyms.nextStatement().getObject();
      if (node.canAs(Literal.class))
      {
        Literal literal = node.as(Literal.class);
        String value = literal.getString().trim();
        //only add to the synonyms of <code>individual</code>
        list.add(value);
        //add to all synonyms to the super <code>Set<code> list
        for (TreeSet<String> superList : superLists)
        {
          if (!superList.contains(value))
          {
            superList.add(value);
          }
        }
      }
    }
    synonyms.close();
    //add the individual itself to each of its parent's sets
    for (TreeSet<String> superList : superLists)
    {
      // The individual's name is always added to every ancestor's list, even when the individual's
      // own list leaves it out.
      if (!superList.contains(individualName))
      {
        superList.add(individualName);
      }
    }
  }

  private static TreeSet<String> getList(HashMap<String, TreeSet<String>> lists,
                                         String resourceName)
  {
    TreeSet<String> resultSet = lists.get(resourceName);
    if (resultSet == null)
    {
      resultSet = new TreeSet<String>();
      lists.put(resourceName, resultSet);
    }
    return resultSet;
  }

  /**
   * Has GATE been initialized.
   *
   * @return <code>true</code> if GATE has been initalized, <code>false</code>
   *         otherwise
   */
  public static boolean isInitialized()
  {
    return s_initialized;
  }

  /**
   * Set whether GATE has been initialized.
   *
   * @param initialized <code>true</code> if GATE has been initalized,
   * <code>false</code> otherwise
   */
  public static void setInitialized(boolean initialized)
  {
    s_initialized = initialized;
  }

  /**
   * Get the GATE controller.
   *
   * @return the controller, null if it has not yet been created
   */
  public static SerialAnalyserController getController()
  {
    return s_controller;
  }

  /**
   * Set the GATE controller.
   *
   * @param controller the controller to use
   */
  public static void setController(SerialAnalyserController controller)
  {
    s_controller = controller;
  }
}
