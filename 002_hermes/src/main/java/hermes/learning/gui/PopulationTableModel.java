package hermes.learning.gui;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Used to render a population of rules in a JTable.
 */
public class PopulationTableModel extends AbstractTableModel {
	/**
	 * Held as a private copy so later changes to the learner's Population do not alter rows
	 * between table refreshes.
	 */
	private ArrayList<GeneticTree> population;

	/**
	 * Columns 2 to 9 report Double so the row sorter compares them numerically and the table uses
	 * DoubleCellRenderer for them.
	 */
	@Override
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0: // Rule #
				return String.class;
			case 1: // Rule
				return String.class;
			case 2: // Nodes #
				return Double.class;
			case 3: // TP
				return Double.class;
			case 4: // FP
				return Double.class;
			case 5: // FN
				return Double.class;
			case 6: // Precision
				return Double.class;
			case 7: // Recall
				return Double.class;
			case 8: // F-Measure
				return Double.class;
			case 9: // Fitness
				return Double.class;
			default:
				return String.class;
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		// Must match the number of cases in getColumnClass, getColumnName and getValueAt, and the
		// column indexes used by PopulationTable.
		return 10;
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
			case 0: // Rule #
				return "Rule #";
			case 1: // Rule
				return "Rule";
			case 2: // Nodes #
				return "# Nodes";
			case 3: // TP #
				return "True Positive";
			case 4: // FP #
				return "False Positive";
			case 5: // FN #
				return "False Negative";
			case 6: // Precision #
				return "Precision";
			case 7: // Recall #
				return "Recall";
			case 8: // F-Measure #
				return "F-Measure";
			case 9: // Fitness
				return "Fitness";
			default:
				return "";
		}
	}

	public GeneticTree getGeneticTree(int rowIndex) {
		// Out-of-range or negative indexes, including -1 for no selection, return null rather than
		// throwing.
		if (population != null && population.size() > rowIndex && rowIndex >= 0) {
			return population.get(rowIndex);
		}
		return null;
	}

	/**
	 * Returns the number of rows in the model. A <code>JTable</code> uses this method to determine how many rows it should display. This method
	 * should be quick, as it is called frequently during rendering.
	 * 
	 * @return the number of rows in the model
	 * @see #getColumnCount
	 */
	public int getRowCount() {
		if (population == null) {
			return 0;
		}
		return population.size();
	}

	/**
	 * Returns the value for the cell at <code>columnIndex</code> and <code>rowIndex</code>.
	 * 
	 * @param rowIndex
	 *          the row whose value is to be looked up
	 * @param columnIndex
	 *          the column whose value is to be looked up
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// A negative rowIndex is not rejected here, unlike in getGeneticTree.
		if (population != null && population.size() > rowIndex) {
			GeneticTree rule = population.get(rowIndex);
			switch (columnIndex) {
				case 0: // Rule #
					return rule.getName();
				case 1: // Rule
					return rule.getRuleStringRHS();
				// Declared as Double for this column, so getTotalNodeCount must produce a Double
				// for the sorter to compare it consistently with the other numeric columns.
				case 2: // Node #
					return rule.getTotalNodeCount();
				case 3: // TP #
					return rule.getFitness().getTruePositive();
				case 4: // FP #
					return rule.getFitness().getFalsePositive();
				case 5: // FN #
					return rule.getFitness().getFalseNegative();
				case 6: // Precision #
					return rule.getFitness().getPrecision();
				case 7: // Recall #
					return rule.getFitness().getRecall();
				case 8: // F-Measure #
					return rule.getFitness().getFMeasure();
				case 9: // Fitness
					return rule.getFitness().getFitness();

				default:
					return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * A null population clears the table instead of keeping the previous rows.
	 */
	public void setPopulation(Population population) {
		if (population != null) {
			// The population is copied into a new list, so the table keeps a snapshot of it.
			this.population = new ArrayList<GeneticTree>(population);
		} else {
			this.population = new ArrayList<GeneticTree>();
		}
		// Listeners are notified after the list is replaced so the table and row sorter rebuild
		// every row.
		fireTableDataChanged();
	}

}
