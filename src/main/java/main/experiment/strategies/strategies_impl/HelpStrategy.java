/*
 * Prints the command-line usage text for the tool and does nothing else. It implements
 * FrameworkStrategy directly instead of extending the project loader, so it loads no project, runs
 * no experiment and saves no files. It also serves as an error display: printError prints the
 * error code, a blank line and then the same usage text.
 */
package main.experiment.strategies.strategies_impl;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.ErrorWhileSavingResultsException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.InvalidGraphException;
import main.experiment.exceptions.UnsupportedGraphTypeException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;
import main.experiment.strategies.FrameworkStrategy;

/**
 * Every hook here is empty except printResult and printError, so running this strategy only
 * produces console output.
 */
public class HelpStrategy implements FrameworkStrategy{

	@Override
	public void loadInput(String[] args) throws CantLoadProjectException, WrongInputException {
		// empty
	}

	@Override
	public void executeExperiment() throws ExceptionWithErrorCode {
		// empty
	}

	@Override
	public void printResult() {
		// The listed flags match the per-command argument checks in the other strategies: measure
		// and optimality take a project file and an input file, while the conversion and degree
		// commands take only a project file.
		System.out.println("Oxygen::framework");
		System.out.println("RUN:");
		System.out.println("	Help");
		System.out.println("		$ java -jar oxygen.jar help");
		System.out.println("		$                      ... shows this help.");
		System.out.println("	Measuring");
		System.out.println("		$ java -jar oxygen.jar -m <project file> <input file>");
		System.out.println("		$ java -jar oxygen.jar --measure <project file> <input file>");
		System.out.println("	Optimization");
		System.out.println("		$ java -jar oxygen.jar -o <project file> <input file>");
		System.out.println("		$ java -jar oxygen.jar --optimality <project file> <input file>");
		System.out.println("		$                      -iot <project file> <input file>");
		System.out.println("	Conversion (parallel edges, test cases, node names) and node degrees");
		System.out.println("		$                      -s|--simplify|-c|--clean|-r|--replaceSpaces|-d|--degree <project file>");
		System.out.println("	<project file>");
		System.out.println("		Ordinary Oxygen project file(XML).");
		System.out.println("	<input file>");
		System.out.println("		Specific for each walktrough.");
		System.out.println();
		System.out.println("For more information see documentation.");
	}

	@Override
	public void saveResult() throws ErrorWhileSavingResultsException {
		// empty
	}

	@Override
	public void printError(ExceptionWithErrorCode e) {
		// The error code comes first so that the usage text below it explains how the call should
		// have looked.
		System.out.println(e.getErrorCode());
		System.out.println();
		printResult();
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
	
	/**
	 * Accepts any argument count, including none, so help can never fail on its arguments.
	 */
	@Override
	public void checkNumOfArgs(String[] args) throws WrongNumberOfArgumentsException {
		// empty
	}

}
