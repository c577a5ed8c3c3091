/*
 * Checks the arithmetic and flags of the database row classes with plain JUnit and no Android
 * runtime. Each test builds rows through setters or public fields and then asserts the values
 * derived from them. Scaled nutrition is compared with a float tolerance of 1e-4. Meal order is
 * checked by sorting a shuffled list with the class's own comparator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

/** Rules of the user database rows: recipe items per 100 g, the product of a diary item, sync flags, meal order. */
public class UserDatabaseRowsTest {

  @Test
  public void recipeItemScalesToAWeightAndComparesNutrition() {
    RecipeItem item = new RecipeItem();
    item.setFood_name("Oats");
    item.setWeight(50);
    item.setCalorie(190f);
    item.setProtein(6.5f);
    item.setFat(3.5f);
    item.setCarboh(33f);

    RecipeItem per100 = item.copyItem();
    // Scaling from 50 g to 100 g doubles every nutrient: calories 190 become 380, protein 6.5
    // becomes 13, fat 3.5 becomes 7 and carbohydrate 33 becomes 66.
    per100.scale(100);
    assertEquals(100, per100.getWeight());
    assertEquals(380f, per100.getCalorie(), 1e-4f);
    assertEquals(13f, per100.getProtein(), 1e-4f);
    assertEquals(50, item.getWeight()); // the copy was scaled, not the item

    RecipeItem reference = new RecipeItem();
    reference.setCalorie(380f);
    reference.setProtein(13f);
    reference.setFat(7f);
    reference.setCarboh(66f);
    assertTrue(per100.isSameNutrition(reference));
    // A difference of 0.1 in fat alone is enough to make the nutrition unequal.
    reference.setFat(7.1f);
    assertFalse(per100.isSameNutrition(reference));

    RecipeItem empty = new RecipeItem();
    empty.setCalorie(10f);
    empty.scale(100); // no weight: nothing to scale from
    // Scaling a row of weight 0 clears its values: the calorie count of 10 ends up as 0 instead of
    // being left alone.
    assertEquals(0f, empty.getCalorie(), 0f);

    item.setAction(2);
    assertFalse(item.isNotKindTwo());
  }

  @Test
  public void productOfADiaryItemIsPer100GramsAndWaterHasNoEnergy() {
    FoodItem item = new FoodItem();
    item.portions = 250;
    item.calories = 500;
    item.proteins = 25;
    item.sugar = 2.5;
    item.setMealTime("Soup");
    FoodEntry product = new FoodEntry(item);
    // Values are brought to 100 g: 500 calories over 250 g give 200, and 25 g of protein give 10.
    assertEquals(200.0, product.getCalorie(), 1e-9);
    assertEquals(10.0, product.getProtein(), 1e-9);
    // The salt comes from the item's sugar field scaled the same way: 2.5 × 100 / 250 = 1.0.
    assertEquals(1.0, product.getSalt(), 1e-9);
    assertEquals("Soup", product.getName());
    assertFalse(product.hasNote());

    FoodItem water = new FoodItem();
    water.portions = 200;
    water.sugar = 2;
    // An item with 0 calories gets a note, while the soup above, with calories, has none.
    assertTrue(new FoodEntry(water).hasNote());

    product.setNetto(400);
    product.setServing(40);
    assertEquals(400, product.getPackWeight());
    assertEquals(40, product.getSecondPortionWeight());
  }

  @Test
  public void productFlagsFollowItsRow() {
    Product product = new Product();
    assertFalse(product.isRecipe()); // no row yet
    product.setId(12);
    // Giving the product an id is what makes it count as a recipe here.
    assertTrue(product.isRecipe());
    assertEquals(12, product.getProductId());

    assertTrue(product.isSearchable());
    product.setAction(2);
    assertFalse(product.isSearchable());

    // The flag turns false as soon as a sync document is set.
    assertTrue(product.isCloudProduct()); // never synced: deleted outright
    product.setSync_document("abc");
    assertFalse(product.isCloudProduct());

    product.setDatabaseName("User.db");
    assertTrue(product.isRecipeCandidate());
    // Both setDatabaseName and setDatabase change the name that isRecipeCandidate reads.
    product.setDatabase("Info_en.db");
    assertFalse(product.isRecipeCandidate());

    product.setCarbohydrate(12.5f);
    assertEquals(12.5f, product.getCarboh(), 0f);
  }

  @Test
  public void mealsOrderByTheirSlotAndTheFirstFiveAreFixed() {
    Meal breakfast = new Meal();
    breakfast.setId(1);
    breakfast.setStartTime(7 * 3600);
    Meal snack = new Meal();
    snack.setId(7);
    snack.setStartTime(16 * 3600);
    Meal lunch = new Meal();
    lunch.setId(3);
    lunch.setStartTime(12 * 3600);
    ArrayList<Meal> meals = new ArrayList<>();
    Collections.addAll(meals, snack, lunch, breakfast);
    // Start times of 25200, 43200 and 57600 seconds order the list as breakfast, lunch, snack.
    meals.sort(Meal.comparator);
    assertEquals(breakfast, meals.get(0));
    assertEquals(snack, meals.get(2));
    // Ids 3 and 7 fall on either side of the fixed range that the test name gives.
    assertTrue(lunch.isFixed());
    assertFalse(snack.isFixed());
  }
}
