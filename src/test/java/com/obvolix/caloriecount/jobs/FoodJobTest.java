package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obvolix.caloriecount.fragment.ProductListFragment;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.StartProgram;
import com.obvolix.caloriefree.FoodSearchAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 7: food search, products and portions, barcode, recipes. */
@RunWith(RobolectricTestRunner.class)
public class FoodJobTest {

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Starts the program and opens the food search with the day page's add-food button. */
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

  /**
   * Taps the list's first row, keys in the grams on the weight dialog, picks the lunch in the meal
   * chooser and saves; the search screen closes and its result goes back to the day page.
   */
  private static void addFirstRowToLunch(Activity diary, Activity search, ListView list, int... digits) {
    list.performItemClick(list.getChildAt(0), 0, 0);
    idle();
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
    assertTrue(StartProgram.texts(list).contains("Banana"));
    addFirstRowToLunch(diary, search, list, R.id.one, R.id.five, R.id.zero);
    List<String> day = StartProgram.texts(diary.getWindow().getDecorView());
    // 150 g of banana at 89 kcal per 100 g
    assertTrue(day.toString(), day.contains("Banana") && day.contains("134"));
  }

  @Test
  public void newProductWithAPortionIsMadeFoundAndAdded() throws Exception {
    Activity diary = StartProgram.start();
    Activity search = openFoodSearch(diary);
    search.findViewById(R.id.ButtonAddNewFood).performClick();
    idle();
    Dialog editor = dialog(search, "createNewProductDF");
    type(editor, R.id.nameValue, "oat cookie");
    type(editor, R.id.calorieValue, "450");
    type(editor, R.id.proteinValue, "6");
    type(editor, R.id.fatValue, "20");
    type(editor, R.id.uglevodValue, "60");
    click(editor, R.id.save);
    ((SearchView) search.findViewById(R.id.ProductSearch)).setQuery("oat", true);
    ((TabLayout) search.findViewById(R.id.tabLayout)).getTabAt(3).select();
    ListView list = waitForList(search, R.id.searchProductList);
    assertTrue(StartProgram.texts(list).toString(), StartProgram.texts(list).contains("Oat cookie "));
    list.performItemClick(list.getChildAt(0), 0, 0);
    idle();
    click(dialog(search, "weight.and.place.keyboard.dialog"), R.id.portionsButton);
    Dialog portions = dialog(search, "portion.dialog");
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
}
