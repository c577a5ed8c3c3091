/*
 * Gathers the fifteen children of R.layout.E that this row needs, along with the LinearLayout
 * root, into final public fields. inflate builds the view and hands it to bind. bind resolves each
 * id in declaration order and constructs the binding only if all are found; otherwise it throws
 * with the name of the first absent id. Each public field comes from a child lookup, so none of
 * them is the root itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class NutritionRowBinding implements ViewBinding {
  /**
   * The root of the row, reached through getRoot; the fifteen public fields are its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textB;

  @NonNull
  public final TextView textC;

  @NonNull
  public final TextView textD;

  @NonNull
  public final TextView textE;

  @NonNull
  public final TextView textF;

  @NonNull
  public final LinearLayout layoutG;

  @NonNull
  public final TextView textH;

  @NonNull
  public final TextView textI;

  @NonNull
  public final TextView textJ;

  @NonNull
  public final TextView textK;

  @NonNull
  public final TextView textL;

  @NonNull
  public final LinearLayout layoutM;

  @NonNull
  public final TextView textN;

  @NonNull
  public final TextView textO;

  @NonNull
  public final LinearLayout layoutP;

  private NutritionRowBinding(@NonNull LinearLayout rootView, @NonNull TextView textB,
      @NonNull TextView textC, @NonNull TextView textD, @NonNull TextView textE,
      @NonNull TextView textF, @NonNull LinearLayout layoutG, @NonNull TextView textH,
      @NonNull TextView textI, @NonNull TextView textJ, @NonNull TextView textK,
      @NonNull TextView textL, @NonNull LinearLayout layoutM, @NonNull TextView textN,
      @NonNull TextView textO, @NonNull LinearLayout layoutP) {
    this.rootView = rootView;
    this.textB = textB;
    this.textC = textC;
    this.textD = textD;
    this.textE = textE;
    this.textF = textF;
    this.layoutG = layoutG;
    this.textH = textH;
    this.textI = textI;
    this.textJ = textJ;
    this.textK = textK;
    this.textL = textL;
    this.layoutM = layoutM;
    this.textN = textN;
    this.textO = textO;
    this.layoutP = layoutP;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Always routes through bind, so a layout missing any id fails at inflation time rather than
   * later at first use of a field.
   */
  @NonNull
  public static NutritionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false builds layout params from parent while returning the row
    // root, which is then attached only on request.
    View root = inflater.inflate(R.layout.E, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NutritionRowBinding bind(@NonNull View rootView) {
    // id carries the resource id of the lookup in progress. It is the only local that survives a
    // break out of the block below.
    int id;
    missingId: {
      // R.id.y1 and R.id.z7 also appear in MealHeaderBinding. Lookups are scoped to this rootView,
      // so the same id in another layout does not interfere.
      id = R.id.y1;
      TextView textB = ViewBindings.findChildViewById(rootView, id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.E3;
      TextView textC = ViewBindings.findChildViewById(rootView, id);
      if (textC == null) {
        break missingId;
      }

      id = R.id.F3;
      TextView textD = ViewBindings.findChildViewById(rootView, id);
      if (textD == null) {
        break missingId;
      }

      id = R.id.v4;
      TextView textE = ViewBindings.findChildViewById(rootView, id);
      if (textE == null) {
        break missingId;
      }

      id = R.id.U4;
      TextView textF = ViewBindings.findChildViewById(rootView, id);
      if (textF == null) {
        break missingId;
      }

      id = R.id.g5;
      LinearLayout layoutG = ViewBindings.findChildViewById(rootView, id);
      if (layoutG == null) {
        break missingId;
      }

      id = R.id.K5;
      TextView textH = ViewBindings.findChildViewById(rootView, id);
      if (textH == null) {
        break missingId;
      }

      id = R.id.L5;
      TextView textI = ViewBindings.findChildViewById(rootView, id);
      if (textI == null) {
        break missingId;
      }

      id = R.id.z7;
      TextView textJ = ViewBindings.findChildViewById(rootView, id);
      if (textJ == null) {
        break missingId;
      }

      id = R.id.I9;
      TextView textK = ViewBindings.findChildViewById(rootView, id);
      if (textK == null) {
        break missingId;
      }

      id = R.id.Ia;
      TextView textL = ViewBindings.findChildViewById(rootView, id);
      if (textL == null) {
        break missingId;
      }

      // layoutM, like layoutG and layoutP, must be a LinearLayout. The generic result is checked
      // only at assignment, so a view of another type under this id throws ClassCastException
      // instead of breaking out.
      id = R.id.cb;
      LinearLayout layoutM = ViewBindings.findChildViewById(rootView, id);
      if (layoutM == null) {
        break missingId;
      }

      id = R.id.Fc;
      TextView textN = ViewBindings.findChildViewById(rootView, id);
      if (textN == null) {
        break missingId;
      }

      id = R.id.Bd;
      TextView textO = ViewBindings.findChildViewById(rootView, id);
      if (textO == null) {
        break missingId;
      }

      id = R.id.Wd;
      LinearLayout layoutP = ViewBindings.findChildViewById(rootView, id);
      if (layoutP == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root cast adds one more requirement:
      // the inflated root must be a LinearLayout.
      return new NutritionRowBinding((LinearLayout) rootView, textB, textC, textD, textE, textF,
          layoutG, textH, textI, textJ, textK, textL, layoutM, textN, textO, layoutP);
    }
    // Only the first missing id is reported, and later ids are never checked, so once that view is
    // supplied the next call may report another.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
