/*
 * Registers the core SDK's dependencies in a DiRegistry when accept is called with that registry.
 * Values captured by the constructor (two flags, the Application and the expected manifest
 * entries) are bound into factories. The remaining bindings come from CoreSdkFactory instances
 * selected by an integer code. Named keys keep the two Boolean bindings apart.
 */
package unnamed;

import android.app.Application;

import com.smaato.sdk.core.SdkConfiguration;
import com.smaato.sdk.core.appconfigcheck.AppConfigChecker;
import com.smaato.sdk.core.appconfigcheck.ExpectedManifestEntries;
import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.util.AppMetaData;
import com.smaato.sdk.core.util.HeaderUtils;
import com.smaato.sdk.core.util.SdkConfigHintBuilder;
import com.smaato.sdk.core.util.appbackground.AppBackgroundDetector;
import com.smaato.sdk.core.util.fi.Consumer;

public final class SdkDependencyRegistrar implements Consumer {
    public final boolean httpsOnly;
    public final boolean loggingEnabled;
    public final Application application;
    public final ExpectedManifestEntries expectedManifestEntries;

    public SdkDependencyRegistrar(boolean httpsOnly, boolean loggingEnabled, Application application, ExpectedManifestEntries expectedManifestEntries) {
        this.httpsOnly = httpsOnly;
        this.loggingEnabled = loggingEnabled;
        this.application = application;
        this.expectedManifestEntries = expectedManifestEntries;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be a DiRegistry, or the cast throws ClassCastException.
        DiRegistry diRegistry = (DiRegistry) obj;
        // Both Boolean entries share a class and differ only by name, so consumers look them up by
        // these strings. These first four use registerFactory rather than
        // registerSingletonFactory.
        diRegistry.registerFactory("https_only", Boolean.class, new BooleanFlagFactory(this.httpsOnly, 0));
        diRegistry.registerFactory("name_is_logging_enabled", Boolean.class, new BooleanFlagFactory(this.loggingEnabled, 1));
        diRegistry.registerFactory(Application.class, new ModuleClassFactory(this.application, 4));
        diRegistry.registerFactory("SOMA_API_URL", String.class, new CoreSdkFactory(24));
        diRegistry.registerSingletonFactory(AppMetaData.class, new CoreSdkFactory(25));
        diRegistry.registerSingletonFactory(SdkConfigHintBuilder.class, new CoreSdkFactory(26));
        // AppConfigChecker is built from the expected manifest entries captured at construction.
        diRegistry.registerSingletonFactory(AppConfigChecker.class, new ModuleClassFactory(this.expectedManifestEntries, 5));
        diRegistry.registerSingletonFactory(AppBackgroundDetector.class, new CoreSdkFactory(27));
        diRegistry.registerSingletonFactory(HeaderUtils.class, new CoreSdkFactory(28));
        diRegistry.registerSingletonFactory(SdkConfiguration.class, new CoreSdkFactory(23));
    }
}
