/*
 * Binds the diary day page and its three included subtrees into one object of typed fields. bind
 * finds twenty-eight views by id in a fixed order, then finds the two nutrient includes and the
 * toolbar shadow. It passes each include root to the nested Nutrients or Shadow bind, which
 * searches only below that root. A missing view stops binding with a NullPointerException naming
 * the resource. The constructors read their views by array position, so each id array and its
 * constructor indices must stay in the same order.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.AlignTextView;
import com.obvolix.caloriecount.view.CirclePercentDiagram;
import com.obvolix.caloriecount.view.HiddenHeaderScrollView;

/**
 * View binding for R.layout.content_layout, the diary day page. nutrientSummary and nutrientDetails are two includes of
 * R.layout.content_layout_nutrients, each bound over its own subtree.
 */
public final class ContentLayoutBinding implements ViewBinding {
  /**
   * The inflated root of the whole page, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field and bottomAccentStrip are stored as plain View, so their slots accept any view
   * class.
   */
  @NonNull public final View accentStrip;
  @NonNull public final ImageButton addFoodButton;
  @NonNull public final ImageButton addSportButton;
  @NonNull public final AlignTextView bguCarb;
  @NonNull public final AlignTextView bguFat;
  @NonNull public final TextView bguGramTotal;
  @NonNull public final AlignTextView bguProtein;
  @NonNull public final TextView bguText;
  @NonNull public final View bottomAccentStrip;
  @NonNull public final LinearLayout bottomPanel;
  @NonNull public final LinearLayout calorieLine;
  @NonNull public final TextView calorieNormText;
  @NonNull public final TextView commentText;
  @NonNull public final LinearLayout contentLayout;
  @NonNull public final RelativeLayout dateBar;
  @NonNull public final TextView dateText;
  @NonNull public final ImageButton daysListButton;
  @NonNull public final LinearLayout expenseButton;
  @NonNull public final LinearLayout incomeButton;
  @NonNull public final LinearLayout itemsContainer;
  @NonNull public final ImageButton nextDayButton;
  @NonNull public final FrameLayout normBackground;
  @NonNull public final LinearLayout normButton;
  /**
   * The two includes share one binding class but are separate objects, each holding views found
   * only inside its own include root.
   */
  @NonNull public final Nutrients nutrientDetails;
  @NonNull public final Nutrients nutrientSummary;
  @NonNull public final ImageButton previousDayButton;
  @NonNull public final HiddenHeaderScrollView scrollView1;
  @NonNull public final TextView toolbarBackground;
  @NonNull public final Shadow toolbarShadow;
  @NonNull public final LinearLayout totalNutrientLine;
  @NonNull public final LinearLayout waterButton;

  /**
   * Slot i of v must hold the view for entry i of the ids array in bind. For example, slot 2 comes
   * from R.id.f and becomes addSportButton. A view of the wrong class throws ClassCastException
   * here, after every lookup has already succeeded.
   */
  private ContentLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View[] v, @NonNull Nutrients nutrientDetails,
      @NonNull Nutrients nutrientSummary, @NonNull Shadow toolbarShadow) {
    this.rootView = rootView;
    this.accentStrip = v[0];
    this.addFoodButton = (ImageButton) v[1];
    this.addSportButton = (ImageButton) v[2];
    this.bguCarb = (AlignTextView) v[3];
    this.bguFat = (AlignTextView) v[4];
    this.bguGramTotal = (TextView) v[5];
    this.bguProtein = (AlignTextView) v[6];
    this.bguText = (TextView) v[7];
    this.bottomAccentStrip = v[8];
    this.bottomPanel = (LinearLayout) v[9];
    this.calorieLine = (LinearLayout) v[10];
    this.calorieNormText = (TextView) v[11];
    this.commentText = (TextView) v[12];
    this.contentLayout = (LinearLayout) v[13];
    this.dateBar = (RelativeLayout) v[14];
    this.dateText = (TextView) v[15];
    this.daysListButton = (ImageButton) v[16];
    this.expenseButton = (LinearLayout) v[17];
    this.incomeButton = (LinearLayout) v[18];
    this.itemsContainer = (LinearLayout) v[19];
    this.nextDayButton = (ImageButton) v[20];
    this.normBackground = (FrameLayout) v[21];
    this.normButton = (LinearLayout) v[22];
    this.previousDayButton = (ImageButton) v[23];
    this.scrollView1 = (HiddenHeaderScrollView) v[24];
    this.toolbarBackground = (TextView) v[25];
    this.totalNutrientLine = (LinearLayout) v[26];
    this.waterButton = (LinearLayout) v[27];
    // The include bindings come in already bound, so only the flat views are unpacked from the
    // array.
    this.nutrientDetails = nutrientDetails;
    this.nutrientSummary = nutrientSummary;
    this.toolbarShadow = toolbarShadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no layout params are generated for the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with false and adds the view by hand, so the inflated root is what gets bound. A
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLayoutBinding bind(@NonNull View rootView) {
    // The order here fixes the constructor indices: inserting or removing an id shifts every later
    // field.
    int[] ids = {R.id.accentStrip, R.id.addFoodButton, R.id.f, R.id.bguCarb, R.id.bguFat, R.id.bguGramTotal,
        R.id.bguProtein, R.id.bguText, R.id.bottomAccentStrip, R.id.bottomPanel, R.id.calorieLine,
        R.id.calorieNormText, R.id.commentText, R.id.contentLayout, R.id.dateBar, R.id.m, R.id.s1, R.id.P, R.id.M,
        R.id.itemsContainer, R.id.g, R.id.normBackground, R.id.G, R.id.h, R.id.scrollView1, R.id.toolbarBackground,
        R.id.totalNutrientLine, R.id.z0};
    View[] views = new View[ids.length];
    // Lookups stop at the first missing id, so the exception names only that id even when later
    // ones are missing too.
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw missing(rootView, ids[i]);
      }
    }
    // The three include roots are all looked up before any nested bind runs. A view missing inside
    // an include therefore surfaces only after all three roots were found.
    View details = ViewBindings.findChildViewById(rootView, R.id.nutrientDetails);
    if (details == null) {
      throw missing(rootView, R.id.nutrientDetails);
    }
    View summary = ViewBindings.findChildViewById(rootView, R.id.nutrientSummary);
    if (summary == null) {
      throw missing(rootView, R.id.nutrientSummary);
    }
    View shadow = ViewBindings.findChildViewById(rootView, R.id.toolbarShadow);
    if (shadow == null) {
      throw missing(rootView, R.id.toolbarShadow);
    }
    // A root that is not a RelativeLayout throws ClassCastException here, after all lookups have
    // passed.
    return new ContentLayoutBinding((RelativeLayout) rootView, views, Nutrients.bind(details),
        Nutrients.bind(summary), Shadow.bind(shadow));
  }

  /**
   * Returns the exception rather than throwing it, so each caller writes throw and the compiler
   * sees that the path ends there.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }

  /** The divider under the date bar. */
  public static final class Shadow implements ViewBinding {
    /**
     * Both casts wait until divider is found, so a root that is not a LinearLayout throws
     * ClassCastException only after that lookup.
     */
    @NonNull private final LinearLayout rootView;
    @NonNull public final View divider;

    private Shadow(@NonNull LinearLayout rootView, @NonNull View divider) {
      this.rootView = rootView;
      this.divider = divider;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static Shadow bind(@NonNull View rootView) {
      // The search starts at the include root, so a divider elsewhere on the page is not found
      // here.
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        throw missing(rootView, R.id.divider);
      }
      return new Shadow((LinearLayout) rootView, divider);
    }
  }

  /** R.layout.content_layout_nutrients: the nutrient circles, norm, extra and balance rows, fibre and salt. */
  public static final class Nutrients implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final TextView balanceLabel;
    @NonNull public final AlignTextView balanceProtein;
    @NonNull public final AlignTextView balanceFat;
    @NonNull public final AlignTextView balanceCarb;
    @NonNull public final CirclePercentDiagram proteinCircle;
    @NonNull public final CirclePercentDiagram fatCircle;
    @NonNull public final CirclePercentDiagram carbCircle;
    @NonNull public final AlignTextView proteinPercent;
    @NonNull public final AlignTextView fatPercent;
    @NonNull public final AlignTextView carbPercent;
    @NonNull public final TextView extraLabel;
    @NonNull public final AlignTextView extraProtein;
    @NonNull public final AlignTextView extraFat;
    @NonNull public final AlignTextView extraCarb;
    @NonNull public final TextView normLabel;
    @NonNull public final AlignTextView normProtein;
    @NonNull public final AlignTextView normFat;
    @NonNull public final AlignTextView normCarb;
    @NonNull public final LinearLayout fiberSalt;
    @NonNull public final LinearLayout fiberRow;
    @NonNull public final TextView fiberValue;
    @NonNull public final LinearLayout saltRow;
    @NonNull public final TextView saltValue;

    /**
     * The index order follows the ids array in bind, not the field declarations. fiberSalt comes
     * last, at slot 22, although its field is declared before fiberRow.
     */
    private Nutrients(@NonNull LinearLayout rootView, @NonNull View[] v) {
      this.rootView = rootView;
      this.balanceLabel = (TextView) v[0];
      this.balanceProtein = (AlignTextView) v[1];
      this.balanceFat = (AlignTextView) v[2];
      this.balanceCarb = (AlignTextView) v[3];
      this.proteinCircle = (CirclePercentDiagram) v[4];
      this.fatCircle = (CirclePercentDiagram) v[5];
      this.carbCircle = (CirclePercentDiagram) v[6];
      this.proteinPercent = (AlignTextView) v[7];
      this.fatPercent = (AlignTextView) v[8];
      this.carbPercent = (AlignTextView) v[9];
      this.extraLabel = (TextView) v[10];
      this.extraProtein = (AlignTextView) v[11];
      this.extraFat = (AlignTextView) v[12];
      this.extraCarb = (AlignTextView) v[13];
      this.normLabel = (TextView) v[14];
      this.normProtein = (AlignTextView) v[15];
      this.normFat = (AlignTextView) v[16];
      this.normCarb = (AlignTextView) v[17];
      this.fiberRow = (LinearLayout) v[18];
      this.fiberValue = (TextView) v[19];
      this.saltRow = (LinearLayout) v[20];
      this.saltValue = (TextView) v[21];
      this.fiberSalt = (LinearLayout) v[22];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static Nutrients bind(@NonNull View rootView) {
      // Twenty-three ids, for slots 0 to 22. The same ids exist in both includes, and the per-root
      // search keeps summary and details apart.
      int[] ids = {R.id.balanceLabel, R.id.balanceProtein, R.id.balanceFat, R.id.balanceCarb, R.id.proteinCircle,
          R.id.fatCircle, R.id.carbCircle, R.id.proteinPercent, R.id.fatPercent, R.id.carbPercent, R.id.extraLabel,
          R.id.extraProtein, R.id.extraFat, R.id.extraCarb, R.id.normLabel, R.id.normProtein, R.id.normFat,
          R.id.normCarb, R.id.fiberRow, R.id.fiberValue, R.id.saltRow, R.id.saltValue, R.id.fiberSalt};
      View[] views = new View[ids.length];
      for (int i = 0; i < ids.length; i++) {
        // Each missing view is reported through the outer class's missing helper, which reads
        // resources from this include root.
        views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
        if (views[i] == null) {
          throw missing(rootView, ids[i]);
        }
      }
      // The root must be a LinearLayout, and the cast runs only after every child was found.
      return new Nutrients((LinearLayout) rootView, views);
    }
  }
}
