// Stand-in for the Appodeal SDK (com.appodeal.ads:sdk, not served by Maven Central):
// one initialization error.
package com.appodeal.ads.initializing;

public class ApdInitializationError extends Exception {
    public ApdInitializationError(String message) {
        super(message);
    }
}
