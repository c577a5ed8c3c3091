/*
 * Binds a form layout under a RelativeLayout root: two buttons, a check box, two spinners, a
 * ViewPager, three LinearLayouts and two plain View elements. Both inflate overloads create the
 * tree and then call bind. bind resolves the eleven children by id in a fixed order. It returns a
 * binding whose root and contentRoot are the same RelativeLayout, or throws a NullPointerException
 * naming the first id it could not find. Fields are final, so a binding keeps pointing at the
 * views found at bind time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Binding for the views of {@code @layout/filter_form}.
 */
@SuppressWarnings("unused")
public final class FilterFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton primaryButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final CheckBox checkBox;

  /**
   * Same object as the private root; this is the public way to reach it besides getRoot.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  @NonNull
  public final Spinner firstSpinner;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * Typed only as View, so only generic View operations are available on it without a cast.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ColoredImageButton secondaryButton;

  @NonNull
  public final Spinner secondSpinner;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final View bottomDivider;

  private FilterFormBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton primaryButton, @NonNull LinearLayout headerLayout,
      @NonNull CheckBox checkBox, @NonNull RelativeLayout contentRoot,
      @NonNull Spinner firstSpinner, @NonNull LinearLayout mainLayout, @NonNull View topDivider,
      @NonNull ViewPager viewPager, @NonNull ColoredImageButton secondaryButton,
      @NonNull Spinner secondSpinner, @NonNull LinearLayout bottomLayout,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.headerLayout = headerLayout;
    this.checkBox = checkBox;
    this.contentRoot = contentRoot;
    this.firstSpinner = firstSpinner;
    this.mainLayout = mainLayout;
    this.topDivider = topDivider;
    this.viewPager = viewPager;
    this.secondaryButton = secondaryButton;
    this.secondSpinner = secondSpinner;
    this.bottomLayout = bottomLayout;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root therefore gets no layout parameters
   * generated by a parent, and the caller must add the returned root itself.
   */
  @NonNull
  public static FilterFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater and then calling addView keeps attachment under this method's
   * control. When attachToParent is true, parent must not be null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static FilterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFormBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, then breaks out on null. Control reaches the return only if
    // all eleven lookups succeed; otherwise the last stored id is the one reported.
    missingId: {
      id = R.id.primary_button;
      // findChildViewById returns the view with an unchecked generic cast, so a layout element of
      // a different class fails here with ClassCastException rather than at the null check.
      ColoredImageButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // Taken from the argument instead of looked up, since the root is this view. The cast fails
      // with ClassCastException if the root is not a RelativeLayout.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      id = R.id.first_spinner;
      Spinner firstSpinner = ViewBindings.findChildViewById(rootView, id);
      if (firstSpinner == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      ColoredImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.second_spinner;
      Spinner secondSpinner = ViewBindings.findChildViewById(rootView, id);
      if (secondSpinner == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // contentRoot fills both the private root slot and the public contentRoot field.
      return new FilterFormBinding(contentRoot, primaryButton, headerLayout, checkBox,
          contentRoot, firstSpinner, mainLayout, topDivider, viewPager, secondaryButton,
          secondSpinner, bottomLayout, bottomDivider);
    }
    // Example: if primary_button is present but header_layout is absent, the break leaves id at
    // R.id.header_layout. The exception message ends with its resolved name in
    // package:id/header_layout form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
