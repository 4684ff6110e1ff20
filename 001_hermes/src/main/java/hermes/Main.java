/*
 * Boots the application and holds its shared ontology state. main sets the look and feel and
 * builds a Main. The constructor fetches the user controller and runs init, which shows a splash
 * screen while it formats the SDB store if needed, initializes the GUI, loads plug-ins from jar
 * directories and shows the GUI. The knowledgebase and rules models sit in static fields and are
 * opened through openOntology on first access. The write methods save a model's base graph to its
 * file and then reopen it, so memory matches what is on disk. Plug-ins found in jars receive this
 * Main, and news plug-ins are kept in a static table by name.
 */
package hermes;

import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.sdb.SDBFactory;
import com.hp.hpl.jena.sdb.Store;
import com.hp.hpl.jena.sdb.util.StoreUtils;
import com.hp.hpl.jena.util.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Is mainly a util class to initialize the ontologies and start the GUI.
 */

public class Main {

	private static Log log = LogFactory.getLog(Main.class);
			
	/**
	 * Shared GUI singleton; init prepares it before loadPlugins adds tab plug-ins to it, and shows
	 * it only after all plug-ins are in.
	 */
	private GUIController m_gui = GUIController.getInstance();
	/**
	 * Set by the constructor before init runs, so getUserController already returns it while
	 * plug-ins are being created and wired up.
	 */
	private static UserController m_userController = null;
	/**
	 * Null until opened; no method shown here reads this field.
	 */
	private static OntModel m_newsModel = null;
	/**
	 * Null until first requested or after a successful write; getKnowledgebase opens it from disk
	 * whenever it is null.
	 */
	private static OntModel m_knowledgebaseModel = null;
	/**
	 * Same lazy lifecycle as the knowledgebase model, driven by getRulesModel and writeRulesModel.
	 */
	private static OntModel m_rulesModel = null;
	@SuppressWarnings("unused")
	private static Thread m_writingThread = null;
	// The news plug-ins found in the plug-in jars, by name.
	private static Hashtable<String, NewsPlugin> m_newsPlugins = new Hashtable<String, NewsPlugin>();

	// Cache of news items.
	public static final List<NewsItem> newsItems = new ArrayList<NewsItem>();
	public static final List<NewsItem> popularItems = new ArrayList<NewsItem>();

	/**
	 * The whole startup runs inside this constructor, so main only needs to create the instance.
	 */
	public Main() {
		// Initialize user controller
		m_userController = UserController.getInstance();
		log.info("Initializing Hermes");
		init();
		log.info("Initializion done");
	}
	
	/**
	 * Dumps the store's default model to data/newsexport.owl in Jena's default RDF/XML format. The
	 * connection and store are closed in finally, even when the output file cannot be opened.
	 */
	public static void exportStore() {
		Store store = SDBFactory.connectStore(Constants.ONTOLOGYSTORE);
		try {
			Model model = SDBFactory.connectDefaultModel(store);
			model.write(new FileOutputStream("data/newsexport.owl"));
			model.close();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} finally {
			store.getConnection().close();
			store.close();
		}
	}

	/**
	 * Formats the store described by Constants.ONTOLOGYSTORE when its tables are missing.
	 */
	private static void initStore() {
		// Run from init before the GUI loads, so the tables exist before anything reads the store.
		Store store = SDBFactory.connectStore(Constants.ONTOLOGYSTORE);
		try {
			// Tables are only created for an unformatted store, so existing data is kept on later
			// starts.
			if (!StoreUtils.isFormatted(store)) {
				log.info("Formatting store " + Constants.ONTOLOGYSTORE);
				store.getTableFormatter().create();
			}
		} catch (SQLException sqle) {
			log.fatal("Could not read the tables of store " + Constants.ONTOLOGYSTORE, sqle);
		} finally {
			store.getConnection().close();
			store.close();
		}
	}

	/**
	 * Opens the model from the knowledgebase file on first use. If that file cannot be found, the
	 * IllegalArgumentException from openOntology reaches the caller.
	 */
	public static OntModel getKnowledgebase() {
		if (m_knowledgebaseModel == null) {
			openKnowledgebaseOntology();
		}
		return m_knowledgebaseModel;
	}

	/**
	 * Lazily opens the rules file the same way as getKnowledgebase.
	 */
	public static OntModel getRulesModel() {
		if (m_rulesModel == null) {
			openRulesOntology();
		}
		return m_rulesModel;
	}

	/**
	 * Returns the live table, not a copy. It is filled by loadPlugins, and a plug-in whose name is
	 * already present replaces the earlier one.
	 */
	public static Hashtable<String, NewsPlugin> getNewsPlugins() {
		return m_newsPlugins;
	}

	public static UserController getUserController() {
		return m_userController;
	}
	/**
	 * Only swaps the in-memory model; nothing is written to disk.
	 */
	public static void setKnowledgeBaseModel(OntModel p_model) {
		m_knowledgebaseModel = p_model;
	}

	public static void writeKnowledgeBaseModel(OntModel p_model) {
		m_knowledgebaseModel = p_model;
		writeKnowledgeBaseModel();
	}

	/**
	 * When p_write is false, the given model is neither written nor stored.
	 */
	public static void writeKnowledgeBaseModel(OntModel p_model, boolean p_write) {
		if (p_write)
			writeKnowledgeBaseModel(p_model);
	}

	/**
	 * Does nothing without a loaded model. The target file must already exist and be writable,
	 * because this method never creates it and only logs when the check fails. Only the base model
	 * is serialized, in RDF/XML-ABBREV, so statements the ontology model adds on top of it are not
	 * saved.
	 */
	public static void writeKnowledgeBaseModel() {
		if (m_knowledgebaseModel == null) return;
		
		String path = FileUtils.toFile(OntologyConstants.KB_PATH);
		Model baseModel = m_knowledgebaseModel.getBaseModel();
		File fileOut = new File(path);
		log.info("Writing knowledgebase to file " + path);
 		if (!fileOut.exists()) {
			log.fatal("File " + fileOut.toString() + " does not exist");
		} else if (!fileOut.canWrite()) {
			log.fatal("File " + fileOut.toString() + " can not be written");
		 } else {
			try {
				FileOutputStream out = new FileOutputStream(fileOut);
				try {
					baseModel.write(out, "RDF/XML-ABBREV");
					out.flush();
					out.close();
					// Reloads ontology from the written file; when writing fails, the model keeps its changes
					m_knowledgebaseModel = null;
					// Reopens from the file just written, so later readers get exactly what was
					// saved.
					getKnowledgebase();
				} catch (IOException ioe) {
					log.fatal("Could not write to file " + fileOut + "", ioe);
					if (out != null) {
						try {
							out.flush();
						} catch (IOException ioe2) {
							log.fatal("Error while flushing file " + fileOut + "", ioe2);
						}
						try {
							out.close();
						} catch (IOException ioe3) {
							log.fatal("Error while closing file " + fileOut + "", ioe3);
						}
					}
				}
			} catch (FileNotFoundException fnfe) {
				log.fatal("File " + fileOut + " could not be found; the news is not saved", fnfe);
			}
			// Logged whether or not the write succeeded.
			log.info("Done writing knowledge base to file");
		}
	}

	public static void writeRulesModel(OntModel p_model) {
		m_rulesModel = p_model;
		writeRulesModel();
	}

	/**
	 * Mirrors writeKnowledgeBaseModel for the rules file: same existence and writability checks,
	 * base model only, then a reload through getRulesModel.
	 */
	public static void writeRulesModel() {
		if (m_rulesModel == null) return;
		
		String path = FileUtils.toFile(OntologyConstants.RULES_PATH);
		Model baseModel = m_rulesModel.getBaseModel();
		File fileOut = new File(path);
		log.info("Writing rules to file " + path);
 		if (!fileOut.exists()) {
			log.fatal("File " + fileOut.toString() + " does not exist");
		} else if (!fileOut.canWrite()) {
			log.fatal("File " + fileOut.toString() + " can not be written");
		 } else {
			try {
				FileOutputStream out = new FileOutputStream(fileOut);
				try {
					baseModel.write(out, "RDF/XML-ABBREV");
					out.flush();
					out.close();
					// Reloads ontology from the written file; when writing fails, the model keeps its changes
					m_rulesModel = null;
					getRulesModel();
				} catch (IOException ioe) {
					log.fatal("Could not write to file " + fileOut + "", ioe);
					if (out != null) {
						try {
							out.flush();
						} catch (IOException ioe2) {
							log.fatal("Error while flushing file " + fileOut + "", ioe2);
						}
						try {
							out.close();
						} catch (IOException ioe3) {
							log.fatal("Error while closing file " + fileOut + "", ioe3);
						}
					}
				}
			} catch (FileNotFoundException fnfe) {
				log.fatal("File " + fileOut + " could not be found; the rules are not saved", fnfe);
			}
			log.info("Done writing rules to file");
		}
	}

	/**
	 * Application entry point
	 */
	public static void main(String[] args) {
		try {
			// If the system look and feel cannot be set, the error is only logged and Swing keeps
			// its default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException cnfe) {
			log.error(cnfe);
		} catch (InstantiationException ie) {
			log.error(ie);
		} catch (IllegalAccessException iae) {
			log.error(iae);
		} catch (UnsupportedLookAndFeelException ulafe) {
			log.error(ulafe);
		}
		
		@SuppressWarnings("unused")
		Main hermes = new Main();
		log.info("Starting application");
	}

	/**
	 * The steps run in order: the store, then the GUI, then plug-ins, because tab plug-ins are
	 * added to the already initialized GUI. The splash screen stays at 100 for half a second
	 * before it is hidden.
	 */
	private void init() {
		log.debug("Showing splash screen");
		ImageIcon image = new ImageIcon(Main.class.getResource("splash.png"));
		SplashScreen screen = new SplashScreen(image);
		screen.setLocationRelativeTo(null);
		screen.setProgressMax(100);
		screen.setScreenVisible(true);
		screen.setProgress("Application starting", 10);
		
		log.info("Initializing database");
		screen.setProgress("Initializing database...", 10);
		initStore();
		screen.setProgress("Database initialized", 60);
		
		log.info("Interface loading");
		screen.setProgress("Interface loading...", 60);
		m_gui.init();
		screen.setProgress("Interface loaded", 70);

		log.info("Plug-ins loading");
		screen.setProgress("Plug-ins loading...", 70);
		loadPlugins();
		screen.setProgress("Plug-ins loaded", 80);

		m_gui.show();
		screen.setProgress("Done", 100);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		screen.setScreenVisible(false);
	}

	/**
	 * The URI is a constant literal, so the fallback to an empty in-memory model with micro rule
	 * inference only runs if that literal cannot be parsed.
	 */
	private static void openKnowledgebaseOntology() {
		String kbURI = "http://www.hermes.com/knowledgebase.owl";
		String kbFilePath = OntologyConstants.KB_PATH;

		try {
			m_knowledgebaseModel = openOntology(new URI(kbURI), new File(kbFilePath));
		} catch (URISyntaxException urise) {
			log.fatal("Could not connect ontology to URI " + kbURI);
			m_knowledgebaseModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);
		}
	}

	/**
	 * Tries to load an ontology from specified path with the specified URI as namespace prefix.
	 * If the file at the specified path could not be found, an IllegalArgumentException is thrown
	 * and the ontology will NOT be loaded.
	 * @param p_uri The URI to connect to the ontology
	 * @param p_path The path to the ontology to load
	 * @return The loaded ontology
	 */
	public static OntModel openOntology(URI p_uri, File p_path) {
		// Uses the default ontology spec, which differs from the rule-inference spec of the
		// fallback models.
		log.debug("Initializing data model");
		OntModel result = ModelFactory.createOntologyModel();

		log.debug("Creating document manager");
		OntDocumentManager docManager = result.getDocumentManager();

		// Add alternative entries. Namely, the knowledgebase.owl, news.owl and rules.owl
		log.debug("Adding alternative entry for http://www.hermes.com/knowledgebase.owl: " + OntologyConstants.KB_PATH);
		// These alternate entries let an import of any of the three ontology URIs load the local
		// file instead of fetching the web address.
		docManager.addAltEntry("http://www.hermes.com/knowledgebase.owl", OntologyConstants.KB_PATH);
		
		log.debug("Adding alternative entry for http://www.hermes.com/news.owl: " + OntologyConstants.NEWS_PATH);
		docManager.addAltEntry("http://www.hermes.com/news.owl", OntologyConstants.NEWS_PATH);
		
		docManager.addAltEntry("http://www.hermes.com/rules.owl", OntologyConstants.RULES_PATH);
		
		log.debug("Adding alternative entry for " + p_uri.toString() + ": " + p_path);
		// Maps the requested URI to the absolute file path as well, so imports of it also resolve
		// locally.
		docManager.addAltEntry(p_uri.toString(), p_path.getAbsolutePath());
		
		InputStream in = FileManager.get().open(p_path.toString());
		// A missing file aborts here, before anything is read into the model.
		if (in == null) {
			throw new IllegalArgumentException("File: " + p_path + " not found");
		}
		log.debug("Reading " + p_path);
		// The file is read with an empty base URI.
		result.read(in, "");
		try {
			in.close();
		} catch (IOException ioe) {
			log.error(ioe);
		}

		return result;
	}

	private static void openNewsOntology() {
		String newsFilePath = OntologyConstants.NEWS_PATH;
		String newsURI = "http://www.hermes.com/news.owl";

		try {
			m_newsModel = openOntology(new URI(newsURI), new File(newsFilePath));
		} catch (URISyntaxException urise) {
			log.fatal("Could not connect ontology to URI " + newsURI);
			m_knowledgebaseModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);
		}
	}
	
	/**
	 * Same pattern as the knowledgebase: on a URI parse failure it falls back to an empty
	 * rule-inference model.
	 */
	private static void openRulesOntology() {
		String rulesFilePath = OntologyConstants.RULES_PATH;
		String rbURI = "http://www.hermes.com/rules.owl";

		try {
			m_rulesModel = openOntology(new URI(rbURI), new File(rulesFilePath));
		} catch (URISyntaxException urise) {
			log.fatal("Could not connect ontology to URI " + rbURI);
			m_rulesModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM_MICRO_RULE_INF);
		}
	}
	
	// Loads third-party plug-ins from the JAR files in the given directory.
	private void loadPlugins(String directory) {
		// Set up class loader
		File[] jars = new File(directory)
				.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						// Only names ending in lower-case or upper-case "jar" are picked up; a
						// mixed-case suffix such as "Jar" is ignored.
						return name.endsWith("jar") || name.endsWith("JAR");
					}
				});

		// Load jar and search class files
		if (jars != null && jars.length > 0) {
			URL[] urls = new URL[jars.length];
			for (int i = 0; i < jars.length; i++) {
				try {
					urls[i] = jars[i].toURI().toURL();
				} catch (MalformedURLException murle) {
					log.error("Failed to instantiate a class loader for plug-ins", murle);
				}
			}
			// One class loader spans all jars of this directory, so a plug-in class can use
			// classes from another jar in the same directory.
			URLClassLoader ucl = new URLClassLoader(urls);
			log.info("UCL classpath:" + Arrays.toString(ucl.getURLs()));

			Vector<TabPlugin> tabPlugins = new Vector<TabPlugin>();
			Vector<NewsPlugin> newsPlugins = new Vector<NewsPlugin>();
			// Go to the next jar file
			for (int i = 0; i < jars.length; i++) {
				try {
					JarFile jf = new JarFile(jars[i]);
					log.info("Checking " + jf.getName() + " for plugins");
					Enumeration<JarEntry> e = jf.entries();
					// Go to the next entry (class file) in the jar file
					while (e.hasMoreElements()) {
						String filename = e.nextElement().getName();
						// Check whether the file is a compiled class;
						// ignore all the files that are not classes
						if (filename.endsWith(".class")) {
							// Turns an entry path into a class name, for example "org/x/Foo.class"
							// becomes "org.x.Foo" once the 6 characters of ".class" are removed.
							filename = filename.replaceAll("/", ".");
							filename = filename.substring(0, filename.length() - 6);
							try {
								// Passing true runs the class's static initializers while it is
								// being scanned.
								Class<?> c = Class.forName(filename, true, ucl);
								// Only interfaces the class declares directly are checked, so a
								// class that gets a plug-in interface only through a superclass is
								// not detected.
								Class<?>[] interfaces = c.getInterfaces();
								try {
									// Go through the class interfaces
									for (int j = 0; j < interfaces.length; j++) {
										// If the class implements the TabPlugin
										// interface, store it
										if (Constants.TAB_PLUGIN_CLASS.equals(interfaces[j])) {
											// Creates the instance through the no-argument
											// constructor. A class that declares both interfaces
											// gets two separate instances, one in each list.
											tabPlugins.add((TabPlugin) c.newInstance());
											log.debug("TabPlugin found: " + c.getCanonicalName());
										} else
										// If the class implements the
										// NewsPlugin interface, store it
										if (Constants.NEWS_PLUGIN_CLASS.equals(interfaces[j])) {
											newsPlugins.add((NewsPlugin) c.newInstance());
											log.debug("NewsPlugin found: " + c.getCanonicalName());
										}
									}
								} catch (InstantiationException ie) {
									log.error("Unable to create plug-in object for class " + filename, ie);
								} catch (IllegalAccessException ie) {
									log.error("Unable to create plug-in object for class ", ie);
								}
							} catch (ClassNotFoundException ex) {
								// A class that fails to load is skipped, and scanning goes on with
								// the next entry of the same jar.
								log.error("Failed to load plug-in class " + filename);
							}
						}
					}
				} catch (IOException ioe) {
					log.error("Failed to load plug-in from JAR file " + jars[i].getAbsolutePath());
				} catch (NoClassDefFoundError ncdfe) {
					log.error("One or more plugins might have failed to initialize because of the following error:"
							+ Constants.NEWLINE + "No Class Definition Found for " + ncdfe.getMessage());
				} catch (ClassFormatError cfe) {
					log.error("One or more plugins might have failed to initialize because of the following error:"
							+ Constants.NEWLINE + "Class Format Error for " + cfe.getMessage());
				}
			}

			// Initialize the TabPlugins
			for (int i = 0; i < tabPlugins.size(); i++) {
				TabPlugin tabPlugin = tabPlugins.elementAt(i);
				// Each plug-in gets this Main before it is registered, so it can reach the
				// application through it.
				tabPlugin.setHermes(this);
				m_gui.addTabPlugin(tabPlugin);
			}

			// Initialize the NewsPlugins
			for (int i = 0; i < newsPlugins.size(); i++) {
				NewsPlugin newsPlugin = newsPlugins.elementAt(i);
				newsPlugin.setHermes(this);
				String key = newsPlugin.getName();
				// Keyed by getName; a later plug-in with the same name overwrites an earlier one,
				// also across the two directories.
				m_newsPlugins.put(key, newsPlugin);
			}
		}
	}

	private void loadPlugins() {
		// Each directory is scanned with its own class loader, and plug-ins found in the second
		// directory are registered after those from the first.
		loadPlugins("plugins");
		loadPlugins("../Aethalides/dist/");
	}
}
