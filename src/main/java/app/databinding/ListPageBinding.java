/*
 * Holds typed references to the children of a layout with a RelativeLayout root, including a
 * ListView and a toolbar subtree. inflate inflates without attaching and then adds the root to
 * parent by hand if asked. bind then resolves each child by ID in sequence. It stops at the first
 * child it cannot find and throws a NullPointerException that names that ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class ListPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout buttonsBar;

  @NonNull
  public final View emptyListView;

  @NonNull
  public final ListView list;

  @NonNull
  public final View shadowView;

  @NonNull
  public final ToolbarBinding toolbar;

  private ListPageBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull LinearLayout buttonsBar, @NonNull View emptyListView, @NonNull ListView list,
      @NonNull View shadowView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.buttonsBar = buttonsBar;
    this.emptyListView = emptyListView;
    this.list = list;
    this.shadowView = shadowView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to addView, so the inflater uses parent only for layout params. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.m, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // container is the root cast to RelativeLayout and is taken before any lookup. It can never
      // be null, and it is the same object as rootView and getRoot().
      RelativeLayout container = (RelativeLayout) rootView;
      id = R.id.B6;
      LinearLayout buttonsBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonsBar == null) {
        break missingId;
      }
      id = R.id.E7;
      View emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }
      id = R.id.X8;
      // findChildViewById is generic, so a view under R.id.X8 that is not a ListView fails this
      // assignment with ClassCastException instead of breaking out to the error below.
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      id = R.id.Gb;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }
      id = R.id.oc;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs only once every lookup above has found its view, so its own
      // failures come after this class's checks.
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
      return new ListPageBinding((RelativeLayout) rootView, container, buttonsBar, emptyListView,
          list, shadowView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
