/*
 * Binds the views of the fragment_profile_pfc layout to typed fields, by the same flow as the
 * profile binding. inflate produces the layout root, and bind resolves each id before it
 * constructs the immutable holder. Besides plain widgets, this binding exposes the app's own
 * MifflinFormulaLayout and PfcBalanceFormulaLayout views, so the layout must declare those ids
 * with those classes. Any absent id ends bind with an exception that names the first missing one.
 */
package com.obvolix.caloriecount.databinding;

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

public final class FragmentProfilePfcBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It is the same view object that bind also stores as
   * fragmentContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton arrow;

  @NonNull
  public final TextView formulaHint;

  @NonNull
  public final ColoredImageButton formulaIcon;

  @NonNull
  public final LinearLayout formulaLine;

  @NonNull
  public final TextView formulaValue;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final LinearLayout measurementContainer;

  /**
   * The typed assignment in bind throws ClassCastException if the layout declares this id with an
   * unrelated class.
   */
  @NonNull
  public final MifflinFormulaLayout mifflinFormulaLayout;

  @NonNull
  public final PfcBalanceFormulaLayout pfcBalanceFormulaLayout;

  @NonNull
  public final LinearLayout profileLayout;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FragmentProfilePfcBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton arrow, @NonNull TextView formulaHint,
      @NonNull ColoredImageButton formulaIcon, @NonNull LinearLayout formulaLine,
      @NonNull TextView formulaValue, @NonNull RelativeLayout fragmentContainer,
      @NonNull LinearLayout measurementContainer,
      @NonNull MifflinFormulaLayout mifflinFormulaLayout,
      @NonNull PfcBalanceFormulaLayout pfcBalanceFormulaLayout,
      @NonNull LinearLayout profileLayout) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.formulaHint = formulaHint;
    this.formulaIcon = formulaIcon;
    this.formulaLine = formulaLine;
    this.formulaValue = formulaValue;
    this.fragmentContainer = fragmentContainer;
    this.measurementContainer = measurementContainer;
    this.mifflinFormulaLayout = mifflinFormulaLayout;
    this.pfcBalanceFormulaLayout = pfcBalanceFormulaLayout;
    this.profileLayout = profileLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfilePfcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfilePfcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself for bind. Attaching, if
    // requested, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_profile_pfc, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfilePfcBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out to the throw below, skipping the constructor. id is left holding
    // the id that was not found.
    missingId: {
      id = R.id.arrow;
      ColoredImageButton arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.formulaHint;
      TextView formulaHint = ViewBindings.findChildViewById(rootView, id);
      if (formulaHint == null) {
        break missingId;
      }

      id = R.id.formulaIcon;
      ColoredImageButton formulaIcon = ViewBindings.findChildViewById(rootView, id);
      if (formulaIcon == null) {
        break missingId;
      }

      id = R.id.formulaLine;
      LinearLayout formulaLine = ViewBindings.findChildViewById(rootView, id);
      if (formulaLine == null) {
        break missingId;
      }

      id = R.id.formulaValue;
      TextView formulaValue = ViewBindings.findChildViewById(rootView, id);
      if (formulaValue == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, since findChildViewById looks only below the
      // root. The cast fails if the root is not a RelativeLayout.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.measurementContainer;
      LinearLayout measurementContainer = ViewBindings.findChildViewById(rootView, id);
      if (measurementContainer == null) {
        break missingId;
      }

      id = R.id.mifflinFormulaLayout;
      MifflinFormulaLayout mifflinFormulaLayout = ViewBindings.findChildViewById(rootView, id);
      if (mifflinFormulaLayout == null) {
        break missingId;
      }

      id = R.id.pfcBalanceFormulaLayout;
      PfcBalanceFormulaLayout pfcBalanceFormulaLayout = ViewBindings.findChildViewById(rootView, id);
      if (pfcBalanceFormulaLayout == null) {
        break missingId;
      }

      id = R.id.profileLayout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      // Runs only once all lookups have succeeded, and it passes the root both as rootView and as
      // fragmentContainer.
      return new FragmentProfilePfcBinding((RelativeLayout) rootView, arrow, formulaHint,
          formulaIcon, formulaLine, formulaValue, fragmentContainer, measurementContainer,
          mifflinFormulaLayout, pfcBalanceFormulaLayout, profileLayout);
    }
    // Produces the package:type/name form of the missing id. If formulaIcon and profileLayout were
    // both absent, only formulaIcon would be named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
