// Stand-in for Google Play Billing (com.android.billingclient:billing). The real client is served by Maven Central
// but needs the Play Store billing service, which does not exist here.
// One product as listed here: its id and type; a subscription has one offer with one pricing phase whose price
// is a plain dash and whose billing period is the one its id names ("three.month" is P3M; empty if it names none).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        this.subscriptionOfferDetails = BillingClient.ProductType.SUBS.equals(productType)
                ? Collections.singletonList(new SubscriptionOfferDetails("offer." + productId, periodOf(productId)))
                : null;
    }

    private static String periodOf(String productId) {
        String unit = productId.contains("year") ? "Y" : productId.contains("month") ? "M" : productId.contains("week") ? "W" : "";
        return unit.isEmpty() ? "" : "P" + (productId.contains("three") ? 3 : productId.contains("six") ? 6 : 1) + unit;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, String billingPeriod) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(billingPeriod);
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(String billingPeriod) {
            pricingPhaseList = Collections.singletonList(new PricingPhase(billingPeriod));
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String billingPeriod;

        PricingPhase(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public String getFormattedPrice() {
            return "-";
        }
    }
}
