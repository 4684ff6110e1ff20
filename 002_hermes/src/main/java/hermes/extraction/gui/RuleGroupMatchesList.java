package hermes.extraction.gui;

import hermes.extraction.matcher.MatcherController;
import hermes.extraction.rule.RuleController;
import hermes.extraction.rule.RuleGroup;

import java.awt.Component;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Lists the rule groups with the number of patterns their rules found. It follows the rule groups
 * and is filled again when the matcher has finished.
 */
@SuppressWarnings("serial")
public class RuleGroupMatchesList extends JList<RuleGroup> implements Observer {

	public RuleGroupMatchesList() {
		setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> p_list, Object p_value, int p_index, boolean p_isSelected, boolean p_hasFocus) {
				// The list only ever gets RuleGroups from showRuleGroups, so the cast holds. A
				// group named Companies with three bindings shows as "Companies (3)".
				RuleGroup group = (RuleGroup) p_value;
				String text = group.getName() + " (" + group.getRuleGroupBindings().size() + ")";
				return super.getListCellRendererComponent(p_list, text, p_index, p_isSelected, p_hasFocus);
			}
		});
		RuleController.getInstance().addObserver(this);
		MatcherController.getInstance().addObserver(this);
		showRuleGroups();
	}

	private void showRuleGroups() {
		// The list gets a copy as an array, so later changes to the rule groups show only after
		// the next update.
		setListData(RuleController.getInstance().getRuleGroups().toArray(new RuleGroup[0]));
	}

	/**
	 * While the matcher works the list stays as it is.
	 */
	public void update(Observable p_observable, Object p_argument) {
		if (!MatcherController.getInstance().isWorking()) {
			showRuleGroups();
		}
	}
}
