/*
 * Signals a wrong count of program parameters, reported as code 187.
 */
package main.experiment.exceptions;

public class WrongNumberOfArgumentsException extends ExceptionWithErrorCode{
    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.WRONG_NUMBER_OF_ARGUMENTS;
    }
}
