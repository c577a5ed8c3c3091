/*
 * Dependency-injection factory that produces one object per request, reading the stored module
 * object and choosing how to build the result by the kind set at creation. Kinds 0 to 3 delegate
 * to static methods on the banner, interstitial, native and rewarded module interfaces. Kind 4
 * returns the module as the Application, and every other kind builds an AppConfigChecker.
 */
package unnamed;

import android.app.Application;

import com.smaato.sdk.banner.injections.BannerModuleInterface;
import com.smaato.sdk.core.appconfigcheck.AppConfigChecker;
import com.smaato.sdk.core.appconfigcheck.ExpectedManifestEntries;
import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.log.DiLogLayer;
import com.smaato.sdk.core.util.AppMetaData;
import com.smaato.sdk.interstitial.injections.InterstitialModuleInterface;
import com.smaato.sdk.nativead.injections.NativeModuleInterface;
import com.smaato.sdk.rewarded.injections.RewardedAdsModuleInterface;

public final class ModuleClassFactory implements ClassFactory {
  public final int kind;
  public final Object module;
  public ModuleClassFactory( Object moduleObject,  int classKind) {
    this.kind = classKind;
    this.module=moduleObject;
  }


  @Override
  public final Object get( DiConstructor diconstructor) {
    switch (kind) {
    case 0:
        return BannerModuleInterface.c((BannerModuleInterface)module, diconstructor);
    case 1:
        return InterstitialModuleInterface.a((InterstitialModuleInterface)module, diconstructor);
    case 2:
        return NativeModuleInterface.f((NativeModuleInterface)module,diconstructor);
    case 3:
        return RewardedAdsModuleInterface.e((RewardedAdsModuleInterface)module, diconstructor);
    case 4:
        // Nothing new is created here; each call returns the same Application instance.
        return (Application)module;
    default:
        // The checker gets a logger taken from the DI container, the expected manifest entries
        // held as module, and AppMetaData fetched from the same container.
        ExpectedManifestEntries entries = (ExpectedManifestEntries)module;
        return new AppConfigChecker(DiLogLayer.getLoggerFrom(diconstructor),entries,
                diconstructor.get(AppMetaData.class));

    }
  }
}
