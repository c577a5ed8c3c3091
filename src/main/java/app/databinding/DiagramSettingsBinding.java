/*
 * Binds the views of the diagram_settings layout to typed fields, so callers can reach them
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or passes an already inflated root to bind. bind
 * looks up each required child by id in a fixed order. It calls the private constructor only after
 * every lookup has succeeded, so a built binding never holds an unset field. The first absent view
 * instead raises a NullPointerException that names its resource id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.CirclePercentDiagram;
import com.obvolix.caloriecount.view.ColorSampleView;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * All fields are final and set once by the private constructor, and bind is the only caller of
 * that constructor, so each field keeps the view it was given for the life of the binding.
 */
public final class DiagramSettingsBinding implements ViewBinding {
  /**
   * Holds the inflated root. bind passes the same object again as rootLayout, so rootView,
   * rootLayout and getRoot() all refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final RelativeLayout diagramLayout;

  @NonNull
  public final FrameLayout diagramRight;

  @NonNull
  public final FrameLayout diagramLeft;

  @NonNull
  public final LinearLayout layoutSpentSummary;

  @NonNull
  public final CirclePercentDiagram percentDiagramView;

  /**
   * percentDiagramRadioButton and percentDiagramRadioButton2 are two distinct views with two
   * distinct ids, and bind requires both.
   */
  @NonNull
  public final RadioButton percentDiagramRadioButton;

  @NonNull
  public final TextView percentNoData;

  /**
   * Not a child lookup: bind fills this with the root view itself, cast to RelativeLayout, so it
   * is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout layoutLimitPeriod;

  @NonNull
  public final TextView limitTitleTextView;

  @NonNull
  public final RadioButton accumulationLimitRadioButton;

  @NonNull
  public final RadioButton dayLimitRadioButton;

  @NonNull
  public final LinearLayout layoutWeekLimitTypeSelection;

  @NonNull
  public final LinearLayout layoutHourLimitTypeSelection;

  @NonNull
  public final TextView hourLimitTypeTextView;

  @NonNull
  public final LinearLayout layoutLimitTypeSelection;

  @NonNull
  public final TextView limitTypeTextView;

  @NonNull
  public final TextView widgetSizeLimitTextView;

  @NonNull
  public final RelativeLayout layoutBottomBar;

  /**
   * Typed as plain View, so any view class under this id satisfies bind. The same holds for
   * delimiter2.
   */
  @NonNull
  public final View delimiter;

  @NonNull
  public final LinearLayout layoutDaySummary;

  @NonNull
  public final RadioButton daySummaryRadioButton;

  @NonNull
  public final ColoredImageButton addIngridientButton;

  @NonNull
  public final View delimiter2;

  @NonNull
  public final LinearLayout layoutPercentDiagramRadio;

  @NonNull
  public final TextView percentDiagramTextView;

  @NonNull
  public final RadioButton percentDiagramRadioButton2;

  /**
   * The constructor is private, so instances come only from bind, which passes views it has
   * already found non-null. It only stores references and does no lookups of its own.
   */
  private DiagramSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ColorSampleView colorSample, @NonNull RelativeLayout diagramLayout,
      @NonNull FrameLayout diagramRight, @NonNull FrameLayout diagramLeft,
      @NonNull LinearLayout layoutSpentSummary, @NonNull CirclePercentDiagram percentDiagramView,
      @NonNull RadioButton percentDiagramRadioButton, @NonNull TextView percentNoData,
      @NonNull RelativeLayout rootLayout, @NonNull LinearLayout layoutLimitPeriod,
      @NonNull TextView limitTitleTextView, @NonNull RadioButton accumulationLimitRadioButton,
      @NonNull RadioButton dayLimitRadioButton,
      @NonNull LinearLayout layoutWeekLimitTypeSelection,
      @NonNull LinearLayout layoutHourLimitTypeSelection, @NonNull TextView hourLimitTypeTextView,
      @NonNull LinearLayout layoutLimitTypeSelection, @NonNull TextView limitTypeTextView,
      @NonNull TextView widgetSizeLimitTextView, @NonNull RelativeLayout layoutBottomBar,
      @NonNull View delimiter, @NonNull LinearLayout layoutDaySummary,
      @NonNull RadioButton daySummaryRadioButton, @NonNull ColoredImageButton addIngridientButton,
      @NonNull View delimiter2, @NonNull LinearLayout layoutPercentDiagramRadio,
      @NonNull TextView percentDiagramTextView,
      @NonNull RadioButton percentDiagramRadioButton2) {
    this.rootView = rootView;
    this.colorSample = colorSample;
    this.diagramLayout = diagramLayout;
    this.diagramRight = diagramRight;
    this.diagramLeft = diagramLeft;
    this.layoutSpentSummary = layoutSpentSummary;
    this.percentDiagramView = percentDiagramView;
    this.percentDiagramRadioButton = percentDiagramRadioButton;
    this.percentNoData = percentNoData;
    this.rootLayout = rootLayout;
    this.layoutLimitPeriod = layoutLimitPeriod;
    this.limitTitleTextView = limitTitleTextView;
    this.accumulationLimitRadioButton = accumulationLimitRadioButton;
    this.dayLimitRadioButton = dayLimitRadioButton;
    this.layoutWeekLimitTypeSelection = layoutWeekLimitTypeSelection;
    this.layoutHourLimitTypeSelection = layoutHourLimitTypeSelection;
    this.hourLimitTypeTextView = hourLimitTypeTextView;
    this.layoutLimitTypeSelection = layoutLimitTypeSelection;
    this.limitTypeTextView = limitTypeTextView;
    this.widgetSizeLimitTextView = widgetSizeLimitTextView;
    this.layoutBottomBar = layoutBottomBar;
    this.delimiter = delimiter;
    this.layoutDaySummary = layoutDaySummary;
    this.daySummaryRadioButton = daySummaryRadioButton;
    this.addIngridientButton = addIngridientButton;
    this.delimiter2 = delimiter2;
    this.layoutPercentDiagramRadio = layoutPercentDiagramRadio;
    this.percentDiagramTextView = percentDiagramTextView;
    this.percentDiagramRadioButton2 = percentDiagramRadioButton2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored root typed as RelativeLayout rather than View, so callers need no cast to
    // use RelativeLayout methods.
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays detached. The caller
   * has to add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static DiagramSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagramSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching. This way the parent only supplies
    // layout params, and the returned view is the layout's own root, not the parent. Attaching is
    // then done by hand below.
    View root = inflater.inflate(R.layout.diagram_settings, parent, false);
    // A true attachToParent needs a non-null parent; with null, parent.addView throws a
    // NullPointerException before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view inflated from diagram_settings. The root must be a RelativeLayout, or the
   * cast for rootLayout throws a ClassCastException partway through the lookups.
   */
  @NonNull
  public static DiagramSettingsBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last assigned value survives a break
    // and identifies the view that was not found.
    int id;
    // Breaking out of this block is the only path to the throw at the end; the success path
    // returns from inside it.
    missingId: {
      // Each step sets id before its lookup. For example, if colorSample is found but
      // diagramLayout is not, id still equals R.id.diagramLayout at the break, and the later ids
      // are never searched.
      id = R.id.colorSample;
      // findChildViewById searches the root's children and returns the result typed to the
      // variable. A view with this id but of another class throws a ClassCastException at this
      // assignment.
      ColorSampleView colorSample = ViewBindings.findChildViewById(rootView, id);
      if (colorSample == null) {
        break missingId;
      }

      id = R.id.diagramLayout;
      RelativeLayout diagramLayout = ViewBindings.findChildViewById(rootView, id);
      if (diagramLayout == null) {
        break missingId;
      }

      id = R.id.diagramRight;
      FrameLayout diagramRight = ViewBindings.findChildViewById(rootView, id);
      if (diagramRight == null) {
        break missingId;
      }

      id = R.id.diagramLeft;
      FrameLayout diagramLeft = ViewBindings.findChildViewById(rootView, id);
      if (diagramLeft == null) {
        break missingId;
      }

      id = R.id.layoutSpentSummary;
      LinearLayout layoutSpentSummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpentSummary == null) {
        break missingId;
      }

      id = R.id.percentDiagramView;
      CirclePercentDiagram percentDiagramView = ViewBindings.findChildViewById(rootView, id);
      if (percentDiagramView == null) {
        break missingId;
      }

      id = R.id.percentDiagramRadioButton;
      RadioButton percentDiagramRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (percentDiagramRadioButton == null) {
        break missingId;
      }

      id = R.id.percentNoData;
      TextView percentNoData = ViewBindings.findChildViewById(rootView, id);
      if (percentNoData == null) {
        break missingId;
      }

      // The root is cast here rather than looked up, because findChildViewById searches only the
      // children and would not return the root. id is left unchanged because this step never
      // breaks.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.layoutLimitPeriod;
      LinearLayout layoutLimitPeriod = ViewBindings.findChildViewById(rootView, id);
      if (layoutLimitPeriod == null) {
        break missingId;
      }

      id = R.id.limitTitleTextView;
      TextView limitTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (limitTitleTextView == null) {
        break missingId;
      }

      id = R.id.accumulationLimitRadioButton;
      RadioButton accumulationLimitRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (accumulationLimitRadioButton == null) {
        break missingId;
      }

      id = R.id.dayLimitRadioButton;
      RadioButton dayLimitRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (dayLimitRadioButton == null) {
        break missingId;
      }

      id = R.id.layoutWeekLimitTypeSelection;
      LinearLayout layoutWeekLimitTypeSelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekLimitTypeSelection == null) {
        break missingId;
      }

      id = R.id.layoutHourLimitTypeSelection;
      LinearLayout layoutHourLimitTypeSelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutHourLimitTypeSelection == null) {
        break missingId;
      }

      id = R.id.hourLimitTypeTextView;
      TextView hourLimitTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (hourLimitTypeTextView == null) {
        break missingId;
      }

      id = R.id.layoutLimitTypeSelection;
      LinearLayout layoutLimitTypeSelection = ViewBindings.findChildViewById(rootView, id);
      if (layoutLimitTypeSelection == null) {
        break missingId;
      }

      id = R.id.limitTypeTextView;
      TextView limitTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (limitTypeTextView == null) {
        break missingId;
      }

      id = R.id.widgetSizeLimitTextView;
      TextView widgetSizeLimitTextView = ViewBindings.findChildViewById(rootView, id);
      if (widgetSizeLimitTextView == null) {
        break missingId;
      }

      id = R.id.layoutBottomBar;
      RelativeLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.delimiter;
      View delimiter = ViewBindings.findChildViewById(rootView, id);
      if (delimiter == null) {
        break missingId;
      }

      id = R.id.layoutDaySummary;
      LinearLayout layoutDaySummary = ViewBindings.findChildViewById(rootView, id);
      if (layoutDaySummary == null) {
        break missingId;
      }

      id = R.id.daySummaryRadioButton;
      RadioButton daySummaryRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (daySummaryRadioButton == null) {
        break missingId;
      }

      id = R.id.addIngridientButton;
      ColoredImageButton addIngridientButton = ViewBindings.findChildViewById(rootView, id);
      if (addIngridientButton == null) {
        break missingId;
      }

      id = R.id.delimiter2;
      View delimiter2 = ViewBindings.findChildViewById(rootView, id);
      if (delimiter2 == null) {
        break missingId;
      }

      id = R.id.layoutPercentDiagramRadio;
      LinearLayout layoutPercentDiagramRadio = ViewBindings.findChildViewById(rootView, id);
      if (layoutPercentDiagramRadio == null) {
        break missingId;
      }

      id = R.id.percentDiagramTextView;
      TextView percentDiagramTextView = ViewBindings.findChildViewById(rootView, id);
      if (percentDiagramTextView == null) {
        break missingId;
      }

      id = R.id.percentDiagramRadioButton2;
      RadioButton percentDiagramRadioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (percentDiagramRadioButton2 == null) {
        break missingId;
      }

      // This is reached only after all 27 child lookups have found a view. The root goes in twice,
      // as rootView and as rootLayout. Arguments must follow the constructor's parameter order:
      // several neighbours share a type, so a swap would still compile and bind the wrong view.
      return new DiagramSettingsBinding((RelativeLayout) rootView, colorSample, diagramLayout,
          diagramRight, diagramLeft, layoutSpentSummary, percentDiagramView,
          percentDiagramRadioButton, percentNoData, rootLayout, layoutLimitPeriod,
          limitTitleTextView, accumulationLimitRadioButton, dayLimitRadioButton,
          layoutWeekLimitTypeSelection, layoutHourLimitTypeSelection, hourLimitTypeTextView,
          layoutLimitTypeSelection, limitTypeTextView, widgetSizeLimitTextView, layoutBottomBar,
          delimiter, layoutDaySummary, daySummaryRadioButton, addIngridientButton, delimiter2,
          layoutPercentDiagramRadio, percentDiagramTextView, percentDiagramRadioButton2);
    }
    // getResourceName turns the int id into its full resource name, for example one ending in
    // id/diagramLayout, so the message is readable. It throws Resources.NotFoundException for an
    // id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller of bind or inflate never receives a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
