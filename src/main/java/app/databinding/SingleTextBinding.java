/*
 * Wraps a layout whose root is itself a TextView, exposing that view both as the root and as text
 * without any id lookup.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.caloriecount.R;

/**
 * Binding for the views of {@code @layout/single_text}.
 */
@SuppressWarnings("unused")
public final class SingleTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private SingleTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, so the caller must add the returned TextView
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation and is not enforced at runtime, so a null argument is caught
    // here with a NullPointerException whose message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and the root are the same object. The cast throws ClassCastException if the layout root
    // is not a TextView.
    TextView text = (TextView) rootView;

    return new SingleTextBinding((TextView) rootView, text);
  }
}
