/*
 * Binds the activity_total layout to public fields. inflate creates the view tree, bind finds each
 * child by its id and builds the instance, and callers then read the fields directly. bind checks
 * 48 required views in a fixed order and throws on the first one absent. Four text views, the
 * fiber and salt pairs, are fetched without a check and may be null. The binding keeps only these
 * references and the root, with no other state.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.DiagramView;

public final class ActivityTotalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field holds the view found under the R.id constant of the same name. Seven fields are
   * LinearLayouts, 36 required and four optional fields are TextViews, and the rest are two
   * DiagramViews and the tab trio.
   */
  @NonNull
  public final LinearLayout FatEnergyLayout;

  @NonNull
  public final TextView FatPercent;

  @NonNull
  public final TextView FatPercentEnergy;

  @NonNull
  public final TextView FatText;

  @NonNull
  public final TextView FatTextEnergy;

  @NonNull
  public final TextView FatWeight;

  @NonNull
  public final TextView FatWeightEnergy;

  @NonNull
  public final LinearLayout GreyEnergyLayout;

  @NonNull
  public final TextView GreyPercentEnergy;

  @NonNull
  public final TextView GreyTextEnergy;

  @NonNull
  public final TextView GreyWeightEnergy;

  @NonNull
  public final TextView PercentLine;

  @NonNull
  public final TextView PercentLineEnergy;

  @NonNull
  public final LinearLayout ProteinEnergyLayout;

  @NonNull
  public final TextView ProteinPercent;

  @NonNull
  public final TextView ProteinPercentEnergy;

  @NonNull
  public final TextView ProteinText;

  @NonNull
  public final TextView ProteinTextEnergy;

  @NonNull
  public final TextView ProteinWeight;

  @NonNull
  public final TextView ProteinWeightEnergy;

  @NonNull
  public final TextView Text;

  @NonNull
  public final TextView Text1;

  @NonNull
  public final LinearLayout TitleLayout;

  @NonNull
  public final LinearLayout UglevodEnergyLayout;

  @NonNull
  public final TextView UglevodPercent;

  @NonNull
  public final TextView UglevodPercentEnergy;

  @NonNull
  public final TextView UglevodText;

  @NonNull
  public final TextView UglevodTextEnergy;

  @NonNull
  public final TextView UglevodWeight;

  @NonNull
  public final TextView UglevodWeightEnergy;

  @NonNull
  public final TextView WeightLine;

  @NonNull
  public final TextView WeightLineEnergy;

  @NonNull
  public final LinearLayout bguCalorie;

  @NonNull
  public final LinearLayout bguWeight;

  /**
   * DiagramView is the app's own view class. The typed local in bind casts the found view to it,
   * so an id placed on a view of another class fails with ClassCastException rather than the
   * missing-view exception.
   */
  @NonNull
  public final DiagramView diagramBGU;

  @NonNull
  public final DiagramView diagramBGUenergy;

  /**
   * May be null even after a successful bind, because bind looks it up without a check. Callers
   * must test it before use, as with fiberValue.
   */
  @Nullable
  public final TextView fiberHeader;

  @Nullable
  public final TextView fiberValue;

  @NonNull
  public final TextView normFatEnergy;

  @NonNull
  public final TextView normFatWeight;

  @NonNull
  public final TextView normGreyEnergy;

  @NonNull
  public final TextView normLineEnergy;

  @NonNull
  public final TextView normProteinEnergy;

  @NonNull
  public final TextView normProteinWeight;

  @NonNull
  public final TextView normUglevodEnergy;

  @NonNull
  public final TextView normUglevodWeight;

  @NonNull
  public final TextView normWeightLine;

  /**
   * Null whenever the inflated layout lacks this id. Like the fiber pair, it is passed through
   * unchecked, so any access needs a null test.
   */
  @Nullable
  public final TextView saltHeader;

  @Nullable
  public final TextView saltValue;

  /**
   * The three tab fields carry the framework ids that TabHost.setup looks up, not app ids.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Private, and its parameters follow the field list one for one: the root plus 52 views, in the
   * order bind passes them. Adding a view means changing the field, this signature, the assignment
   * and the call in bind together.
   */
  private ActivityTotalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout FatEnergyLayout, @NonNull TextView FatPercent,
      @NonNull TextView FatPercentEnergy, @NonNull TextView FatText,
      @NonNull TextView FatTextEnergy, @NonNull TextView FatWeight,
      @NonNull TextView FatWeightEnergy, @NonNull LinearLayout GreyEnergyLayout,
      @NonNull TextView GreyPercentEnergy, @NonNull TextView GreyTextEnergy,
      @NonNull TextView GreyWeightEnergy, @NonNull TextView PercentLine,
      @NonNull TextView PercentLineEnergy, @NonNull LinearLayout ProteinEnergyLayout,
      @NonNull TextView ProteinPercent, @NonNull TextView ProteinPercentEnergy,
      @NonNull TextView ProteinText, @NonNull TextView ProteinTextEnergy,
      @NonNull TextView ProteinWeight, @NonNull TextView ProteinWeightEnergy,
      @NonNull TextView Text, @NonNull TextView Text1, @NonNull LinearLayout TitleLayout,
      @NonNull LinearLayout UglevodEnergyLayout, @NonNull TextView UglevodPercent,
      @NonNull TextView UglevodPercentEnergy, @NonNull TextView UglevodText,
      @NonNull TextView UglevodTextEnergy, @NonNull TextView UglevodWeight,
      @NonNull TextView UglevodWeightEnergy, @NonNull TextView WeightLine,
      @NonNull TextView WeightLineEnergy, @NonNull LinearLayout bguCalorie,
      @NonNull LinearLayout bguWeight, @NonNull DiagramView diagramBGU,
      @NonNull DiagramView diagramBGUenergy, @Nullable TextView fiberHeader,
      @Nullable TextView fiberValue, @NonNull TextView normFatEnergy, @NonNull TextView normFatWeight,
      @NonNull TextView normGreyEnergy, @NonNull TextView normLineEnergy,
      @NonNull TextView normProteinEnergy, @NonNull TextView normProteinWeight,
      @NonNull TextView normUglevodEnergy, @NonNull TextView normUglevodWeight,
      @NonNull TextView normWeightLine, @Nullable TextView saltHeader, @Nullable TextView saltValue,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.FatEnergyLayout = FatEnergyLayout;
    this.FatPercent = FatPercent;
    this.FatPercentEnergy = FatPercentEnergy;
    this.FatText = FatText;
    this.FatTextEnergy = FatTextEnergy;
    this.FatWeight = FatWeight;
    this.FatWeightEnergy = FatWeightEnergy;
    this.GreyEnergyLayout = GreyEnergyLayout;
    this.GreyPercentEnergy = GreyPercentEnergy;
    this.GreyTextEnergy = GreyTextEnergy;
    this.GreyWeightEnergy = GreyWeightEnergy;
    this.PercentLine = PercentLine;
    this.PercentLineEnergy = PercentLineEnergy;
    this.ProteinEnergyLayout = ProteinEnergyLayout;
    this.ProteinPercent = ProteinPercent;
    this.ProteinPercentEnergy = ProteinPercentEnergy;
    this.ProteinText = ProteinText;
    this.ProteinTextEnergy = ProteinTextEnergy;
    this.ProteinWeight = ProteinWeight;
    this.ProteinWeightEnergy = ProteinWeightEnergy;
    this.Text = Text;
    this.Text1 = Text1;
    this.TitleLayout = TitleLayout;
    this.UglevodEnergyLayout = UglevodEnergyLayout;
    this.UglevodPercent = UglevodPercent;
    this.UglevodPercentEnergy = UglevodPercentEnergy;
    this.UglevodText = UglevodText;
    this.UglevodTextEnergy = UglevodTextEnergy;
    this.UglevodWeight = UglevodWeight;
    this.UglevodWeightEnergy = UglevodWeightEnergy;
    this.WeightLine = WeightLine;
    this.WeightLineEnergy = WeightLineEnergy;
    this.bguCalorie = bguCalorie;
    this.bguWeight = bguWeight;
    this.diagramBGU = diagramBGU;
    this.diagramBGUenergy = diagramBGUenergy;
    this.fiberHeader = fiberHeader;
    this.fiberValue = fiberValue;
    this.normFatEnergy = normFatEnergy;
    this.normFatWeight = normFatWeight;
    this.normGreyEnergy = normGreyEnergy;
    this.normLineEnergy = normLineEnergy;
    this.normProteinEnergy = normProteinEnergy;
    this.normProteinWeight = normProteinWeight;
    this.normUglevodEnergy = normUglevodEnergy;
    this.normUglevodWeight = normUglevodWeight;
    this.normWeightLine = normWeightLine;
    this.saltHeader = saltHeader;
    this.saltValue = saltValue;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outer LinearLayout, the view that contains every bound child.
    return rootView;
  }

  @NonNull
  public static ActivityTotalBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. Passing false there while still giving
    // parent lets parent supply layout parameters, and the explicit addView below attaches the
    // root at most once.
    View root = inflater.inflate(R.layout.activity_total, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. parent must then be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  /**
   * Works on any view tree inflated from activity_total, including one not built by inflate, and
   * returns a new binding over it on each call.
   */
  @NonNull
  public static ActivityTotalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block turns each failed check into a jump past the constructor call. id always
    // holds the id of the checked lookup just attempted, so after a break it names the missing
    // view.
    missingId: {
      // Lookups run in the fixed order below. If several ids are absent, only the first in this
      // order is reported: with both FatPercent and normFatWeight missing, the message names
      // FatPercent.
      id = R.id.FatEnergyLayout;
      // Assigning the result to a typed local casts the found view, so an id placed on the wrong
      // kind of view throws ClassCastException here rather than reaching the missing-view branch.
      LinearLayout FatEnergyLayout = ViewBindings.findChildViewById(rootView, id);
      if (FatEnergyLayout == null) {
        break missingId;
      }

      id = R.id.FatPercent;
      TextView FatPercent = ViewBindings.findChildViewById(rootView, id);
      if (FatPercent == null) {
        break missingId;
      }

      id = R.id.FatPercentEnergy;
      TextView FatPercentEnergy = ViewBindings.findChildViewById(rootView, id);
      if (FatPercentEnergy == null) {
        break missingId;
      }

      id = R.id.FatText;
      TextView FatText = ViewBindings.findChildViewById(rootView, id);
      if (FatText == null) {
        break missingId;
      }

      id = R.id.FatTextEnergy;
      TextView FatTextEnergy = ViewBindings.findChildViewById(rootView, id);
      if (FatTextEnergy == null) {
        break missingId;
      }

      id = R.id.FatWeight;
      TextView FatWeight = ViewBindings.findChildViewById(rootView, id);
      if (FatWeight == null) {
        break missingId;
      }

      id = R.id.FatWeightEnergy;
      TextView FatWeightEnergy = ViewBindings.findChildViewById(rootView, id);
      if (FatWeightEnergy == null) {
        break missingId;
      }

      id = R.id.GreyEnergyLayout;
      LinearLayout GreyEnergyLayout = ViewBindings.findChildViewById(rootView, id);
      if (GreyEnergyLayout == null) {
        break missingId;
      }

      id = R.id.GreyPercentEnergy;
      TextView GreyPercentEnergy = ViewBindings.findChildViewById(rootView, id);
      if (GreyPercentEnergy == null) {
        break missingId;
      }

      id = R.id.GreyTextEnergy;
      TextView GreyTextEnergy = ViewBindings.findChildViewById(rootView, id);
      if (GreyTextEnergy == null) {
        break missingId;
      }

      id = R.id.GreyWeightEnergy;
      TextView GreyWeightEnergy = ViewBindings.findChildViewById(rootView, id);
      if (GreyWeightEnergy == null) {
        break missingId;
      }

      id = R.id.PercentLine;
      TextView PercentLine = ViewBindings.findChildViewById(rootView, id);
      if (PercentLine == null) {
        break missingId;
      }

      id = R.id.PercentLineEnergy;
      TextView PercentLineEnergy = ViewBindings.findChildViewById(rootView, id);
      if (PercentLineEnergy == null) {
        break missingId;
      }

      id = R.id.ProteinEnergyLayout;
      LinearLayout ProteinEnergyLayout = ViewBindings.findChildViewById(rootView, id);
      if (ProteinEnergyLayout == null) {
        break missingId;
      }

      id = R.id.ProteinPercent;
      TextView ProteinPercent = ViewBindings.findChildViewById(rootView, id);
      if (ProteinPercent == null) {
        break missingId;
      }

      id = R.id.ProteinPercentEnergy;
      TextView ProteinPercentEnergy = ViewBindings.findChildViewById(rootView, id);
      if (ProteinPercentEnergy == null) {
        break missingId;
      }

      id = R.id.ProteinText;
      TextView ProteinText = ViewBindings.findChildViewById(rootView, id);
      if (ProteinText == null) {
        break missingId;
      }

      id = R.id.ProteinTextEnergy;
      TextView ProteinTextEnergy = ViewBindings.findChildViewById(rootView, id);
      if (ProteinTextEnergy == null) {
        break missingId;
      }

      id = R.id.ProteinWeight;
      TextView ProteinWeight = ViewBindings.findChildViewById(rootView, id);
      if (ProteinWeight == null) {
        break missingId;
      }

      id = R.id.ProteinWeightEnergy;
      TextView ProteinWeightEnergy = ViewBindings.findChildViewById(rootView, id);
      if (ProteinWeightEnergy == null) {
        break missingId;
      }

      // Text and Text1 are required like every other checked TextView here. A layout without
      // either one makes bind throw.
      id = R.id.Text;
      TextView Text = ViewBindings.findChildViewById(rootView, id);
      if (Text == null) {
        break missingId;
      }

      id = R.id.Text1;
      TextView Text1 = ViewBindings.findChildViewById(rootView, id);
      if (Text1 == null) {
        break missingId;
      }

      id = R.id.TitleLayout;
      LinearLayout TitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (TitleLayout == null) {
        break missingId;
      }

      id = R.id.UglevodEnergyLayout;
      LinearLayout UglevodEnergyLayout = ViewBindings.findChildViewById(rootView, id);
      if (UglevodEnergyLayout == null) {
        break missingId;
      }

      id = R.id.UglevodPercent;
      TextView UglevodPercent = ViewBindings.findChildViewById(rootView, id);
      if (UglevodPercent == null) {
        break missingId;
      }

      id = R.id.UglevodPercentEnergy;
      TextView UglevodPercentEnergy = ViewBindings.findChildViewById(rootView, id);
      if (UglevodPercentEnergy == null) {
        break missingId;
      }

      id = R.id.UglevodText;
      TextView UglevodText = ViewBindings.findChildViewById(rootView, id);
      if (UglevodText == null) {
        break missingId;
      }

      id = R.id.UglevodTextEnergy;
      TextView UglevodTextEnergy = ViewBindings.findChildViewById(rootView, id);
      if (UglevodTextEnergy == null) {
        break missingId;
      }

      id = R.id.UglevodWeight;
      TextView UglevodWeight = ViewBindings.findChildViewById(rootView, id);
      if (UglevodWeight == null) {
        break missingId;
      }

      id = R.id.UglevodWeightEnergy;
      TextView UglevodWeightEnergy = ViewBindings.findChildViewById(rootView, id);
      if (UglevodWeightEnergy == null) {
        break missingId;
      }

      id = R.id.WeightLine;
      TextView WeightLine = ViewBindings.findChildViewById(rootView, id);
      if (WeightLine == null) {
        break missingId;
      }

      id = R.id.WeightLineEnergy;
      TextView WeightLineEnergy = ViewBindings.findChildViewById(rootView, id);
      if (WeightLineEnergy == null) {
        break missingId;
      }

      // bguCalorie and bguWeight are the last LinearLayout lookups. The two DiagramView lookups
      // follow, then the first unchecked pair.
      id = R.id.bguCalorie;
      LinearLayout bguCalorie = ViewBindings.findChildViewById(rootView, id);
      if (bguCalorie == null) {
        break missingId;
      }

      id = R.id.bguWeight;
      LinearLayout bguWeight = ViewBindings.findChildViewById(rootView, id);
      if (bguWeight == null) {
        break missingId;
      }

      id = R.id.diagramBGU;
      DiagramView diagramBGU = ViewBindings.findChildViewById(rootView, id);
      if (diagramBGU == null) {
        break missingId;
      }

      id = R.id.diagramBGUenergy;
      DiagramView diagramBGUenergy = ViewBindings.findChildViewById(rootView, id);
      if (diagramBGUenergy == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      TextView fiberHeader = ViewBindings.findChildViewById(rootView, R.id.fiberHeader);

      // Neither optional lookup assigns id, because neither can break out of the block. id keeps
      // the diagramBGUenergy value until the next assignment.
      TextView fiberValue = ViewBindings.findChildViewById(rootView, R.id.fiberValue);

      // The nine norm fields are checked after the optional pair, so a layout that lacks the fiber
      // views but has all of these still binds.
      id = R.id.normFatEnergy;
      TextView normFatEnergy = ViewBindings.findChildViewById(rootView, id);
      if (normFatEnergy == null) {
        break missingId;
      }

      id = R.id.normFatWeight;
      TextView normFatWeight = ViewBindings.findChildViewById(rootView, id);
      if (normFatWeight == null) {
        break missingId;
      }

      id = R.id.normGreyEnergy;
      TextView normGreyEnergy = ViewBindings.findChildViewById(rootView, id);
      if (normGreyEnergy == null) {
        break missingId;
      }

      id = R.id.normLineEnergy;
      TextView normLineEnergy = ViewBindings.findChildViewById(rootView, id);
      if (normLineEnergy == null) {
        break missingId;
      }

      id = R.id.normProteinEnergy;
      TextView normProteinEnergy = ViewBindings.findChildViewById(rootView, id);
      if (normProteinEnergy == null) {
        break missingId;
      }

      id = R.id.normProteinWeight;
      TextView normProteinWeight = ViewBindings.findChildViewById(rootView, id);
      if (normProteinWeight == null) {
        break missingId;
      }

      id = R.id.normUglevodEnergy;
      TextView normUglevodEnergy = ViewBindings.findChildViewById(rootView, id);
      if (normUglevodEnergy == null) {
        break missingId;
      }

      id = R.id.normUglevodWeight;
      TextView normUglevodWeight = ViewBindings.findChildViewById(rootView, id);
      if (normUglevodWeight == null) {
        break missingId;
      }

      id = R.id.normWeightLine;
      TextView normWeightLine = ViewBindings.findChildViewById(rootView, id);
      if (normWeightLine == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      TextView saltHeader = ViewBindings.findChildViewById(rootView, R.id.saltHeader);

      // saltValue is looked up independently of saltHeader. One can be null while the other is
      // not, so callers test each.
      TextView saltValue = ViewBindings.findChildViewById(rootView, R.id.saltValue);

      // The tab views come last. A missing tab strip is reported as android:id/tabs, because
      // getResourceName uses the framework package for android.R ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // The root cast happens only after all 48 checks pass. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new ActivityTotalBinding((LinearLayout) rootView, FatEnergyLayout, FatPercent,
          FatPercentEnergy, FatText, FatTextEnergy, FatWeight, FatWeightEnergy, GreyEnergyLayout,
          GreyPercentEnergy, GreyTextEnergy, GreyWeightEnergy, PercentLine, PercentLineEnergy,
          ProteinEnergyLayout, ProteinPercent, ProteinPercentEnergy, ProteinText, ProteinTextEnergy,
          ProteinWeight, ProteinWeightEnergy, Text, Text1, TitleLayout, UglevodEnergyLayout,
          UglevodPercent, UglevodPercentEnergy, UglevodText, UglevodTextEnergy, UglevodWeight,
          UglevodWeightEnergy, WeightLine, WeightLineEnergy, bguCalorie, bguWeight, diagramBGU,
          diagramBGUenergy, fiberHeader, fiberValue, normFatEnergy, normFatWeight, normGreyEnergy,
          normLineEnergy, normProteinEnergy, normProteinWeight, normUglevodEnergy, normUglevodWeight,
          normWeightLine, saltHeader, saltValue, tabcontent, tabhost, tabs);
    }
    // getResourceName returns package:type/entry, so a missing FatPercent gives a message ending
    // in :id/FatPercent. The thrown type is NullPointerException, not a resource exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
