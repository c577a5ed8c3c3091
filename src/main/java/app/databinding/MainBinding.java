/*
 * Binds the main screen's inflated layout to typed fields: one per required child view, plus a
 * nested binding for an included sub-layout. Callers use inflate to build and bind in one step, or
 * bind on a view tree that already exists. bind resolves every child before it constructs the
 * object, so a returned binding never holds a null view. Any absent id ends the process with an
 * exception that names it, and the root is exposed separately through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.UserLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;

/** View binding for R.layout.g. */
public final class MainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final RelativeLayout mealLayout;

  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final RelativeLayout summaryLayout;

  @NonNull
  public final RelativeLayout navLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final View separator;

  /**
   * Binding for the included layout found under R.id.oc. Views inside that include are reached
   * through this object, not as fields of this class.
   */
  @NonNull
  public final NavBarBinding statsInclude;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final UserLayout userLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  /**
   * Takes the root first, then the children in the same order bind looks them up. It is private,
   * so only bind can build an instance, and only after its null checks pass.
   */
  private MainBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout,
      @NonNull AdView adView,
      @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout bottomLayout,
      @NonNull RelativeLayout toolbarLayout,
      @NonNull RelativeLayout mealLayout,
      @NonNull RelativeLayout dateLayout,
      @NonNull RelativeLayout summaryLayout,
      @NonNull RelativeLayout navLayout,
      @NonNull View divider,
      @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout menuLayout,
      @NonNull ListView listView,
      @NonNull ViewPager viewPager,
      @NonNull LinearLayout footerLayout,
      @NonNull SignInButton signInButton,
      @NonNull ColoredImageButton actionButton,
      @NonNull View separator,
      @NonNull NavBarBinding statsInclude,
      @NonNull LinearLayout emptyLayout,
      @NonNull UserLayout userLayout,
      @NonNull TextView titleText,
      @NonNull ImageView iconImage) {
    this.rootLayout = rootView;
    this.headerLayout = headerLayout;
    this.adView = adView;
    this.contentLayout = contentLayout;
    this.bottomLayout = bottomLayout;
    this.toolbarLayout = toolbarLayout;
    this.mealLayout = mealLayout;
    this.dateLayout = dateLayout;
    this.summaryLayout = summaryLayout;
    this.navLayout = navLayout;
    this.divider = divider;
    this.drawerLayout = drawerLayout;
    this.menuLayout = menuLayout;
    this.listView = listView;
    this.viewPager = viewPager;
    this.footerLayout = footerLayout;
    this.signInButton = signInButton;
    this.actionButton = actionButton;
    this.separator = separator;
    this.statsInclude = statsInclude;
    this.emptyLayout = emptyLayout;
    this.userLayout = userLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Set once from the cast root in bind. getRoot returns it, and it is the view under which every
   * child was searched.
   */
  private final LinearLayout rootLayout;

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. The root is added with addView instead,
    // so passing true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the exception below.
    int id;
    // id is declared outside the labelled block so that, after a break, it still holds the id of
    // the lookup that failed. The label and the String below share the name missingId, which Java
    // allows because labels live in their own namespace.
    missingId: {
      id = R.id.D0;
      // findChildViewById searches the views below rootView, not rootView itself. The result is
      // cast to the declared type, so a view with this id but a different class fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The order of these checks decides which id is reported, since only the first absent one is
      // named. For example, if D0 is found but E0 is not, id equals R.id.E0 at the break and the
      // message ends with that resource's full name.
      id = R.id.E0;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.R0;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.T0;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.r2;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.o3;
      RelativeLayout mealLayout = ViewBindings.findChildViewById(rootView, id);
      if (mealLayout == null) {
        break missingId;
      }

      id = R.id.v5;
      RelativeLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.z5;
      RelativeLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = R.id.B6;
      RelativeLayout navLayout = ViewBindings.findChildViewById(rootView, id);
      if (navLayout == null) {
        break missingId;
      }

      id = R.id.E7;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.G7;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.F7;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.H7;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.y8;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.T8;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.vb;
      SignInButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.wb;
      ColoredImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.Gb;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.oc;
      // Fetched as a plain View because it is the root of an included layout. NavBarBinding.bind
      // then resolves that layout's own children, and any exception it throws passes through this
      // method uncaught.
      View statsInclude = ViewBindings.findChildViewById(rootView, id);
      if (statsInclude == null) {
        break missingId;
      }
      NavBarBinding binding_statsInclude = NavBarBinding.bind(statsInclude);

      id = R.id.rc;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.fd;
      UserLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.gd;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.jd;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast means a root that is not a
      // LinearLayout fails here with ClassCastException, after all children were found.
      return new MainBinding((LinearLayout) rootView, headerLayout, adView, contentLayout,
          bottomLayout, toolbarLayout, mealLayout, dateLayout, summaryLayout, navLayout, divider,
          drawerLayout, menuLayout, listView, viewPager, footerLayout, signInButton, actionButton,
          separator, binding_statsInclude, emptyLayout, userLayout, titleText, iconImage);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. This
    // line is reached only through a break, so id is always the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull contract of bind and of both
    // inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
