package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.background.systemjob.SystemJobService;

import androidx.camera.core.StandInCamera;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.obvolix.caloriecount.activities.BarcodeActivity;
import com.obvolix.caloriecount.activities.RecipeFoodSearchActivity;
import com.obvolix.caloriecount.fragment.ProductListFragment;
import com.obvolix.caloriecount.view.InlineMessageLayout;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriefree.FoodSearchAdActivity;
import com.obvolix.caloriefree.RecipeAdActivity;

import unnamed.UserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Food search, products and portions, barcode, recipes. */
@RunWith(RobolectricTestRunner.class)
public class FoodJobTest {

  /** The cached database helpers are static and outlive each test's application and data directory. */
  @org.junit.After
  public void dropCachedDatabases() {
    app.db.SingletonUserDatabase.Companion.clearUserDatabase();
    com.obvolix.caloriecount.database.user.SingletonUserDatabase.closeWorkInstance();
    UserDatabase.instance = null;
    unnamed.PartnerDatabaseHelper.instance = null;
  }

  /** The program opens them again in this test's data directory (the meal dialogs' stores with them). */
  @org.junit.Before
  public void reopenDatabases() {
    ((CalorieCount) RuntimeEnvironment.getApplication()).reopenUserDatabase();
    ((CalorieCount) RuntimeEnvironment.getApplication()).releaseDatabase();
  }


  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Opens the food search with the day page's add-food button. */
  private static Activity openFoodSearch(Activity diary) {
    View button = diary.findViewById(R.id.addFoodButton);
    assertNotNull(button);
    button.performClick();
    idle();
    Intent intent = shadowOf(diary).getNextStartedActivity();
    assertNotNull(intent);
    assertEquals(FoodSearchAdActivity.class.getName(), intent.getComponent().getClassName());
    Activity search = Robolectric.buildActivity(FoodSearchAdActivity.class, intent).setup().get();
    idle();
    return search;
  }

  private static Dialog dialog(Activity activity, String tag) {
    DialogFragment fragment = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    assertNotNull(tag, fragment);
    return fragment.requireDialog();
  }

  private static void click(Dialog dialog, int... ids) {
    for (int id : ids) {
      View view = dialog.findViewById(id);
      assertNotNull(dialog.getContext().getResources().getResourceName(id), view);
      view.performClick();
      idle();
    }
  }

  /** Hands the finished screen's result back to the screen that started it. */
  private static void returnTo(Activity caller, Activity finished) {
    shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    idle();
  }

  private static void type(Dialog dialog, int id, String text) {
    ((EditText) dialog.findViewById(id)).setText(text);
  }

  private static void layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 360, 2000);
  }

  /** Taps the row that shows the product's name (the stores are shared by the tests of one run). */
  private static void tapRow(ListView list, String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (StartProgram.texts(list.getChildAt(i)).contains(name)) {
        list.performItemClick(list.getChildAt(i), i, i);
        idle();
        return;
      }
    }
    throw new AssertionError(name + " not in " + StartProgram.texts(list));
  }

  /** Waits for the background search to fill the list of the given tab. */
  private static ListView waitForList(Activity search, int listId) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      idle();
      for (Fragment f : ((AppCompatActivity) search).getSupportFragmentManager().getFragments()) {
        if (f instanceof ProductListFragment && f.getView() != null && f.getView().getId() == listId
            && !((ProductListFragment) f).getItems().isEmpty()) {
          ListView list = f.getView().findViewById(R.id.list);
          layout(list);
          return list;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("the list stayed empty");
  }

  /** The meal the food search's weight dialog names for the banana (then cancelled). */
  static String weightDialogMeal(Activity diary) throws InterruptedException {
    Activity search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("banana", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    tapRow(waitForList(search, R.id.searchProductList), "Banana");
    Dialog weight = dialog(search, "weight.and.place.keyboard.dialog");
    String meal = ((TextView) weight.findViewById(R.id.eatingValue)).getText().toString();
    click(weight, R.id.cancelButton);
    return meal;
  }

  /**
   * Taps the named product in the list, keys in the grams on the weight dialog, picks the lunch in the meal
   * chooser and saves; the search screen closes and its result goes back to the day page.
   */
  private static void addToLunch(Activity diary, Activity search, ListView list, String name, int... digits) {
    tapRow(list, name);
    Dialog weight = dialog(search, "weight.and.place.keyboard.dialog");
    click(weight, digits);
    click(weight, R.id.eatingLayout);
    ListView meals = dialog(search, "eating.dialog.fragment").findViewById(R.id.list);
    meals.performItemClick(null, 2, 2);
    idle();
    click(weight, R.id.saveButton);
    assertTrue(search.isFinishing());
    returnTo(diary, search);
  }

  @Test
  public void searchFindsInfoProductsAndAddsOneToAMeal() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("banana", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    ListView list = waitForList(search, R.id.searchProductList);
    // the toolbar on top, the search field under it, the tabbed pages under that
    int[] bar = new int[2], field = new int[2], pages = new int[2];
    search.findViewById(R.id.toolbar).getLocationInWindow(bar);
    search.findViewById(R.id.ProductSearch).getLocationInWindow(field);
    search.findViewById(R.id.pager).getLocationInWindow(pages);
    assertTrue(bar[1] < field[1] && field[1] < pages[1] && search.findViewById(R.id.pager).getHeight() > 0);
    // a row: the name and its kcal on one line
    list.getChildAt(0).findViewById(R.id.productName).getLocationInWindow(bar);
    list.getChildAt(0).findViewById(R.id.ProductCalorie).getLocationInWindow(field);
    assertEquals(bar[1], field[1]);
    List<String> rows = StartProgram.texts(list);
    assertTrue(rows.toString(), rows.contains("Banana") && rows.stream().noneMatch(t -> t.endsWith(".db") || t.matches("\\d+")));
    // a food the diary already holds in the lunch: the weight dialog names a meal, it asks for none
    UserDatabase store = UserDatabase.getInstance(diary);
    unnamed.Meal lunch = (unnamed.Meal) store.getFormulaRepo().getAllItems().get(2);
    unnamed.FoodItem soup = new unnamed.FoodItem();
    soup.date = new java.sql.Date(System.currentTimeMillis()).toString();
    soup.setPriem_pishy(lunch.getName() + "#%#" + lunch.id);
    soup.setFood_name("Soup");
    store.mealsDao.insertDiaryEntry(soup);
    tapRow(list, "Banana");
    List<String> shown = List.of("Breakfast", "Second breakfast", "Lunch", "Afternoon snack", "Dinner");
    assertTrue(shown.contains(((TextView) dialog(search, "weight.and.place.keyboard.dialog").findViewById(R.id.eatingValue)).getText().toString()));
    click(dialog(search, "weight.and.place.keyboard.dialog"), R.id.cancelButton);
    addToLunch(diary, search, list, "Banana", R.id.one, R.id.five, R.id.zero);
    List<String> day = StartProgram.texts(diary.getWindow().getDecorView());
    // 150 g of banana at 89 kcal per 100 g
    assertTrue(day.toString(), day.contains("Banana") && day.contains("134"));
    // A second food, to the breakfast: the weight dialog's hint is the kcal of the grams keyed in,
    // its meal line names the lunch just used as the chooser does (not its stored key), and the
    // meal chooser holds the day's meals once each (the lunch eaten from makes no blank row).
    search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("apple", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    tapRow(waitForList(search, R.id.searchProductList), "Apple");
    Dialog weight = dialog(search, "weight.and.place.keyboard.dialog");
    assertEquals("Lunch", ((TextView) weight.findViewById(R.id.eatingValue)).getText().toString());
    // the keys in rows of three: 1 and 3 side by side
    View one = weight.findViewById(R.id.one), three = weight.findViewById(R.id.three);
    assertTrue(one.getHeight() > 0 && one.getTop() == three.getTop() && one.getRight() <= three.getLeft());
    click(weight, R.id.two, R.id.five, R.id.zero);
    // 250 g of apple at 52 kcal per 100 g
    assertEquals("130 kcal", ((TextView) weight.findViewById(R.id.weightHint)).getText().toString());
    click(weight, R.id.eatingLayout);
    ListView meals = dialog(search, "eating.dialog.fragment").findViewById(R.id.list);
    layout(meals);
    assertEquals(5, meals.getAdapter().getCount());
    assertEquals(shown, StartProgram.texts(meals));
    meals.performItemClick(null, 0, 0);
    idle();
    click(weight, R.id.saveButton);
    returnTo(diary, search);
    // each food on its own meal's card
    assertEquals("Breakfast", mealCard(diary, "Apple").get(0));
    assertEquals("Lunch", mealCard(diary, "Banana").get(0));
    // the last food, a moment ago, went to a meal since deleted: the next one goes to the first meal's card
    store.getSettingsRepo().saveLastEatingTime(System.currentTimeMillis());
    store.getSettingsRepo().saveLastEating("Tea#%#11");
    search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("orange", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    tapRow(waitForList(search, R.id.searchProductList), "Orange");
    click(dialog(search, "weight.and.place.keyboard.dialog"), R.id.one, R.id.zero, R.id.zero, R.id.saveButton);
    returnTo(diary, search);
    assertEquals("Breakfast", mealCard(diary, "Orange").get(0));
  }

  /** The texts of the day page's meal card that shows the food (its meal's name first). */
  private static List<String> mealCard(Activity diary, String food) {
    android.view.ViewGroup cards = diary.findViewById(R.id.itemsContainer);
    for (int i = 0; i < cards.getChildCount(); i++) {
      if (StartProgram.texts(cards.getChildAt(i)).contains(food)) {
        return StartProgram.texts(cards.getChildAt(i));
      }
    }
    throw new AssertionError("no card shows " + food + ": " + StartProgram.texts(cards));
  }

  @Test
  public void newProductWithAPortionIsMadeFoundAndAdded() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    StartProgram.writePng(search.getWindow().getDecorView(), "food/search.png");
    search.findViewById(R.id.ButtonAddNewFood).performClick();
    idle();
    Dialog editor = dialog(search, "createNewProductDF");
    StartProgram.writePng(editor.getWindow().getDecorView(), "food/product-editor.png");
    type(editor, R.id.nameValue, "oat cookie");
    type(editor, R.id.calorieValue, "450");
    type(editor, R.id.proteinValue, "6");
    type(editor, R.id.fatValue, "20");
    type(editor, R.id.uglevodValue, "60");
    click(editor, R.id.save);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("oat", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    ListView list = waitForList(search, R.id.searchProductList);
    // the editor capitalizes the name and keeps a space after each word
    tapRow(list, "Oat cookie ");
    StartProgram.writePng(dialog(search, "weight.and.place.keyboard.dialog").getWindow().getDecorView(), "food/weight.png");
    // the last food, a moment ago, went to a meal since deleted: the portions go to the first meal
    UserDatabase.getInstance(diary).getSettingsRepo().saveLastEatingTime(System.currentTimeMillis());
    UserDatabase.getInstance(diary).getSettingsRepo().saveLastEating("Tea#%#11");
    click(dialog(search, "weight.and.place.keyboard.dialog"), R.id.portionsButton);
    Dialog portions = dialog(search, "portion.dialog");
    // the meal by its shown name, not by the key it is stored under
    assertTrue(List.of("Breakfast", "Second breakfast", "Lunch", "Afternoon snack", "Dinner")
        .contains(((TextView) portions.findViewById(R.id.eatingValue)).getText().toString()));
    StartProgram.writePng(portions.getWindow().getDecorView(), "food/portions.png");
    click(portions, R.id.createButton);
    AlertDialog create = (AlertDialog) dialog(search, "createPortionDF");
    type(create, R.id.portionName, "Piece");
    ((NumberPicker) create.findViewById(R.id.Tens)).setValue(4);
    create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    ListView portionList = portions.findViewById(android.R.id.list);
    layout(portionList);
    assertTrue(StartProgram.texts(portionList).contains("Piece"));
    // two pieces of 40 g
    portionList.performItemClick(portionList.getChildAt(0), 0, 0);
    portionList.performItemClick(portionList.getChildAt(0), 0, 0);
    click(portions, R.id.saveButton);
    assertTrue(search.isFinishing());
    returnTo(diary, search);
    List<String> day = StartProgram.texts(diary.getWindow().getDecorView());
    assertTrue(day.toString(), day.contains("Oat cookie ") && day.contains("360"));
  }

  /** Opens the context menu of the list row that shows the product's name and picks the menu item. */
  private static void pickFromContextMenu(ListView list, String name, int itemId) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (StartProgram.texts(list.getChildAt(i)).contains(name)) {
        assertTrue(list.showContextMenuForChild(list.getChildAt(i)));
        idle();
        StartProgram.pickFromShownMenu(itemId);
        return;
      }
    }
    throw new AssertionError(name + " not in " + StartProgram.texts(list));
  }

  /** Waits for the list of the given tab to show the product's name in count rows (0: gone), each with the kcal. */
  private static ListView waitForRows(Activity search, int listId, String name, int count, String kcal) throws InterruptedException {
    List<String> shown = null;
    for (int i = 0; i < 100; i++) {
      idle();
      for (Fragment f : ((AppCompatActivity) search).getSupportFragmentManager().getFragments()) {
        if (f instanceof ProductListFragment && f.getView() != null && f.getView().getId() == listId) {
          ListView list = f.getView().findViewById(R.id.list);
          layout(list);
          shown = StartProgram.texts(list);
          int rows = 0;
          boolean values = true;
          for (int j = 0; j < list.getChildCount(); j++) {
            List<String> row = StartProgram.texts(list.getChildAt(j));
            if (row.contains(name)) {
              rows++;
              values &= row.contains(kcal);
            }
          }
          if (rows == count && values) {
            return list;
          }
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError(name + " not in " + count + " rows with " + kcal + ": " + shown);
  }

  @Test
  public void ownProductIsEditedThenDeleted() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    search.findViewById(R.id.ButtonAddNewFood).performClick();
    idle();
    Dialog editor = dialog(search, "createNewProductDF");
    type(editor, R.id.nameValue, "pear jam");
    type(editor, R.id.calorieValue, "250");
    type(editor, R.id.uglevodValue, "60");
    click(editor, R.id.save);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(2).select();
    pickFromContextMenu(waitForRows(search, R.id.userProductList, "Pear jam ", 1, "250.0"), "Pear jam ", R.id.edit_m);
    editor = dialog(search, "createNewProductDF");
    type(editor, R.id.calorieValue, "300");
    click(editor, R.id.save);
    // the new values, once, in "mine" and in the search
    waitForRows(search, R.id.userProductList, "Pear jam ", 1, "300.0");
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("pear jam", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    ListView found = waitForRows(search, R.id.searchProductList, "Pear jam ", 1, "300.0");
    addToLunch(diary, search, found, "Pear jam ", R.id.one, R.id.zero, R.id.zero);
    List<String> day = StartProgram.texts(diary.getWindow().getDecorView());
    assertTrue(day.toString(), day.contains("Pear jam ") && day.contains("300"));
    // deleted from "mine": gone from it and from the search
    search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("pear jam", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    waitForRows(search, R.id.searchProductList, "Pear jam ", 1, "300.0");
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(2).select();
    pickFromContextMenu(waitForRows(search, R.id.userProductList, "Pear jam ", 1, "300.0"), "Pear jam ", R.id.delete_m);
    ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitForRows(search, R.id.userProductList, "Pear jam ", 0, "300.0");
    waitForRows(search, R.id.searchProductList, "Pear jam ", 0, "300.0");
  }

  @Test
  public void theKeyboardsDoneOnTheServingFieldSavesTheNewProduct() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    search.findViewById(R.id.ButtonAddNewFood).performClick();
    idle();
    Dialog editor = dialog(search, "createNewProductDF");
    type(editor, R.id.nameValue, "plum jam");
    type(editor, R.id.calorieValue, "240");
    ((EditText) editor.findViewById(R.id.servingValue)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle();
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(2).select();
    waitForRows(search, R.id.userProductList, "Plum jam ", 1, "240.0");
  }

  /** An EAN-13 barcode as a camera would see it: black bars on white with a quiet zone. */
  private static Bitmap barcodePicture(String code) throws Exception {
    BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 200);
    Bitmap bitmap = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.WHITE);
    for (int x = 0; x < bars.getWidth(); x++) {
      for (int y = 0; y < bars.getHeight(); y++) {
        if (bars.get(x, y)) {
          bitmap.setPixel(x + 40, y + 20, Color.BLACK);
        }
      }
    }
    return bitmap;
  }

  @Test
  public void barcodeSeenByTheCameraReturnsToTheSearch() throws Exception {
    Activity diary = StartProgram.start();
    Map<String, Object> product = new HashMap<>();
    product.put("name", "Muesli bar");
    product.put("calorie", 410.0);
    product.put("protein", 7.0);
    product.put("fat", 14.0);
    product.put("uglevod", 64.0);
    product.put("locale", "en");
    FirebaseFirestore.getInstance().collection("BarcodeProduct").document("4006381333931").collection("Data").document("bar").set(product);
    Activity search = openFoodSearch(diary);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    search.findViewById(R.id.barcode).performClick();
    idle();
    Intent intent = shadowOf(search).getNextStartedActivity();
    assertEquals(BarcodeActivity.class.getName(), intent.getComponent().getClassName());
    shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Activity scanner = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
    idle();
    // the camera's picture fills the screen
    assertTrue(scanner.findViewById(R.id.viewFinder).getHeight() > scanner.getWindow().getDecorView().getHeight() / 2);
    StandInCamera.setPicture(barcodePicture("4006381333931"), 0);
    for (int i = 0; i < 50 && !scanner.isFinishing(); i++) {
      idle();
      Thread.sleep(100);
    }
    assertTrue(scanner.isFinishing());
    assertEquals("4006381333931", shadowOf(scanner).getResultIntent().getStringExtra("BarcodeActivity.bundle.barcode"));
    returnTo(search, scanner);
    assertEquals("4006381333931", ((SearchView) search.findViewById(R.id.ProductSearch)).getQuery().toString());
    // the code is looked up in the barcode collection and its product listed
    assertTrue(StartProgram.texts(waitForList(search, R.id.searchProductList)).contains("Muesli bar"));
  }

  /** The shown view of the type under view, or null. */
  private static <T extends View> T shown(View view, Class<T> type) {
    if (type.isInstance(view) && view.isShown()) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = shown(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp")
  public void anUnknownBarcodeOffersANewProduct() throws Exception {
    Activity search = openFoodSearch(StartProgram.start());
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    search.findViewById(R.id.barcode).performClick();
    idle();
    Intent intent = shadowOf(search).getNextStartedActivity();
    shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    Activity scanner = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
    idle();
    StandInCamera.setPicture(barcodePicture("5901234123457"), 0);
    for (int i = 0; i < 50 && !scanner.isFinishing(); i++) {
      idle();
      Thread.sleep(100);
    }
    StandInCamera.setPicture(null, 0); // the camera is static: the next scanner sees nothing of this one
    returnTo(search, scanner);
    View root = search.getWindow().getDecorView();
    for (int i = 0; i < 100 && shown(root, InlineMessageLayout.class) == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    InlineMessageLayout message = shown(root, InlineMessageLayout.class);
    assertNotNull("the not-found message", message);
    assertTrue(String.join("|", StartProgram.texts(message)).contains("5901234123457"));
    // within the screen's width, and its Yes and No show against the message
    int[] at = new int[2], yes = new int[2];
    message.getLocationInWindow(at);
    message.binding.actionButton.getLocationInWindow(yes);
    assertTrue(message.getWidth() <= root.getWidth() && yes[0] - at[0] + message.binding.actionButton.getWidth() <= message.getWidth());
    Drawable behind = message.binding.content.getBackground() != null ? message.binding.content.getBackground() : message.binding.container.getBackground();
    int back = behind instanceof ColorDrawable ? ((ColorDrawable) behind).getColor() : ((GradientDrawable) behind).getColor().getDefaultColor();
    for (TextView button : new TextView[] {message.binding.actionButton, message.binding.negativeButton}) {
      assertTrue(button.isShown() && button.getText().length() > 0 && button.getCurrentTextColor() != back);
    }
  }

  /** From the recipe screen: searches an ingredient, keys in its grams and returns it to the recipe. */
  private static void addIngredient(Activity recipe, String query, String name, int... digits) throws Exception {
    recipe.findViewById(R.id.addProductButton).performClick();
    idle();
    Intent intent = shadowOf(recipe).getNextStartedActivity();
    assertEquals(RecipeFoodSearchActivity.class.getName(), intent.getComponent().getClassName());
    Activity search = Robolectric.buildActivity(RecipeFoodSearchActivity.class, intent).setup().get();
    idle();
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery(query, true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    tapRow(waitForList(search, R.id.searchProductList), name);
    Dialog weight = dialog(search, "weight.and.place.keyboard.dialog");
    click(weight, digits);
    click(weight, R.id.saveButton);
    assertTrue(search.isFinishing());
    returnTo(recipe, search);
  }

  @Test
  public void recipeOfTwoIngredientsIsSavedAndAddedToADay() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    search.findViewById(R.id.ButtonAddNewRecipe).performClick();
    idle();
    Intent intent = shadowOf(search).getNextStartedActivity();
    assertEquals(RecipeAdActivity.class.getName(), intent.getComponent().getClassName());
    Activity recipe = Robolectric.buildActivity(RecipeAdActivity.class, intent).setup().get();
    StartProgram.writePng(recipe.getWindow().getDecorView(), "food/recipe.png");
    idle();
    ((EditText) recipe.findViewById(R.id.productName)).setText("Banana milk");
    addIngredient(recipe, "banana", "Banana", R.id.one, R.id.zero, R.id.zero);
    addIngredient(recipe, "milk", "Milk 2.5%", R.id.two, R.id.zero, R.id.zero);
    // no row id among the recipe's texts
    assertTrue(StartProgram.texts(recipe.getWindow().getDecorView()).stream().noneMatch(t -> t.matches("\\d+")));
    // cooked down to an output weight of 250 g, the 193 kcal give 77.2 per 100 g; reset, the 300 g again
    pickFromMenuOf(recipe.findViewById(R.id.outputWeight), R.id.edit_m);
    click(dialog(recipe, "weight.and.place.keyboard.dialog"), R.id.two, R.id.five, R.id.zero, R.id.saveButton);
    assertEquals("77.2", ((TextView) recipe.findViewById(R.id.calorieData)).getText().toString());
    pickFromMenuOf(recipe.findViewById(R.id.outputWeight), R.id.reset_m);
    // 100 g of banana and 200 g of milk: 64.3 kcal per 100 g
    assertEquals("64.3", ((TextView) recipe.findViewById(R.id.calorieData)).getText().toString());
    recipe.findViewById(R.id.saveButton).performClick();
    idle();
    assertTrue(recipe.isFinishing());
    returnTo(search, recipe);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("banana milk", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    ListView list = waitForList(search, R.id.searchProductList);
    // the recipe's row offers to view it: its ingredients with their weights
    pickFromContextMenu(list, "Banana milk", R.id.view_recipe_m);
    Dialog viewer = dialog(search, "viewRecipeDF");
    assertTrue(StartProgram.texts(viewer.getWindow().getDecorView()).containsAll(List.of("Banana", "100 g", "Milk 2.5%", "200 g")));
    viewer.dismiss();
    idle();
    addToLunch(diary, search, list, "Banana milk", R.id.two, R.id.zero, R.id.zero);
    List<String> day = StartProgram.texts(diary.getWindow().getDecorView());
    assertTrue(day.toString(), day.contains("Banana milk") && day.contains("129"));
  }

  /** Opens the context menu of a view (not a list row) and picks the menu item. */
  private static void pickFromMenuOf(View view, int itemId) {
    assertTrue(view.showContextMenu());
    idle();
    StartProgram.pickFromShownMenu(itemId);
  }

  @Test
  public void anIngredientSavedAtItsWeightKeepsTheRecipesOutputWeight() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    search.findViewById(R.id.ButtonAddNewRecipe).performClick();
    idle();
    Activity recipe = Robolectric.buildActivity(RecipeAdActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
    idle();
    addIngredient(recipe, "banana", "Banana", R.id.one, R.id.zero, R.id.zero);
    addIngredient(recipe, "milk", "Milk 2.5%", R.id.two, R.id.zero);
    // the 120 g cooked down to 80 g
    pickFromMenuOf(recipe.findViewById(R.id.outputWeight), R.id.edit_m);
    click(dialog(recipe, "weight.and.place.keyboard.dialog"), R.id.eight, R.id.zero, R.id.saveButton);
    // the banana's 100 g saved again leave the total, and so the output weight, as they were
    pickFromMenuOf(recipe.findViewById(R.id.ProductLine), R.id.edit_m);
    click(dialog(recipe, "weight.and.place.keyboard.dialog"), R.id.one, R.id.zero, R.id.zero, R.id.saveButton);
    String output = ((TextView) recipe.findViewById(R.id.outputWeightData)).getText().toString();
    assertTrue(output, output.contains(" 80 "));
  }

  @Test
  public void theWeightWheelsAddAFoodAndStayChosen() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("banana", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    tapRow(waitForList(search, R.id.searchProductList), "Banana");
    // from the keypad to the wheels: 200 g to the dinner
    click(dialog(search, "weight.and.place.keyboard.dialog"), R.id.pickerButton);
    Dialog wheels = dialog(search, "weight.and.place.picker.dialog");
    ((NumberPicker) wheels.findViewById(R.id.hundreds)).setValue(2);
    click(wheels, R.id.eatingLayout);
    ListView meals = dialog(search, "eating.dialog.fragment").findViewById(R.id.list);
    meals.performItemClick(null, 4, 4);
    idle();
    assertEquals("Dinner", ((TextView) wheels.findViewById(R.id.eatingValue)).getText().toString());
    click(wheels, R.id.saveButton);
    assertTrue(search.isFinishing());
    returnTo(diary, search);
    // 200 g of banana at 89 kcal per 100 g
    assertTrue(mealCard(diary, "Banana").containsAll(List.of("Dinner", "178")));
    // the next food is weighed on the wheels again
    search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("banana", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    tapRow(waitForList(search, R.id.searchProductList), "Banana");
    assertNotNull(dialog(search, "weight.and.place.picker.dialog"));
  }

  @Test
  public void identifiersResolveWorkerStartedByTheDiaryRunsThroughWorkManager() throws Exception {
    Activity diary = StartProgram.start();
    // two foods in one meal, each of which the worker finds its product for
    Activity search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("banana", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    addToLunch(diary, search, waitForList(search, R.id.searchProductList), "Banana", R.id.one, R.id.five, R.id.zero);
    search = openFoodSearch(diary);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("apple", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    addToLunch(diary, search, waitForList(search, R.id.searchProductList), "Apple", R.id.one, R.id.two, R.id.zero);
    // the diary enqueues it when it is left (onPause), with a delay of 2 minutes
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(diary);
    idle();
    WorkManager work = WorkManager.getInstance(diary);
    String name = "one.time.product.identifiers.resolve.worker." + diary.getPackageName();
    List<WorkInfo> infos = work.getWorkInfosForUniqueWork(name).get();
    assertEquals(1, infos.size());
    assertEquals(Duration.ofMinutes(2).toMillis(), infos.get(0).getInitialDelayMillis());
    // when the delay is over the system starts WorkManager's job service for it
    PersistableBundle extras = new PersistableBundle();
    extras.putString("EXTRA_WORK_SPEC_ID", infos.get(0).getId().toString());
    SystemJobService service = Robolectric.setupService(SystemJobService.class);
    service.onStartJob(new JobParameters(null, null, 0, extras, null, null, 0, false, false, false, null, null, null));
    WorkInfo info = infos.get(0);
    for (int i = 0; i < 100 && !info.getState().isFinished(); i++) {
      Thread.sleep(100);
      idle();
      info = work.getWorkInfoById(infos.get(0).getId()).get();
    }
    assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
    Cursor finished = UserDatabase.getInstance(diary).getReadableDatabase().query("Preferences", new String[] {"Value"},
        "Name = ?", new String[] {"product.identifiers.resolve.worker.finished"}, null, null, null);
    assertTrue(finished.moveToFirst() && "true".equals(finished.getString(0)));
    finished.close();
    // both foods keep their own names and weights: 150 g of banana (134 kcal), 120 g of apple (62 kcal)
    Activity again = StartProgram.start();
    for (int i = 0; i < 50 && !StartProgram.texts(again.getWindow().getDecorView()).contains("Banana"); i++) {
      Thread.sleep(100);
      idle();
    }
    List<String> lunch = mealCard(again, "Banana");
    assertTrue(lunch.toString(), lunch.containsAll(List.of("Lunch", "Banana", "134", "Apple", "62")));
  }

  @Test
  public void theFoodPagerGivesEachTabItsOwnList() throws Exception {
    AppCompatActivity search = (AppCompatActivity) openFoodSearch(StartProgram.start());
    com.obvolix.caloriecount.fragment.FoodPagerAdapter pages =
        new com.obvolix.caloriecount.fragment.FoodPagerAdapter(search.getSupportFragmentManager(), search);
    // last, favourite, user and search: each page shows the list of its tab
    int[] lists = {R.id.lastProductList, R.id.favoriteProductList, R.id.userProductList, R.id.searchProductList};
    for (int i = 0; i < lists.length; i++) {
      Fragment page = pages.getItem(i);
      search.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
      assertEquals(lists[i], page.requireView().getId());
    }
  }

  @Test
  public void theSearchTabShowsItsResultsAfterTheScreenIsRecreated() throws Exception {
    Activity diary = StartProgram.start();
    diary.findViewById(R.id.addFoodButton).performClick();
    idle();
    ActivityController<FoodSearchAdActivity> screen =
        Robolectric.buildActivity(FoodSearchAdActivity.class, shadowOf(diary).getNextStartedActivity()).setup();
    ((TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(3).select();
    idle();
    // a turn of the phone: the fragment manager brings the tabs back itself, without the adapter's getItem
    screen.recreate();
    idle();
    ((SearchView) screen.get().findViewById(R.id.ProductSearch)).setQuery("banana", true);
    assertTrue(StartProgram.texts(waitForList(screen.get(), R.id.searchProductList)).contains("Banana"));
  }
}
