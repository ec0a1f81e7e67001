/*
 * Signals that the experiment was started without an option argument, reported as code 180; the
 * constructors only forward to the matching Exception constructors.
 */
package main.experiment.exceptions;

public class MissingOptionArgumentException extends ExceptionWithErrorCode {



    /**
     * The message-less form used by checkOption in ExperimentMainClass when args is empty.
     */
    public MissingOptionArgumentException() {
        super();
    }

    public MissingOptionArgumentException(String s) {
        super(s);
    }

    public MissingOptionArgumentException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public MissingOptionArgumentException(Throwable throwable) {
        super(throwable);
    }

    public MissingOptionArgumentException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.MISSING_OPTION;
    }
}
