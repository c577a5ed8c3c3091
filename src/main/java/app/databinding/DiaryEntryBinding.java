/*
 * Wraps the views of one inflated layout with a RelativeLayout root, so callers reach its children
 * through typed final fields instead of repeated lookups. Both inflate overloads lead to bind.
 * bind resolves each child by ID in a fixed order and wraps the toolbar subtree in its own
 * ToolbarBinding. It then builds the immutable holder. The first child that cannot be found aborts
 * the build with a NullPointerException naming that ID. The instance keeps only references, so it
 * stays usable for as long as the inflated hierarchy is.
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

public final class DiaryEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsBar;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout container2;

  @NonNull
  public final RelativeLayout container3;

  @NonNull
  public final LinearLayout footerButtonsBar;

  @NonNull
  public final RelativeLayout footerContainer;

  @NonNull
  public final View separatorView;

  @NonNull
  public final LinearLayout surnameButtonsBar;

  @NonNull
  public final View shadowView;

  /**
   * Nested binding made by ToolbarBinding.bind over the view found under R.id.oc, so the toolbar's
   * own children are reached through it rather than through this class.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private DiaryEntryBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttonsBar,
      @NonNull RelativeLayout container, @NonNull RelativeLayout container2,
      @NonNull RelativeLayout container3, @NonNull LinearLayout footerButtonsBar,
      @NonNull RelativeLayout footerContainer, @NonNull View separatorView,
      @NonNull LinearLayout surnameButtonsBar, @NonNull View shadowView,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.buttonsBar = buttonsBar;
    this.container = container;
    this.container2 = container2;
    this.container3 = container3;
    this.footerButtonsBar = footerButtonsBar;
    this.footerContainer = footerContainer;
    this.separatorView = separatorView;
    this.surnameButtonsBar = surnameButtonsBar;
    this.shadowView = shadowView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiaryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, and the caller must
    // add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiaryEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is never asked to attach; parent is passed only so the layout params are built
    // for it, and attaching is done by hand below. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiaryEntryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // Any failed lookup jumps past the constructor call. id always holds the ID tried last, so the
    // message names the first missing child. Example: if R.id.D0 and R.id.v5 resolve but R.id.B6
    // does not, id equals R.id.B6 at the break and nothing is constructed.
    missingId: {
      id = R.id.D0;
      LinearLayout buttonsBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonsBar == null) {
        break missingId;
      }
      id = R.id.v5;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      // container2 is the root itself, not a looked-up child, so it is the same object that
      // getRoot() returns. A root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout container2 = (RelativeLayout) rootView;
      id = R.id.B6;
      RelativeLayout container3 = ViewBindings.findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }
      id = R.id.i7;
      LinearLayout footerButtonsBar = ViewBindings.findChildViewById(rootView, id);
      if (footerButtonsBar == null) {
        break missingId;
      }
      id = R.id.k7;
      RelativeLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }
      id = R.id.E7;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }
      id = R.id.B9;
      LinearLayout surnameButtonsBar = ViewBindings.findChildViewById(rootView, id);
      if (surnameButtonsBar == null) {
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
      ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
      return new DiaryEntryBinding((RelativeLayout) rootView, buttonsBar, container, container2,
          container3, footerButtonsBar, footerContainer, separatorView, surnameButtonsBar,
          shadowView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
