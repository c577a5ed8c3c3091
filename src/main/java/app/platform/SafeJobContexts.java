/*
 * Builds a coroutine context from JobUtils.contextOf(parent) plus a local handler registered under
 * ExceptionHandler.KEY whose handleException does nothing, so any exception routed to that handler
 * is discarded.
 */
package app.platform;

import app.coroutines.ExceptionHandler;
import app.coroutines.JobUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Job;

public abstract class SafeJobContexts {
    public static CoroutineContext withExceptionHandler(Job parent) {
        // Context element that ignores every exception it receives
        final class IgnoringHandler extends AbstractCoroutineContextElement implements ExceptionHandler {
            public IgnoringHandler(ExceptionHandler.Key key) {
                super(key);
            }

            @Override
            public void handleException(CoroutineContext context, Throwable exception) {
            }
        }
        return JobUtils.contextOf(parent).plus(new IgnoringHandler(ExceptionHandler.KEY));
    }

    /**
     * Kotlin default-argument bridge: when bit 0 of the mask is set, job falls back to null before
     * the call is delegated.
     */
    public static CoroutineContext withExceptionHandler$default(Job job, int n, Object object) {
        if ((n & 1) != 0) {
            job = null;
        }
        return SafeJobContexts.withExceptionHandler(job);
    }
}
