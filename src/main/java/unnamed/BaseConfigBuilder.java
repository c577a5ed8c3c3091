/*
 * Holds a named configuration built through setters that mostly return the builder for chaining:
 * adapters, provider, listener, flags, a timeout and a retry count, with isReady left to
 * subclasses. A lock flag, changed only through setLocked, turns every setter and addAdapter into
 * a no-op. Values must therefore be set before locking, and unlocking makes the setters work
 * again. Getters return live state; getAdapters hands out the internal map itself.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

public abstract class BaseConfigBuilder {
    /**
     * Adapters keyed by class; an accepted adapter whose class is already present replaces the
     * earlier entry here.
     */
    private final HashMap<Class<? extends AdapterType>, Adapter> adapters = new HashMap<>();
    /**
     * Keys of every adapter accepted so far. An adapter whose getKey matches one already here is
     * ignored even if its class is new. Keys are never removed, including when a class entry is
     * overwritten.
     */
    private final HashSet<String> adapterKeys = new HashSet<>();
    private boolean autoInit;

    // Once locked, the setters leave the configuration unchanged.
    private boolean locked;

    private ConfigListener listener;
    private boolean testMode;
    private boolean enabled;
    private final String name;
    private ConfigProvider provider;
    private boolean logEnabled;
    private long timeoutMillis;
    private int retryCount;

    public BaseConfigBuilder(String name) {
        // Defaults: a 3000 ms timeout, two retries, and disabled until setEnabled(true) is called.
        this.timeoutMillis = 3000L;
        this.retryCount = 2;
        this.enabled = false;
        this.name = name;
    }

    public final BaseConfigBuilder addAdapter(Class<? extends AdapterType> adapterClass, Adapter adapter) {
        // A locked builder, a null class or a null adapter makes this a silent no-op that still
        // returns the builder.
        if (!this.locked && adapterClass != null && adapter != null) {
            String key = adapter.getKey();
            if (!this.adapterKeys.contains(key)) {
                this.adapterKeys.add(key);
                this.adapters.put(adapterClass, adapter);
            }
        }
        return this;
    }

    public abstract boolean isReady();

    public BaseConfigBuilder setTimeoutMillis(long timeoutMillis) {
        if (this.locked) {
            return this;
        }
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot sit inside a call chain.
     */
    public void setEnabled(boolean z) {
        if (this.locked) {
            return;
        }
        this.enabled = z;
    }

    public BaseConfigBuilder setTestMode(boolean z) {
        if (this.locked) {
            return this;
        }
        this.testMode = z;
        return this;
    }

    public final BaseConfigBuilder setLogEnabled(boolean z) {
        if (this.locked) {
            return this;
        }
        this.logEnabled = z;
        return this;
    }

    public final boolean isAutoInit() {
        return this.autoInit;
    }

    public ConfigProvider getProvider() {
        return this.provider;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public BaseConfigBuilder setRetryCount(int retryCount) {
        if (this.locked) {
            return this;
        }
        this.retryCount = retryCount;
        return this;
    }

    public final void setLocked(boolean z) {
        this.locked = z;
    }

    public final HashMap<Class<? extends AdapterType>, Adapter> getAdapters() {
        return this.adapters;
    }

    public final String getName() {
        return this.name;
    }

    public final ConfigListener getListener() {
        return this.listener;
    }

    public final BaseConfigBuilder setProvider(ConfigProvider provider) {
        if (this.locked) {
            return this;
        }
        this.provider = provider;
        return this;
    }

    public final BaseConfigBuilder setListener(ConfigListener listener) {
        if (this.locked) {
            return this;
        }
        this.listener = listener;
        return this;
    }

    public final BaseConfigBuilder setAutoInit(boolean z) {
        if (this.locked) {
            return this;
        }
        this.autoInit = z;
        return this;
    }
}
