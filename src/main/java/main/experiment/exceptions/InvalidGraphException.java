/*
 * Signals an invalid graph in the project, carrying a description, reported as code 185.
 */
package main.experiment.exceptions;

public class InvalidGraphException extends ExceptionWithErrorCode {

    public InvalidGraphException(String s) {
        super(s);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.INVALID_GRAPH;
    }

}
