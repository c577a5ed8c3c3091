/*
 * Binds a form-like layout and exposes each of its views as a public final field: three text
 * inputs, six text views, three image buttons, a divider and an inner linear layout. inflate
 * builds the tree from its layout resource and passes the root to bind. bind resolves fourteen
 * children by id in a fixed order and takes the root itself as containerLayout. It stops at the
 * first absent view with a NullPointerException that names its id. The binding does not change
 * once built, and getRoot returns the same LinearLayout as containerLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class EditFieldsBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same object as containerLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText inputOne;

  @NonNull
  public final EditText inputThree;

  @NonNull
  public final EditText inputTwo;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final ColoredImageButton secondaryButton;

  @NonNull
  public final ColoredImageButton primaryButton;

  /**
   * Arguments arrive in lookup order, with text views and inputs alternating, which differs from
   * the field declaration order. Each is assigned by name, so order only matters at the call in
   * bind.
   */
  private EditFieldsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout secondContainer, @NonNull ColoredImageButton actionButton,
      @NonNull LinearLayout containerLayout, @NonNull ColoredImageButton secondaryButton,
      @NonNull TextView labelOne, @NonNull EditText inputOne, @NonNull TextView labelTwo,
      @NonNull EditText inputTwo, @NonNull TextView labelThree, @NonNull EditText inputThree,
      @NonNull TextView labelFour, @NonNull View divider,
      @NonNull ColoredImageButton primaryButton, @NonNull TextView labelFive,
      @NonNull TextView labelSix) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.containerLayout = containerLayout;
    this.divider = divider;
    this.inputOne = inputOne;
    this.inputThree = inputThree;
    this.inputTwo = inputTwo;
    this.labelFive = labelFive;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelSix = labelSix;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.secondContainer = secondContainer;
    this.secondaryButton = secondaryButton;
    this.primaryButton = primaryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; false keeps the returned view the inflated root
    // that bind expects.
    View root = inflater.inflate(R.layout.K, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFieldsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.w1;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.P1;
      ColoredImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Cast, not looked up: a root that is not a LinearLayout throws ClassCastException here,
      // before the remaining lookups.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.Y2;
      ColoredImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.z3;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.s4;
      // Each lookup result is cast to the declared type at assignment, so a view of the wrong type
      // under this id throws ClassCastException instead of being reported as missing.
      EditText inputOne = ViewBindings.findChildViewById(rootView, id);
      if (inputOne == null) {
        break missingId;
      }

      id = R.id.t4;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.D5;
      EditText inputTwo = ViewBindings.findChildViewById(rootView, id);
      if (inputTwo == null) {
        break missingId;
      }

      id = R.id.E5;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.i6;
      EditText inputThree = ViewBindings.findChildViewById(rootView, id);
      if (inputThree == null) {
        break missingId;
      }

      id = R.id.j6;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.x8;
      // Typed as plain View, so any view type under this id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.Ma;
      ColoredImageButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.xb;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.mc;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null; containerLayout is passed as
      // both the root and containerLayout.
      return new EditFieldsBinding(containerLayout, secondContainer, actionButton,
          containerLayout, secondaryButton, labelOne, inputOne, labelTwo, inputTwo, labelThree,
          inputThree, labelFour, divider, primaryButton, labelFive, labelSix);
    }
    // Example: with inputTwo absent, id is left at R.id.D5 and labelThree through labelSix are
    // never looked up. The message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
