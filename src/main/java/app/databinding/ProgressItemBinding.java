/*
 * Binds a progress row: a LinearLayout root holding a progress bar, one button and four text
 * views. inflate builds the tree from the layout and bind resolves the six children in order. bind
 * throws a NullPointerException naming the first id it fails to find. The root is also exposed as
 * container, so getRoot and container return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Binding for the views of {@code @layout/progress_item}.
 */
@SuppressWarnings("unused")
public final class ProgressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  /**
   * Private; bind is the only caller and passes the root for both the root and container
   * parameters.
   */
  private ProgressItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView noteText, @NonNull ColoredImageButton actionButton,
      @NonNull ProgressBar progressBar, @NonNull TextView labelText,
      @NonNull TextView valueText, @NonNull TextView unitText) {
    this.rootView = rootView;
    this.container = container;
    this.noteText = noteText;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.labelText = labelText;
    this.valueText = valueText;
    this.unitText = unitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated unattached and then added to parent only when attachToParent is true. In
   * that case parent must be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs before any lookup, so a layout whose root is not a LinearLayout fails
      // with ClassCastException before any id is checked.
      LinearLayout container = (LinearLayout) rootView;

      // Setting id before the lookup is what lets the error path name this view if it turns out to
      // be absent.
      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.action_button;
      ColoredImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.unit_text;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // The first two arguments are the same LinearLayout, so the root and the public container
      // alias each other.
      return new ProgressItemBinding(container, container, noteText, actionButton, progressBar,
          labelText, valueText, unitText);
    }
    // Example: if the first five lookups succeed and unit_text is absent, id holds R.id.unit_text.
    // The thrown message then names that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
