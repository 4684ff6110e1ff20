package hermes.extraction.gui;

import hermes.extraction.rule.RuleBinding;
import hermes.extraction.rule.RuleBindingInstance;
import hermes.extraction.rule.RuleGroupBinding;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Lists the news items in which a pattern was found: one entry, shown by the news item's title, for
 * each match.
 */
@SuppressWarnings("serial")
public class ResultNewsItemList extends JList<RuleBindingInstance> {

	public ResultNewsItemList() {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> p_list, Object p_value, int p_index, boolean p_isSelected, boolean p_hasFocus) {
				// Every item is a RuleBindingInstance because setItems fills the list with nothing
				// else.
				String title = ((RuleBindingInstance) p_value).getClassifiedNewsItemProxy().getNewsItem().getTitle();
				return super.getListCellRendererComponent(p_list, title, p_index, p_isSelected, p_hasFocus);
			}
		});
	}

	/**
	 * Shows the matches of every rule binding of the pattern; null shows none.
	 */
	public void setItems(RuleGroupBinding p_ruleGroupBinding) {
		// A Vector, because setListData takes a Vector or an array.
		Vector<RuleBindingInstance> instances = new Vector<RuleBindingInstance>();
		if (p_ruleGroupBinding != null) {
			for (RuleBinding ruleBinding : p_ruleGroupBinding.getRuleBindings()) {
				// The matches of all rule bindings, in binding order.
				instances.addAll(ruleBinding.getInstances());
			}
		}
		// Replaces the whole list; null leaves it empty.
		setListData(instances);
	}
}
