/*
 * Singleton that asks PlatformDetector about each platform flag once, in its static initializer,
 * and caches the answers, so the getters just return stored booleans. INSTANCE is declared before
 * the static block, so it already exists when the block passes it to the detector.
 */
package app.platform;

public final class PlatformCheck {
    public static final PlatformCheck INSTANCE = new PlatformCheck();
    private static final boolean isBrowser;
    private static final boolean isJvm;
    private static final boolean isNative;
    private static final boolean isNode;
    private static final boolean isWasm;
    private static final boolean isWeb;

    private PlatformCheck() {
    }

    public final boolean isBrowser() {
        return isBrowser;
    }

    public final boolean isWeb() {
        return isWeb;
    }

    public final boolean isNative() {
        return isNative;
    }

    static {
        isBrowser = PlatformDetector.detect(INSTANCE) == Platform.Browser;
        isNode = PlatformDetector.detect(INSTANCE) == Platform.Node;
        isJvm = PlatformDetector.detect(INSTANCE) == Platform.Jvm;
        isNative = PlatformDetector.detect(INSTANCE) == Platform.Native;
        isWeb = PlatformDetector.isWeb(INSTANCE);
        isWasm = PlatformDetector.isWasm(INSTANCE);
    }
}
