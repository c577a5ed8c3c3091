/*
 * Finds the version of the bound service, stores it on the authentication component and then posts
 * the follow-up task to the handler held by ThreadUtils. The version is read as a JSON string from
 * the service and parsed into a ServiceVersion. If the service is not bound or any step throws, a
 * ServiceVersion(false, "") is stored instead. The callback is posted in every case, after the
 * field is set, so it always finds a version to read.
 */
package app.ignite;

import app.errors.ErrorReporter;
import app.errors.ErrorType;
import app.json.ServiceVersionParser;
import app.log.SdkLogger;
import app.threading.ThreadUtils;
import app.version.ServiceVersion;

import org.json.JSONObject;

public final class ResolveVersionTask implements Runnable {
    public final IgniteAuthenticationComponent component;
    public final Runnable callback;

    public ResolveVersionTask(IgniteAuthenticationComponent component, ServiceConnectedTask serviceConnectedTask) {
        this.component = component;
        this.callback = serviceConnectedTask;
    }

    @Override
    public final void run() {
        ServiceVersion version;
        IgniteAuthenticationComponent igniteAuthenticationComponent = this.component;
        if (igniteAuthenticationComponent.isServiceBound()) {
            try {
                version = ServiceVersionParser.parse(new JSONObject(igniteAuthenticationComponent.service.version()));
            } catch (Exception e) {
                // Failures in the remote call, the JSON parsing or the version parser are all
                // reported and logged here instead of escaping run.
                ErrorReporter.report(ErrorType.ONE_DT_GENERAL_ERROR, e);
                SdkLogger.log("%s: resolveIgniteServiceVersion : unable to resolve version : %s", "IgniteAuthenticationComponent", e.toString());
                version = new ServiceVersion(false, "");
            }
        } else {
            version = new ServiceVersion(false, "");
        }
        igniteAuthenticationComponent.serviceVersion = version;
        // Posting instead of calling directly runs the callback on the handler's thread, not on
        // the thread that ran this task.
        ThreadUtils.handler.post(this.callback);
    }
}
