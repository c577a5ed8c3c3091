/*
 * Exposes the labels, value texts, row containers, image buttons and warning button of a layout
 * with a LinearLayout root as typed final fields. inflate inflates without attaching, optionally
 * adds the root to parent, and hands it to bind. bind walks a long fixed sequence of ID lookups,
 * and each lookup must succeed. The first null ends the walk with a NullPointerException naming
 * that ID. Only when every lookup succeeds does bind build the holder, passing the root itself as
 * both rootView and proteinView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class NutritionSummaryBinding implements ViewBinding {
  /**
   * Same object as proteinView, because bind passes the cast root into both constructor slots.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView carbsLabel;

  @NonNull
  public final LinearLayout carbsView;

  @NonNull
  public final TextView energyValue;

  @NonNull
  public final TextView energyLabel;

  @NonNull
  public final LinearLayout energyView;

  @NonNull
  public final TextView fatLabel;

  @NonNull
  public final TextView fatValue;

  @NonNull
  public final LinearLayout fatView;

  @NonNull
  public final TextView fiberLabel;

  @NonNull
  public final TextView fiberValue;

  @NonNull
  public final LinearLayout fiberView;

  @NonNull
  public final TextView proteinLabel;

  /**
   * Unlike the other fields, this is the root LinearLayout itself, not a child. Changing its
   * visibility or padding therefore affects the whole layout.
   */
  @NonNull
  public final LinearLayout proteinView;

  @NonNull
  public final TextView satFatsLabel;

  @NonNull
  public final TextView sharedLabel;

  @NonNull
  public final LinearLayout sharedView;

  /**
   * The only row-level field typed RelativeLayout; every other container field here is a
   * LinearLayout.
   */
  @NonNull
  public final RelativeLayout sugarView;

  /**
   * The lookup's generic return means a view of another type under R.id.W7 fails with
   * ClassCastException at assignment rather than producing the missing-view error.
   */
  @NonNull
  public final ColoredImageButton sugarImage;

  @NonNull
  public final TextView sugarLabel;

  @NonNull
  public final TextView sugarValue;

  @NonNull
  public final ImageButton sugarWarning;

  @NonNull
  public final ColoredImageButton symbolsImage;

  @NonNull
  public final TextView symbolsLabel;

  @NonNull
  public final TextView symbolsValue;

  @NonNull
  public final LinearLayout symbolsView;

  @NonNull
  public final TextView unsatFatsLabel;

  @NonNull
  public final TextView unsatFatsValue;

  @NonNull
  public final LinearLayout unsatFatsView;

  @NonNull
  public final TextView unsatFatsValue2;

  @NonNull
  public final TextView unsatFatsLabel2;

  @NonNull
  public final LinearLayout unsatFatsView2;

  @NonNull
  public final TextView unsatFatsValue3;

  /**
   * Stores the references exactly as bind found them. Many parameters share a type, so the
   * argument order in bind's single call must match this list. A swapped pair would still compile
   * and would bind the wrong views.
   */
  private NutritionSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView carbsLabel,
      @NonNull LinearLayout carbsView, @NonNull TextView energyValue, @NonNull TextView energyLabel,
      @NonNull LinearLayout energyView, @NonNull TextView fatLabel, @NonNull TextView fatValue,
      @NonNull LinearLayout fatView, @NonNull TextView fiberLabel, @NonNull TextView fiberValue,
      @NonNull LinearLayout fiberView, @NonNull TextView proteinLabel,
      @NonNull LinearLayout proteinView, @NonNull TextView satFatsLabel,
      @NonNull TextView sharedLabel, @NonNull LinearLayout sharedView,
      @NonNull RelativeLayout sugarView, @NonNull ColoredImageButton sugarImage,
      @NonNull TextView sugarLabel, @NonNull TextView sugarValue,
      @NonNull ImageButton sugarWarning, @NonNull ColoredImageButton symbolsImage,
      @NonNull TextView symbolsLabel, @NonNull TextView symbolsValue,
      @NonNull LinearLayout symbolsView, @NonNull TextView unsatFatsLabel,
      @NonNull TextView unsatFatsValue, @NonNull LinearLayout unsatFatsView,
      @NonNull TextView unsatFatsValue2, @NonNull TextView unsatFatsLabel2,
      @NonNull LinearLayout unsatFatsView2, @NonNull TextView unsatFatsValue3) {
    this.rootView = rootView;
    this.carbsLabel = carbsLabel;
    this.carbsView = carbsView;
    this.energyValue = energyValue;
    this.energyLabel = energyLabel;
    this.energyView = energyView;
    this.fatLabel = fatLabel;
    this.fatValue = fatValue;
    this.fatView = fatView;
    this.fiberLabel = fiberLabel;
    this.fiberValue = fiberValue;
    this.fiberView = fiberView;
    this.proteinLabel = proteinLabel;
    this.proteinView = proteinView;
    this.satFatsLabel = satFatsLabel;
    this.sharedLabel = sharedLabel;
    this.sharedView = sharedView;
    this.sugarView = sugarView;
    this.sugarImage = sugarImage;
    this.sugarLabel = sugarLabel;
    this.sugarValue = sugarValue;
    this.sugarWarning = sugarWarning;
    this.symbolsImage = symbolsImage;
    this.symbolsLabel = symbolsLabel;
    this.symbolsValue = symbolsValue;
    this.symbolsView = symbolsView;
    this.unsatFatsLabel = unsatFatsLabel;
    this.unsatFatsValue = unsatFatsValue;
    this.unsatFatsView = unsatFatsView;
    this.unsatFatsValue2 = unsatFatsValue2;
    this.unsatFatsLabel2 = unsatFatsLabel2;
    this.unsatFatsView2 = unsatFatsView2;
    this.unsatFatsValue3 = unsatFatsValue3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because addView is then called on it
   * directly.
   */
  @NonNull
  public static NutritionSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater uses parent only to build layout params; adding
    // happens below.
    View root = inflater.inflate(R.layout.F0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NutritionSummaryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // id is set before each lookup, so at a break it names the child that failed. Example: if
    // R.id.o1 through R.id.Y5 resolve and R.id.P7 returns null, id equals R.id.P7 and the message
    // reports its resource name. The views found so far are then discarded.
    missingId: {
      id = R.id.o1;
      TextView carbsLabel = ViewBindings.findChildViewById(rootView, id);
      if (carbsLabel == null) {
        break missingId;
      }
      id = R.id.p1;
      LinearLayout carbsView = ViewBindings.findChildViewById(rootView, id);
      if (carbsView == null) {
        break missingId;
      }
      id = R.id.q1;
      TextView energyValue = ViewBindings.findChildViewById(rootView, id);
      if (energyValue == null) {
        break missingId;
      }
      id = R.id.D4;
      TextView energyLabel = ViewBindings.findChildViewById(rootView, id);
      if (energyLabel == null) {
        break missingId;
      }
      id = R.id.I4;
      LinearLayout energyView = ViewBindings.findChildViewById(rootView, id);
      if (energyView == null) {
        break missingId;
      }
      id = R.id.P4;
      TextView fatLabel = ViewBindings.findChildViewById(rootView, id);
      if (fatLabel == null) {
        break missingId;
      }
      id = R.id.A5;
      TextView fatValue = ViewBindings.findChildViewById(rootView, id);
      if (fatValue == null) {
        break missingId;
      }
      id = R.id.B5;
      LinearLayout fatView = ViewBindings.findChildViewById(rootView, id);
      if (fatView == null) {
        break missingId;
      }
      id = R.id.C5;
      TextView fiberLabel = ViewBindings.findChildViewById(rootView, id);
      if (fiberLabel == null) {
        break missingId;
      }
      id = R.id.W5;
      TextView fiberValue = ViewBindings.findChildViewById(rootView, id);
      if (fiberValue == null) {
        break missingId;
      }
      id = R.id.X5;
      LinearLayout fiberView = ViewBindings.findChildViewById(rootView, id);
      if (fiberView == null) {
        break missingId;
      }
      id = R.id.Y5;
      TextView proteinLabel = ViewBindings.findChildViewById(rootView, id);
      if (proteinLabel == null) {
        break missingId;
      }
      // Taken from the root rather than looked up, so it cannot be null and does not change id. A
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout proteinView = (LinearLayout) rootView;
      id = R.id.P7;
      TextView satFatsLabel = ViewBindings.findChildViewById(rootView, id);
      if (satFatsLabel == null) {
        break missingId;
      }
      id = R.id.S7;
      TextView sharedLabel = ViewBindings.findChildViewById(rootView, id);
      if (sharedLabel == null) {
        break missingId;
      }
      id = R.id.T7;
      LinearLayout sharedView = ViewBindings.findChildViewById(rootView, id);
      if (sharedView == null) {
        break missingId;
      }
      id = R.id.U7;
      RelativeLayout sugarView = ViewBindings.findChildViewById(rootView, id);
      if (sugarView == null) {
        break missingId;
      }
      id = R.id.W7;
      ColoredImageButton sugarImage = ViewBindings.findChildViewById(rootView, id);
      if (sugarImage == null) {
        break missingId;
      }
      id = R.id.X7;
      TextView sugarLabel = ViewBindings.findChildViewById(rootView, id);
      if (sugarLabel == null) {
        break missingId;
      }
      id = R.id.Y7;
      TextView sugarValue = ViewBindings.findChildViewById(rootView, id);
      if (sugarValue == null) {
        break missingId;
      }
      // Typed as the framework ImageButton while the nearby image fields use ColoredImageButton,
      // so the view under R.id.a8 only has to be an ImageButton or a subclass of it.
      id = R.id.a8;
      ImageButton sugarWarning = ViewBindings.findChildViewById(rootView, id);
      if (sugarWarning == null) {
        break missingId;
      }
      id = R.id.b8;
      ColoredImageButton symbolsImage = ViewBindings.findChildViewById(rootView, id);
      if (symbolsImage == null) {
        break missingId;
      }
      id = R.id.e8;
      TextView symbolsLabel = ViewBindings.findChildViewById(rootView, id);
      if (symbolsLabel == null) {
        break missingId;
      }
      id = R.id.Q9;
      TextView symbolsValue = ViewBindings.findChildViewById(rootView, id);
      if (symbolsValue == null) {
        break missingId;
      }
      id = R.id.V9;
      LinearLayout symbolsView = ViewBindings.findChildViewById(rootView, id);
      if (symbolsView == null) {
        break missingId;
      }
      id = R.id.ca;
      TextView unsatFatsLabel = ViewBindings.findChildViewById(rootView, id);
      if (unsatFatsLabel == null) {
        break missingId;
      }
      id = R.id.Nc;
      TextView unsatFatsValue = ViewBindings.findChildViewById(rootView, id);
      if (unsatFatsValue == null) {
        break missingId;
      }
      id = R.id.Sc;
      LinearLayout unsatFatsView = ViewBindings.findChildViewById(rootView, id);
      if (unsatFatsView == null) {
        break missingId;
      }
      id = R.id.Zc;
      TextView unsatFatsValue2 = ViewBindings.findChildViewById(rootView, id);
      if (unsatFatsValue2 == null) {
        break missingId;
      }
      id = R.id.Dd;
      TextView unsatFatsLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (unsatFatsLabel2 == null) {
        break missingId;
      }
      id = R.id.Md;
      LinearLayout unsatFatsView2 = ViewBindings.findChildViewById(rootView, id);
      if (unsatFatsView2 == null) {
        break missingId;
      }
      // Last lookup; reaching the return below means every field has resolved.
      id = R.id.Nd;
      TextView unsatFatsValue3 = ViewBindings.findChildViewById(rootView, id);
      if (unsatFatsValue3 == null) {
        break missingId;
      }
      // proteinView is passed first as the root and again in its own slot, so getRoot() and the
      // proteinView field return the same LinearLayout.
      return new NutritionSummaryBinding(proteinView, carbsLabel, carbsView, energyValue,
          energyLabel, energyView, fatLabel, fatValue, fatView, fiberLabel, fiberValue, fiberView,
          proteinLabel, proteinView, satFatsLabel, sharedLabel, sharedView, sugarView, sugarImage,
          sugarLabel, sugarValue, sugarWarning, symbolsImage, symbolsLabel, symbolsValue,
          symbolsView, unsatFatsLabel, unsatFatsValue, unsatFatsView, unsatFatsValue2,
          unsatFatsLabel2, unsatFatsView2, unsatFatsValue3);
    }
    // getResourceName turns the failing integer ID into its full package:type/entry name for the
    // message. That call runs only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
