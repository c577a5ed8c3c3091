/*
 * Binds layout R.layout.d, whose RelativeLayout root holds a header, a ViewPager2, three dividers
 * and a toolbar. bind treats the root as contentLayout and looks up the other six children in
 * order. It wraps the toolbar view in a NavBarBinding and then constructs the binding. If a lookup
 * returns null, binding stops with a NullPointerException that names the missing ID. The header,
 * top and bottom divider, and toolbar use the same IDs as CameraScanBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obvolix.caloriecount.R;

public final class ViewPagerScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  /**
   * Found under R.id.e7, which is a different ID from R.id.E7 used for dividerTop. The two names
   * differ only in letter case.
   */
  @NonNull
  public final View pagerDivider;

  @NonNull
  public final View dividerTop;

  /**
   * Typed as the androidx ViewPager2. The view under R.id.y8 must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final NavBarBinding toolbar;

  private ViewPagerScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout headerLayout,
      @NonNull View pagerDivider, @NonNull View dividerTop, @NonNull ViewPager2 viewPager,
      @NonNull View dividerBottom, @NonNull NavBarBinding toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerLayout = headerLayout;
    this.pagerDivider = pagerDivider;
    this.dividerTop = dividerTop;
    this.viewPager = viewPager;
    this.dividerBottom = dividerBottom;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters during inflation. Attachment is a separate step, and
    // it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerScreenBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup, so the message after a break names the child that was
    // not found.
    int id;
    missingId: {
      // The root is cast rather than searched for, because findChildViewById looks only below
      // rootView.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.B6;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Lookups go B6, e7, E7, y8, Gb, oc and stop at the first null, so only the earliest missing
      // child is reported.
      id = R.id.e7;
      View pagerDivider = ViewBindings.findChildViewById(rootView, id);
      if (pagerDivider == null) {
        break missingId;
      }

      id = R.id.E7;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.y8;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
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
      // Built only after the toolbar view is found. The nested binding then exposes the toolbar's
      // own children through the toolbar field.
      NavBarBinding binding_toolbar = NavBarBinding.bind(toolbar);

      return new ViewPagerScreenBinding((RelativeLayout) rootView, contentLayout, headerLayout,
          pagerDivider, dividerTop, viewPager, dividerBottom, binding_toolbar);
    }
    // Converts the numeric ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
