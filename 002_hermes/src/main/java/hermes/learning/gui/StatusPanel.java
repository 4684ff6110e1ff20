package hermes.learning.gui;

import hermes.learning.process.GeneticLearner;

import java.util.Observable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Displays the state of the learning process.
 * 
 */
public class StatusPanel extends JPanel implements
		GeneticLearnerObserver
{
	
	/** Reference to the geneticLearner. */
	private GeneticLearner geneticLearner;

	/** Population size at the last update of the fitness label. */
	private int popSize;

	/** Message on the current state of the process. */
	private JLabel statusLabel;

	/** Total precision, recall and F-measure of the population. */
	private JLabel totalFitnessLabel;

	/**
	 * Simple constructor. Constructs a new status panel
	 */
	public StatusPanel()
	{
		super();
		initComponents();
	}

	/* (non-Javadoc)
	 * @see hermes.learning.gui.GeneticLearnerObserver#getGeneticLearner()
	 */
	@Override
	public GeneticLearner getGeneticLearner()
	{
		return geneticLearner;
	}

	/**
	 * Getter for the status label.
	 *
	 * @return the status label
	 */
	private JLabel getStatusLabel()
	{
		if (statusLabel == null)
		{
			statusLabel = new JLabel("Idle");
		}

		return statusLabel;
	}

	/**
	 * Getter for the total fitness label.
	 *
	 * @return the total fitness label
	 */
	private JLabel getTotalFitnessLabel()
	{
		if (totalFitnessLabel == null)
		{
			totalFitnessLabel = new JLabel("");
			totalFitnessLabel.setBorder(new EmptyBorder(0, 10, 0, 0));
		}

		return totalFitnessLabel;
	}

	/**
	 * Initializes the class variables.
	 */
	private void initComponents()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(getStatusLabel());
		this.add(getTotalFitnessLabel());
	}

	/*
	 * (non-Javadoc)
	 * @see hermes.learning.gui.GeneticLearnerObserver#setGeneticLearner(hermes.learning.process.GeneticLearner)
	 */
	@Override
	public void setGeneticLearner(GeneticLearner geneticLearner)
	{
		// Detaches from the previous learner first so it stops sending updates to this panel.
		if (this.geneticLearner != null)
		{ // remove old observable
			this.geneticLearner.deleteObserver(this);
		}

		this.geneticLearner = geneticLearner;

		if (this.geneticLearner != null)
		{ // add new observer
			this.geneticLearner.addObserver(this);
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		// Both labels already exist here because the constructor built them through
		// initComponents.
		if (geneticLearner != null)
		{
			updateStatusLabel();
			updateTotalFitnessLabel();
		} else
		{
			statusLabel.setText("Idle");
			totalFitnessLabel.setText("");
		}
	}

	/**
	 * Updates the status label to display the current status of the geneticLearner.
	 */
	private void updateStatusLabel()
	{
		String status;

		// check if geneticLearner thread is currently processing or not
		if (geneticLearner.getWorkingPopulation() != null)
		{
			// A non-null working population is what marks the learner as busy, so the generation
			// count is only shown then.
			int gen = geneticLearner.getWorkingPopulation().getGeneration();
			status = String.format("%s  |  Current Generation: %s",
					geneticLearner.getMessage(), gen);
		} else
		{
			status = String.format("%s", geneticLearner.getMessage());
		}

		// set the text
		statusLabel.setText(status);
	}

	/**
	 * Updates the label to contain the total precision, recall and F-measure of the population.
	 */
	private void updateTotalFitnessLabel()
	{
		String fitnessText = "";

		// check if we have a geneticLearner bag assembler to check
		if (geneticLearner.getGeneticBagAssembler() != null)
		{
			// The measures are only recomputed when the population size has changed since the last
			// update, so repeated notifications with the same size leave the label as it is.
			if (popSize != geneticLearner.getGeneticBagAssembler().getPopulation().size())
			{
				// round the measures to three decimals
				double recall = getGeneticLearner().getGeneticBagAssembler().getPopulation().getRecall();
				// Rounds to three decimals, e.g. 0.83467 becomes 835 / 1000.0 = 0.835.
				recall = Math.round(recall * 1000) / 1000.0;
				double precision = getGeneticLearner().getGeneticBagAssembler().getPopulation().getPrecision();
				precision = Math.round(precision * 1000) / 1000.0;
				double fmeasure = getGeneticLearner().getGeneticBagAssembler().getPopulation().getFMeasure();
				fmeasure = Math.round(fmeasure * 1000) / 1000.0;
				fitnessText = String.format("| Total Precision: %s | Total Recall: %s | Total F-Measure: %s",
						precision, recall, fmeasure);
				totalFitnessLabel.setText(fitnessText);
				// The size is stored only after the label is written, so a failure above leaves
				// the old size and the next update tries again.
				popSize = getGeneticLearner().getGeneticBagAssembler().getPopulation().size();
			}
		} else
		{
			// Without an assembler the label is cleared and popSize starts over, so a later
			// assembler refreshes the label even with the same size.
			totalFitnessLabel.setText(fitnessText);
			popSize = 0;
		}
	}
}
