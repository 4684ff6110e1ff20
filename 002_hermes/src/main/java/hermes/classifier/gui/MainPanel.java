/*
 * Builds the Swing panel for importing and classifying news: the user edits a list of feed URLs,
 * starts a background RetrieveAndClassifyThread over them, and then browses the results as article
 * titles, then the words found in the selected article, then that article's text with the word
 * highlighted plus a gloss. The list `news` and the article list model are kept row-aligned, so
 * the selected article index is used directly as an index into `news`. Selection listeners drive
 * the flow: picking an article rebuilds the word list, and picking a word fills the context and
 * gloss panes. While a run is active, the worker's property-change events rebuild `news` and the
 * article list, and the buttons are restored once the worker reports DONE.
 */
package hermes.classifier.gui;

import com.hp.hpl.jena.rdf.model.Resource;

import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWordID;
import edu.mit.jwi.item.ISynset;

import hermes.NewsItem;
import hermes.classifier.Constants;
import hermes.classifier.RetrieveAndClassifyThread;
import hermes.classifier.WordnetFactory;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.classifier.item.Word;
import hermes.classifier.util.Knowledgebase;
import hermes.gui.HeaderInfoPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Pane where news feeds and concepts for the news articles are shown
 *
 */
public class MainPanel
    extends JPanel {
    /**
     * Serial Id
     */
    private static final long serialVersionUID = 5454088080127110907L;

    /**
     * Marked transient so the logger is left out when the panel is serialized.
     */
    private transient Log log = LogFactory.getLog(getClass());

    /**
     * Feed entries shown in the inputs list. These are Strings from the defaults or the text
     * field, or URL objects from the file chooser, so readers convert each element with
     * toString().
     */
    private volatile DefaultListModel urlListModel;

    /**
     * Word objects for the currently selected article only. It is emptied whenever the article
     * selection changes.
     */
    private volatile DefaultListModel wordListModel;

    /**
     * Holds only article titles. Row i stands for news.get(i), so this model must be rebuilt from
     * `news` each time `news` changes.
     */
    private volatile DefaultListModel articlesListModel;

    /**
     * The worker from the most recent start. Each start replaces it, and its listener reads
     * progress, message and processed items from this field.
     */
    private transient volatile RetrieveAndClassifyThread worker;

    /**
     * Row-aligned with articlesListModel. loadNews replaces the reference, while the worker
     * listener clears and refills whichever list is held in place, so a list passed to loadNews is
     * itself modified by a later run.
     */
    private transient volatile List<ClassifiedNewsItemProxy> news = new ArrayList<ClassifiedNewsItemProxy>();

    private JButton addFeedButton;

    private JEditorPane contextPane;

    private JButton defaultFeedsButton;

    private JEditorPane glossText;

    private HeaderInfoPanel headerInfoPanel1;

    private JPanel jPanel1;

    private JPanel jPanel2;

    private JPanel jPanel3;

    private JPanel jPanel4;

    private JPanel jPanel5;

    private JPanel jPanel6;

    private JPanel jPanel7;

    private JPanel jPanel8;

    private JPanel jPanel9;

    private JScrollPane jScrollPane1;

    private JScrollPane jScrollPane2;

    private JScrollPane jScrollPane3;

    private JScrollPane jScrollPane4;

    private JScrollPane jScrollPane6;

    private JList listArticles;

    private JList listURLs;

    private JList listWords;

    private JButton loadFileButton;

    private JTextField newFeedText;

    private JProgressBar processProgressBar;

    private JButton removeAllFeedsButton;

    private JButton removeFeedButton;

    private JButton startProcessButton;

    private JButton stopProcessButton;

    /**
     * Create the pane
     */
    public MainPanel() {
        // Every widget and model field is created here, and the event handlers dereference them,
        // so this must run before the panel can receive any event.
        initComponents();
    }

    /**
     * The list is swapped immediately on the calling thread, but the article model is rebuilt on
     * the event dispatch thread through invokeLater. This lets the method be called from a non-GUI
     * thread without touching Swing models off the EDT.
     */
    public void loadNews(List<ClassifiedNewsItemProxy> news) {
        this.news = news;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Reset models
                updateNewsList();
            }
        });
    }

    /**
     * Passing a null message makes the bar show the clamped value as a percentage.
     */
    void setProgress(int progress) {
        setProgress(progress, null);
    }

    /**
     * Clamps the value into the bar's range before setting it. For example, with the default range
     * 0..100, progress 130 is shown as 100 and -5 as 0. Without a message, the text is built from
     * the clamped value, so 130 reads "100 %".
     */
    void setProgress(int progress, String message) {
        if (progress > processProgressBar.getMaximum()) {
            processProgressBar.setValue(processProgressBar.getMaximum());
        } else if (progress < processProgressBar.getMinimum()) {
            processProgressBar.setValue(processProgressBar.getMinimum());
        } else {
            processProgressBar.setValue(progress);
        }
        if (message == null) {
            processProgressBar.setString(processProgressBar.getValue() + " %");
        } else {
            processProgressBar.setString(message);
        }
    }

    /**
     * Walks up the container chain from the direct parent until it reaches a JFrame, which is then
     * used as the owner of the file chooser and error dialogs. The panel has to sit inside a
     * JFrame for this to return.
     */
    private JFrame getRootFrame() {
        Container parent = getParent();
        while (!(parent instanceof JFrame)) {
            if (parent.getParent() != null) {
                parent = parent.getParent();
            }
        }
        return (JFrame) parent;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // GEN-BEGIN:initComponents
        headerInfoPanel1 = new HeaderInfoPanel();
        jPanel9 = new JPanel();
        jPanel1 = new JPanel();
        addFeedButton = new JButton();
        removeFeedButton = new JButton();
        removeAllFeedsButton = new JButton();
        defaultFeedsButton = new JButton();
        loadFileButton = new JButton();
        jPanel3 = new JPanel();
        newFeedText = new JTextField();
        jScrollPane1 = new JScrollPane();
        listURLs = new JList<String>();
        jPanel2 = new JPanel();
        processProgressBar = new JProgressBar();
        startProcessButton = new JButton();
        stopProcessButton = new JButton();
        jPanel4 = new JPanel();
        jPanel6 = new JPanel();
        jScrollPane2 = new JScrollPane();
        listWords = new JList<Object>();
        jPanel7 = new JPanel();
        jScrollPane4 = new JScrollPane();
        listArticles = new JList<Object>();
        jPanel8 = new JPanel();
        jScrollPane3 = new JScrollPane();
        contextPane = new JEditorPane();
        jPanel5 = new JPanel();
        jScrollPane6 = new JScrollPane();
        glossText = new JEditorPane();

        // The header goes in NORTH and the whole working area, jPanel9, goes in CENTER, so only
        // the working area grows when the panel is resized.
        setLayout(new BorderLayout());

        headerInfoPanel1
            .setContent("<html>Import news from various RSS feeds. After the news has been imported, it will be classified using several state of the art classification components.");
        // The icon is loaded from the classpath rather than from a file path, so the image must be
        // packaged with the application.
        headerInfoPanel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/hermes/gui/images/import.png")));
        headerInfoPanel1.setTitle("Import & Classify");
        add(headerInfoPanel1, BorderLayout.NORTH);

        addFeedButton.setText("Add");
        addFeedButton.setToolTipText("Add the URL at the left to the list of RSS feeds");
        addFeedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addFeedButtonActionPerformed(evt);
            }
        });
        removeFeedButton.setText("Remove");
        removeFeedButton.setToolTipText("Remove the selected RSS feeds");
        // Starts disabled because no feed is selected yet. listURLsValueChanged enables it once a
        // row is selected, which keeps the remove handler from running with index -1.
        removeFeedButton.setEnabled(false);
        removeFeedButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeFeedButtonActionPerformed(evt);
            }
        });
        removeAllFeedsButton.setText("Remove all");
        removeAllFeedsButton.setToolTipText("Remove all RSS feeds");
        removeAllFeedsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeAllFeedsButtonActionPerformed(evt);
            }
        });
        defaultFeedsButton.setText("Restore defaults");
        defaultFeedsButton.setToolTipText("Restore the default RSS feeds");
        defaultFeedsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultFeedsButtonActionPerformed(evt);
            }
        });
        loadFileButton.setText("Load from file");
        loadFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadFileButtonActionPerformed(evt);
            }
        });
        // Stacks the five feed buttons in one column. Each button stretches to a common width of
        // at least 157 pixels, and extra vertical space goes below the last button.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel1Layout.createSequentialGroup().addContainerGap().add(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(defaultFeedsButton,
                    GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE).add(addFeedButton, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE).add(
                    removeFeedButton, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE).add(GroupLayout.TRAILING, removeAllFeedsButton,
                    GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE).add(GroupLayout.TRAILING, loadFileButton,
                    GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)).addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel1Layout.createSequentialGroup().addContainerGap().add(addFeedButton).addPreferredGap(
                LayoutStyle.RELATED).add(removeFeedButton).addPreferredGap(LayoutStyle.RELATED).add(removeAllFeedsButton).addPreferredGap(
                LayoutStyle.RELATED).add(defaultFeedsButton).addPreferredGap(LayoutStyle.RELATED).add(loadFileButton).addContainerGap(
                49, Short.MAX_VALUE)));
        jPanel3.setBorder(BorderFactory.createTitledBorder("Inputs"));
        // Placeholder text for the entry field. Add validates only the URL syntax, so this text
        // can be added as-is.
        newFeedText.setText("http://www.example.com/feeds/news.rss");
        // Seeded from the same Constants.FEEDS array that "Restore defaults" uses, so the initial
        // list and the restored list are identical.
        urlListModel = new DefaultListModel<String>();
        for (String url : Constants.FEEDS) {
            urlListModel.addElement(url);
        }
        listURLs.setModel(urlListModel);
        // Single selection, because removeFeedButtonActionPerformed removes only the one index
        // returned by getSelectedIndex.
        listURLs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listURLs.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listURLsValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(listURLs);
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
            jPanel3Layout.createSequentialGroup().addContainerGap().add(
                jPanel3Layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 697,
                    Short.MAX_VALUE).add(GroupLayout.LEADING, newFeedText, GroupLayout.DEFAULT_SIZE, 697, Short.MAX_VALUE)).addContainerGap()));
        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel3Layout.createSequentialGroup().addContainerGap().add(newFeedText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 124,
                Short.MAX_VALUE).addContainerGap()));
        processProgressBar.setToolTipText("Progress of classification process");
        // Painting the string is needed for the text set by setProgress, either a percentage or
        // the worker's message, to appear on the bar.
        processProgressBar.setStringPainted(true);
        startProcessButton.setText("Start classification");
        startProcessButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startProcessButtonActionPerformed(evt);
            }
        });
        stopProcessButton.setText("Stop classifcation");
        // Disabled until a run is started. It is re-disabled either when the user presses it or
        // when the worker reaches DONE.
        stopProcessButton.setEnabled(false);
        stopProcessButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopProcessButtonActionPerformed(evt);
            }
        });
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel2Layout.createSequentialGroup().addContainerGap().add(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(processProgressBar, GroupLayout.DEFAULT_SIZE, 892,
                    Short.MAX_VALUE).add(GroupLayout.TRAILING,
                    jPanel2Layout.createSequentialGroup().add(startProcessButton).addPreferredGap(LayoutStyle.RELATED).add(
                        stopProcessButton))).addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel2Layout.createSequentialGroup().addContainerGap().add(
                jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(stopProcessButton).add(startProcessButton))
                .addPreferredGap(LayoutStyle.RELATED).add(processProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE).addContainerGap()));
        jPanel6.setBorder(BorderFactory.createTitledBorder("Found concepts"));
        wordListModel = new DefaultListModel<Object>();
        listWords.setModel(wordListModel);
        // Single selection, because getCurrentSelectedWord reads one selected index from
        // wordListModel.
        listWords.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listWords.setToolTipText("Recognized words");
        listWords.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listWordsValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(listWords);
        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel6Layout.createSequentialGroup().addContainerGap().add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                .addContainerGap()));
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
            jPanel6Layout.createSequentialGroup().add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addContainerGap()));
        jPanel7.setBorder(BorderFactory.createTitledBorder("News articles"));
        articlesListModel = new DefaultListModel<Object>();
        listArticles.setModel(articlesListModel);
        // Single selection, because the selected index is used directly as the index into `news`
        // by updateWordList and updateContext.
        listArticles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listArticles.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                listArticlesValueChanged(evt);
            }
        });
        jScrollPane4.setViewportView(listArticles);
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel7Layout.createSequentialGroup().addContainerGap().add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
                .addContainerGap()));
        jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
            jPanel7Layout.createSequentialGroup().add(jScrollPane4, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addContainerGap()));
        jPanel8.setBorder(BorderFactory.createTitledBorder("Context"));
        // HTML, read-only, and painted in the panel colour so the highlighted article text reads
        // as a display area rather than an input. updateContext sets the content type again before
        // each write.
        contextPane.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        contextPane.setBorder(null);
        contextPane.setContentType("text/html");
        contextPane.setEditable(false);
        contextPane.setToolTipText("This is the context of the word");
        jScrollPane3.setViewportView(contextPane);
        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(jPanel8Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jScrollPane3,
            GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE));
        jPanel8Layout.setVerticalGroup(jPanel8Layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane3,
            GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE));
        jPanel5.setBorder(BorderFactory.createTitledBorder("Gloss"));
        // Read-only. Its content type is switched to text/html in updateGloss just before the
        // gloss is written.
        glossText.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        glossText.setEditable(false);
        jScrollPane6.setViewportView(glossText);
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane6));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane6,
            GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE));
        // Lays out the result area from left to right: articles at preferred width, words taking
        // spare width, then a column with context above gloss. The gloss panel keeps its preferred
        // height and the context panel takes the rest.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel4Layout.createSequentialGroup().add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(
                jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                    Short.MAX_VALUE).add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
            jPanel4Layout.createSequentialGroup().add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED).add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
            jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        // Three bands inside the working area: the input list beside the button column, then the
        // progress row, then the result area. Only the inputs and the result area stretch.
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel9Layout.createSequentialGroup().addContainerGap().add(
                jPanel9Layout.createParallelGroup(GroupLayout.TRAILING).add(
                    jPanel9Layout.createSequentialGroup().add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(jPanel1, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanel4, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING).add(
            jPanel9Layout.createSequentialGroup().addContainerGap().add(
                jPanel9Layout.createParallelGroup(GroupLayout.LEADING, false).add(jPanel3, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                    GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel2, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4,
                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        add(jPanel9, BorderLayout.CENTER);
    }// GEN-END:initComponents

    /**
     * Adds a file: URL built from the chosen file as a URL object rather than a String.
     * startProcessButtonActionPerformed later turns it back into a URL through toString(), so file
     * feeds go through the same path as web feeds.
     */
    private void loadFileButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_loadFileButtonActionPerformed
        JFileChooser chooser = new JFileChooser();
        int returnVal = chooser.showOpenDialog(getRootFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                urlListModel.addElement(chooser.getSelectedFile().toURI().toURL());
            } catch (MalformedURLException murle) {
                // Only logged. The user gets no dialog here, unlike for a bad typed URL.
                log.error(murle);
            }
        }
    }// GEN-LAST:event_loadFileButtonActionPerformed

    /**
     * Any change in article selection, including losing the selection, clears and rebuilds the
     * word, gloss and context views.
     */
    private void listArticlesValueChanged(ListSelectionEvent evt) { // GEN-FIRST:event_listArticlesValueChanged
        updateWordList();
    }// GEN-LAST:event_listArticlesValueChanged

    /**
     * The button is enabled only while a row is selected, so the index here is not -1 when pressed
     * through the UI. Removing the row clears the selection, which runs listURLsValueChanged and
     * disables the button again.
     */
    private void removeFeedButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_removeFeedButtonActionPerformed
        urlListModel.remove(listURLs.getSelectedIndex());
    }// GEN-LAST:event_removeFeedButtonActionPerformed

    /**
     * Drops every entry. Starting a run afterwards passes an empty source list to the worker.
     */
    private void removeAllFeedsButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_removeAllFeedsButtonActionPerformed
        urlListModel.removeAllElements();
    }// GEN-LAST:event_removeAllFeedsButtonActionPerformed

    private void addFeedButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_addFeedButtonActionPerformed
        try {
            // Just test if it is a URL for validation
            new URL(newFeedText.getText());
            urlListModel.addElement(newFeedText.getText());
        } catch (MalformedURLException murle) {
            log.error(murle);
            JOptionPane.showMessageDialog(getRootFrame(), newFeedText.getText() + " is not a valid URL", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }// GEN-LAST:event_addFeedButtonActionPerformed

    /**
     * Clears first so that restoring twice does not duplicate the default feeds.
     */
    private void defaultFeedsButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_defaultFeedsButtonActionPerformed
        urlListModel.removeAllElements();
        for (String url : Constants.FEEDS) {
            urlListModel.addElement(url);
        }
    }// GEN-LAST:event_defaultFeedsButtonActionPerformed

    /**
     * The article and word lists are disabled during a run because the listener keeps rewriting
     * `news`. A selection made meanwhile would index rows that are being replaced.
     */
    private void startProcessButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_startProcessButtonActionPerformed
        stopProcessButton.setEnabled(true);
        startProcessButton.setEnabled(false);
        listArticles.setEnabled(false);
        listWords.setEnabled(false);

        List<URL> sources = new LinkedList<URL>();
        // Each entry is converted independently. An entry that fails to parse is logged and
        // skipped, so the run continues with the remaining sources, even if none remain.
        for (int i = 0; i < urlListModel.size(); i++) {
            try {
                sources.add(new URL(urlListModel.get(i).toString()));
            } catch (MalformedURLException murle) {
                log.error(murle);
            }
        }

        // A fresh worker is created for every run and replaces the previous reference.
        worker = new RetrieveAndClassifyThread(sources);

        // Runs for every property change the worker fires, such as progress updates and state
        // changes. SwingWorker delivers these on the event dispatch thread, so Swing models can be
        // updated here. On each event, all processed items so far are copied into `news` and the
        // article list is rebuilt, keeping both row-aligned.
        worker.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                setProgress(worker.getProgress(), worker.getMessage());
                news.clear();
                news.addAll(worker.getProcessedNewsItems());
                updateNewsList();

                // DONE is reached both after normal completion and after cancel, so this single
                // check restores the lists and buttons in either case.
                if (worker.getState() == SwingWorker.StateValue.DONE) {
                    listArticles.setEnabled(true);
                    listWords.setEnabled(true);
                    startProcessButton.setEnabled(true);
                    stopProcessButton.setEnabled(false);
                }
            }
        });

        worker.execute();
    }// GEN-LAST:event_startProcessButtonActionPerformed

    /**
     * Only requests stopping: cancel(true) may interrupt the worker thread. The start button stays
     * disabled until the listener sees DONE, which prevents a second worker from starting before
     * the first has finished.
     */
    private void stopProcessButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_stopProcessButtonActionPerformed
        stopProcessButton.setEnabled(false);
        processProgressBar.setString("Stopping");

        if (worker != null) {
            worker.cancel(true);
        }

        // The lists are re-enabled at once so the user can browse items already gathered, even
        // before the DONE event arrives.
        listArticles.setEnabled(true);
        listWords.setEnabled(true);
    }// GEN-LAST:event_stopProcessButtonActionPerformed

    /**
     * Requires an article selection because both updates read `news` at the selected article
     * index. A word selection without a selected article shows nothing.
     */
    private void listWordsValueChanged(ListSelectionEvent evt) { // GEN-FIRST:event_listWordsValueChanged
        if (listArticles.getSelectedIndex() != -1) {
            updateGloss();
            updateContext();
        }
    }// GEN-LAST:event_listWordsValueChanged

    /**
     * Builds an HTML page from the selected article's title and content and wraps occurrences of
     * the selected word in green bold italics. With no selected word it returns without changing
     * the pane.
     */
    private void updateContext() {
        ClassifiedNewsItemProxy itemProxy = news.get(listArticles.getSelectedIndex());
        NewsItem newsItem = itemProxy.getNewsItem();
        if (itemProxy != null) {

            Word word = getCurrentSelectedWord();
            if (word == null) {
                return;
            }

            IIndexWordID lemma = word.getLemma();

            // The title and content are inserted without escaping, so any markup already in them
            // is rendered by the pane as HTML.
            String title = "<h1>" + newsItem.getTitle() + "</h1>";
            String content = newsItem.getContent();
            content = "<p>" + content + "</p>";

            String full = "<html><head></head><body>" + title + content + "</body></html>";

            // Without a lemma, the raw word is highlighted as typed and then in a capitalised
            // form. For example, "bank" wraps every "bank" and then every "Bank". Because
            // replaceAll reads its first argument as a regular expression, every match is wrapped,
            // including one inside a longer word.
            if (lemma == null) {
                // TODO This should work ?!
                full = full.replaceAll(word.getRawWord(), "<font color=green><b><i>" + word.getRawWord() + "</i></b></font>");
                // ... but just in case we replace the first letter by its capital one as well
                String firstChar = word.getRawWord().substring(0, 1);
                // replaceFirst swaps only the first occurrence of the first letter, so "apple"
                // becomes "Apple" while the later letters stay unchanged.
                String capitalized = word.getRawWord().replaceFirst(firstChar, firstChar.toUpperCase(Locale.getDefault()));
                full = full.replaceAll(capitalized, "<font color=green><b><i>" + capitalized + "</i></b></font>");
            } else {
                // With a lemma, the highlighted strings are the word's surface forms recorded by
                // the classifier for the title and body, merged into one set so that each form is
                // replaced once.
                ClassifiedNewsItem classifiedNewsItem = itemProxy.getClassifiedNewsItem();
                Set<String> strings = classifiedNewsItem.getLexicalRepresentationsTitle(word);
                strings.addAll(classifiedNewsItem.getLexicalRepresentationsBody(word));
                for (String string : strings) {
                    full = full.replaceAll(string, "<font color=green><b><i>" + string + "</i></b></font>");
                }
            }

            // The content type is set again before setText so the string is parsed as HTML.
            contextPane.setContentType("text/html");
            log.debug(full);
            contextPane.setText(full);
        }
    }

    /**
     * Returns null when no word is selected or when the selected element is not a Word. The second
     * case is logged with its class, and callers treat null as "nothing to show".
     */
    private Word getCurrentSelectedWord() {
        if (listWords.getSelectedIndex() == -1) {
            return null;
        }
        Object object = wordListModel.get(listWords.getSelectedIndex());
        if (object instanceof Word) {
            return (Word) object;
        } else {
            log.warn("Object is of class " + object.getClass().getCanonicalName());
            return null;
        }
    }

    /**
     * Fills the gloss pane in this order. If the word has a synset ID and WordNet resolves it, the
     * trimmed WordNet gloss is shown. Otherwise the knowledge base is searched for a concept whose
     * synonym is the raw word, then its capitalised form, and failing both the word's matched
     * individual is used. In the knowledge base cases the text shown is a URI, not a definition.
     * For example, "apple" with no synset tries "apple", then "Apple", then falls back to the
     * individual's URI.
     */
    private void updateGloss() {
        Word word = getCurrentSelectedWord();
        if (word != null) {
            glossText.setContentType("text/html");
            String gloss = "";
            IDictionary dict = WordnetFactory.getDictionary();

            // Lookup gloss of word
            if (word.getSynsetID() != null) {
                // If the word has a synset ID, we can use that to lookup the gloss in WN
                ISynset s = dict.getSynset(word.getSynsetID());
                // A synset ID that WordNet cannot resolve falls through to the same knowledge base
                // lookup used for words without a synset ID.
                if (s != null) {
                    gloss = s.getGloss().trim();
                } else {
                    // We take the URL of the concept from the KB
                    Resource res = Knowledgebase.getInstance().getConceptWithSynonym(word.getRawWord());
                    // A word of a token is in lower case, so its synonym may be spelled otherwise
                    if (res == null) {
                        // so the capitalised form is tried, and then the individual the word was matched with
                        String firstChar = word.getRawWord().substring(0, 1);
                        String capitalized = word.getRawWord().replaceFirst(firstChar, firstChar.toUpperCase(Locale.getDefault()));

                        res = Knowledgebase.getInstance().getConceptWithSynonym(capitalized);
                    }

                    // Whichever resource was found, or else the individual, supplies only its URI
                    // as the displayed text.
                    gloss = (res != null ? res : word.getIndividual()).getURI();
                }
            } else {
                // We take the URL of the concept from the KB
                
                Resource res = Knowledgebase.getInstance().getConceptWithSynonym(word.getRawWord());
                // A word of a token is in lower case, so its synonym may be spelled otherwise
                if (res == null) {
                    // so the capitalised form is tried, and then the individual the word was matched with
                    String firstChar = word.getRawWord().substring(0, 1);
                    String capitalized = word.getRawWord().replaceFirst(firstChar, firstChar.toUpperCase(Locale.getDefault()));
                    res = Knowledgebase.getInstance().getConceptWithSynonym(capitalized);
                }

                gloss = (res != null ? res : word.getIndividual()).getURI();
            }

            // Wrapped in minimal HTML to match the text/html content type set above.
            String full = "<html><head></head><body><p>" + gloss + "</p></body></html>";
            glossText.setText(full);
        }
    }

    /**
     * Keeps the remove button in step with the feed selection. It is enabled only while a row is
     * selected, including after a removal clears the selection.
     */
    private void listURLsValueChanged(ListSelectionEvent evt) { // GEN-FIRST:event_listURLsValueChanged
        if (listURLs.getSelectedIndex() == -1) {
            removeFeedButton.setEnabled(false);
        } else {
            removeFeedButton.setEnabled(true);
        }
    }// GEN-LAST:event_listURLsValueChanged

    /**
     * Rebuilds the title list from `news` in order. Titles are the only thing stored, so the row
     * index is the only link back to the item.
     */
    private void updateNewsList() {
        articlesListModel.clear();
        for (ClassifiedNewsItemProxy item : news) {
            articlesListModel.addElement(item.getNewsItem().getTitle());
        }
    }

    /**
     * Clears the words, gloss and context first, so nothing from the previous article stays on
     * screen, including when the article selection is lost.
     */
    private void updateWordList() {
        wordListModel.clear();
        glossText.setText("");
        contextPane.setText("");

        if (listArticles.getSelectedIndex() != -1) {
            ClassifiedNewsItemProxy itemProxy = news.get(listArticles.getSelectedIndex());
            ClassifiedNewsItem item = itemProxy.getClassifiedNewsItem();
            // Title and body words are merged into one set, so a word found in both appears once.
            Set<Word> words = item.getInterestingWordsTitle();
            words.addAll(item.getInterestingWordsBody());
            
            for (Word word : words) {
                // Only words that are disambiguated or have no lemma are listed. A word with a
                // lemma that was not disambiguated is left out of the list.
                if (word.isDisambiguated() || word.getLemma() == null) {
                    wordListModel.addElement(word);
                }
            }
            
            // The word list was just cleared, so no word is selected yet. updateContext therefore
            // returns before writing, and the context stays blank until a word is picked.
            updateContext();
        }
    }

}
