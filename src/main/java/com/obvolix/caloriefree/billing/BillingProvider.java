/*
 * Read-only queries for the current purchase and subscription states.
 */
package com.obvolix.caloriefree.billing;

public interface BillingProvider {
  boolean isPremiumPurchased();

  boolean isGoldMonthlySubscribed();

  boolean isGoldYearlySubscribed();

  boolean isTankFull();
}
