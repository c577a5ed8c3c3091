/*
 * Turns the fragment_total layout into one object that holds a typed reference to each of its
 * named views, so callers read and set them as fields instead of looking them up by id. Either
 * inflate overload builds the view tree and hands its root to bind, which looks up every required
 * child in a fixed order and passes them all to the private constructor. bind can also be called
 * on a tree inflated by other code. Every field is final and set once, so a binding stays tied to
 * the tree it was built from, and a new tree needs a new binding. If any required view is missing,
 * bind throws instead of returning a partial binding.
 */
package com.obvolix.caloriecount.databinding;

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
import com.obvolix.caloriecount.view.DiagramView;

/**
 * Instances come only from bind or the inflate overloads, because the constructor is private; the
 * root is kept private and reached through getRoot.
 */
public final class FragmentTotalBinding implements ViewBinding {
  /**
   * Top of the bound tree; bind casts it to LinearLayout, so a layout whose root is another view
   * class fails with ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calorieDensityHeader;

  @NonNull
  public final TextView calorieDensityValue;

  @NonNull
  public final LinearLayout dataLayout;

  /**
   * Typed as DiagramView, so the view under this id must be of that class or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final DiagramView diagram;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView fatHeader;

  @NonNull
  public final TextView fatNorm;

  @NonNull
  public final TextView fatPercent;

  @NonNull
  public final TextView fatValue;

  @NonNull
  public final TextView fiberHeader;

  @NonNull
  public final TextView fiberValue;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView normName;

  @NonNull
  public final TextView otherHeader;

  @NonNull
  public final LinearLayout otherLayout;

  @NonNull
  public final TextView otherNorm;

  @NonNull
  public final TextView otherPercent;

  @NonNull
  public final TextView otherValue;

  @NonNull
  public final TextView percentName;

  @NonNull
  public final TextView proteinHeader;

  @NonNull
  public final TextView proteinNorm;

  @NonNull
  public final TextView proteinPercent;

  @NonNull
  public final TextView proteinValue;

  @NonNull
  public final TextView saltHeader;

  @NonNull
  public final TextView saltValue;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView uglevodHeader;

  @NonNull
  public final TextView uglevodNorm;

  @NonNull
  public final TextView uglevodPercent;

  @NonNull
  public final TextView uglevodValue;

  @NonNull
  public final TextView valueName;

  /**
   * Only stores what it is given, with no checks of its own; bind ensures each argument is
   * non-null first. Most parameters share the type TextView, so the argument order here and in the
   * call from bind must match exactly, or views would be bound to the wrong fields without any
   * compile error.
   */
  private FragmentTotalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView calorieDensityHeader, @NonNull TextView calorieDensityValue,
      @NonNull LinearLayout dataLayout, @NonNull DiagramView diagram,
      @NonNull TextView errorMessage, @NonNull TextView fatHeader, @NonNull TextView fatNorm,
      @NonNull TextView fatPercent, @NonNull TextView fatValue, @NonNull TextView fiberHeader,
      @NonNull TextView fiberValue, @NonNull LinearLayout nameLayout, @NonNull TextView normName,
      @NonNull TextView otherHeader, @NonNull LinearLayout otherLayout,
      @NonNull TextView otherNorm, @NonNull TextView otherPercent, @NonNull TextView otherValue,
      @NonNull TextView percentName, @NonNull TextView proteinHeader, @NonNull TextView proteinNorm,
      @NonNull TextView proteinPercent, @NonNull TextView proteinValue,
      @NonNull TextView saltHeader, @NonNull TextView saltValue, @NonNull TextView text,
      @NonNull TextView uglevodHeader, @NonNull TextView uglevodNorm,
      @NonNull TextView uglevodPercent, @NonNull TextView uglevodValue,
      @NonNull TextView valueName) {
    this.rootView = rootView;
    this.calorieDensityHeader = calorieDensityHeader;
    this.calorieDensityValue = calorieDensityValue;
    this.dataLayout = dataLayout;
    this.diagram = diagram;
    this.errorMessage = errorMessage;
    this.fatHeader = fatHeader;
    this.fatNorm = fatNorm;
    this.fatPercent = fatPercent;
    this.fatValue = fatValue;
    this.fiberHeader = fiberHeader;
    this.fiberValue = fiberValue;
    this.nameLayout = nameLayout;
    this.normName = normName;
    this.otherHeader = otherHeader;
    this.otherLayout = otherLayout;
    this.otherNorm = otherNorm;
    this.otherPercent = otherPercent;
    this.otherValue = otherValue;
    this.percentName = percentName;
    this.proteinHeader = proteinHeader;
    this.proteinNorm = proteinNorm;
    this.proteinPercent = proteinPercent;
    this.proteinValue = proteinValue;
    this.saltHeader = saltHeader;
    this.saltValue = saltValue;
    this.text = text;
    this.uglevodHeader = uglevodHeader;
    this.uglevodNorm = uglevodNorm;
    this.uglevodPercent = uglevodPercent;
    this.uglevodValue = uglevodValue;
    this.valueName = valueName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view bind received, narrowed to LinearLayout so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentTotalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no parent to build layout params from and the root is
    // left unattached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call, so the parent only supplies layout params;
    // attaching is done separately below, so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.fragment_total, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, otherwise this call throws
      // NullPointerException after inflation has already run.
      parent.addView(root);
    }
    // Inflation and lookup are kept apart so that bind alone can serve a tree inflated elsewhere.
    return bind(root);
  }

  /**
   * Succeeds only when every required child is found below rootView; the first failed lookup ends
   * the search, so later ids are not checked at all.
   */
  @NonNull
  public static FragmentTotalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The labeled block lets each failed lookup jump to the one shared error path after it, with
    // id still holding the failing id, instead of repeating the throw for every view.
    missingId: {
      id = R.id.calorieDensityHeader;
      // findChildViewById searches only the views below rootView, and its generic result is cast
      // to the variable's type, so a view with this id but of another class throws
      // ClassCastException rather than giving null.
      TextView calorieDensityHeader = ViewBindings.findChildViewById(rootView, id);
      if (calorieDensityHeader == null) {
        break missingId;
      }

      id = R.id.calorieDensityValue;
      TextView calorieDensityValue = ViewBindings.findChildViewById(rootView, id);
      if (calorieDensityValue == null) {
        break missingId;
      }

      id = R.id.dataLayout;
      LinearLayout dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.diagram;
      DiagramView diagram = ViewBindings.findChildViewById(rootView, id);
      if (diagram == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.fatHeader;
      TextView fatHeader = ViewBindings.findChildViewById(rootView, id);
      if (fatHeader == null) {
        break missingId;
      }

      // The order of these checks decides which id is reported when several are missing: with both
      // fatNorm and saltValue absent, bind stops at fatNorm and never reaches saltValue.
      id = R.id.fatNorm;
      TextView fatNorm = ViewBindings.findChildViewById(rootView, id);
      if (fatNorm == null) {
        break missingId;
      }

      id = R.id.fatPercent;
      TextView fatPercent = ViewBindings.findChildViewById(rootView, id);
      if (fatPercent == null) {
        break missingId;
      }

      id = R.id.fatValue;
      TextView fatValue = ViewBindings.findChildViewById(rootView, id);
      if (fatValue == null) {
        break missingId;
      }

      id = R.id.fiberHeader;
      TextView fiberHeader = ViewBindings.findChildViewById(rootView, id);
      if (fiberHeader == null) {
        break missingId;
      }

      id = R.id.fiberValue;
      TextView fiberValue = ViewBindings.findChildViewById(rootView, id);
      if (fiberValue == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.normName;
      TextView normName = ViewBindings.findChildViewById(rootView, id);
      if (normName == null) {
        break missingId;
      }

      id = R.id.otherHeader;
      TextView otherHeader = ViewBindings.findChildViewById(rootView, id);
      if (otherHeader == null) {
        break missingId;
      }

      id = R.id.otherLayout;
      LinearLayout otherLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherLayout == null) {
        break missingId;
      }

      id = R.id.otherNorm;
      TextView otherNorm = ViewBindings.findChildViewById(rootView, id);
      if (otherNorm == null) {
        break missingId;
      }

      id = R.id.otherPercent;
      TextView otherPercent = ViewBindings.findChildViewById(rootView, id);
      if (otherPercent == null) {
        break missingId;
      }

      id = R.id.otherValue;
      TextView otherValue = ViewBindings.findChildViewById(rootView, id);
      if (otherValue == null) {
        break missingId;
      }

      id = R.id.percentName;
      TextView percentName = ViewBindings.findChildViewById(rootView, id);
      if (percentName == null) {
        break missingId;
      }

      id = R.id.proteinHeader;
      TextView proteinHeader = ViewBindings.findChildViewById(rootView, id);
      if (proteinHeader == null) {
        break missingId;
      }

      id = R.id.proteinNorm;
      TextView proteinNorm = ViewBindings.findChildViewById(rootView, id);
      if (proteinNorm == null) {
        break missingId;
      }

      id = R.id.proteinPercent;
      TextView proteinPercent = ViewBindings.findChildViewById(rootView, id);
      if (proteinPercent == null) {
        break missingId;
      }

      id = R.id.proteinValue;
      TextView proteinValue = ViewBindings.findChildViewById(rootView, id);
      if (proteinValue == null) {
        break missingId;
      }

      id = R.id.saltHeader;
      TextView saltHeader = ViewBindings.findChildViewById(rootView, id);
      if (saltHeader == null) {
        break missingId;
      }

      id = R.id.saltValue;
      TextView saltValue = ViewBindings.findChildViewById(rootView, id);
      if (saltValue == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.uglevodHeader;
      TextView uglevodHeader = ViewBindings.findChildViewById(rootView, id);
      if (uglevodHeader == null) {
        break missingId;
      }

      id = R.id.uglevodNorm;
      TextView uglevodNorm = ViewBindings.findChildViewById(rootView, id);
      if (uglevodNorm == null) {
        break missingId;
      }

      id = R.id.uglevodPercent;
      TextView uglevodPercent = ViewBindings.findChildViewById(rootView, id);
      if (uglevodPercent == null) {
        break missingId;
      }

      id = R.id.uglevodValue;
      TextView uglevodValue = ViewBindings.findChildViewById(rootView, id);
      if (uglevodValue == null) {
        break missingId;
      }

      id = R.id.valueName;
      TextView valueName = ViewBindings.findChildViewById(rootView, id);
      if (valueName == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast of rootView throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new FragmentTotalBinding((LinearLayout) rootView, calorieDensityHeader,
          calorieDensityValue, dataLayout, diagram, errorMessage, fatHeader, fatNorm, fatPercent,
          fatValue, fiberHeader, fiberValue, nameLayout, normName, otherHeader, otherLayout,
          otherNorm, otherPercent, otherValue, percentName, proteinHeader, proteinNorm,
          proteinPercent, proteinValue, saltHeader, saltValue, text, uglevodHeader, uglevodNorm,
          uglevodPercent, uglevodValue, valueName);
    }
    // Turns the numeric id into its full resource name, such as
    // com.obvolix.caloriecount:id/fatNorm, so the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view therefore fails here, when the binding is made, rather than
    // later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
