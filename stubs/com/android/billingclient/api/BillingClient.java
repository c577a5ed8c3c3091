// Stand-in for Google Play Billing (com.android.billingclient:billing). The real client is served by Maven Central
// but needs the Play Store billing service, which does not exist here.
// This client connects at once and answers unpaid: products are listed as asked with a plain price, a purchase
// flow ends USER_CANCELED, and no purchase exists unless a test's own call adds one (addPurchaseForTest).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /** The purchases of the (one) account on this device; only tests add to it. */
    private static final List<Purchase> purchases = new ArrayList<>();
    private static int tokens;

    private final PurchasesUpdatedListener listener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the account now holds a purchased, not yet acknowledged subscription of this product. */
    public static void addPurchaseForTest(String productId) {
        synchronized (purchases) {
            tokens++;
            purchases.add(new Purchase(productId, "test." + productId + "." + tokens));
        }
    }

    /** Test hook: the account holds no purchase again. */
    public static void clearPurchasesForTest() {
        synchronized (purchases) {
            purchases.clear();
        }
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTING;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connectionState != ConnectionState.CONNECTING) return;
            connectionState = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /** No payment can be made here: the flow ends as if the user cancelled it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "No Play Store billing service.");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    ProductDetailsResult answerProductDetails(QueryProductDetailsParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return new ProductDetailsResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), null);
        }
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            list.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        return new ProductDetailsResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    PurchasesResult answerPurchases(QueryPurchasesParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return new PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), new ArrayList<>());
        }
        List<Purchase> list = new ArrayList<>();
        if (ProductType.SUBS.equals(params.getProductType())) {
            synchronized (purchases) {
                list.addAll(purchases);
            }
        }
        return new PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    BillingResult answerAcknowledge(AcknowledgePurchaseParams params) {
        if (connectionState != ConnectionState.CONNECTED) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.acknowledged = true;
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown purchase token.");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
