// Stand-in for the Appodeal SDK (com.appodeal.ads:sdk, not served by Maven Central):
// told when initialization is done; a null list means no errors.
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    void onInitializationFinished(List<ApdInitializationError> errors);
}
