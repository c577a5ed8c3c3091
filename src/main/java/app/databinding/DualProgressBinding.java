/*
 * Holds typed references to the views of a row with two progress bars, two buttons and three text
 * views under a LinearLayout root, so callers skip repeated id lookups. inflate builds the view
 * tree from the layout resource and passes it to bind. bind resolves the seven children by id in a
 * fixed order and either returns a binding or throws a NullPointerException naming the first id it
 * could not find. The root is stored twice, as the private value returned by getRoot and as the
 * public container field. All fields are final, so a binding keeps referring to the views found at
 * bind time.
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
 * Binding for the views of {@code @layout/dual_progress}.
 */
@SuppressWarnings("unused")
public final class DualProgressBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot; bind supplies the same object for the
   * public container field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton secondButton;

  @NonNull
  public final ProgressBar secondProgressBar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView secondLabelText;

  @NonNull
  public final TextView valueText;

  /**
   * Private: instances come only from bind, which has already null-checked every looked-up view
   * before calling this.
   */
  private DualProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredImageButton secondButton, @NonNull ProgressBar secondProgressBar,
      @NonNull LinearLayout container, @NonNull ColoredImageButton actionButton,
      @NonNull ProgressBar progressBar, @NonNull TextView labelText,
      @NonNull TextView secondLabelText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.secondButton = secondButton;
    this.secondProgressBar = secondProgressBar;
    this.container = container;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.labelText = labelText;
    this.secondLabelText = secondLabelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is called with attachToParent false, so parent only supplies layout parameters
   * for the root; the view is added to parent afterwards only when asked. With attachToParent
   * true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static DualProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dual_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DualProgressBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress. When a lookup returns null, the break leaves this
    // pointing at the missing view, and the code after the block turns it into the error message.
    int id;
    // Any break skips the return and falls through to the error path. Lookups therefore run in the
    // order written, the first missing view ends the bind, and later ids are never checked.
    missingId: {
      id = R.id.second_button;
      ColoredImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.second_progress_bar;
      ProgressBar secondProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (secondProgressBar == null) {
        break missingId;
      }

      // The root needs no lookup because it is the container itself. The cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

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

      id = R.id.second_label_text;
      TextView secondLabelText = ViewBindings.findChildViewById(rootView, id);
      if (secondLabelText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // container is passed twice: first as the private root returned by getRoot, then as the
      // public container field.
      return new DualProgressBinding(container, secondButton, secondProgressBar, container,
          actionButton, progressBar, labelText, secondLabelText, valueText);
    }
    // Example: if second_button is found but second_progress_bar is not, id still holds
    // R.id.second_progress_bar. The message then reads "Missing required view with ID: " followed
    // by a name of the form package:id/second_progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
