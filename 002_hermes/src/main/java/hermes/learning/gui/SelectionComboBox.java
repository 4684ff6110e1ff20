package hermes.learning.gui;

import hermes.learning.selection.RandomTreeSelector;
import hermes.learning.selection.RouletteWheelTreeSelector;
import hermes.learning.selection.TournamentTreeSelector;
import hermes.learning.selection.TreeSelector;

import javax.swing.JComboBox;

/**
 * Used to allow selection of all different kinds of tree selectors.
 */
public class SelectionComboBox extends JComboBox implements ISettingComponent {
	/**
	 * Kept in a field because getName is overridden to return it; setName is never called.
	 */
	private String name;

	/**
	 * Creates a new selection combo box.
	 */
	public SelectionComboBox(String name) {
		this.name = name;
		initializeItems();
	}//end SelectionComboBox(String name)

	/**
	 * Initializes all items in the combo box.
	 */
	private void initializeItems() {
		addItem("Random Selection");
		addItem("Roulette Wheel Selection");
		addItem("Tournament Selection");
	}//end initializeItems()

	/**
	 * Returns a TreeSelector, according to the current selection selected in the combo box.
	 * 
	 * @param tournamentSize
	 *            the size of the tournament (if any)
	 * @return selector of trees
	 */
	public TreeSelector getTreeSelector(int tournamentSize) {
		// Indexes follow the order of the items added in initializeItems, so the two must change
		// together.
		switch (getSelectedIndex()) {
			case 0:
				return new RandomTreeSelector();
			case 1:
				return new RouletteWheelTreeSelector();
			case 2:
				// Only tournament selection uses tournamentSize; the other selectors ignore it.
				return new TournamentTreeSelector(tournamentSize);
			default:
				// Returns null when nothing is selected.
				return null;
		}
	}//end getTreeSelector()

	/**
	 * @see hermes.learning.gui.ISettingComponent#getName()
	 */
	public String getName() {
		return name;
	}//end getName()

	/**
	 * @see hermes.learning.gui.ISettingComponent#getValueString()
	 */
	public String getValueString() {
		// Saved as an index, so reordering the items changes which selector a stored setting
		// selects.
		return Integer.toString(getSelectedIndex());
	}//end getValueString()

	/**
	 * @see hermes.learning.gui.ISettingComponent#setValueString(java.lang.String)
	 */
	public void setValueString(String value) {
		try {
			// A value that is not a number or is out of range is reported and the current
			// selection is kept.
			setSelectedIndex(Integer.valueOf(value));
		} catch (Exception e) {
			System.err.println("Unable to set intializer, because " + e.getMessage());
		}
	}//end setValueString(String value)
}
