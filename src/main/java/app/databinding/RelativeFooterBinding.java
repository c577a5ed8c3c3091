/*
 * Binds layout R.layout.e, whose RelativeLayout root holds a header, two dividers and a toolbar
 * found under R.id.B6, E7, Gb and oc. bind casts the root, looks up the four children in order,
 * and wraps the toolbar in a NavBarBinding before constructing the binding. Apart from its layout
 * resource, the code matches RelativeWithFooterBinding. It shares these IDs with CameraScanBinding
 * but types headerLayout as LinearLayout. A missing child ends binding with a NullPointerException
 * naming its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class RelativeFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Declared as LinearLayout, whereas CameraScanBinding types the view under the same ID as
   * RelativeLayout. The layout must use a LinearLayout (or subclass) under R.id.B6, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final NavBarBinding toolbar;

  private RelativeFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout headerLayout,
      @NonNull View dividerTop, @NonNull View dividerBottom, @NonNull NavBarBinding toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The separate addView attaches the root when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.e, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root instead of a lookup, so getRoot and contentLayout are one object.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.B6;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.E7;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.Gb;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.oc;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the toolbar view is known to be non-null. The nested binding then resolves
      // the toolbar's own children.
      NavBarBinding binding_toolbar = NavBarBinding.bind(toolbar);

      return new RelativeFooterBinding((RelativeLayout) rootView, contentLayout, headerLayout,
          dividerTop, dividerBottom, binding_toolbar);
    }
    // id still holds the ID whose lookup returned null. Its resource name becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
