/*
 * Signals that the project holds a graph of an unsupported type, carrying a message, code 184.
 */
package main.experiment.exceptions;

public class UnsupportedGraphTypeException extends ExceptionWithErrorCode {

    public UnsupportedGraphTypeException(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.UNSUPPORTED_GRAPH_TYPE;
    }

}
