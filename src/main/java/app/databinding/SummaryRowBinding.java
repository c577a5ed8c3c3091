/*
 * Binds a small row layout: a LinearLayout root, two TextViews and an inner LinearLayout, each
 * found by id under the root. Only the three-argument inflate exists, so callers must state the
 * parent and whether to attach. bind does the lookups and throws on the first missing id.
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

/** View binding for R.layout.r0. */
public final class SummaryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final TextView valueText;

  private SummaryRowBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
      @NonNull LinearLayout rowLayout, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.rowLayout = rowLayout;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params. Attaching happens through addView, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.r0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.y1;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.j5;
      // Unlike the inner layout in ItemRowBinding, this LinearLayout is a child found by id, not
      // the root reused. findChildViewById skips the root, so this is a different view from
      // getRoot().
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.z7;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new SummaryRowBinding((LinearLayout) rootView, labelText, rowLayout, valueText);
    }
    // id still holds the value of the failed lookup here, so the message names the first of y1, j5
    // and z7 that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
