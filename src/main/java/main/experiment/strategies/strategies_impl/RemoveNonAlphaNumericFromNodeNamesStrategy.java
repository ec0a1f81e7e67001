/*
 * Strips every character other than ASCII letters and digits from the names of all nodes in every
 * graph of the loaded project. It then saves the project as a new XML file marked "_renamed_"
 * beside the original. Only node cells are visited, so edge names are kept as they are.
 */
package main.experiment.strategies.strategies_impl;

import com.mxgraph.model.mxICell;

import java.io.File;
import java.util.Iterator;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.ErrorWhileSavingResultsException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.InvalidGraphException;
import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.UnsupportedGraphTypeException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.utils.FileUtility;
import main.utils.XMLUtility;

import structure.AbstractGraphCell;

public class RemoveNonAlphaNumericFromNodeNamesStrategy extends AbstractProjectLoaderStrategy {
	
	@Override
	public void loadInput(String[] args) throws CantLoadProjectException, WrongInputException, UnknownTechniqueException {
		// args[1] is the project file; exactly two arguments are accepted.
		loadProject(args[1]);
	}
	
	@Override
	public void executeExperiment() throws ExceptionWithErrorCode {
		Iterator<AbstractGraphTableTreeNode> graphsIt = getProject().getGraphTables().iterator();
		while(graphsIt.hasNext()) {
			AbstractGraphTableTreeNode graphNode = graphsIt.next();
			Iterator<mxICell> cellsIt = graphNode.getModel().getNodes().iterator();
			while(cellsIt.hasNext()) {
				mxICell cell = cellsIt.next();
				// Each node cell's value is expected to be an AbstractGraphCell, which holds the
				// name.
				AbstractGraphCell abstractGraphCell = (AbstractGraphCell)cell.getValue();
				// "Node 1-a" becomes "Node1a" and "é" is removed entirely, because the class is
				// ASCII only. A name made only of symbols becomes the empty string, and two nodes
				// may end up with the same name.
				abstractGraphCell.setName(abstractGraphCell.getName().replaceAll("[^A-Za-z0-9]", ""));
			}
		}
	}

	@Override
	public void printResult() {
		System.out.println("All spaces in node names renamed.");
	}

	@Override
	public void saveResult() throws ErrorWhileSavingResultsException {
		try {
			// With base folder "out", id "7" and "p.xml", the output is "out/7__renamed_p.xml" is
			// not produced; the pieces join as "out/7_renamed_p.xml".
			String newProjetcFileName = getBaseFolder() + File.separator + getId() + "_renamed_" + getProjectFileName();
			String projectXml = XMLUtility.getXMLFromProject(getProject());
			FileUtility.writeStringToFile(new File(newProjetcFileName), projectXml);
		} catch (Exception e) {
			throw new ErrorWhileSavingResultsException(e);
		}
	}

	@Override
	public void printError(ExceptionWithErrorCode e) {
		// empty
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
		if (args.length != 2) {
			throw new WrongNumberOfArgumentsException();
		}
	}

}
