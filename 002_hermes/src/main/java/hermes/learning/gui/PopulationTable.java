/*
 * Shows a genetic learner's working population as a sortable, read-only table of rules and their
 * scores. It also offers a right-click action that hands the selected rule to a false-positive
 * gatherer. The table observes whichever learner setGeneticLearner supplies. Each notification
 * reads that learner's working population and passes it to the model through showPopulation. Rows
 * are sorted by fitness, highest first, and columns 2 to 9 show doubles rounded to three decimals.
 */
package hermes.learning.gui;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.matcher.FalsePositiveGatherer;
import hermes.learning.process.GeneticLearner;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Displays the population that is set in this table.
 * 
 */
public class PopulationTable extends JTable implements GeneticLearnerObserver {
	/**
	 * Renders cells, rounding double values to three decimals.
	 */
	public static class DoubleCellRenderer extends DefaultTableCellRenderer {

		/**
		 * Colours are set on every call because one renderer instance is reused for every cell of
		 * its column.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}

			if (value instanceof Double) {
				double doubleVal = ((Double) value).doubleValue();
				// Rounds to three decimals, for example 0.12345 gives Math.round(123.45) = 123,
				// then 123 / 1000.0 = 0.123. Values that are not Double fall through to toString.
				double dNewValue = Math.round(doubleVal * 1000.0) / 1000.0;
				setText(Double.toString(dNewValue));
			} else {
				setText(value.toString());
			}

			return this;
		}
	}

	private FalsePositiveGatherer falsePositiveGatherer;
	private GeneticLearner geneticLearner;
	public PopulationTableModel populationTableModel;

	public PopulationTable(FalsePositiveGatherer falsePositiveGatherer) {
		this.falsePositiveGatherer = falsePositiveGatherer;

		// This must come before sort(), which reads getRowSorter() and would find no sorter
		// without it.
		setAutoCreateRowSorter(true);
		setAutoResizeMode(AUTO_RESIZE_OFF);
		populationTableModel = new PopulationTableModel();
		this.setModel(populationTableModel);

		// Both press and release are checked because platforms differ on which of them is the
		// popup trigger.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopupMenu(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopupMenu(e);
				}

			}

		});

		// This runs after setModel so the column model already holds the ten model columns;
		// indexes 2 to 9 are the numeric ones.
		for (int i = 2; i < 10; i++) {
			TableColumn column = this.getColumnModel().getColumn(i);
			column.setCellRenderer(new DoubleCellRenderer());
		}

		packColumns();
		sort();
	}

	private void getFalsePositives() {
		// The selected index is a view row, and with sorting on it has to be mapped back to the
		// model's row. The popup only appears with a row selected, so the index is not -1 here.
		int actualRow = convertRowIndexToModel(this.getSelectedRow());
		GeneticTree selectedTree = populationTableModel.getGeneticTree(actualRow);
		// getGeneticTree returns null for rows outside the current population.
		if (selectedTree != null) {
			this.falsePositiveGatherer.run(selectedTree);
		}
	}

	public GeneticLearner getGeneticLearner() {
		return geneticLearner;
	}

	private void showPopupMenu(MouseEvent e) {
		// Only show if falsePositiveGatherer is set.
		if (falsePositiveGatherer != null) {
			if (this.getSelectedRow() != -1) {
				int x = e.getX();
				int y = e.getY();
				JPopupMenu popup = new JPopupMenu();

				JMenuItem jMenuItem = new JMenuItem("Show False Positives");
				jMenuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						getFalsePositives();
					}
				});
				popup.add(jMenuItem);
				popup.show(this, x, y);
			}
		}
	}

	private void packColumns() {
		// The rule column takes what is left after the nine fixed 70-pixel columns (630 in all).
		// On a 1920-pixel screen it gets 1920 - 80 - 630 = 1210.
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 80;
		TableColumnModel colModel = getColumnModel();
		colModel.getColumn(0).setPreferredWidth(70); // rule #
		colModel.getColumn(1).setPreferredWidth(screenWidth - 630); // rule
		colModel.getColumn(2).setPreferredWidth(70); // node count #
		colModel.getColumn(3).setPreferredWidth(70); // TP
		colModel.getColumn(4).setPreferredWidth(70); // FP
		colModel.getColumn(5).setPreferredWidth(70); // FN
		colModel.getColumn(6).setPreferredWidth(70); // Precision
		colModel.getColumn(7).setPreferredWidth(70); // Recall
		colModel.getColumn(8).setPreferredWidth(70); // F-Measure
		colModel.getColumn(9).setPreferredWidth(70); // Fitness
	}

	public void setGeneticLearner(GeneticLearner geneticLearner) {
		// Detaching from the previous learner stops its notifications from replacing the rows;
		// null is accepted and leaves the table unobserved.
		if (this.geneticLearner != null) {
			this.geneticLearner.deleteObserver(this);
		}

		this.geneticLearner = geneticLearner;

		if (this.geneticLearner != null) {
			this.geneticLearner.addObserver(this);
		}

	}

	private void sort() {
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Column 9 is Fitness, so the best rules are listed first.
		sortKeys.add(new RowSorter.SortKey(9, SortOrder.DESCENDING));
		getRowSorter().setSortKeys(sortKeys);
	}

	public void update(Observable o, Object arg) {
		// Notifications that arrive while no learner is set are ignored.
		if (getGeneticLearner() != null) {
			showPopulation(getGeneticLearner().getWorkingPopulation());
		}
	}

	/**
	 * Shows the population on the event thread, since the learner notifies from its own.
	 */
	protected void showPopulation(final Population population) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				populationTableModel.setPopulation(population);
			}
		});
	}

}
