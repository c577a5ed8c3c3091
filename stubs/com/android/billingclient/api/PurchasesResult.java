// Stand-in for Google Play Billing (com.android.billingclient:billing). The real client is served by Maven Central
// but needs the Play Store billing service, which does not exist here.
// The answer to a purchases query.
package com.android.billingclient.api;

import java.util.List;

public final class PurchasesResult {
    private final BillingResult billingResult;
    private final List<Purchase> purchasesList;

    PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
        this.billingResult = billingResult;
        this.purchasesList = purchasesList;
    }

    public BillingResult getBillingResult() {
        return billingResult;
    }

    public List<Purchase> getPurchasesList() {
        return purchasesList;
    }
}
