package main.experiment.strategies;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.ErrorWhileSavingResultsException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.InvalidGraphException;
import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.UnsupportedGraphTypeException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;

/**
 * printResult and saveResult report the model that executeExperiment fills, so they only carry
 * results after it has run. checkGraphs and validateGraphs read the loaded project, so loadInput
 * must come first. The log path that printError shows is the file that saveError writes.
 */
public interface FrameworkStrategy {

    /*
     * Prepares the application to run. (Loading projekt file and technique selection.)
     */
    void loadInput(String[] args) throws CantLoadProjectException, WrongInputException, UnknownTechniqueException;

    /*
     * Executes the requested experiment. (Generating test cases and calculating the requested statistics.)
     */
    void executeExperiment() throws ExceptionWithErrorCode;

    /*
     * Writes the results to the command line interface (terminal).
     */
    void printResult();

    /*
     * Saves the results in files.
     */
    void saveResult() throws ErrorWhileSavingResultsException;

    /*
     * Write the error message to the command line interface (terminal).
     * Write short error description and reference to detail log file.
     */
    void printError(ExceptionWithErrorCode e);

    /*
     * Logs the error message in the detail log file,
     * which contains the error code and the stack of the java exception.
     */
    void saveError(ExceptionWithErrorCode e);

    /*
     * Check if selected graphs are allowed for processing
     */
	void checkGraphs() throws UnsupportedGraphTypeException;

    /*
     * Check if graphs are valid for processing
     */
	void validateGraphs() throws InvalidGraphException;

    /*
     * Check if number of arguments is valid
     */
	void checkNumOfArgs(String args[]) throws WrongNumberOfArgumentsException;
}
