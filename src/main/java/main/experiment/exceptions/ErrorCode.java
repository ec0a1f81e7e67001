/*
 * Lists the failures of a command-line experiment run, each with a numeric code from 180 to 190
 * and an English message. ExperimentMainClass returns the code as the process exit status, while
 * success returns 0, so no failure can be mistaken for success.
 */
package main.experiment.exceptions;

public enum ErrorCode {
    MISSING_OPTION(180, "Missing option argument."),
    UNKNOWN_OPTION(181, "Unknown option argument."),
    CANT_LOAD_PROJECT(182, "Cant load project."),
    ERROR_WHILE_SAVING_RESULT(183, "Error while saving result."),
    UNSUPPORTED_GRAPH_TYPE(184, "There is some graph of unsupported type in the project."),
    INVALID_GRAPH(185, "There is some invalid graph in the project."),
    INCORRECT_PARTIAL_PERCENTAGES(186, "Sum of partial percentages must give unit(1)."),
    WRONG_NUMBER_OF_ARGUMENTS(187, "Wrong number of program parameters. See documentation or run program with \"help\" argument"),
    WRONG_INPUT(188,"Wrong content of input file."),
    UNKNOWN_TECHNIQUE(189,"Unknown technique."),
    ZERO_STATISTIC_VALUE(190,"Some of statistic value is zero. HINT: measure with \"-m\" argument.");

    private final String message;
    private final int code;

    ErrorCode(int code, String message) {
        this.message = message;
        this.code = code;
    }


    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // The leading empty string forces string concatenation; for example, UNKNOWN_OPTION gives
        // "181: Unknown option argument.".
        return "" + code + ": " + message;
    }
}
