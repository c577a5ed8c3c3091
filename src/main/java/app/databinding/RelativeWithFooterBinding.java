/*
 * Binds layout R.layout.c in the same way RelativeFooterBinding binds its layout: a RelativeLayout
 * root with a LinearLayout header, two dividers and a toolbar under R.id.B6, E7, Gb and oc.
 * inflate creates the tree and forwards it to bind. bind checks each child in that order and
 * builds the instance only when all are found. Otherwise it throws a NullPointerException carrying
 * the missing child's resource name.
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

public final class RelativeWithFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  /**
   * Must be a LinearLayout in the XML. Any other view type under R.id.B6 fails the implicit cast
   * in bind with ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  /**
   * The toolbar is exposed as a NavBarBinding, so its contents are reached through that nested
   * binding.
   */
  @NonNull
  public final NavBarBinding toolbar;

  private RelativeWithFooterBinding(@NonNull RelativeLayout rootView,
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
  public static RelativeWithFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RelativeWithFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true, the addView below does the attaching
    // and requires parent to be non-null.
    View root = inflater.inflate(R.layout.c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeWithFooterBinding bind(@NonNull View rootView) {
    // Holds the most recently tried ID, so the message after a break refers to the child that was
    // missing.
    int id;
    missingId: {
      // The root, not a child: findChildViewById searches only beneath rootView, so the root is
      // taken by cast.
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
      // Creates the nested binding only after the toolbar view has been found, so
      // NavBarBinding.bind is never handed null from here.
      NavBarBinding binding_toolbar = NavBarBinding.bind(toolbar);

      return new RelativeWithFooterBinding((RelativeLayout) rootView, contentLayout, headerLayout,
          dividerTop, dividerBottom, binding_toolbar);
    }
    // Converts the failing numeric ID into its package:type/entry resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
