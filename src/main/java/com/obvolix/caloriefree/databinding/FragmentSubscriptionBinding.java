/*
 * Maps the fragment_subscription layout to typed fields: a RelativeLayout root plus twenty view
 * fields. Nineteen of those are looked up beneath the root, and one is the root itself. Callers
 * use inflate or bind; inflate creates the tree and forwards it to bind. bind resolves every field
 * in id-name order and either returns a fully populated binding or throws, naming the first id it
 * could not find. No field is null in a returned instance.
 */
package com.obvolix.caloriefree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriefree.R;

public final class FragmentSubscriptionBinding implements ViewBinding {
  /**
   * The root of the inflated tree, returned by getRoot. The same object is also stored in
   * fragmentContainer.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alternativeError;

  @NonNull
  public final TextView alternativeHint;

  @NonNull
  public final RelativeLayout alternativeLine;

  @NonNull
  public final TextView alternativeName;

  @NonNull
  public final TextView alternativePrice;

  @NonNull
  public final LinearLayout alternativeSubscriptionLayout;

  @NonNull
  public final TextView empty;

  @NonNull
  public final LinearLayout extensions;

  /**
   * This field is not filled by a child lookup: bind assigns the root RelativeLayout here, so this
   * field and getRoot return the same view.
   */
  @NonNull
  public final RelativeLayout fragmentContainer;

  /**
   * Typed as ColoredImageButton, so the layout must declare that class for this id or the lookup's
   * cast fails.
   */
  @NonNull
  public final ColoredImageButton haveAlternativeSubscription;

  @NonNull
  public final TextView skuName;

  /**
   * subscriptionExtension1 to 7 are seven separate fields rather than a list. Each has its own
   * required id, so adding an eighth means adding a new field, a constructor parameter and a
   * lookup.
   */
  @NonNull
  public final TextView subscriptionExtension1;

  @NonNull
  public final TextView subscriptionExtension2;

  @NonNull
  public final TextView subscriptionExtension3;

  @NonNull
  public final TextView subscriptionExtension4;

  @NonNull
  public final TextView subscriptionExtension5;

  @NonNull
  public final TextView subscriptionExtension6;

  @NonNull
  public final TextView subscriptionExtension7;

  @NonNull
  public final TextView subscriptionRules;

  @NonNull
  public final LinearLayout subscriptions;

  /**
   * Private, so bind is the only way an instance is built. The parameter order must match the
   * argument list in bind: several parameters share the TextView type, so a swap would still
   * compile.
   */
  private FragmentSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alternativeError, @NonNull TextView alternativeHint,
      @NonNull RelativeLayout alternativeLine, @NonNull TextView alternativeName,
      @NonNull TextView alternativePrice, @NonNull LinearLayout alternativeSubscriptionLayout,
      @NonNull TextView empty, @NonNull LinearLayout extensions,
      @NonNull RelativeLayout fragmentContainer,
      @NonNull ColoredImageButton haveAlternativeSubscription, @NonNull TextView skuName,
      @NonNull TextView subscriptionExtension1, @NonNull TextView subscriptionExtension2,
      @NonNull TextView subscriptionExtension3, @NonNull TextView subscriptionExtension4,
      @NonNull TextView subscriptionExtension5, @NonNull TextView subscriptionExtension6,
      @NonNull TextView subscriptionExtension7, @NonNull TextView subscriptionRules,
      @NonNull LinearLayout subscriptions) {
    this.rootView = rootView;
    this.alternativeError = alternativeError;
    this.alternativeHint = alternativeHint;
    this.alternativeLine = alternativeLine;
    this.alternativeName = alternativeName;
    this.alternativePrice = alternativePrice;
    this.alternativeSubscriptionLayout = alternativeSubscriptionLayout;
    this.empty = empty;
    this.extensions = extensions;
    this.fragmentContainer = fragmentContainer;
    this.haveAlternativeSubscription = haveAlternativeSubscription;
    this.skuName = skuName;
    this.subscriptionExtension1 = subscriptionExtension1;
    this.subscriptionExtension2 = subscriptionExtension2;
    this.subscriptionExtension3 = subscriptionExtension3;
    this.subscriptionExtension4 = subscriptionExtension4;
    this.subscriptionExtension5 = subscriptionExtension5;
    this.subscriptionExtension6 = subscriptionExtension6;
    this.subscriptionExtension7 = subscriptionExtension7;
    this.subscriptionRules = subscriptionRules;
    this.subscriptions = subscriptions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so inflate returns the layout's own root
    // rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a failed lookup breaks out to the throw below, and a successful one falls
    // through to the next. The return is therefore reached only when all nineteen looked-up
    // children exist.
    missingId: {
      // id is updated before every lookup. If, say, alternativeName is absent, id still holds
      // R.id.alternativeName at the break and the message names it, even when later views are also
      // missing.
      id = R.id.alternativeError;
      // The generic return is cast to TextView at assignment. A view of another class with this id
      // throws ClassCastException instead of reaching the null check.
      TextView alternativeError = ViewBindings.findChildViewById(rootView, R.id.alternativeError);
      if (alternativeError == null) {
        break missingId;
      }

      id = R.id.alternativeHint;
      TextView alternativeHint = ViewBindings.findChildViewById(rootView, R.id.alternativeHint);
      if (alternativeHint == null) {
        break missingId;
      }

      id = R.id.alternativeLine;
      RelativeLayout alternativeLine = ViewBindings.findChildViewById(rootView, R.id.alternativeLine);
      if (alternativeLine == null) {
        break missingId;
      }

      id = R.id.alternativeName;
      TextView alternativeName = ViewBindings.findChildViewById(rootView, R.id.alternativeName);
      if (alternativeName == null) {
        break missingId;
      }

      id = R.id.alternativePrice;
      TextView alternativePrice = ViewBindings.findChildViewById(rootView, R.id.alternativePrice);
      if (alternativePrice == null) {
        break missingId;
      }

      id = R.id.alternativeSubscriptionLayout;
      LinearLayout alternativeSubscriptionLayout = ViewBindings.findChildViewById(rootView, R.id.alternativeSubscriptionLayout);
      if (alternativeSubscriptionLayout == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, R.id.empty);
      if (empty == null) {
        break missingId;
      }

      id = R.id.extensions;
      LinearLayout extensions = ViewBindings.findChildViewById(rootView, R.id.extensions);
      if (extensions == null) {
        break missingId;
      }

      // No lookup or id update happens here: the root itself is taken and cast. id still holds
      // R.id.extensions, which has no effect because no break can happen before id is set again.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.haveAlternativeSubscription;
      ColoredImageButton haveAlternativeSubscription = ViewBindings.findChildViewById(rootView, R.id.haveAlternativeSubscription);
      if (haveAlternativeSubscription == null) {
        break missingId;
      }

      id = R.id.skuName;
      TextView skuName = ViewBindings.findChildViewById(rootView, R.id.skuName);
      if (skuName == null) {
        break missingId;
      }

      // The seven extension views are checked one by one in numeric order, so a layout missing
      // several of them reports the lowest-numbered one.
      id = R.id.subscriptionExtension1;
      TextView subscriptionExtension1 = ViewBindings.findChildViewById(rootView, R.id.subscriptionExtension1);
      if (subscriptionExtension1 == null) {
        break missingId;
      }

      id = R.id.subscriptionExtension2;
      TextView subscriptionExtension2 = ViewBindings.findChildViewById(rootView, R.id.subscriptionExtension2);
      if (subscriptionExtension2 == null) {
        break missingId;
      }

      id = R.id.subscriptionExtension3;
      TextView subscriptionExtension3 = ViewBindings.findChildViewById(rootView, R.id.subscriptionExtension3);
      if (subscriptionExtension3 == null) {
        break missingId;
      }

      id = R.id.subscriptionExtension4;
      TextView subscriptionExtension4 = ViewBindings.findChildViewById(rootView, R.id.subscriptionExtension4);
      if (subscriptionExtension4 == null) {
        break missingId;
      }

      id = R.id.subscriptionExtension5;
      TextView subscriptionExtension5 = ViewBindings.findChildViewById(rootView, R.id.subscriptionExtension5);
      if (subscriptionExtension5 == null) {
        break missingId;
      }

      id = R.id.subscriptionExtension6;
      TextView subscriptionExtension6 = ViewBindings.findChildViewById(rootView, R.id.subscriptionExtension6);
      if (subscriptionExtension6 == null) {
        break missingId;
      }

      id = R.id.subscriptionExtension7;
      TextView subscriptionExtension7 = ViewBindings.findChildViewById(rootView, R.id.subscriptionExtension7);
      if (subscriptionExtension7 == null) {
        break missingId;
      }

      id = R.id.subscriptionRules;
      TextView subscriptionRules = ViewBindings.findChildViewById(rootView, R.id.subscriptionRules);
      if (subscriptionRules == null) {
        break missingId;
      }

      // This is the last lookup; passing it means every required view was found.
      id = R.id.subscriptions;
      LinearLayout subscriptions = ViewBindings.findChildViewById(rootView, R.id.subscriptions);
      if (subscriptions == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter and also passed as fragmentContainer, so
      // both fields reference one object.
      return new FragmentSubscriptionBinding((RelativeLayout) rootView, alternativeError,
          alternativeHint, alternativeLine, alternativeName, alternativePrice,
          alternativeSubscriptionLayout, empty, extensions, fragmentContainer,
          haveAlternativeSubscription, skuName, subscriptionExtension1, subscriptionExtension2,
          subscriptionExtension3, subscriptionExtension4, subscriptionExtension5,
          subscriptionExtension6, subscriptionExtension7, subscriptionRules, subscriptions);
    }
    // Runs only after a break. getResourceName turns the integer id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown rather than null returned, so callers never receive a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
