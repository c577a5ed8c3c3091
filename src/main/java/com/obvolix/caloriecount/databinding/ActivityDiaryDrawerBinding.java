/*
 * Binds the activity_diary_drawer layout to typed fields. inflate builds the view tree and hands
 * its root to bind. bind looks up each required view by ID and either returns an instance holding
 * all of them or throws an exception naming the first ID it could not find. Instances come only
 * from bind, through the private constructor, so once one exists every field refers to a view that
 * was found. The toolbar is kept as a nested ToolbarBinding rather than as a bare view.
 */
package com.obvolix.caloriecount.databinding;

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
import app.databinding.ToolbarBinding;
import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriecount.view.UserLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.SignInButton;

public final class ActivityDiaryDrawerBinding implements ViewBinding {
  /**
   * The layout's top view, cast to RelativeLayout at the end of bind; getRoot returns it, and
   * every lookup in bind searches beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout admobAdLayout;

  @NonNull
  public final LinearLayout appodealAdLayout;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout dialogContainer;

  /**
   * Found by a lookup beneath the RelativeLayout root and then checked as a DrawerLayout, so when
   * bind succeeds this is a different object from the root.
   */
  @NonNull
  public final DrawerLayout navigationDrawerLayout;

  @NonNull
  public final LinearLayout navigationLayout;

  @NonNull
  public final ListView navigationList;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final RelativeLayout pagerContainer;

  @NonNull
  public final LinearLayout pictureLayout;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final ColoredImageButton signOutButton;

  /**
   * Holds the binding built from the view found at R.id.toolbar, not that view itself, so the
   * toolbar's own children are reached through this object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout toolbarPagerContainer;

  @NonNull
  public final UserLayout userLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userPicture;

  /**
   * Private, so bind is the only way to get an instance, and bind passes each argument only after
   * its lookup returned non-null.
   */
  private ActivityDiaryDrawerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout adLayout, @NonNull AdView adView,
      @NonNull LinearLayout admobAdLayout, @NonNull LinearLayout appodealAdLayout,
      @NonNull RelativeLayout container, @NonNull RelativeLayout dialogContainer,
      @NonNull DrawerLayout navigationDrawerLayout, @NonNull LinearLayout navigationLayout,
      @NonNull ListView navigationList, @NonNull ViewPager pager,
      @NonNull RelativeLayout pagerContainer, @NonNull LinearLayout pictureLayout,
      @NonNull SignInButton signInButton, @NonNull ColoredImageButton signOutButton,
      @NonNull ToolbarBinding toolbar, @NonNull RelativeLayout toolbarPagerContainer,
      @NonNull UserLayout userLayout, @NonNull TextView userName, @NonNull ImageView userPicture) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adView = adView;
    this.admobAdLayout = admobAdLayout;
    this.appodealAdLayout = appodealAdLayout;
    this.container = container;
    this.dialogContainer = dialogContainer;
    this.navigationDrawerLayout = navigationDrawerLayout;
    this.navigationLayout = navigationLayout;
    this.navigationList = navigationList;
    this.pager = pager;
    this.pagerContainer = pagerContainer;
    this.pictureLayout = pictureLayout;
    this.signInButton = signInButton;
    this.signOutButton = signOutButton;
    this.toolbar = toolbar;
    this.toolbarPagerContainer = toolbarPagerContainer;
    this.userLayout = userLayout;
    this.userName = userName;
    this.userPicture = userPicture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ActivityDiaryDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiaryDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters suited to parent while
    // still returning the layout's own root. With true it would return parent instead, and bind
    // would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_diary_drawer, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, so when several views are absent the message names the earliest
   * one, for example adLayout before pager.
   */
  @NonNull
  public static ActivityDiaryDrawerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and its ID is reported.
    int id;
    missingId: {
      id = R.id.adLayout;
      LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.admobAdLayout;
      LinearLayout admobAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (admobAdLayout == null) {
        break missingId;
      }

      id = R.id.appodealAdLayout;
      LinearLayout appodealAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (appodealAdLayout == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dialogContainer;
      RelativeLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.navigation_drawer_layout;
      DrawerLayout navigationDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawerLayout == null) {
        break missingId;
      }

      id = R.id.navigationLayout;
      LinearLayout navigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationLayout == null) {
        break missingId;
      }

      id = R.id.navigation_list;
      ListView navigationList = ViewBindings.findChildViewById(rootView, id);
      if (navigationList == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pagerContainer;
      RelativeLayout pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      id = R.id.pictureLayout;
      LinearLayout pictureLayout = ViewBindings.findChildViewById(rootView, id);
      if (pictureLayout == null) {
        break missingId;
      }

      id = R.id.signInButton;
      SignInButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      ColoredImageButton signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because only its binding, built below, is stored in the toolbar
      // field.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs only after the toolbar view was found, and only its result is
      // kept.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.toolbarPagerContainer;
      RelativeLayout toolbarPagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPagerContainer == null) {
        break missingId;
      }

      id = R.id.userLayout;
      UserLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPicture;
      ImageView userPicture = ViewBindings.findChildViewById(rootView, id);
      if (userPicture == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed. The cast then requires the inflated root
      // to be a RelativeLayout, or a ClassCastException is thrown instead of the missing-view
      // message.
      return new ActivityDiaryDrawerBinding((RelativeLayout) rootView, adLayout, adView,
          admobAdLayout, appodealAdLayout, container, dialogContainer, navigationDrawerLayout,
          navigationLayout, navigationList, pager, pagerContainer, pictureLayout, signInButton,
          signOutButton, binding_toolbar, toolbarPagerContainer, userLayout, userName, userPicture);
    }
    // Gives the full resource name, for example "com.obvolix.caloriecount:id/pager", so the message
    // names the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the ID whose lookup failed, because each lookup sets id just before trying
    // it. The block label and this string can share the name missingId because Java keeps labels
    // in a separate namespace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
