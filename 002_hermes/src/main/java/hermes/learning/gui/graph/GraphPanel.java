/*
 * Shows a line chart of fitness values for each run and rebuilds it whenever the observed fitness
 * collector notifies its observers. The constructor registers the panel as an observer and then
 * builds the first chart. Each update rebuilds the dataset and chart from scratch and swaps them
 * into the same ChartPanel, so no chart state carries over between notifications.
 */
package hermes.learning.gui.graph;

import hermes.learning.FitnessCollector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class GraphPanel extends JPanel implements Observer {

	private FitnessCollector fitnessCollector;
	private final ChartPanel chartPanel;
	
	public GraphPanel(FitnessCollector fitnessCollector) {
		this.fitnessCollector = fitnessCollector;
		this.fitnessCollector.addObserver(this);
		
		XYSeriesCollection dataset = createDataset();
		JFreeChart chart = createChart(dataset);
		chartPanel = new ChartPanel(chart);
		
		setLayout( new BorderLayout( ) );
		add(chartPanel, BorderLayout.CENTER);
	}
	
	private void updateChart() {
		XYSeriesCollection dataset = createDataset();
		JFreeChart chart = createChart(dataset);		
		// Swapping the chart on the existing ChartPanel leaves the component in place in the
		// layout; only the chart it displays changes.
		chartPanel.setChart(chart);
	}
	
	private XYSeriesCollection createDataset() {
		XYSeriesCollection dataset = new XYSeriesCollection();
        // Each map key becomes one series named "Run <key>", and the list index is the generation
        // on the x axis, so a list [0.2, 0.5] plots the points (0, 0.2) and (1, 0.5).
        for (Map.Entry<Integer, ArrayList<Double>> entry : fitnessCollector.getFitnesses().entrySet()) {
        	XYSeries xySeries = new XYSeries("Run "+entry.getKey());
            for (int x=0; x<entry.getValue().size(); ++x) {
            	xySeries.add(x, entry.getValue().get(x));
            }
        	dataset.addSeries(xySeries);
		}		    
        return dataset;
	}
	
	private JFreeChart createChart(XYSeriesCollection dataset) {
        // The three booleans after the orientation turn on the legend, turn on tooltips and turn
        // off URL generation.
        JFreeChart chart = ChartFactory.createXYLineChart(
                "Fitness", 
                "Generation", 
                "Fitness", 
                dataset, 
                PlotOrientation.VERTICAL, 
                true, 
                true, 
                false
            );

        chart.setBackgroundPaint(Color.white);

        final XYPlot plot = chart.getXYPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setRangeGridlinePaint(Color.white);

        return chart;
    }
	
	@Override
	public void update(Observable observable, Object arg) {
		updateChart();
	}
}
