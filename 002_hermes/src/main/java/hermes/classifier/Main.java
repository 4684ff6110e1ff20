/*
 * Starts the classifier either without a window or with a Swing window. main first builds the GATE
 * pipeline through GateFactory.createController. Without a GUI it turns the configured feed
 * strings into URLs and runs a RetrieveAndClassifyThread. Otherwise it sets the system look and
 * feel and shows the lazily created Main instance, whose frame holds the classifier tab's panel.
 */
package hermes.classifier;

import hermes.classifier.gui.ClassifierTab;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Main
{
  private static Log log = LogFactory.getLog(Main.class);
  private Component m_classPane = null;

  private static int NUM_ARGS = 1;


  private static volatile Main s_instance;
  public static Main getInstance() {
      if (s_instance == null) {
          s_instance = new Main();
      }
      return s_instance;
  }

  public static void main(String[] args) {
    Boolean noGUI = false;
    // The --no-gui flag is read only when exactly NUM_ARGS (one) argument is given, so with zero
    // or two arguments the GUI path is taken even if one of them is --no-gui.
    if (args.length == NUM_ARGS) {
        int i = 0;
        String arg = args[i];
        while (arg != null) {
            if ("--no-gui".equals(arg)) {
                noGUI = true;
            }
            i++;
            if (i < args.length) {
                arg = args[i];
            } else {
                arg = null;
            }
        }
    }

    GateFactory.createController();

    if (noGUI) {
        // retrieve and classify
        List<URL> urls = new ArrayList<URL>(Constants.FEEDS.size());
        // A feed string that fails to parse is logged and skipped, so urls can hold fewer entries
        // than Constants.FEEDS.
        for (String string : Constants.FEEDS) {
            try {
                urls.add(new URL(string));
            } catch (MalformedURLException murle) {
                log.error("Malformed URL: " + string, murle);
                 //TODO: what happens to the bad url?
            }
        }
        RetrieveAndClassifyThread thread = new RetrieveAndClassifyThread(urls);
        // run() is called directly, so retrieval and classification happen on the main thread and
        // finish before main returns.
        thread.run();
    } else {
        try {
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

        //Show GUI
        getInstance().show();
    }
  }

  /**
   * The classifier panel is built once, here, and show adds that same component to the frame.
   */
  private Main()
  {
    log.info("Starting stand-alone version of Aethalides");
    m_classPane = new ClassifierTab().getPluginGUI();
  }

  private void show()
  {
    JFrame frame = new JFrame("Aethalides");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(m_classPane);
    frame.pack();
    // pack gives the frame its preferred size before it is maximised, and EXIT_ON_CLOSE ends the
    // JVM when the window closes.
    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    frame.setVisible(true);
  }
}
