/*
 * Shows a list of news items beside the selected item's text and lets the user mark annotations,
 * each a subject token and an object token, in that text. Picking an item in the list wraps it in
 * one ClassifiedNewsItemProxy that both annotation managers receive. The panel then fills in the
 * title, the read checkbox and the content. highlightAll redraws the content's highlights in a
 * fixed order: stored annotations, comma-separated highlight words, then search matches. Mouse and
 * key events on the content pick tokens and call the annotation panel. The filter buttons, the
 * search button and the read controls all end in updateNewsItems, which refills the list; read
 * state itself is kept by NewsItemProfile.
 */
package hermes.learning.gui.annotation;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;
import hermes.learning.Annotation;
import hermes.learning.AnnotationManager;
import hermes.learning.AnnotationToken;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class NewsItemListPanel extends JPanel {

	private static final int GAP = 7;
	private static final long serialVersionUID = -2109519964458858044L;
	private static final int INSET = 5;
	/**
	 * Left and right padding only, used to space the read checkbox and the highlight label inside
	 * the toolbar.
	 */
	private static final Insets INSETS = new Insets(0, INSET, 0, INSET);
	private NewsItemProfile newsItemProfile;
	private JPanel annotationContainerPanel;
	private AnnotationManager annotationManager;
	private AnnotationPanel annotationPanel;
	private JButton buttonSearch;
	/**
	 * Installed on textAreaContent; the other methods fetch it back through getHighlighter and
	 * cast it to DefaultHighlighter.
	 */
	private DefaultHighlighter contentHighlighter;
	private AnnotationManager falsePositiveAnnotations;
	private JTextArea labelTitle;
	private NewsItemList newsItemList;
	private JPanel panelLeft;
	private JPanel panelRight;
	private JPanel panelSearchNews;
	private JPanel panelTop;
	private ButtonGroup radioButtonGroup;
	private JPanel radioButtonPanel;
	private JRadioButton radioButtonShowAllItems;
	private JRadioButton radioButtonFalsePositives;
	private JSplitPane splitPane;
	private JTextArea textAreaContent;
	private JScrollPane textAreaContentScrollPane;
	private JTextField textFieldSearch;
	private JPanel panelNewsItem;
	private JTextField highlightTextBox;
	private JToolBar panelTools;
	private JLabel labelHighlight;
	/**
	 * Null until the first list selection; highlightAll, highlightWords and markAsRead return
	 * early while it is null.
	 */
	private ClassifiedNewsItem selectedClassifiedNewsItem;
	/**
	 * Maps each highlight word, exactly as typed between commas, to its color, so a word keeps its
	 * color while it stays in the box.
	 */
	private TreeMap<String, Color> wordColoring;
	private JCheckBox newsItemReadCheckBox;
	private JButton markAllAsUnreadButton;
	private JRadioButton radioButtonShowUnreadItems;
	private AnnotationValidator annotationValidator;
	private JTabbedPane tabbedPane;
	private JButton buttonLargerFont;
	private JButton buttonSmallerFont;

	/**
	 * initComponents must run before updateNewsItems, because updateNewsItems reads the search
	 * field and the list that initComponents creates.
	 */
	public NewsItemListPanel(AnnotationManager annotationManager, AnnotationManager falsePositiveAnnotations) {
		this.annotationManager = annotationManager;
		this.falsePositiveAnnotations = falsePositiveAnnotations;
		newsItemProfile = new NewsItemProfile();
		initComponents();
		updateNewsItems();
	}

	/**
	 * Does nothing when the list has no selection, so the previous item's text stays on screen.
	 */
	protected void changeSelectedNewsItem() {
		if (newsItemList.getSelectedNewsItem() != null) {
			NewsItem newsItem = newsItemList.getSelectedNewsItem();

			// The same proxy goes to both managers, so annotations and false positives refer to
			// the same item object.
			ClassifiedNewsItemProxy proxy = new ClassifiedNewsItemProxy(newsItem);
			getAnnotationManager().setSelectedNewsItem(proxy);
			falsePositiveAnnotations.setSelectedNewsItem(proxy);
			selectedClassifiedNewsItem = proxy.getClassifiedNewsItem();

			if (newsItem != null) {
				// setSelected fires no ActionEvent, so syncing the checkbox here does not trigger
				// markAsRead.
				newsItemReadCheckBox.setSelected(newsItemProfile.isItemRead(newsItem.getUri()));
				labelTitle.setText(newsItem.getTitle());
				setText(textAreaContent, selectedClassifiedNewsItem.getTokensContent(), newsItem.getContent());
			} else {
				textAreaContent.setText("");
				labelTitle.setText("");
			}
		}
	}

	private JButton getMarkAllAsUnreadButton() {
		if (markAllAsUnreadButton == null) {
			markAllAsUnreadButton = new JButton("Mark all as Unread");
			markAllAsUnreadButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Forgets every stored read URI and rewrites the file, then refills the list
					// so the Unread Items filter shows them all again.
					newsItemProfile.clear();
					updateNewsItems();
				}

			});
		}
		return markAllAsUnreadButton;
	}

	private JTabbedPane getAnnotationContainerPanel() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			tabbedPane.addTab("Annotations", getAnnotationPanel());
			tabbedPane.addTab("False Positives", getAnnotationValidator());
		}
		return tabbedPane;
	}

	private AnnotationManager getAnnotationManager() {
		return annotationManager;
	}

	private AnnotationPanel getAnnotationPanel() {
		if (annotationPanel == null) {
			annotationPanel = new AnnotationPanel(getAnnotationManager());
			// A width of 0 leaves the width to the layout; the height of 250 asks for room below
			// the split pane's divider.
			annotationPanel.setPreferredSize(new Dimension(0, 250));
			// Picking an annotation clears every highlight, including highlight words and search
			// matches, and shows only that annotation. A null selection leaves the text bare until
			// highlightAll runs again.
			annotationPanel.getAnnotationList().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					Annotation annotation = (Annotation) annotationPanel.getAnnotationList().getSelectedValue();
					DefaultHighlighter highLighter = (DefaultHighlighter) textAreaContent.getHighlighter();
					highLighter.removeAllHighlights();
					highlightSelectedAnnotation(highLighter, annotation);
				}
			});
		}
		return annotationPanel;
	}

	private ButtonGroup getRadioButtonGroup() {
		if (radioButtonGroup == null) {
			radioButtonGroup = new ButtonGroup();
			radioButtonGroup.add(getRadioButtonShowAllItems());
			radioButtonGroup.add(getRadioButtonShowUnreadItems());
			radioButtonGroup.add(getRadioButtonFalsePositives());
		}
		return radioButtonGroup;
	}

	private JPanel getRadioButtonPanel() {
		if (radioButtonPanel == null) {
			// Groups the buttons before they are laid out, so only one filter can be on at a time.
			getRadioButtonGroup();
			// two columns, so that the three filters fit the width of the list
			radioButtonPanel = new JPanel(new GridLayout(0, 2));
			radioButtonPanel.setBorder(new TitledBorder("News Item Filter"));
			radioButtonPanel.add(getRadioButtonShowAllItems());
			radioButtonPanel.add(getRadioButtonShowUnreadItems());
			radioButtonPanel.add(getRadioButtonFalsePositives());
		}
		return radioButtonPanel;
	}

	private JRadioButton getRadioButtonShowUnreadItems() {
		if (radioButtonShowUnreadItems == null) {
			radioButtonShowUnreadItems = new JRadioButton("Unread Items");
			// Both this button and All Items start out selected, but ButtonGroup deselects a
			// selected button added after it already holds a selection. All Items is added first,
			// so it is the starting filter.
			radioButtonShowUnreadItems.setSelected(true);
			radioButtonShowUnreadItems.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					updateNewsItems();
				}

			});
		}
		return radioButtonShowUnreadItems;
	}

	private JRadioButton getRadioButtonShowAllItems() {
		if (radioButtonShowAllItems == null) {
			radioButtonShowAllItems = new JRadioButton("All Items");
			radioButtonShowAllItems.setSelected(true);
			radioButtonShowAllItems.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					updateNewsItems();
				}

			});
		}
		return radioButtonShowAllItems;
	}

	/**
	 * The subject token is painted yellow and the object token green; the token offsets are longs
	 * and are cast to int for the highlighter.
	 */
	private void highlightAnnotation(DefaultHighlighter highLighter, Annotation annotation) {
		int sStart = (int) annotation.getSubjectToken().getStartOffset();
		int sEnd = (int) annotation.getSubjectToken().getEndOffset();
		highlightText(highLighter, sStart, sEnd, Color.yellow);

		int oStart = (int) annotation.getObjectToken().getStartOffset();
		int oEnd = (int) annotation.getObjectToken().getEndOffset();
		highlightText(highLighter, oStart, oEnd, Color.green);
	}

	private void highlightSelectedAnnotation(DefaultHighlighter highLighter, Annotation annotation) {
		if (annotation != null) {
			highlightAnnotation(highLighter, annotation);
		}
	}

	/**
	 * Offsets outside the document make addHighlight throw BadLocationException. It is logged at
	 * SEVERE and that one highlight is skipped.
	 */
	private void highlightText(DefaultHighlighter highlighter, int start, int end, Color color) {
		try {
			Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(color);
			highlighter.addHighlight(start, end, painter);
		} catch (BadLocationException ex) {
			Logger.getLogger(NewsItemListPanel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Matches ignore case and never overlap; an empty or null search field adds nothing.
	 */
	private void highlightSearchText(String text, DefaultHighlighter highLighter) {
		String searchText = textFieldSearch.getText();
		if (searchText != null && searchText.length() > 0) {
			String searchTextLower = searchText.toLowerCase();
			String textLower = text.toLowerCase();
			int index = 0;
			// Stops when indexOf finds no further match (-1) or when the scan position reaches the
			// end of the text.
			while (index < textLower.length() && index != -1) {
				index = textLower.indexOf(searchTextLower, index);
				if (index != -1) {
					// The scan resumes right after the match. For example, "aaaa" searched for
					// "aa" gets two highlights, 0–2 and 2–4, and then index 4 equals the length
					// and ends the loop.
					int newIndex = index + searchTextLower.length();
					highlightText(highLighter, index, newIndex, Color.green);
					index = newIndex;
				}
			}
		}
	}

	/**
	 * getAnnotationContainerPanel creates annotationPanel and getToolsPanel creates
	 * newsItemReadCheckBox and highlightTextBox. The handlers and highlightAll read these fields
	 * directly, so they must exist before any event arrives.
	 */
	private void initComponents() {
		// set up content text area with highlighter
		contentHighlighter = new DefaultHighlighter();

		// set up news item list
		newsItemList = new NewsItemList(newsItemProfile);
		newsItemList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				changeSelectedNewsItem();
			}
		});

		// content and title
		labelTitle = new JTextArea();
		labelTitle.setFont(new Font("Calibri", Font.BOLD, 15));

		textAreaContent = new JTextArea();
		textAreaContent.setEditable(false);
		textAreaContent.setWrapStyleWord(true);
		textAreaContent.setLineWrap(true);
		textAreaContent.setFont(new Font("Calibri", Font.PLAIN, 13));
		textAreaContent.setHighlighter(contentHighlighter);
		textAreaContent.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {

				// The content area is not editable, so these keys act only as shortcuts. 'r' ticks
				// the checkbox first because markAsRead reads its state; no key marks an item
				// unread.
				if (e.getKeyChar() == ' ') {
					getAnnotationPanel().switchSelectedToken();
				} else if (e.getKeyChar() == 'a') {
					getAnnotationPanel().addAnnotation();
				} else if (e.getKeyChar() == 'r') {
					newsItemReadCheckBox.setSelected(true);
					markAsRead();
				}
			}

		});
		// A click picks the token under the pointer, and a release after a drag widens the
		// selection to whole tokens.
		textAreaContent.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				textAreaContentMouseClicked(evt);
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				textAreaContentMouseReleased(evt);
			}
		});
		textAreaContentScrollPane = new JScrollPane(textAreaContent);
		textAreaContentScrollPane.setBorder(null);

		panelLeft = new JPanel(new BorderLayout(GAP, GAP));
		panelLeft.setPreferredSize(new Dimension(300, 400));
		panelLeft.setBorder(new EmptyBorder(GAP, GAP, GAP, GAP));

		panelRight = new JPanel(new BorderLayout(GAP, GAP));
		panelRight.setBorder(new EmptyBorder(GAP, GAP, GAP, GAP));

		// In a vertical split the "left" component sits on top: the toolbar and text above, the
		// annotation tabs below, with the divider 400 pixels down.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setBorder(new EmptyBorder(GAP, GAP, GAP, GAP));
		splitPane.setLeftComponent(panelRight);
		splitPane.setRightComponent(getAnnotationContainerPanel());
		splitPane.setDividerLocation(400);

		panelTop = new JPanel(new BorderLayout(GAP, GAP));
		panelTop.add(getRadioButtonPanel(), BorderLayout.NORTH);

		panelSearchNews = new JPanel(new BorderLayout());
		panelSearchNews.setBorder(new TitledBorder("Search Filter"));

		textFieldSearch = new JTextField();
		panelSearchNews.add(textFieldSearch, BorderLayout.CENTER);
		buttonSearch = new JButton("Search");
		buttonSearch.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateNewsItems();
			}
		});

		panelSearchNews.add(buttonSearch, BorderLayout.EAST);

		panelTop.add(panelSearchNews, BorderLayout.SOUTH);

		panelLeft.add(panelTop, BorderLayout.NORTH);
		panelLeft.add(newsItemList, BorderLayout.CENTER);
		panelLeft.add(getMarkAllAsUnreadButton(), BorderLayout.SOUTH);

		panelRight.add(getToolsPanel(), BorderLayout.NORTH);

		panelRight.add(getPanelNewsItem(), BorderLayout.CENTER);

		setLayout(new BorderLayout(GAP, GAP));
		add(panelLeft, BorderLayout.WEST);
		add(splitPane, BorderLayout.CENTER);
	}

	private Component getPanelNewsItem() {
		if (panelNewsItem == null) {
			panelNewsItem = new JPanel(new BorderLayout());
			panelNewsItem.setBackground(Color.white);
			panelNewsItem.setBorder(new TitledBorder(""));
			panelNewsItem.add(labelTitle, BorderLayout.NORTH);
			panelNewsItem.add(textAreaContentScrollPane, BorderLayout.CENTER);
		}
		return panelNewsItem;
	}

	/**
	 * Expands a dragged selection to token boundaries. For example, if the first returned token
	 * starts at 10 and the last ends at 27, the selection becomes 10–27, and that text with those
	 * offsets becomes the annotation panel's selected token.
	 */
	private void selectMultipleTokens(MouseEvent evt, TokenLocation location) {
		JTextArea textField = (JTextArea) evt.getSource();
		int start = textField.getSelectionStart();
		int end = textField.getSelectionEnd();
		// A plain click leaves start equal to end, so only real drags get past this check.
		if (start != -1 && end != -1 && start != end) {
			ArrayList<Token> tokens = annotationManager.getSelectedNewsItem().getClassifiedNewsItem().getToken(start, end, location);
			if (tokens != null && tokens.size() > 0) {
				Token token = tokens.get(0);
				int startOffset = (int) token.getStartOffset();
				textField.setSelectionStart(startOffset);
				long endOffset = tokens.get(tokens.size() - 1).getEndOffset();
				textField.setSelectionEnd((int) endOffset);
				annotationPanel.setSelectedTokenValue(new AnnotationToken(textField.getSelectedText(), startOffset, endOffset));
			}
		}
	}

	/**
	 * viewToModel turns the pointer position into a character offset. The token the classified
	 * item reports at that offset is selected and handed to the annotation panel; without a
	 * selected item nothing happens.
	 */
	private void selectSingleToken(MouseEvent evt, TokenLocation location) {
		JTextArea textField = (JTextArea) evt.getSource();
		if (annotationManager.getSelectedNewsItem() != null) {
			int pos = textField.viewToModel(evt.getPoint());
			Token token = annotationManager.getSelectedNewsItem().getClassifiedNewsItem().getToken(pos, location);
			if (token != null) {
				textField.setSelectionStart((int) token.getStartOffset());
				textField.setSelectionEnd((int) token.getEndOffset());
				annotationPanel.setSelectedTokenValue(new AnnotationToken(token.getValue(), token.getStartOffset(), token.getEndOffset()));
			}
		}
	}

	/**
	 * Moving the caret to 0 scrolls the new text back to its start before the highlights are
	 * drawn.
	 */
	private void setText(JTextArea textArea, ArrayList<Token> tokens, String text) {

		textArea.setText(text);
		textArea.setCaretPosition(0);
		highlightAll(textArea, text);
	}

	/**
	 * Draws the annotations of the current item for the triple chosen in the annotation panel,
	 * then the highlight words, then the search matches.
	 */
	private void highlightAll(JTextArea textArea, String text) {

		if (selectedClassifiedNewsItem == null)
			return;

		DefaultHighlighter highLighter = (DefaultHighlighter) textArea.getHighlighter();
		// Clearing first keeps highlights from the previous item or from removed words from piling
		// up.
		highLighter.removeAllHighlights();
		ArrayList<Annotation> annotations = annotationPanel.getAnnotationManager().getAnnotations(selectedClassifiedNewsItem.getClassifiedNewsItemProxy(),
				annotationPanel.getSelectedTriple());
		for (Annotation annotation : annotations) {
			highlightSelectedAnnotation(highLighter, annotation);
		}

		highlightWords();
		highlightSearchText(text, highLighter);
	}

	private void textAreaContentMouseClicked(MouseEvent evt) {
		// The left button selects a token, the middle button adds an annotation, and the right
		// button calls switchSelectedToken.
		if (evt.getButton() == MouseEvent.BUTTON1) {
			selectSingleToken(evt, TokenLocation.CONTENT);
		} else if (evt.getButton() == MouseEvent.BUTTON2) {
			annotationPanel.addAnnotation();
		} else if (evt.getButton() == MouseEvent.BUTTON3) {
			annotationPanel.switchSelectedToken();
		}
	}

	private void textAreaContentMouseReleased(MouseEvent evt) {
		selectMultipleTokens(evt, TokenLocation.CONTENT);
	}

	/**
	 * The search text always applies. The false-positive filter passes true together with the
	 * false-positive manager's news items; the other two filters pass whether Unread Items is
	 * selected.
	 */
	private void updateNewsItems() {
		if (getRadioButtonFalsePositives().isSelected()) {
			newsItemList.update(textFieldSearch.getText(), true, falsePositiveAnnotations.getNewsItems());
		} else {
			newsItemList.update(textFieldSearch.getText(), getRadioButtonShowUnreadItems().isSelected());
		}
	}

	/**
	 * Unlike the lazy getters, this builds a new toolbar on every call and repoints the fields at
	 * the new components. The handlers read those fields, so it is called once, from
	 * initComponents.
	 */
	public JToolBar getToolsPanel() {
		panelTools = new JToolBar();
		panelTools.setFloatable(false);
		highlightTextBox = new JTextField(50);

		// Every insert or delete in the highlight box reruns highlightAll on the current text, so
		// word highlights follow the typing.
		highlightTextBox.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				highlightAll(textAreaContent, textAreaContent.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				highlightAll(textAreaContent, textAreaContent.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				highlightAll(textAreaContent, textAreaContent.getText());
			}

		});

		newsItemReadCheckBox = new JCheckBox("Mark As Read");
		newsItemReadCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				markAsRead();
			}
		});
		newsItemReadCheckBox.setBorder(new EmptyBorder(INSETS));
		newsItemReadCheckBox.setToolTipText("Check this box in order to mark the news item as read");

		labelHighlight = new JLabel("Hightlight: ");
		labelHighlight.setBorder(new EmptyBorder(INSETS));

		buttonLargerFont = new JButton("+");
		buttonLargerFont.setToolTipText("Increase font size");
		buttonLargerFont.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Grows the content font by one point, keeping Calibri plain; the title font is
				// left as it is.
				textAreaContent.setFont(new Font("Calibri", Font.PLAIN, textAreaContent.getFont().getSize() + 1));
			}
		});

		buttonSmallerFont = new JButton("-");
		buttonSmallerFont.setToolTipText("Decrease font size");
		buttonSmallerFont.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				textAreaContent.setFont(new Font("Calibri", Font.PLAIN, textAreaContent.getFont().getSize() - 1));
			}
		});

		panelTools.add(newsItemReadCheckBox);
		panelTools.addSeparator();
		panelTools.add(labelHighlight);
		panelTools.add(highlightTextBox);
		panelTools.add(buttonLargerFont);
		panelTools.add(buttonSmallerFont);

		return panelTools;
	}

	/**
	 * Follows the checkbox: ticked stores the URI, unticked removes it. The list is then refilled,
	 * so under Unread Items a newly read item drops out of the list.
	 */
	private void markAsRead() {
		if (selectedClassifiedNewsItem == null)
			return;

		if (newsItemReadCheckBox.isSelected()) {
			newsItemProfile.addReadItem(selectedClassifiedNewsItem.getUri());
		} else {
			newsItemProfile.removeReadItem(selectedClassifiedNewsItem.getUri());
		}
		updateNewsItems();
	}

	/**
	 * A comma-separated word matches a token whose value equals the trimmed word, ignoring case.
	 * Otherwise it matches when one of the token's concepts has exactly the trimmed word as its
	 * value, with case counting.
	 */
	private void highlightWords() {
		String[] words = highlightTextBox.getText().split(",");
		if (words.length == 0 || selectedClassifiedNewsItem == null)
			return;

		if (wordColoring == null) {
			wordColoring = new TreeMap<String, Color>();
		}

		// Rebuilt on each call, so a word removed from the box loses its color and gets a new one
		// if typed again. Keys are the untrimmed pieces, so "cat" and " cat" get separate colors.
		TreeMap<String, Color> wordColoringNew = new TreeMap<String, Color>();

		ArrayList<Token> tokensContent = selectedClassifiedNewsItem.getTokensContent();
		DefaultHighlighter highlighter = (DefaultHighlighter) textAreaContent.getHighlighter();
		for (String word : words) {
			Color highlightColor;
			if (wordColoring.containsKey(word)) {
				highlightColor = wordColoring.get(word);
				wordColoringNew.put(word, highlightColor);
			} else {
				Random random = new Random();
				// Each channel is 150 plus 0–104, giving 150–254. For example, draws of 0, 50 and
				// 104 give the light color (150, 200, 254).
				highlightColor = new Color(150 + random.nextInt(105), 150 + random.nextInt(105), 150 + random.nextInt(105));
				wordColoringNew.put(word, highlightColor);
			}

			for (Token token : tokensContent) {
				if (token.getValue().toLowerCase().equals(word.toLowerCase().trim())) {
					highlightText(highlighter, (int) token.getStartOffset(), (int) token.getEndOffset(), highlightColor);
				} else {
					Collection<Concept> concepts = token.getConcepts().values();
					for (Concept concept : concepts) {
						if (concept.getValue().equals(word.trim())) {
							highlightText(highlighter, (int) token.getStartOffset(), (int) token.getEndOffset(), highlightColor);
							// One highlight per token, even when several of its concepts match.
							break;
						}
					}
				}
			}
		}
		wordColoring = wordColoringNew;
	}

	private AnnotationValidator getAnnotationValidator() {
		if (annotationValidator == null) {
			annotationValidator = new AnnotationValidator(annotationManager, falsePositiveAnnotations);
			// Works like the annotation panel's listener: the chosen false-positive annotation
			// replaces all highlights in the content.
			annotationValidator.getAnnotationList().addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					Annotation annotation = (Annotation) annotationValidator.getAnnotationList().getSelectedValue();
					DefaultHighlighter highLighter = (DefaultHighlighter) textAreaContent.getHighlighter();
					highLighter.removeAllHighlights();
					highlightSelectedAnnotation(highLighter, annotation);
				}
			});
		}
		return annotationValidator;
	}

	private JRadioButton getRadioButtonFalsePositives() {
		if (radioButtonFalsePositives == null) {
			radioButtonFalsePositives = new JRadioButton("False Positives");
			radioButtonFalsePositives.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					updateNewsItems();
				}
			});
		}
		return radioButtonFalsePositives;
	}

}
