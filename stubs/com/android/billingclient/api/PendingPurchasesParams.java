// Stand-in for Google Play Billing (com.android.billingclient:billing). The real client is served by Maven Central
// but needs the Play Store billing service, which does not exist here.
// Pending-purchase options of the client (nothing is ever pending here).
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
