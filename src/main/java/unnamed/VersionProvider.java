/*
 * Singleton whose getVersion returns VersionUtils.currentVersion() unchanged.
 */
package unnamed;

public final class VersionProvider {
    public static final VersionProvider INSTANCE = new VersionProvider();

    public int getVersion() {
        return VersionUtils.currentVersion();
    }
}
