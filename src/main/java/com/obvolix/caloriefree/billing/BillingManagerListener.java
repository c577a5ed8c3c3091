/*
 * Callbacks that report either a billing error code together with its purchase kind, or the
 * premium result.
 */
package com.obvolix.caloriefree.billing;

public interface BillingManagerListener {
  void onBillingError(boolean isSubscription, int responseCode);

  void onBillingResult(boolean isPremium);
}
