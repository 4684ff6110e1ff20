package hermes;

import java.awt.Color;
import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import prefuse.data.Schema;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.PrefuseLib;
import prefuse.visual.VisualItem;

/**
 * Collection of constants to centralize date formats and names, colours,
 * paths, HTML snippets and other shared values.
 */
public final class Constants {

	/** Separates node name */
	public static final String NODE_NAME = "[nodeName]";

	/** The prefix to use for the icons */
	public static final String LOGO_PREFIX = "images/";
	
	/**
	 * Index 0 is January, the same numbering as Calendar.MONTH.
	 */
	public static final String[] MONTHS = { "January", "February", "March",
			"April", "May", "June", "July", "August", "September", "October",
			"November", "December" };

	/**
	 * The week starts on Sunday, so index i matches Calendar.DAY_OF_WEEK minus one.
	 */
	public static final String[] DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu",
			"Fri", "Sat" };
	
	/** Returns a new date format of the form dd-MM-yyyy */
	public static DateFormat getDateFormat() {
		// A new instance is returned each time because SimpleDateFormat is not thread-safe and
		// must not be shared.
		return new SimpleDateFormat("dd-MM-yyyy");
	}

	/** The colour of the week days heading */
	public static final Color WEEK_DAYS_FOREGROUND = Color.black;

	/** The weight of a concept found in a news item's title, for its relevance */
	public static final int WEIGHT_TITLE = 2;

	/** The weight of a concept found in a news item's body, for its relevance */
	public static final int WEIGHT_BODY = 1;

	/** The foreground colour for all days */
	public static final Color DAYS_FOREGROUND = Color.blue;

	/** The foreground colour for a highlighted day */
	public static final Color SELECTED_DAY_FOREGROUND = Color.white;

	/** The background colour for a highlighted day */
	public static final Color SELECTED_DAY_BACKGROUND = Color.blue;

	/** The border to use for a date that is not focused */
	public static final Border EMPTY_BORDER = BorderFactory
			.createEmptyBorder(1, 1, 1, 1);

	/** The border to use for a date that is focused */
	public static final Border FOCUSED_BORDER = BorderFactory.createLineBorder(
			Color.yellow, 1);

	/** The smallest year the calendar will display */
	public static final int FIRST_YEAR = 1900;

	/** The largest year the calendar will display */
	public static final int LAST_YEAR = 2100;

	public static final String PATH_SEPERATOR = System
		.getProperty("file.separator");
	
	/**
	 * Resolved once at class load from the working directory and ends with a separator, so a file
	 * name can be appended directly. On Unix with /home/a this gives /home/a/data/Users/.
	 */
	public static final String USER_DIRECTORY = System
		.getProperty("user.dir")
		+ PATH_SEPERATOR
		+ "data"
		+ PATH_SEPERATOR
		+ "Users" + PATH_SEPERATOR;
	
	/**
	 * Also taken from the working directory at class load, so the store is found only when the
	 * program starts in the folder that holds data.
	 */
	public static final String ONTOLOGYSTORE = System
		.getProperty("user.dir")
		+ PATH_SEPERATOR
		+ "data"
		+ PATH_SEPERATOR
		+ "Store"
		+ PATH_SEPERATOR
		+ "hermesnews-store.ttl";
	
	// Constants used for graph
	public static final String GRAPH = "graph";
	public static final String GRAPH_NODES = "graph.nodes";
	public static final String GRAPH_EDGES = "graph.edges";
	public static final String GRAPH_LABELS = "graph.labels";

	public static final Color FOREGROUND = Color.BLACK;
	public static final Color BACKGROUND = Color.WHITE;
	public static final int WIDTH = 400;
	public static final int HEIGHT = 400;
	public static final int GRAVITATION_PROP = 0;

	// Schema for all items in the label set
	public static final Schema LABEL_SCHEMA = PrefuseLib.getVisualItemSchema();
	static {
		// Changes the shared schema at class load, so every label table created from LABEL_SCHEMA
		// afterwards gets these defaults.
		LABEL_SCHEMA.setDefault(VisualItem.INTERACTIVE, false);
		LABEL_SCHEMA.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(200));
		LABEL_SCHEMA.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 16));
	}

	public static final int INSET_SPACING = 10;
	public static final int INSET_RB_SPACING = 30;
    
    public static final String HTML_FONT_GRAY_OPEN = "<font color=\"gray\">";
    public static final String HTML_FONT_GRAY_CLOSE = "</font>";
    
	public static final String HTML_FONT_OPEN = "<font face=\"Tahoma\" size=\"3\">";
	public static final String HTML_FONT_CLOSE = "</font>";
	public static final String HTML_FONT_LARGE_OPEN = "<font face=\"Tahoma\" size=\"4\">";
	public static final String HTML_FONT_LARGE_CLOSE = "</font>";

	public static final String HTML_OPEN = "<html>";
	public static final String HTML_CLOSE = "</html>";
	
	// Four spaces, to indicate that a new document begins
	public static final String TAB = "    ";
	
	// The same, but then used for HTML elements within HTML documents
	public static final String HTML_TAB = "&nbsp;&nbsp;&nbsp;&nbsp;";

	// Instances of periodConstraintTypes
	public static final int NO_PERIOD_CONSTRAINT = 0;
	/**
	 * These constraint types must stay distinct from one another.
	 */
	public static final int PREDEF_TIME_CONSTRAINT = 1;
	public static final int SPECIFIC_TIME_CONSTRAINT = 2;
	public static final int PREDEF_DATE_CONSTRAINT = 3;
	public static final int SPECIFIC_DATE_CONSTRAINT = 4;

	// Instances of preDefTimeConstraint
	public static final int PAST_HOUR = 0;
	public static final int PAST_TWO_HOURS = 1;
	public static final int PAST_SIX_HOURS = 2;
	public static final int PAST_TWELVE_HOURS = 3;

	// Instances of preDefDateConstraint
	public static final int PAST_DAY = 0;
	public static final int PAST_WEEK = 1;
	public static final int PAST_TWO_WEEKS = 2;
	public static final int PAST_MONTH = 3;
	public static final int PAST_QUARTER = 4;
	public static final int PAST_HALF_YEAR = 5;
	public static final int PAST_YEAR = 6;
	
	public static final Font LABEL_FONT = new Font("Tahoma", Font.PLAIN, 12);

    static final String[] colors = new String[] 
    {"red", "green", "purple", "teal", "fuchsia", "gray"};
	
    // Interfaces used for the plugins
    public static final Class<TabPlugin> TAB_PLUGIN_CLASS = TabPlugin.class;
    public static final Class<NewsPlugin> NEWS_PLUGIN_CLASS = NewsPlugin.class;
	
    
    /**
     * The platform line separator, for example a single newline on Unix.
     */
    public static final String NEWLINE = System.getProperty("line.separator");
}
