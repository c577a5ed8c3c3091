/*
 * Gives typed, ready-made references to every view of one row layout: four image buttons, three
 * text views, a divider and an inner linear layout. inflate builds the tree from the layout
 * resource and passes its root to bind. bind looks each child up by id in a fixed order and throws
 * on the first one that is absent. bind can also wrap a tree inflated elsewhere, provided its root
 * is a LinearLayout. After construction the object only holds these references and returns the
 * root through getRoot.
 */
package app.databinding;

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
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class ButtonRowBinding implements ViewBinding {
  /**
   * Root of the bound tree; containerLayout points to this same object because bind passes the
   * cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton buttonOne;

  @NonNull
  public final ColoredImageButton buttonFour;

  @NonNull
  public final ColoredImageButton buttonThree;

  @NonNull
  public final ColoredImageButton buttonTwo;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final LinearLayout rowLayout;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ButtonRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowLayout,
      @NonNull ColoredImageButton buttonOne, @NonNull ColoredImageButton buttonTwo,
      @NonNull LinearLayout containerLayout, @NonNull ColoredImageButton buttonThree,
      @NonNull ColoredImageButton buttonFour, @NonNull TextView textOne,
      @NonNull TextView textTwo, @NonNull TextView textThree, @NonNull View divider) {
    this.rootView = rootView;
    this.buttonOne = buttonOne;
    this.buttonFour = buttonFour;
    this.buttonThree = buttonThree;
    this.buttonTwo = buttonTwo;
    this.containerLayout = containerLayout;
    this.divider = divider;
    this.textOne = textOne;
    this.textThree = textThree;
    this.textTwo = textTwo;
    this.rowLayout = rowLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it. Passing false keeps the
    // returned view the layout's own root instead of parent, which is what bind needs.
    View root = inflater.inflate(R.layout.n1, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.w1;
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.P1;
      ColoredImageButton buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = R.id.Z1;
      ColoredImageButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      // No id lookup here: the root itself serves as the container, and this cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.u2;
      ColoredImageButton buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = R.id.Y2;
      ColoredImageButton buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      id = R.id.p3;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.W6;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.Z6;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.x8;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ButtonRowBinding((LinearLayout) rootView, rowLayout, buttonOne, buttonTwo,
          containerLayout, buttonThree, buttonFour, textOne, textTwo, textThree, divider);
    }
    // Example: if the buttonTwo lookup returns null, the block is left with id still set to
    // R.id.Z1 and the lookups after it never run. That id's full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
