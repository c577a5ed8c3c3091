/*
 * Checks the arithmetic behind diary entries by feeding values in and asserting results.
 * DecimalInputHelper is built up one typed symbol at a time through the typed helper.
 * NutrientTotals and DaySum gather sums through add and set calls and derive balances from them on
 * request. The last test sums two DaySum objects into a third to show that a period's balance is
 * the sum of its days.
 */
package com.obvolix.caloriecount.objects;

import static org.junit.Assert.assertEquals;

import app.model.NutrientTotals;

import org.junit.Test;

/** Rules the diary screens rest on: typed amounts, the energy balance of an entry, ids as SQL text. */
public class InputAndTotalsTest {

  /**
   * Feeds the symbols to a fresh helper in order, so each test can state a keypad sequence in one
   * call.
   */
  private static DecimalInputHelper typed(String... symbols) {
    DecimalInputHelper input = new DecimalInputHelper();
    for (String s : symbols) input.addSymbol(s);
    return input;
  }

  @Test
  public void typedAmountKeepsItsDigitsWithinTheDepths() {
    DecimalInputHelper weight = typed("5", ".", "2", "5");
    assertEquals(5.25, weight.getValue(), 1e-9);
    assertEquals("5.25", weight.getText());

    // integerDepth 3: a fourth digit is dropped; decimalDepth 2: a third decimal too
    assertEquals(123.0, typed("1", "2", "3", "4").getValue(), 1e-9);
    // The typed 9 would be a third decimal, so the value stays at 1.23.
    assertEquals(1.23, typed("1", ".", "2", "3", "9").getValue(), 1e-9);

    // "C" clears what was typed and the default shows again with two decimals
    DecimalInputHelper cleared = typed("7", "C");
    cleared.setDefaultValue(12.5);
    // setDefaultValue is called after the clear, and the default of 12.5 is shown padded to two
    // decimals.
    assertEquals("12.50", cleared.getText());
    assertEquals(12.5, cleared.getValue(), 1e-9);
  }

  @Test
  public void netEnergyIsEatenMinusBurnedPlusAmounts() {
    NutrientTotals totals = new NutrientTotals();
    totals.addEnergy(300);
    totals.addEnergy(200);
    totals.addBurned(100);
    totals.addBaseAmount(20);
    totals.addExtraAmount(5);
    totals.addNetEnergy(999); // overwritten by computeNetEnergy
    // The net is 300 + 200 eaten, minus 100 burned, plus 20 and 5: 500 - 100 + 25 = 425. The
    // earlier 999 does not show up in the result.
    assertEquals(425.0, totals.computeNetEnergy(), 1e-6);

    // With no servings added, the per-serving figure is 0 and not a division by zero.
    assertEquals(0.0, new NutrientTotals().getBurnedPerServing(), 0.0);
    totals.addServings(4);
    // 100 burned over 4 servings gives 25.
    assertEquals(25.0, totals.getBurnedPerServing(), 1e-6);
  }

  @Test
  public void idsBecomeSqlArgumentsAsDecimalText() {
    assertEquals("12", GetStringKt.getString(12));
    assertEquals("-3", GetStringKt.getStringOf(-3));
  }

  @Test
  public void dayBalanceIsNormPlusSpentMinusEatenAndPeriodsSumDays() {
    DaySum monday = new DaySum();
    monday.setCalorieNorm(2000);
    monday.addCalorieIncome(1500);
    monday.addCalorieIncome(300);
    monday.addCalorieExpense(200);
    monday.addCalorieExpenseGoogleFit(100);
    monday.addWeight(900);
    // The full expense adds both expense sources: 200 + 100 = 300. The deficit is 2000 + 300 -
    // 1800 = 500. The density is 1800 eaten over weight 900 = 2.
    assertEquals(300f, monday.getFullCalorieExpense(), 0f);
    assertEquals(500f, monday.getCalorieDeficit(), 0f);
    assertEquals(2f, monday.getCalorieDensity(), 0f);

    DaySum tuesday = new DaySum();
    assertEquals(true, tuesday.isEmpty());
    tuesday.setCalorieNorm(2000);
    tuesday.addCalorieIncome(2600);
    assertEquals(false, tuesday.isEmpty());
    assertEquals(-600f, tuesday.getCalorieDeficit(), 0f);

    DaySum period = new DaySum();
    for (DaySum day : new DaySum[] {monday, tuesday}) {
      period.addCalorieNorm(day.getCalorieNorm());
      period.addCalorieDeficit(day.getCalorieDeficit());
      period.addCalorieIncome(day.getCalorieIncome());
      period.addCalorieExpense(day.getFullCalorieExpense());
    }
    assertEquals(-100f, period.getCalorieDeficit(), 0f);
    assertEquals(4000f + 300f - 4400f, period.getCalorieDeficit(), 0f);

    monday.setRestored(true);
    assertEquals(true, monday.isRestored());
  }
}
