/*
 * Holds a reference to each view of the tare screen layout, built from R.layout.fragment_tare. The
 * inflate overloads inflate it without attaching, optionally add it to a parent, then call bind.
 * bind finds each child by id and stops at the first one missing. Two of the children, empty and
 * list, use the platform's android.R.id ids rather than the app's own ids.
 */
package com.obvolix.caloriecount.databinding;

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
import com.obvolix.caloriecount.view.CopyPasteListView;

public final class FragmentTareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton addNorm;

  @NonNull
  public final ColoredImageButton addNormLock;

  @NonNull
  public final ColoredImageButton addNormLockCircle;

  @NonNull
  public final TextView dateText;

  /**
   * Looked up with android.R.id.empty, so the layout must declare it with that platform id.
   */
  @NonNull
  public final TextView empty;

  /**
   * A CopyPasteListView found under the platform id android.R.id.list; a view of another class
   * under that id throws a ClassCastException in bind.
   */
  @NonNull
  public final CopyPasteListView list;

  /**
   * Not looked up: bind stores the root itself here, so this field is the same object as rootView.
   */
  @NonNull
  public final LinearLayout relativeLayout;

  @NonNull
  public final TextView toolbarBackground;

  private FragmentTareBinding(@NonNull LinearLayout rootView, @NonNull ColoredImageButton addNorm,
      @NonNull ColoredImageButton addNormLock, @NonNull ColoredImageButton addNormLockCircle,
      @NonNull TextView dateText, @NonNull TextView empty, @NonNull CopyPasteListView list,
      @NonNull LinearLayout relativeLayout, @NonNull TextView toolbarBackground) {
    this.rootView = rootView;
    this.addNorm = addNorm;
    this.addNormLock = addNormLock;
    this.addNormLockCircle = addNormLockCircle;
    this.dateText = dateText;
    this.empty = empty;
    this.list = list;
    this.relativeLayout = relativeLayout;
    this.toolbarBackground = toolbarBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTareBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes are not applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true, parent must be non-null for
    // the addView call that follows.
    View root = inflater.inflate(R.layout.fragment_tare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out with id left on the failing id; reaching the end of the block
    // means a view was missing.
    missingId: {
      id = R.id.addNorm;
      ColoredImageButton addNorm = ViewBindings.findChildViewById(rootView, id);
      if (addNorm == null) {
        break missingId;
      }

      id = R.id.addNormLock;
      ColoredImageButton addNormLock = ViewBindings.findChildViewById(rootView, id);
      if (addNormLock == null) {
        break missingId;
      }

      id = R.id.addNormLockCircle;
      ColoredImageButton addNormLockCircle = ViewBindings.findChildViewById(rootView, id);
      if (addNormLockCircle == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      CopyPasteListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; the cast throws a ClassCastException otherwise.
      LinearLayout relativeLayout = (LinearLayout) rootView;

      id = R.id.toolbarBackground;
      TextView toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      return new FragmentTareBinding((LinearLayout) rootView, addNorm, addNormLock,
          addNormLockCircle, dateText, empty, list, relativeLayout, toolbarBackground);
    }
    // id holds the first missing view's id, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
