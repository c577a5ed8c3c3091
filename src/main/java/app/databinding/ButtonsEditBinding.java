/*
 * Wraps an editing row layout with typed references to its text input, two text views, three image
 * buttons, a divider and an inner linear layout. inflate creates the tree and hands its root to
 * bind. bind resolves the children by id one after another and throws as soon as one is absent,
 * naming that id. The root must be a LinearLayout, since it is cast and also exposed as
 * containerLayout.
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

public final class ButtonsEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ColoredImageButton closeButton;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final ColoredImageButton secondaryButton;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow lookup order rather than field order, so adding a view means matching both
   * the parameter position and the call in bind.
   */
  private ButtonsEditBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowLayout,
      @NonNull ColoredImageButton actionButton, @NonNull EditText inputField,
      @NonNull LinearLayout containerLayout, @NonNull ColoredImageButton closeButton,
      @NonNull TextView titleText, @NonNull View divider, @NonNull TextView textView,
      @NonNull ColoredImageButton secondaryButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.containerLayout = containerLayout;
    this.closeButton = closeButton;
    this.divider = divider;
    this.inputField = inputField;
    this.rowLayout = rowLayout;
    this.secondaryButton = secondaryButton;
    this.textView = textView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attaching, so the returned view is the layout root; parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.L, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonsEditBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.w1;
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.P1;
      ColoredImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.g2;
      // The generic lookup is cast to EditText at this assignment, so a view of another type under
      // this id throws ClassCastException rather than being reported as missing.
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // The root doubles as the container; no lookup is made for it.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.Y2;
      ColoredImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.c6;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.x8;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.qa;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.Ma;
      ColoredImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // containerLayout fills both the root argument and the containerLayout argument, so
      // getRoot() and the public field return the same object.
      return new ButtonsEditBinding(containerLayout, rowLayout, actionButton, inputField,
          containerLayout, closeButton, titleText, divider, textView, secondaryButton);
    }
    // Example: a layout lacking the inputField view leaves the block with id at R.id.g2, and
    // closeButton and the views after it are never looked up. The message ends with that id's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
