/*
 * Binds layout R.layout.k0 to typed fields for its buttons, labels, rows and two custom formula
 * views. The inflate overloads create the tree and hand it to bind. bind resolves nine children by
 * ID, one after another, and treats the root itself as contentLayout. It constructs the binding
 * only when every lookup has succeeded. The first child it cannot find ends binding with a
 * NullPointerException carrying that child's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.MifflinFormulaLayout;
import com.obvolix.caloriecount.view.PfcBalanceFormulaLayout;

public final class FormulaScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton firstButton;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final ColoredImageButton secondButton;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView secondLabel;

  /**
   * The same object as rootView, because bind casts the root for this field instead of searching
   * for it.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  /**
   * Cast straight to the custom layout class on lookup. If the XML declares a different class
   * under this ID, binding fails with ClassCastException, not with the missing-view message.
   */
  @NonNull
  public final MifflinFormulaLayout mifflinFormula;

  @NonNull
  public final PfcBalanceFormulaLayout pfcFormula;

  @NonNull
  public final LinearLayout fourthLayout;

  private FormulaScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton firstButton, @NonNull TextView firstLabel,
      @NonNull ColoredImageButton secondButton, @NonNull LinearLayout secondLayout,
      @NonNull TextView secondLabel, @NonNull RelativeLayout contentLayout,
      @NonNull LinearLayout thirdLayout, @NonNull MifflinFormulaLayout mifflinFormula,
      @NonNull PfcBalanceFormulaLayout pfcFormula, @NonNull LinearLayout fourthLayout) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.firstLabel = firstLabel;
    this.secondButton = secondButton;
    this.secondLayout = secondLayout;
    this.secondLabel = secondLabel;
    this.contentLayout = contentLayout;
    this.thirdLayout = thirdLayout;
    this.mifflinFormula = mifflinFormula;
    this.pfcFormula = pfcFormula;
    this.fourthLayout = fourthLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormulaScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormulaScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take its layout parameters from
    // that parent. Attaching is controlled separately by attachToParent.
    View root = inflater.inflate(R.layout.k0, parent, false);
    // parent must be non-null whenever attachToParent is true. The single-argument inflate passes
    // null together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormulaScreenBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the error path below can name exactly the ID that returned
    // null.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null. If both U0 and o5 are absent, only
      // U0 is reported.
      id = R.id.U0;
      ColoredImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.o5;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.p5;
      ColoredImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.r5;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.s5;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // This cast comes after five lookups. A layout that lacks one of those children reports the
      // missing ID before a wrong root type could raise ClassCastException here.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.i7;
      LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.n7;
      MifflinFormulaLayout mifflinFormula = ViewBindings.findChildViewById(rootView, id);
      if (mifflinFormula == null) {
        break missingId;
      }

      id = R.id.Q8;
      PfcBalanceFormulaLayout pfcFormula = ViewBindings.findChildViewById(rootView, id);
      if (pfcFormula == null) {
        break missingId;
      }

      id = R.id.D9;
      LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      // contentLayout fills both the rootView and contentLayout parameters, so getRoot and the
      // contentLayout field return one view.
      return new FormulaScreenBinding(contentLayout, firstButton, firstLabel, secondButton,
          secondLayout, secondLabel, contentLayout, thirdLayout, mifflinFormula, pfcFormula,
          fourthLayout);
    }
    // Reached only by a break, with id still holding the failed lookup. getResourceName converts
    // it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
