/*
 * Wraps an outgoing call whose real transport call is created only when start runs, after the
 * channel's config selector has been consulted. The constructor settles the executor and copies
 * the options so they carry it. start either reports the selector's failure through the executor
 * and installs a no-op call, or picks a method config, creates and starts the real call, and
 * replays any cancel requested earlier. delegate returns the created call, or null before start.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.concurrent.Executor;

public final class DelayedCall extends CallBase {
    public CallHolder call;
    public final ConfigSelector channel;
    public CallSettings callOptions;
    public final CallContext context;
    public final Executor executor;
    public final MethodInfo method;
    public final TransportFactory transport;
    /**
     * Holds a cancel requested before start; these three fields are read only in start.
     */
    private boolean cancelled;
    private String cancelMessage;
    private Throwable cancelCause;

    public DelayedCall(ConfigSelector channel, TransportFactoryImpl transport, Executor executor, MethodInfo method, CallSettings callOptions) {
        this.channel = channel;
        this.transport = transport;
        this.method = method;
        Executor optionsExecutor = callOptions.executor;
        // An executor set in the options takes precedence over the one passed in.
        if (optionsExecutor != null) {
            executor = optionsExecutor;
        }
        this.executor = executor;
        // The options are rebuilt so that callOptions.executor always matches this.executor, even
        // when the executor came from the argument.
        CallSettingsBuilder builder = CallSettings.toBuilder(callOptions);
        builder.executor = executor;
        this.callOptions = new CallSettings(builder);
        // The context is captured on the constructing thread, not the thread that calls start.
        this.context = CallContext.current();
    }

    @Override
    public final CallHolder delegate() {
        return this.call;
    }

    @Override
    public final void cancel(String str, Throwable th) {
        // Cancelling before start is remembered and applied once the call exists.
        CallHolder callHolder = this.call;
        if (callHolder != null) {
            callHolder.cancel(str, th);
        } else {
            this.cancelled = true;
            this.cancelMessage = str;
            this.cancelCause = th;
        }
    }

    @Override
    public final void start(CallListener listener, CallHeaders headers) {
        CallSettings callOptions = this.callOptions;
        MethodInfo methodInfo = this.method;
        Preconditions.checkNotNull(methodInfo, "method");
        Preconditions.checkNotNull(headers, "headers");
        Preconditions.checkNotNull(callOptions, "callOptions");
        // The primary value of the selection is its status and the secondary value is the
        // ServiceConfig.
        MultiRoleHelper multiRoleHelper = this.channel.select();
        Result result = (Result) multiRoleHelper.primary;
        if (!result.isOk()) {
            Result failure = ResultConverter.toFailure(result);
            FailedCallStarter starter = new FailedCallStarter(this, listener, failure);
            // The listener is told about the failure on the executor, not on the caller's thread.
            // Setting call to a no-op call means later cancel calls go to that call.
            this.executor.execute(starter);
            this.call = NoopCalls.INSTANCE;
            return;
        }
        ServiceConfig serviceConfig = (ServiceConfig) multiRoleHelper.secondary;
        // Lookup order is the full method name, then the service name, then the service's default
        // config.
        MethodConfig methodConfig = (MethodConfig) serviceConfig.methodConfigs.get(methodInfo.fullName);
        if (methodConfig == null) {
            methodConfig = (MethodConfig) serviceConfig.serviceConfigs.get(methodInfo.serviceName);
        }
        if (methodConfig == null) {
            methodConfig = serviceConfig.defaultConfig;
        }
        // When no config is found, the options stay unchanged.
        if (methodConfig != null) {
            this.callOptions = this.callOptions.withOption(MethodConfig.KEY, methodConfig);
        }
        CallHolder callHolder = this.transport.newCall(methodInfo, this.callOptions);
        this.call = callHolder;
        callHolder.start(listener, headers);
        // The stored cancel is applied only after start, so the real call always sees start first.
        if (this.cancelled) {
            callHolder.cancel(this.cancelMessage, this.cancelCause);
        }
    }
}
