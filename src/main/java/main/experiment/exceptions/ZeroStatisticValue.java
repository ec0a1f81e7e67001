/*
 * Signals that some statistic value is zero, reported as code 190.
 */
package main.experiment.exceptions;

public class ZeroStatisticValue extends ExceptionWithErrorCode {


    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode.ZERO_STATISTIC_VALUE;
    }
}
