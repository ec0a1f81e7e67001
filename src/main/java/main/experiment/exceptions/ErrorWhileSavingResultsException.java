/*
 * Wraps an exception raised while saving experiment results, reporting it as code 183.
 */
package main.experiment.exceptions;

public class ErrorWhileSavingResultsException extends ExceptionWithErrorCode {

    public ErrorWhileSavingResultsException(Exception e) {
        super(e);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.ERROR_WHILE_SAVING_RESULT;
    }
}
