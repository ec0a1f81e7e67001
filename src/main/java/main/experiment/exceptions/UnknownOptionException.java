/*
 * Signals that the first program argument matches no known option, reported as code 181.
 * initStrategy throws it with a message naming the option, and the help strategy still in effect
 * then prints and saves it.
 */
package main.experiment.exceptions;

public class UnknownOptionException extends ExceptionWithErrorCode {

    public UnknownOptionException() {
        super();
    }

    public UnknownOptionException(String s) {
        super(s);
    }

    public UnknownOptionException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public UnknownOptionException(Throwable throwable) {
        super(throwable);
    }

    public UnknownOptionException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.UNKNOWN_OPTION;
    }
}
