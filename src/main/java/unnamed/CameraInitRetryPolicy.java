/*
 * Decides whether camera initialization should retry by wrapping a TimeoutRetryPolicy built around
 * a DelayedRetryPolicy with the same timeout. Stage 1 holds that timeout policy directly. Stage 0
 * holds a stage-1 instance and adds one rule for when the timeout policy stops retrying: a
 * CameraEnumerationException that still reports cameras ends the task as finished rather than
 * failed.
 */
package unnamed;

public final class CameraInitRetryPolicy implements InitPolicy {

    public final int stage;

    public final InitPolicy delegate;

    public CameraInitRetryPolicy(long timeoutMillis, int stage) {
        this.stage = stage;
        switch (stage) {
            case 1:
                TimeoutRetryPolicy backoff = new TimeoutRetryPolicy(timeoutMillis, new DelayedRetryPolicy(timeoutMillis));
                this.delegate = backoff;
                break;
            default:
                CameraInitRetryPolicy backoffInitPolicy = new CameraInitRetryPolicy(timeoutMillis, 1);
                this.delegate = backoffInitPolicy;
                break;
        }
    }

    @Override
    public long getRetryCount() {
        // Both branches reach the same inner TimeoutRetryPolicy and return its timeoutMillis; for
        // stage 0 it sits one level deeper.
        switch (this.stage) {
            case 0:
                TimeoutRetryPolicy timeoutRetryPolicy = (TimeoutRetryPolicy) ((CameraInitRetryPolicy) delegate).delegate;
                return timeoutRetryPolicy.timeoutMillis;
            default:
                return ((TimeoutRetryPolicy) delegate).timeoutMillis;
        }
    }

    @Override
    public RetryDecision onResult(RetryAttempt result) {
        switch (this.stage) {
            case 0:
                if (((TimeoutRetryPolicy) ((CameraInitRetryPolicy) this.delegate).delegate).onResult(result).shouldRetry) {
                    return RetryDecision.RETRY;
                }
                break;
            default:
                return ((TimeoutRetryPolicy) delegate).onResult(result);
        }
        // Reached only in stage 0, after the inner policy declined to retry.
        Throwable getError = (Throwable) result.error;
        if (getError instanceof CameraEnumerationException) {
            String TAG = "CameraX";
            // The warning is logged for every CameraEnumerationException, even when the count
            // check below then yields NO_RETRY.
            Encoder2.warn(TAG, "The device might underreport the amount of the cameras. Finish the initialize task since we are already reaching the maximum number of retries.");
            if (((CameraEnumerationException) getError).cameraCount > 0) {
                return RetryDecision.FINISH;
            }
        }
        return RetryDecision.NO_RETRY;
    }
}
