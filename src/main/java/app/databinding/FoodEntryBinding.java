/*
 * Gives typed access to one entry layout: four inner linear layouts, four image buttons, four text
 * views, an EditText, a ProgressBar and a divider. inflate creates the tree and passes its root to
 * bind. bind looks up fifteen children by id in a fixed order and treats the root itself as
 * containerLayout. The first absent child aborts binding with a NullPointerException naming its
 * id, so a binding exists only when every view is present. Afterwards the object just holds the
 * references, with getRoot returning the root LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class FoodEntryBinding implements ViewBinding {
  /**
   * Same object as containerLayout; both come from casting the root passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ColoredImageButton deleteButton;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout secondContainer;

  @NonNull
  public final ColoredImageButton secondaryButton;

  @NonNull
  public final ColoredImageButton primaryButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter order mirrors the lookup sequence in bind; the fields are assigned by name, so the
   * two orders need not match.
   */
  private FoodEntryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actionsLayout,
      @NonNull ColoredImageButton actionButton, @NonNull LinearLayout containerLayout,
      @NonNull ColoredImageButton deleteButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull View divider, @NonNull LinearLayout detailsLayout,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText,
      @NonNull LinearLayout footerLayout, @NonNull ColoredImageButton secondaryButton,
      @NonNull EditText inputField, @NonNull LinearLayout secondContainer,
      @NonNull ColoredImageButton primaryButton, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.actionButton = actionButton;
    this.containerLayout = containerLayout;
    this.detailsLayout = detailsLayout;
    this.divider = divider;
    this.deleteButton = deleteButton;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.inputField = inputField;
    this.progressBar = progressBar;
    this.secondContainer = secondContainer;
    this.secondaryButton = secondaryButton;
    this.primaryButton = primaryButton;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoodEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result is the layout root, not parent; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.J, parent, false);
    if (attachToParent) {
      // Setting attachToParent to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoodEntryBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so when several views are absent
      // only the earliest one is reported.
      id = R.id.w1;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.P1;
      ColoredImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root is the container; if it is not a LinearLayout this cast throws
      // ClassCastException.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.Y2;
      ColoredImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.y5;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.j6;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.x8;
      // Declared as View, so this id may refer to any view class.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.E8;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = R.id.G9;
      // findChildViewById is generic, so the cast to ProgressBar happens at this assignment. A
      // view of a different class under this id throws ClassCastException, not the missing-view
      // error.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.Ea;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.Fa;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.Xa;
      ColoredImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.Ya;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.Za;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.ib;
      ColoredImageButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.mc;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Every one of the fifteen lookups succeeded; the root is cast again for the private root
      // field.
      return new FoodEntryBinding((LinearLayout) rootView, actionsLayout, actionButton,
          containerLayout, deleteButton, titleText, subtitleText, divider, detailsLayout,
          progressBar, statusText, footerLayout, secondaryButton, inputField, secondContainer,
          primaryButton, footerText);
    }
    // Example: if statusText is absent, id still holds R.id.Ea, and footerLayout and the later
    // views are skipped. getResourceName supplies the full name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
