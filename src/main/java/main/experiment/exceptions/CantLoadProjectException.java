/*
 * Wraps a failure while loading a project so the run reports code 182.
 */
package main.experiment.exceptions;

public class CantLoadProjectException extends ExceptionWithErrorCode {

    public CantLoadProjectException(Exception e) {
        super(e);
    }

    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.CANT_LOAD_PROJECT;
    }

}
