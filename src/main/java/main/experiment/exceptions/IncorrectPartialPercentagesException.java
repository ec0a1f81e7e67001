/*
 * Signals partial percentages that do not sum to one, reported as code 186.
 */
package main.experiment.exceptions;

public class IncorrectPartialPercentagesException extends ExceptionWithErrorCode {

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.INCORRECT_PARTIAL_PERCENTAGES;
    }

}
