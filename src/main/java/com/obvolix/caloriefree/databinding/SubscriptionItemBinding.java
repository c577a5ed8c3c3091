/*
 * Binds one subscription_item row: a LinearLayout root holding a ColoredImageButton and three
 * TextViews. Each inflate overload creates the row and passes it to bind. Every returned binding
 * therefore has all four children, or construction fails and reports the missing id.
 */
package com.obvolix.caloriefree.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.view.ColoredImageButton;
import com.obvolix.caloriefree.R;

public final class SubscriptionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton haveSubscription;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView skuName;

  private SubscriptionItemBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredImageButton haveSubscription, @NonNull TextView name, @NonNull TextView price,
      @NonNull TextView skuName) {
    this.rootView = rootView;
    this.haveSubscription = haveSubscription;
    this.name = name;
    this.price = price;
    this.skuName = skuName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the row's own LinearLayout, which bind then casts.
    // Attaching is left to the addView step.
    View root = inflater.inflate(R.layout.subscription_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, so the three-argument overload needs a
      // parent whenever it attaches.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order haveSubscription, name, price, skuName. The first missing view
    // stops the sequence, and its id is reported.
    missingId: {
      id = R.id.haveSubscription;
      // The call's generic type decides the cast, so a view under this id that is not a
      // ColoredImageButton fails with ClassCastException.
      ColoredImageButton haveSubscription = ViewBindings.findChildViewById(rootView, R.id.haveSubscription);
      if (haveSubscription == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, R.id.name);
      if (name == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, R.id.price);
      if (price == null) {
        break missingId;
      }

      id = R.id.skuName;
      TextView skuName = ViewBindings.findChildViewById(rootView, R.id.skuName);
      if (skuName == null) {
        break missingId;
      }

      // Reached only when all four checks pass. The root cast assumes the layout's top element is
      // a LinearLayout.
      return new SubscriptionItemBinding((LinearLayout) rootView, haveSubscription, name, price,
          skuName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
