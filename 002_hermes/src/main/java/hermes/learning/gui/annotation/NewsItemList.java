/*
 * Shows news items fetched from the ontology, narrowed by a text filter and optionally to items
 * the profile has not read. Fetching runs on a background thread; filtering fills a new list model
 * while posting progress-bar updates to the event thread, and the finished model is swapped in
 * there. The counter m_updates numbers each request, and a result whose number is no longer the
 * latest is discarded, both before filtering and before the swap. Callers can read the selected
 * item and listen for selection changes.
 */
package hermes.learning.gui.annotation;

import hermes.NewsItem;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Token;
import hermes.extraction.matcher.OntologyCommunicator;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

public class NewsItemList extends JPanel {
	private NewsItemProfile profile;
	private JProgressBar progressBar;
	private JList newsItemList;
	private JScrollPane scrollPane;
	private JLabel numberOfNewsItemsLabel;
	/**
	 * The number of the last update asked for; an older update drops its result.
	 */
	private volatile int m_updates;

	public NewsItemList(final NewsItemProfile profile) {
		this.profile = profile;
		this.setLayout(new BorderLayout());
		this.add(getProgressBar(), BorderLayout.NORTH);
		this.add(getScrollPane(), BorderLayout.CENTER);
		this.add(getNumberOfNewsItemsLabel(), BorderLayout.SOUTH);
	}

	private JLabel getNumberOfNewsItemsLabel() {
		if (numberOfNewsItemsLabel == null)
			numberOfNewsItemsLabel = new JLabel("0 news items");
		return numberOfNewsItemsLabel;
	}

	private JList getNewsItemList() {
		if (newsItemList == null)
			newsItemList = new JList();
		return newsItemList;
	}

	private JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setStringPainted(true);
		}
		return progressBar;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null)
			scrollPane = new JScrollPane(getNewsItemList());
		return scrollPane;
	}

	/**
	 * Fetching runs on a new thread so the ontology query does not block the event thread; each
	 * call starts another thread, so overlapping updates may finish in any order, and only the
	 * last one asked for shows its items.
	 */
	public void update(final String filterText, final boolean unreadItemsOnly) {
		// The number is taken on the calling thread before the worker starts, so a later call
		// raises m_updates and marks this one stale.
		final int update = ++m_updates;
		Thread t = new Thread() {
			public void run() {
				setProgressBarValue(0, "Updating News Items");
				Collection<ClassifiedNewsItemProxy> newsItems = OntologyCommunicator
						.getClassifiedNewsItemProxies();
				// A fetch that finished after a newer request was made is dropped without
				// filtering.
				if (update == m_updates)
					update(filterText, unreadItemsOnly, newsItems);
			}
		};
		t.start();
	}

	public void update(final String filter, final boolean unreadItemsOnly,
			final Collection<ClassifiedNewsItemProxy> newsItems) {
		// A fresh model is filled off the event thread and swapped in later, so the visible list
		// is never changed mid-filter. On the event thread this is a new update; from the thread
		// of update(String, boolean) it keeps the number that update took.
		final int update = SwingUtilities.isEventDispatchThread() ? ++m_updates : m_updates;
		final DefaultListModel model = new DefaultListModel();
		// The selected position is read before the new model replaces the old one, so the same
		// index can be selected again afterwards.
		final int selected = getNewsItemList().getSelectedIndex();
		int size = newsItems.size();
		setProgressBarValue(0, "Loading News Items");
		setProgressBarMaximum(size);
		filterItems(filter, unreadItemsOnly, newsItems, model);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Checked again on the event thread, since a newer request may have started while
				// this one was filtering.
				if (update != m_updates)
					return;
				getNumberOfNewsItemsLabel().setText(model.size() + " news items");
				getNewsItemList().setModel(model);
				// The position, not the item, is restored: with index 2 selected and a new model
				// of 5 items, index 2 is selected even if a different item now sits there.
				if (selected >= 0 && selected <= model.size())
					getNewsItemList().setSelectedIndex(selected);
			}
		});
	}

	private void filterItems(final String filter,
			final boolean unreadItemsOnly,
			final Collection<ClassifiedNewsItemProxy> newsItems,
			final DefaultListModel model) {
		int i = 0;
		for (ClassifiedNewsItemProxy classifiedNewsItemProxy : newsItems) {
			final NewsItem newsItem = classifiedNewsItemProxy.getNewsItem();
			// When unreadItemsOnly is false every item passes this test; when true only items
			// whose URI the profile does not mark as read pass.
			if (!unreadItemsOnly || unreadItemsOnly && !profile.isItemRead(newsItem.getUri())) {
				// A null or empty filter keeps every item that passed the read test.
				if (filter != null && filter.length() > 0) {
					if (checkFilter(filter, newsItem))
						model.addElement(classifiedNewsItemProxy
								.getNewsItem());
				} else {
					model.addElement(classifiedNewsItemProxy.getNewsItem());
				}
			}
			// The counter rises for every item, kept or not, so the bar reaches the maximum of
			// newsItems.size() set earlier.
			i++;
			setProgressBarValue(i, "Loading News Items");
		}
	}

	/**
	 * Matches first by case-insensitive substring in title or content; only when neither contains
	 * the filter are the item's content tokens checked against a concept built from the filter
	 * text.
	 */
	private boolean checkFilter(final String filter, final NewsItem newsItem) {
		if (newsItem.getTitle().toLowerCase().contains(filter.toLowerCase())
				|| newsItem.getContent().toLowerCase().contains(filter.toLowerCase()))
			return true;

		ClassifiedNewsItem classifiedNewsItem = new ClassifiedNewsItemProxy(newsItem)
				.getClassifiedNewsItem();
		Concept concept = Concept.createConcept(filter);

		for (Token token : classifiedNewsItem.getTokensContent()) {
			if (concept.isMatch(token))
				return true;
		}
		return false;
	}

	/**
	 * Example: with a maximum of 10, the call for the tenth item sets value 10, which equals the
	 * maximum and hides the bar; every other value shows it.
	 */
	private void setProgressBarValue(final int current, final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getProgressBar().setString(text);
				getProgressBar().setValue(current);
				if (getProgressBar().getMaximum() == current)
					getProgressBar().setVisible(false);
				else
					getProgressBar().setVisible(true);
			}
		});
	}

	/**
	 * The maximum is set in a later event-thread task than the first value of 0, so for an empty
	 * collection the bar ends at maximum 0 and value 0 and is hidden.
	 */
	private void setProgressBarMaximum(final int size) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getProgressBar().setMaximum(size);
				if (getProgressBar().getMaximum() == getProgressBar().getValue())
					getProgressBar().setVisible(false);
				else
					getProgressBar().setVisible(true);
			}
		});
	}

	/**
	 * The model holds NewsItem objects, so the cast holds; it returns null when nothing is
	 * selected.
	 */
	public NewsItem getSelectedNewsItem() {
		return (NewsItem) getNewsItemList().getSelectedValue();
	}

	public void addListSelectionListener(
			final ListSelectionListener listSelectionListener) {
		getNewsItemList().addListSelectionListener(listSelectionListener);
	}
}
