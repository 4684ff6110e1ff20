/*
 * Titled panel that shows a population table inside a scroll pane, passing the false positive
 * gatherer to the table. The table and scroll pane are built lazily, and the constructor already
 * builds them through getPopulationTable. A subclass override of that getter therefore runs before
 * the subclass's own fields are initialized.
 */
package hermes.learning.gui;

import hermes.learning.matcher.FalsePositiveGatherer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class PopulationPanel extends JPanel
{
	private FalsePositiveGatherer falsePositiveGatherer;
	
	private PopulationTable populationTable;
	private JScrollPane populationTableScrollPane;
		
	public PopulationPanel(FalsePositiveGatherer falsePositiveGatherer)
	{
		// The one-argument form uses "Population" as the border title.
		this("Population", falsePositiveGatherer);
	}
	
	public PopulationPanel(String title, FalsePositiveGatherer falsePositiveGatherer)
	{
		// Stored before initComponents so the table built there gets the gatherer.
		this.falsePositiveGatherer = falsePositiveGatherer;
		
		initComponents(title);
	}
	
	public FalsePositiveGatherer getFalsePositiveGatherer() 
	{
		return falsePositiveGatherer;
	}
	
	public PopulationTable getPopulationTable()
	{
		if (populationTable == null)
			populationTable = new PopulationTable(falsePositiveGatherer);

		return populationTable;
	}
	
	private JScrollPane getPopulationTableScrollPane()
	{
		if (populationTableScrollPane == null)
			populationTableScrollPane = new JScrollPane(getPopulationTable());

		return populationTableScrollPane;
	}
	
	private void initComponents(String title)
	{
		setLayout(new BorderLayout());

		// Set border title
		setBorder(new TitledBorder(title));

		add(getPopulationTableScrollPane(), BorderLayout.CENTER);
	}
}
