/*
 * Signals a technique name that is not recognised, reported as code 189. Every constructor simply
 * forwards its arguments to the matching ExceptionWithErrorCode constructor, and the code never
 * varies.
 */
package main.experiment.exceptions;

public class UnknownTechniqueException extends ExceptionWithErrorCode {
    public UnknownTechniqueException() {
        super();
    }

    public UnknownTechniqueException(String s) {
        super(s);
    }

    public UnknownTechniqueException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public UnknownTechniqueException(Throwable throwable) {
        super(throwable);
    }

    public UnknownTechniqueException(String s, Throwable throwable, boolean b, boolean b1) {
        super(s, throwable, b, b1);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.UNKNOWN_TECHNIQUE;
    }
}
