/*
 * Runs one step of an AdRequestCallback's lifecycle, chosen by type. Type 0 opens the connection,
 * reads the response and hands either a result or an error back to the callback; any other type
 * cancels the request. Both paths share the callback's cancelled flag, so a cancel that lands
 * while the request is in flight stops delivery at the next check. Cancelling also unschedules the
 * callback's timeout and request tasks and clears their references.
 */
package unnamed;

import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HttpRequestTask extends Task4 {
    public final int type;

    public final AdRequestCallback callback;

    public HttpRequestTask(AdRequestCallback callback, int type) {
        super(0);
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        AdRequestCallback adRequestCallback = this.callback;
        switch (type) {
            case 0: {
            // Checked after opening the connection and after reading the status code. A break
            // leaves the switch and skips delivery, but finally still closes the connection.
            AtomicBoolean cancelled = adRequestCallback.cancelled;
            ElapsedTimer timer = new ElapsedTimer(adRequestCallback, SystemClock.elapsedRealtime(), 1);
            HttpURLConnection connection = null;
            try {
                HttpURLConnection connection2 = adRequestCallback.openConnection(new URL(ColorBlender.buildUrl(adRequestCallback.url, adRequestCallback.queryParams)));
                connection = connection2;
                if (cancelled.get()) {
                    break;
                }
                int responseCode = connection2.getResponseCode();
                if (cancelled.get()) {
                    break;
                }
                // Stays null when no responseListener is set, so result and error callbacks may
                // receive a null response.
                HttpResponse response = null;
                if (adRequestCallback.responseListener != null) {
                    URL responseUrl = (URL) Objects.requireNonNull(connection2.getURL());
                    response = new HttpResponse(responseUrl, responseCode, connection2.getHeaderFields());
                }
                // A 200 reads the body through responseReader if one is set. A 204 delivers a null
                // result. Any other code, say 404, is wrapped in a ServerError and sent to
                // dispatchError.
                if (responseCode != 200) {
                    if (responseCode != 204) {
                        timer.invoke();
                        AdRequestCallback.dispatchError(adRequestCallback, response, new ServerError(ContentValuesFactory.format(responseCode, "Server returned ", " code")), 1);
                    } else {
                        timer.invoke();
                        adRequestCallback.deliverResult(response, null);
                    }
                } else {
                    Object data = null;
                    if (adRequestCallback.responseReader != null) {
                        data = adRequestCallback.responseReader.readResponse(connection2);
                    }
                    timer.invoke();
                    adRequestCallback.deliverResult(response, data);
                }
            } catch (NetworkException networkError) {
                // Nothing is reported; only the cleanup below runs
            } catch (Throwable throwable) {
                // Any other failure, including a malformed URL or a read error, is sent to
                // dispatchError without a response.
                AdRequestCallback.dispatchError(adRequestCallback, null, throwable, 3);
            } finally {
                timer.invoke();
                PortionColumns.closeQuietly(connection);
            }
            return;
            }
            default: {
            AtomicBoolean cancelled = adRequestCallback.cancelled;
            if (!cancelled.get()) {
                // Set first so the request path sees the cancel at its next check; a second cancel
                // finds the flag already true and does nothing.
                cancelled.set(true);
                HttpRequestTask timeoutTask = adRequestCallback.timeoutTask;
                if (timeoutTask != null) {
                    HandlerDispatcherBase dispatcher = AdRequestCallback.mainDispatcher;
                    dispatcher.getClass();
                    dispatcher.remove(timeoutTask, true);
                }
                adRequestCallback.timeoutTask = null;
                HttpRequestTask requestTask = adRequestCallback.requestTask;
                if (requestTask != null) {
                    TaskRegistry taskRegistry = adRequestCallback.taskRegistry;
                    if (taskRegistry != null) {
                        ((HandlerDispatcherBase) taskRegistry).remove(requestTask, true);
                    }
                }
                adRequestCallback.taskRegistry = null;
                adRequestCallback.requestTask = null;
                adRequestCallback.resultListener = null;
                AdRequestCallback.executor.execute(new DispatchRunnable6(adRequestCallback, 4));
            }
            return;
            }
        }
    }
}
