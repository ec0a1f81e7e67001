/*
 * Loads the project named on the command line and removes every test case from every graph table.
 * It then writes the project back out as XML next to the original, under a name prefixed with the
 * run id. The graph structure itself is not changed. The error, graph check and validation hooks
 * do nothing, so only the argument count is checked before the project is loaded.
 */
package main.experiment.strategies.strategies_impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.ErrorWhileSavingResultsException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.InvalidGraphException;
import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.UnsupportedGraphTypeException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.TestCaseTreeNode;
import main.utils.FileUtility;
import main.utils.XMLUtility;

public class CleanTestCasesStrategy extends AbstractProjectLoaderStrategy {

	@Override
	public void loadInput(String[] args) throws CantLoadProjectException, WrongInputException, UnknownTechniqueException {
		// args[0] is the command flag and args[1] is the project file; checkNumOfArgs accepts
		// exactly these two.
		loadProject(args[1]);
	}

	@Override
	public void executeExperiment() throws ExceptionWithErrorCode {
		Iterator<AbstractGraphTableTreeNode> graphsIt = getProject().getGraphTables().iterator();
		while(graphsIt.hasNext()) {
			AbstractGraphTableTreeNode graphNode = graphsIt.next();
			// The test cases are copied into a separate list first, so removeTestCase never
			// changes the collection that the for-each loop below is walking.
			List<TestCaseTreeNode> toRemove = new ArrayList<>();
			for(TestCaseTreeNode testCaseTreeNode : graphNode.getTestCases()) {
				toRemove.add(testCaseTreeNode);
			}
			
			toRemove.forEach(tc -> graphNode.removeTestCase(tc));
		}
	}

	@Override
	public void printResult() {
		System.out.println("All test cases deleted.");
	}

	@Override
	public void saveResult() throws ErrorWhileSavingResultsException {
		try {
			// With base folder "out", id "7" and project file "p.xml", the cleaned copy is written
			// to "out/7_p.xml", so the input project is left untouched.
			String newProjetcFileName = getBaseFolder() + File.separator + getId() + "_" + getProjectFileName();
			String projectXml = XMLUtility.getXMLFromProject(getProject());
			FileUtility.writeStringToFile(new File(newProjetcFileName), projectXml);
		} catch (Exception e) {
			// Any failure, whether building the XML or writing the file, is wrapped into the
			// single saving exception.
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
		// Exactly two arguments, for example "-c p.xml"; one more or one fewer is rejected.
		if (args.length != 2) {
			throw new WrongNumberOfArgumentsException();
		}
	}

}
