package main.experiment.exceptions;

/**
 * Reports code 188, wrong content of an input file. All constructors only pass through to the base
 * class.
 */
public class WrongInputException extends ExceptionWithErrorCode {
    public WrongInputException(String s) {
        super(s);
    }

    public WrongInputException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public WrongInputException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.WRONG_INPUT;
    }
}
