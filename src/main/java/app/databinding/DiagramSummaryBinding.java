/*
 * Holds typed references to the views of one summary layout, namely circle diagrams, text views,
 * linear layouts and a nested scroll view, so callers can fill them in without repeated id
 * lookups. An instance comes either from inflate, which inflates the layout resource and then
 * hands the new tree to bind, or from bind directly on a tree already inflated from that layout.
 * bind resolves each required id in a fixed order. It either passes every found view to the
 * private constructor or throws, naming the first id it could not find. All fields are final, so
 * the binding keeps pointing at the views found when bind ran, even if the tree changes later.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.CircleDiagramView;
import com.obvolix.caloriecount.view.CirclePercentDiagram;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot. Every view field is public, final and marked non-null. That promise holds only because
 * the single construction path, bind, refuses to build an instance when any lookup returns null.
 */
public final class DiagramSummaryBinding implements ViewBinding {
  /**
   * The root of the bound tree, kept private and exposed through getRoot. It is the same object as
   * the public container field, because bind passes rootView for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A CirclePercentDiagram, unlike fatDiagram and carbsDiagram, which are CircleDiagramView. A
   * view in the layout with this id must be of this exact kind, or the assignment in bind fails
   * with a ClassCastException.
   */
  @NonNull
  public final CirclePercentDiagram caloriesDiagram;

  @NonNull
  public final TextView caloriesText;

  @NonNull
  public final TextView caloriesUnit;

  @NonNull
  public final TextView caloriesValue;

  @NonNull
  public final LinearLayout carbsLayout;

  @NonNull
  public final TextView carbsText;

  @NonNull
  public final TextView carbsUnit;

  @NonNull
  public final TextView carbsValue;

  /**
   * Typed as CircleDiagramView, as is fatDiagram. Changing the view class in the layout also
   * requires changing this field, the constructor parameter and the local in bind.
   */
  @NonNull
  public final CircleDiagramView carbsDiagram;

  @NonNull
  public final LinearLayout dateLayout;

  @NonNull
  public final CirclePercentDiagram dinnerDiagram;

  @NonNull
  public final TextView dinnerText;

  @NonNull
  public final TextView dinnerUnit;

  @NonNull
  public final LinearLayout energyLayout;

  @NonNull
  public final TextView energyText;

  @NonNull
  public final TextView energyUnit;

  @NonNull
  public final TextView energyValue;

  @NonNull
  public final LinearLayout fatLayout;

  @NonNull
  public final TextView fatText;

  @NonNull
  public final CircleDiagramView fatDiagram;

  @NonNull
  public final TextView fiberText;

  @NonNull
  public final LinearLayout goalLayout;

  @NonNull
  public final LinearLayout goalRowLayout;

  @NonNull
  public final TextView lunchText;

  @NonNull
  public final TextView lunchValue;

  @NonNull
  public final LinearLayout limitLayout;

  @NonNull
  public final LinearLayout mealItemLayout;

  @NonNull
  public final TextView mealItemText;

  @NonNull
  public final LinearLayout mealLayout;

  @NonNull
  public final TextView mealText;

  @NonNull
  public final LinearLayout breakfastLayout;

  @NonNull
  public final TextView breakfastText;

  @NonNull
  public final TextView breakfastValue;

  @NonNull
  public final TextView remainingLabel;

  @NonNull
  public final LinearLayout remainingLayout;

  @NonNull
  public final TextView remainingText;

  @NonNull
  public final TextView remainingUnit;

  @NonNull
  public final TextView remainingValue;

  @NonNull
  public final CirclePercentDiagram remainingDiagram;

  @NonNull
  public final RelativeLayout mealRowLayout;

  /**
   * Typed as NestedScrollView rather than the plain ScrollView used by the panel binding. The
   * layout element with this id must match that class for bind to succeed.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView snackText;

  @NonNull
  public final TextView snackUnit;

  @NonNull
  public final TextView snackValue;

  @NonNull
  public final LinearLayout sugarLayout;

  @NonNull
  public final LinearLayout saltLayout;

  @NonNull
  public final TextView saltText;

  @NonNull
  public final TextView sumLabelText;

  @NonNull
  public final TextView sumText;

  @NonNull
  public final TextView sumValueText;

  /**
   * Not looked up by id. bind casts the root itself to LinearLayout and stores it here, so this
   * field and getRoot return the same instance.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout proteinLayout;

  @NonNull
  public final TextView proteinText;

  @NonNull
  public final TextView proteinUnit;

  @NonNull
  public final TextView proteinValue;

  @NonNull
  public final LinearLayout summaryLayout;

  @NonNull
  public final LinearLayout alcoholLayout;

  @NonNull
  public final TextView alcoholText;

  @NonNull
  public final TextView alcoholValue;

  @NonNull
  public final CirclePercentDiagram waterDiagram;

  @NonNull
  public final TextView waterText;

  @NonNull
  public final TextView waterUnit;

  @NonNull
  public final TextView waterValue;

  /**
   * Takes every view positionally. Many parameters share a type, such as the dozens of TextView
   * and LinearLayout arguments, so swapping two of them in the call from bind still compiles but
   * would bind a field to the wrong view. The argument order in bind must match this parameter
   * list exactly.
   */
  private DiagramSummaryBinding(@NonNull LinearLayout rootView,
      @NonNull CirclePercentDiagram caloriesDiagram, @NonNull TextView caloriesText,
      @NonNull TextView caloriesUnit, @NonNull TextView caloriesValue,
      @NonNull LinearLayout carbsLayout, @NonNull TextView carbsText,
      @NonNull TextView carbsUnit, @NonNull TextView carbsValue,
      @NonNull CircleDiagramView carbsDiagram, @NonNull LinearLayout dateLayout,
      @NonNull CirclePercentDiagram dinnerDiagram, @NonNull TextView dinnerText,
      @NonNull TextView dinnerUnit, @NonNull LinearLayout energyLayout,
      @NonNull TextView energyText, @NonNull TextView energyUnit,
      @NonNull TextView energyValue, @NonNull LinearLayout fatLayout, @NonNull TextView fatText,
      @NonNull CircleDiagramView fatDiagram, @NonNull TextView fiberText,
      @NonNull LinearLayout goalLayout, @NonNull LinearLayout goalRowLayout,
      @NonNull TextView lunchText, @NonNull TextView lunchValue, @NonNull LinearLayout limitLayout,
      @NonNull LinearLayout mealItemLayout, @NonNull TextView mealItemText,
      @NonNull LinearLayout mealLayout, @NonNull TextView mealText,
      @NonNull LinearLayout breakfastLayout, @NonNull TextView breakfastText,
      @NonNull TextView breakfastValue, @NonNull TextView remainingLabel,
      @NonNull LinearLayout remainingLayout, @NonNull TextView remainingText,
      @NonNull TextView remainingUnit, @NonNull TextView remainingValue,
      @NonNull CirclePercentDiagram remainingDiagram, @NonNull RelativeLayout mealRowLayout,
      @NonNull NestedScrollView scrollView, @NonNull TextView snackText,
      @NonNull TextView snackUnit, @NonNull TextView snackValue,
      @NonNull LinearLayout sugarLayout, @NonNull LinearLayout saltLayout,
      @NonNull TextView saltText, @NonNull TextView sumLabelText, @NonNull TextView sumText,
      @NonNull TextView sumValueText, @NonNull LinearLayout container,
      @NonNull LinearLayout proteinLayout,
      @NonNull TextView proteinText, @NonNull TextView proteinUnit, @NonNull TextView proteinValue,
      @NonNull LinearLayout summaryLayout, @NonNull LinearLayout alcoholLayout,
      @NonNull TextView alcoholText, @NonNull TextView alcoholValue,
      @NonNull CirclePercentDiagram waterDiagram, @NonNull TextView waterText,
      @NonNull TextView waterUnit, @NonNull TextView waterValue) {
    // Only stores the references. No null or type check happens here, because bind has already
    // rejected missing views and the casts have already run.
    this.rootView = rootView;
    this.caloriesDiagram = caloriesDiagram;
    this.caloriesText = caloriesText;
    this.caloriesUnit = caloriesUnit;
    this.caloriesValue = caloriesValue;
    this.carbsLayout = carbsLayout;
    this.carbsText = carbsText;
    this.carbsUnit = carbsUnit;
    this.carbsValue = carbsValue;
    this.carbsDiagram = carbsDiagram;
    this.dateLayout = dateLayout;
    this.dinnerDiagram = dinnerDiagram;
    this.dinnerText = dinnerText;
    this.dinnerUnit = dinnerUnit;
    this.energyLayout = energyLayout;
    this.energyText = energyText;
    this.energyUnit = energyUnit;
    this.energyValue = energyValue;
    this.fatLayout = fatLayout;
    this.fatText = fatText;
    this.fatDiagram = fatDiagram;
    this.fiberText = fiberText;
    this.goalLayout = goalLayout;
    this.goalRowLayout = goalRowLayout;
    this.lunchText = lunchText;
    this.lunchValue = lunchValue;
    this.limitLayout = limitLayout;
    this.mealItemLayout = mealItemLayout;
    this.mealItemText = mealItemText;
    this.mealLayout = mealLayout;
    this.mealText = mealText;
    this.breakfastLayout = breakfastLayout;
    this.breakfastText = breakfastText;
    this.breakfastValue = breakfastValue;
    this.remainingLabel = remainingLabel;
    this.remainingLayout = remainingLayout;
    this.remainingText = remainingText;
    this.remainingUnit = remainingUnit;
    this.remainingValue = remainingValue;
    this.remainingDiagram = remainingDiagram;
    this.mealRowLayout = mealRowLayout;
    this.scrollView = scrollView;
    this.snackText = snackText;
    this.snackUnit = snackUnit;
    this.snackValue = snackValue;
    this.sugarLayout = sugarLayout;
    this.saltLayout = saltLayout;
    this.saltText = saltText;
    this.sumLabelText = sumLabelText;
    this.sumText = sumText;
    this.sumValueText = sumValueText;
    this.container = container;
    this.proteinLayout = proteinLayout;
    this.proteinText = proteinText;
    this.proteinUnit = proteinUnit;
    this.proteinValue = proteinValue;
    this.summaryLayout = summaryLayout;
    this.alcoholLayout = alcoholLayout;
    this.alcoholText = alcoholText;
    this.alcoholValue = alcoholValue;
    this.waterDiagram = waterDiagram;
    this.waterText = waterText;
    this.waterUnit = waterUnit;
    this.waterValue = waterValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. When attachToParent is true, parent must not be
   * null, because parent.addView is then called on it directly. When parent is given but
   * attachToParent is false, parent only supplies layout parameters for the new root.
   */
  @NonNull
  public static DiagramSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root view itself and not the parent. bind needs
    // that root, and attaching here would hand bind the parent instead.
    View root = inflater.inflate(R.layout.V, parent, false);
    // Attaches the root only after inflation, so both paths, attached or not, pass the same root
    // view to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view in the freshly inflated tree makes bind throw, so inflate either returns a
    // complete binding or raises that exception.
    return bind(root);
  }

  /**
   * Looks up every required view beneath rootView and builds the binding. rootView must be a
   * LinearLayout, because it is cast twice below. Each lookup assigns id first and breaks out of
   * the labelled block on a null result. Control falls through to the throw only when some view is
   * missing, and otherwise returns from inside the block.
   */
  @NonNull
  public static DiagramSummaryBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value survives the break. After a break it
    // still holds the id whose lookup just failed.
    int id;
    // Left with the id of the first required view that is missing.
    missingId: {
      // Example: if the view for B1 exists but the one for C1 does not, id becomes C1 before the
      // failed lookup, the break leaves it at C1, and the exception names C1's resource.
      id = R.id.B1;
      TextView caloriesText = ViewBindings.findChildViewById(rootView, id);
      if (caloriesText == null) {
        break missingId;
      }

      id = R.id.C1;
      TextView proteinText = ViewBindings.findChildViewById(rootView, id);
      if (proteinText == null) {
        break missingId;
      }

      id = R.id.E1;
      // The generic return type of findChildViewById takes the declared local type. A view with
      // this id that is not a CirclePercentDiagram raises a ClassCastException here rather than
      // the missing-view exception.
      CirclePercentDiagram caloriesDiagram = ViewBindings.findChildViewById(rootView, id);
      if (caloriesDiagram == null) {
        break missingId;
      }

      id = R.id.F1;
      TextView caloriesValue = ViewBindings.findChildViewById(rootView, id);
      if (caloriesValue == null) {
        break missingId;
      }

      id = R.id.G1;
      TextView caloriesUnit = ViewBindings.findChildViewById(rootView, id);
      if (caloriesUnit == null) {
        break missingId;
      }

      id = R.id.I1;
      LinearLayout fatLayout = ViewBindings.findChildViewById(rootView, id);
      if (fatLayout == null) {
        break missingId;
      }

      id = R.id.L1;
      TextView fatText = ViewBindings.findChildViewById(rootView, id);
      if (fatText == null) {
        break missingId;
      }

      id = R.id.M1;
      CircleDiagramView fatDiagram = ViewBindings.findChildViewById(rootView, id);
      if (fatDiagram == null) {
        break missingId;
      }

      id = R.id.N1;
      CircleDiagramView carbsDiagram = ViewBindings.findChildViewById(rootView, id);
      if (carbsDiagram == null) {
        break missingId;
      }

      id = R.id.V1;
      TextView carbsText = ViewBindings.findChildViewById(rootView, id);
      if (carbsText == null) {
        break missingId;
      }

      id = R.id.E2;
      LinearLayout carbsLayout = ViewBindings.findChildViewById(rootView, id);
      if (carbsLayout == null) {
        break missingId;
      }

      id = R.id.G2;
      TextView carbsValue = ViewBindings.findChildViewById(rootView, id);
      if (carbsValue == null) {
        break missingId;
      }

      id = R.id.U2;
      TextView carbsUnit = ViewBindings.findChildViewById(rootView, id);
      if (carbsUnit == null) {
        break missingId;
      }

      id = R.id.V2;
      LinearLayout proteinLayout = ViewBindings.findChildViewById(rootView, id);
      if (proteinLayout == null) {
        break missingId;
      }

      id = R.id.W2;
      TextView proteinValue = ViewBindings.findChildViewById(rootView, id);
      if (proteinValue == null) {
        break missingId;
      }

      id = R.id.X2;
      TextView proteinUnit = ViewBindings.findChildViewById(rootView, id);
      if (proteinUnit == null) {
        break missingId;
      }

      id = R.id.Z3;
      TextView fiberText = ViewBindings.findChildViewById(rootView, id);
      if (fiberText == null) {
        break missingId;
      }

      id = R.id.a4;
      // Found and checked like the others. A null result for this id stops binding even though the
      // field may otherwise go unused by a caller.
      LinearLayout saltLayout = ViewBindings.findChildViewById(rootView, id);
      if (saltLayout == null) {
        break missingId;
      }

      id = R.id.b4;
      LinearLayout sugarLayout = ViewBindings.findChildViewById(rootView, id);
      if (sugarLayout == null) {
        break missingId;
      }

      id = R.id.e4;
      TextView saltText = ViewBindings.findChildViewById(rootView, id);
      if (saltText == null) {
        break missingId;
      }

      id = R.id.k4;
      LinearLayout alcoholLayout = ViewBindings.findChildViewById(rootView, id);
      if (alcoholLayout == null) {
        break missingId;
      }

      id = R.id.m4;
      TextView alcoholText = ViewBindings.findChildViewById(rootView, id);
      if (alcoholText == null) {
        break missingId;
      }

      id = R.id.w4;
      TextView alcoholValue = ViewBindings.findChildViewById(rootView, id);
      if (alcoholValue == null) {
        break missingId;
      }

      id = R.id.x4;
      TextView waterText = ViewBindings.findChildViewById(rootView, id);
      if (waterText == null) {
        break missingId;
      }

      id = R.id.E4;
      CirclePercentDiagram waterDiagram = ViewBindings.findChildViewById(rootView, id);
      if (waterDiagram == null) {
        break missingId;
      }

      id = R.id.F4;
      TextView waterValue = ViewBindings.findChildViewById(rootView, id);
      if (waterValue == null) {
        break missingId;
      }

      id = R.id.G4;
      TextView waterUnit = ViewBindings.findChildViewById(rootView, id);
      if (waterUnit == null) {
        break missingId;
      }

      id = R.id.J4;
      TextView energyText = ViewBindings.findChildViewById(rootView, id);
      if (energyText == null) {
        break missingId;
      }

      id = R.id.V4;
      TextView energyValue = ViewBindings.findChildViewById(rootView, id);
      if (energyValue == null) {
        break missingId;
      }

      id = R.id.Y4;
      LinearLayout energyLayout = ViewBindings.findChildViewById(rootView, id);
      if (energyLayout == null) {
        break missingId;
      }

      id = R.id.Z4;
      TextView energyUnit = ViewBindings.findChildViewById(rootView, id);
      if (energyUnit == null) {
        break missingId;
      }

      // The root is cast, not searched for. There is no null check here, and a root that is not a
      // LinearLayout fails with a ClassCastException at this line before any later id is tried.
      LinearLayout container = (LinearLayout) rootView;

      // Lookups resume after the cast. Any id from here on is reported only if every earlier one
      // was found.
      id = R.id.G5;
      LinearLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = R.id.m6;
      RelativeLayout mealRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (mealRowLayout == null) {
        break missingId;
      }

      id = R.id.n6;
      LinearLayout mealLayout = ViewBindings.findChildViewById(rootView, id);
      if (mealLayout == null) {
        break missingId;
      }

      id = R.id.o6;
      LinearLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.p6;
      TextView mealText = ViewBindings.findChildViewById(rootView, id);
      if (mealText == null) {
        break missingId;
      }

      id = R.id.q6;
      LinearLayout mealItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (mealItemLayout == null) {
        break missingId;
      }

      id = R.id.t6;
      TextView mealItemText = ViewBindings.findChildViewById(rootView, id);
      if (mealItemText == null) {
        break missingId;
      }

      id = R.id.u6;
      LinearLayout goalLayout = ViewBindings.findChildViewById(rootView, id);
      if (goalLayout == null) {
        break missingId;
      }

      id = R.id.v6;
      LinearLayout goalRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (goalRowLayout == null) {
        break missingId;
      }

      id = R.id.h7;
      LinearLayout limitLayout = ViewBindings.findChildViewById(rootView, id);
      if (limitLayout == null) {
        break missingId;
      }

      id = R.id.R7;
      TextView remainingText = ViewBindings.findChildViewById(rootView, id);
      if (remainingText == null) {
        break missingId;
      }

      id = R.id.U7;
      LinearLayout remainingLayout = ViewBindings.findChildViewById(rootView, id);
      if (remainingLayout == null) {
        break missingId;
      }

      id = R.id.e8;
      TextView remainingValue = ViewBindings.findChildViewById(rootView, id);
      if (remainingValue == null) {
        break missingId;
      }

      id = R.id.J9;
      TextView remainingUnit = ViewBindings.findChildViewById(rootView, id);
      if (remainingUnit == null) {
        break missingId;
      }

      id = R.id.K9;
      TextView remainingLabel = ViewBindings.findChildViewById(rootView, id);
      if (remainingLabel == null) {
        break missingId;
      }

      id = R.id.R9;
      CirclePercentDiagram remainingDiagram = ViewBindings.findChildViewById(rootView, id);
      if (remainingDiagram == null) {
        break missingId;
      }

      id = R.id.S9;
      TextView sumText = ViewBindings.findChildViewById(rootView, id);
      if (sumText == null) {
        break missingId;
      }

      id = R.id.T9;
      TextView sumValueText = ViewBindings.findChildViewById(rootView, id);
      if (sumValueText == null) {
        break missingId;
      }

      id = R.id.W9;
      TextView sumLabelText = ViewBindings.findChildViewById(rootView, id);
      if (sumLabelText == null) {
        break missingId;
      }

      id = R.id.Ja;
      TextView breakfastValue = ViewBindings.findChildViewById(rootView, id);
      if (breakfastValue == null) {
        break missingId;
      }

      id = R.id.La;
      TextView breakfastText = ViewBindings.findChildViewById(rootView, id);
      if (breakfastText == null) {
        break missingId;
      }

      id = R.id.Qa;
      LinearLayout breakfastLayout = ViewBindings.findChildViewById(rootView, id);
      if (breakfastLayout == null) {
        break missingId;
      }

      id = R.id.Ua;
      // Must resolve to a NestedScrollView. A plain ScrollView with this id would fail the cast
      // rather than the null check.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.Gc;
      TextView lunchText = ViewBindings.findChildViewById(rootView, id);
      if (lunchText == null) {
        break missingId;
      }

      id = R.id.Hc;
      TextView lunchValue = ViewBindings.findChildViewById(rootView, id);
      if (lunchValue == null) {
        break missingId;
      }

      id = R.id.Oc;
      CirclePercentDiagram dinnerDiagram = ViewBindings.findChildViewById(rootView, id);
      if (dinnerDiagram == null) {
        break missingId;
      }

      id = R.id.Pc;
      TextView dinnerText = ViewBindings.findChildViewById(rootView, id);
      if (dinnerText == null) {
        break missingId;
      }

      id = R.id.Qc;
      TextView dinnerUnit = ViewBindings.findChildViewById(rootView, id);
      if (dinnerUnit == null) {
        break missingId;
      }

      id = R.id.Tc;
      TextView snackText = ViewBindings.findChildViewById(rootView, id);
      if (snackText == null) {
        break missingId;
      }

      id = R.id.ud;
      TextView snackValue = ViewBindings.findChildViewById(rootView, id);
      if (snackValue == null) {
        break missingId;
      }

      // This is the last required lookup. Since ids are checked in this order, moving a block
      // changes which id the exception reports when several views are missing at once.
      id = R.id.zd;
      TextView snackUnit = ViewBindings.findChildViewById(rootView, id);
      if (snackUnit == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. rootView is cast again for the root
      // parameter, and container holds the same object, so both fields share one instance.
      return new DiagramSummaryBinding((LinearLayout) rootView, caloriesDiagram, caloriesText,
          caloriesUnit, caloriesValue, carbsLayout, carbsText, carbsUnit, carbsValue, carbsDiagram,
          dateLayout, dinnerDiagram, dinnerText, dinnerUnit, energyLayout, energyText, energyUnit,
          energyValue, fatLayout, fatText, fatDiagram, fiberText, goalLayout, goalRowLayout,
          lunchText, lunchValue, limitLayout, mealItemLayout, mealItemText, mealLayout, mealText,
          breakfastLayout, breakfastText, breakfastValue, remainingLabel, remainingLayout,
          remainingText, remainingUnit, remainingValue, remainingDiagram, mealRowLayout, scrollView,
          snackText, snackUnit, snackValue, sugarLayout, saltLayout, saltText, sumLabelText,
          sumText, sumValueText, container, proteinLayout, proteinText,
          proteinUnit, proteinValue, summaryLayout, alcoholLayout, alcoholText, alcoholValue,
          waterDiagram, waterText, waterUnit, waterValue);
    }
    // Reached only through a break, with id set to the failed lookup. getResourceName returns the
    // full name in the package:type/entry form, so the message identifies the view. An id unknown
    // to these resources would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException with the resource name appended. No
    // binding is returned, so callers never see a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
