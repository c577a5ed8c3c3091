/*
 * Holds the inflated view tree of layout R.layout.b and exposes its required children as final
 * fields, so callers reach them without repeated lookups. Both inflate overloads build the tree
 * and pass it to bind. bind looks up each child by ID in a fixed order and calls the private
 * constructor only after every lookup succeeds. If any child is absent, binding stops with a
 * NullPointerException that names that ID, so a constructed instance never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class CameraScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not looked up by ID: bind passes the root itself, so this is the same RelativeLayout object
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  /**
   * The toolbar child is wrapped in its own NavBarBinding, so callers reach its inner views
   * through this field rather than through a plain View.
   */
  @NonNull
  public final NavBarBinding toolbar;

  @NonNull
  public final PreviewView previewView;

  private CameraScanBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView imageView, @NonNull View dividerTop, @NonNull View dividerBottom,
      @NonNull NavBarBinding toolbar, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.imageView = imageView;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.toolbar = toolbar;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. The parent only supplies layout
    // parameters here, and attaching is done as a separate step below.
    View root = inflater.inflate(R.layout.b, parent, false);
    // A true attachToParent needs a non-null parent. The one-argument overload passes null with
    // false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraScanBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so after a break it names the child that was not found.
    int id;
    missingId: {
      // The root is cast instead of looked up because findChildViewById searches below rootView,
      // not rootView itself. A root of any other type fails here with ClassCastException.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.B6;
      // The generic result is cast to the declared type on assignment. A view of the wrong type
      // therefore throws ClassCastException rather than taking the missing-ID path.
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.T6;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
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
      NavBarBinding binding_toolbar = NavBarBinding.bind(toolbar);

      id = R.id.rd;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      return new CameraScanBinding((RelativeLayout) rootView, contentLayout, headerLayout,
          imageView, dividerTop, dividerBottom, binding_toolbar, previewView);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. The message then
    // reads "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
