/*
 * Computes average node degrees for every graph in the loaded project and saves them as a CSV
 * table named after the run id. executeExperiment fills the table field and saveResult serialises
 * it, so saving before executing writes an empty table. Each data row holds a running index, the
 * graph name and three averages from getDegrees.
 */
package main.experiment.strategies.strategies_impl;

import java.io.File;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.ErrorWhileSavingResultsException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.InvalidGraphException;
import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.UnsupportedGraphTypeException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;
import main.experiment.utils.CSVTableUtils;
import main.experiment.utils.structures.impl.CSVTable;
import main.experiment.utils.structures.impl.Line;
import main.experiment.utils.structures.impl.SmartField;
import main.experiment.utils.structures.impl.StringField;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.utils.FileUtility;

import model.GraphModel;

/**
 * Logs to degrees.csv
 */
public class NodeDegreeStrategy extends AbstractProjectLoaderStrategy {
	
	/**
	 * Header names for the three degree columns, in the same order as the array returned by
	 * getDegrees.
	 */
	private static final String	DEGREE		= "degree";
	private static final String	DEGREE_IN	= "degree_in";
	private static final String	DEGREE_OUT	= "degree_out";
	private String				inputFilePath;
	/**
	 * Rows build up across calls; each call of executeExperiment appends another header and
	 * another set of rows.
	 */
	private CSVTable			table		= new CSVTable();


	@Override
	public void loadInput(String[] args) throws CantLoadProjectException, WrongInputException, UnknownTechniqueException {
		loadProject(args[1]);
	}

	@Override
	public void executeExperiment() throws ExceptionWithErrorCode {
		ProjectTreeNode project = getProject();
		project.getGraphTables();
		
		// Header row: two empty cells above the index and graph name that each data row carries,
		// then the three degree column names.
		Line line = new Line();
		line.append(CSVTableUtils.createEmptyLine(2));
		line.append(new StringField(DEGREE));
		line.append(new StringField(DEGREE_IN));
		line.append(new StringField(DEGREE_OUT));
		table.addLine(line);
		// Row indices start at 0 and follow the order in which getGraphTables returns the graphs.
		int i = 0;
		for(AbstractGraphTableTreeNode graphTableTreeNode : getProject().getGraphTables()) {
			line = new Line();
			line.append(new SmartField(new Integer(i++)));
			line.append(new StringField(graphTableTreeNode.getName()));
			double[] degrees = getDegrees(graphTableTreeNode);
			line.append(new SmartField(degrees[0]));
			line.append(new SmartField(degrees[1]));
			line.append(new SmartField(degrees[2]));
			table.addLine(line);
		}
	}

	@Override
	public void printResult() {
		System.out.println("Done");
	}

	@Override
	public void saveResult() throws ErrorWhileSavingResultsException {
		try {
			String logFileName = getBaseFolder() + File.separator 
					+ getId() + "_degrees.csv";
			FileUtility.writeStringToFile(new File(logFileName), table.csvString());
		} catch (Exception e) {
			throw new ErrorWhileSavingResultsException(e);
		}
	}

	@Override
	public void printError(ExceptionWithErrorCode e) {
		System.err.println("Error");
	}

	@Override
	public void saveError(ExceptionWithErrorCode e) {
		// empty
	}

	@Override
	public void checkGraphs() throws UnsupportedGraphTypeException {
		// empty
	}

	@Override
	public void validateGraphs() throws InvalidGraphException {
		// empty
	}

	@Override
	public void checkNumOfArgs(String[] args) throws WrongNumberOfArgumentsException {
		// At least two arguments; any beyond the project file are ignored.
		if(args.length < 2) {
			throw new WrongNumberOfArgumentsException();
		}
	}
	
	/**
	 * Each edge adds one to the total degree at both of its ends but only one in-degree and one
	 * out-degree, so the undirected average is 2E/N while the in and out averages are both E/N.
	 * For example, 6 edges over 3 nodes give 4.0, 2.0 and 2.0. The division is floating point, so
	 * a graph with no nodes yields NaN or Infinity instead of an exception.
	 */
	public double[] getDegrees(AbstractGraphTableTreeNode graphTableTreeNode) {
		GraphModel graph = graphTableTreeNode.getModel();
		double edgesCount = graph.getEdges().size();
		int nodeCount = graph.getNodes().size();
		double undirected_avg = 2 * edgesCount / nodeCount;
		double directed_avg = edgesCount / nodeCount;
		return new double[] {
				undirected_avg, directed_avg, directed_avg
		};
		
	}

}
