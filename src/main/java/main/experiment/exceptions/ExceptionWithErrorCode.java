/*
 * Base checked exception for experiment failures: each subclass fixes one ErrorCode, and
 * ExperimentMainClass returns that code's number after the current strategy prints and saves the
 * exception.
 */
package main.experiment.exceptions;

public abstract class ExceptionWithErrorCode extends Exception {
    public ExceptionWithErrorCode() {
    }

    public ExceptionWithErrorCode(String s) {
        super(s);
    }

    public ExceptionWithErrorCode(String s, Throwable throwable) {
        super(s, throwable);
    }

    public ExceptionWithErrorCode(Throwable throwable) {
        super(throwable);
    }

    public ExceptionWithErrorCode(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }

    public abstract ErrorCode getErrorCode();
}
