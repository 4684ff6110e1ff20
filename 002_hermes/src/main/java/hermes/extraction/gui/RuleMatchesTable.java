/*
 * A sortable Swing table listing the bindings of one rule group: each binding's text, its count
 * and an editable valid flag, with rows ordered by count from highest to lowest. Each setItems
 * call copies the group's bindings into a list and builds a fresh model over it.
 */
package hermes.extraction.gui;

import hermes.extraction.rule.RuleGroup;
import hermes.extraction.rule.RuleGroupBinding;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class RuleMatchesTable extends JTable {
	
	private ArrayList<RuleGroupBinding> bindings;
	
	public RuleMatchesTable() {
		super();
		
		// With this flag each setModel call installs a new sorter, so sort keys have to be set
		// after the model, as setItems does.
		setAutoCreateRowSorter(true);
	}
	
	public void setItems(RuleGroup group) {
		// A null group gives an empty table.
		if(group == null) bindings = new ArrayList<RuleGroupBinding>();
		else bindings = new ArrayList<RuleGroupBinding>(group.getRuleGroupBindings());
		
		AbstractTableModel model = new AbstractTableModel() {
			@Override
			public String getColumnName(int index) {
				switch(index) {
					case 0: return "Triples";
					case 1: return "Count";
					case 2: return "Valid";
					default: return "";
				}
			}
			
			@Override
			public int getRowCount() {
				return bindings.size();
			}
			
			@Override
			public int getColumnCount() {
				return 3;
			}
			
			@Override
			public boolean isCellEditable(int row, int col) {
				// Only column 2, the valid flag, can be edited.
				if(col < 2) return false;
				else return true;
			}
			
			@Override
			public Class getColumnClass(int c) {
				// Column types come from row 0, so Boolean values let the table draw column 2 as
				// check boxes; with no rows getValueAt returns "" and every column reports String.
				return getValueAt(0, c).getClass();
			}
			
			@Override
			public void setValueAt(Object value, int row, int col) {
				RuleGroupBinding binding = bindings.get(row);
				// The cast holds because only column 2 is editable and its values are Boolean.
				binding.setValid((Boolean) value);
				fireTableCellUpdated(row, col);
			}
			
			@Override
			public Object getValueAt(int rowIndex, int columnIndex) {
				if(rowIndex < 0 || rowIndex >= bindings.size()) return "";
				
				RuleGroupBinding ruleGroupBinding = bindings.get(rowIndex);
				
				switch(columnIndex) {
					// Column -1 is never displayed but returns the binding itself, for code that
					// needs the object behind a row.
					case -1: return ruleGroupBinding;
					case 0: return ruleGroupBinding.toString();
					case 1: return ruleGroupBinding.count();
					case 2: return ruleGroupBinding.isValid();
					default: return "";
				}
			}
		};
		
		setModel(model);
		
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Column 1 is the count, so the largest counts come first.
		sortKeys.add(new RowSorter.SortKey(1,SortOrder.DESCENDING));
		getRowSorter().setSortKeys(sortKeys);
	}
}
