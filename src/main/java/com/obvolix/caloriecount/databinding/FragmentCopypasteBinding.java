/*
 * Binds the copy-paste fragment layout into typed view fields, using the same inflate-then-bind
 * path: inflate builds R.layout.fragment_copypaste, and bind looks up four child ids, takes the
 * root itself as relativeLayout, and throws on the first id it cannot find.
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
import com.obvolix.caloriecount.view.CopyPasteListView;

public final class FragmentCopypasteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView empty;

  @NonNull
  public final CopyPasteListView list;

  /**
   * Holds the root LinearLayout itself, the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout relativeLayout;

  @NonNull
  public final TextView toolbarBackground;

  private FragmentCopypasteBinding(@NonNull LinearLayout rootView, @NonNull TextView dateText,
      @NonNull TextView empty, @NonNull CopyPasteListView list, @NonNull LinearLayout relativeLayout,
      @NonNull TextView toolbarBackground) {
    this.rootView = rootView;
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
  public static FragmentCopypasteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCopypasteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment happens through addView when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_copypaste, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCopypasteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // empty and list use framework ids from android.R, not the app's R, so the layout must
      // declare them as @android:id/empty and @android:id/list, or these lookups fail.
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

      // Cast instead of a lookup; a root of any other type throws ClassCastException here.
      LinearLayout relativeLayout = (LinearLayout) rootView;

      id = R.id.toolbarBackground;
      TextView toolbarBackground = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackground == null) {
        break missingId;
      }

      return new FragmentCopypasteBinding((LinearLayout) rootView, dateText, empty, list,
          relativeLayout, toolbarBackground);
    }
    // id still holds the first id that was not found, for example android.R.id.list when only the
    // list is absent, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
