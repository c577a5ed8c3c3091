/*
 * Checks how NutritionNorm turns percent shares into calories and grams and how it copies, how a
 * goal takes over the norm, and how DiaryCollection replaces diaries that are added again.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The norm of the day screens: calories of a share and grams through the energy per gram. */
public class NutritionNormTest {

  @Test
  public void sharesOfTheNormBecomeGrams() {
    NutritionNorm norm = new NutritionNorm();
    norm.setCalories(2000);
    assertEquals(20f, norm.getProteinPercent(), 0f);
    // 20 percent of 2000 kcal gives 400 kcal, which ratioOf with the protein divisor turns into
    // 100 grams.
    double proteinCalories = norm.caloriesOfPercent(norm.getProteinPercent());
    assertEquals(400.0, proteinCalories, 1e-9);
    assertEquals(100.0, norm.ratioOf((float) proteinCalories, (float) NutritionNorm.proteinDivisor()), 1e-6);
    assertEquals(9.0, NutritionNorm.fatDivisor(), 0.0);

    NutritionNorm copy = new NutritionNorm();
    copy.copyFrom(norm);
    assertEquals(2000, copy.getCalories());
    assertEquals(true, copy.hasNoCode());
  }

  @Test
  public void goalWithoutCaloriesTakesTheNorms() {
    NutritionNorm norm = new NutritionNorm();
    norm.setCalories(1800);
    NutritionGoal goal = new NutritionGoal();
    // The goal has no calories of its own, so it takes the norm's 1800 kcal and 20 percent
    // protein.
    norm.setGoal(goal);
    assertEquals(1800, goal.getCalories());
    assertEquals(20.0, goal.getProteinPercent(), 0.0);
    assertEquals(1, new MacroDistribution().getType());
  }

  @Test
  public void diariesAddedAgainReplaceTheEarlierOnes() {
    DiaryRecord walk = new DiaryRecord();
    walk.setCategory("Физическая нагрузка");
    walk.setCarbs(120.0);
    DiaryCollection collection = new DiaryCollection();
    collection.addEligibleDiaries(java.util.List.of(walk));
    // Adding the same walk again still leaves one item, so the total stays 120 rather than 240.
    collection.addEligibleDiaries(java.util.List.of(walk));
    assertEquals(1, collection.getItems().size());
    assertEquals(120.0, collection.getTotal(), 0.0);
  }
}
