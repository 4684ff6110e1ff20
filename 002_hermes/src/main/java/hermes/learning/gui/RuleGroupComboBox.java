package hermes.learning.gui;

import hermes.extraction.rule.RuleController;
import hermes.extraction.rule.RuleGroup;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;

/**
 * Keeps track of the rule groups and can be used to set the rule group where the rules must be generated too.
 * 
 */
public class RuleGroupComboBox extends JComboBox implements Observer, ISettingComponent {

	/**
	 * Creates a new RuleGroupComboBox filled with the rule groups of the rule controller.
	 */
	public RuleGroupComboBox(String name) {
		setName(name);
		initializeRuleGroups();
		RuleController.getInstance().addObserver(this);
	}

	/**
	 * Returns the rule group that is selected.
	 * 
	 * @return rule group
	 */
	public RuleGroup getSelectedRuleGroup() {
		// Returns null when the box is empty.
		return (RuleGroup) getSelectedItem();
	}

	/**
	 * Sets the rule groups from the rule controller.
	 */
	private void initializeRuleGroups() {
		// The previous selection is restored after the rebuild only if an equal group is still
		// added to the list.
		Object selected = getSelectedItem();
		removeAllItems();
		for (RuleGroup ruleGroup : RuleController.getInstance().getRuleGroups()) {
			addItem(ruleGroup);
		}
		if (selected != null) {
			setSelectedItem(selected);
		}
	}

	/**
	 * Called when the rule controller notifies a change.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Rebuilds the list whenever the rule controller reports a change, so groups added or
		// removed elsewhere appear here.
		initializeRuleGroups();
	}

	@Override
	public String getValueString() {
		// The stored value is the selection index, not the group, so a saved setting points to
		// another group if the list order changes.
		return Integer.toString(this.getSelectedIndex());
	}

	@Override
	public void setValueString(String value) {
		// A value that is not a number or is out of range is reported and the current selection is
		// kept.
		try {
			this.setSelectedIndex(Integer.valueOf(value));
		} catch (Exception e) {
			System.out.println("Unable to set rule group, because " + e.getMessage());
		}
	}
}
