/*
 * Binds the user-request item layout, a LinearLayout root with connect and disconnect buttons, a
 * progress bar for each, and three text views. Either inflate overload inflates the layout and
 * passes the root to bind, which looks up each child in order, stops at the first missing one and
 * throws with its resource name; otherwise it builds the instance through the private constructor.
 * The container field is the root itself, the same object getRoot returns.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class ItemUserRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColoredImageButton connect;

  @NonNull
  public final ProgressBar connectProgress;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ColoredImageButton disconnect;

  @NonNull
  public final ProgressBar disconnectProgress;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final TextView requestHeader;

  @NonNull
  public final TextView userName;

  /**
   * Arguments follow bind's lookup order, with container, the root, placed between connectProgress
   * and disconnect; the two buttons and two progress bars share types, so swapping them would
   * still compile.
   */
  private ItemUserRequestBinding(@NonNull LinearLayout rootView,
      @NonNull ColoredImageButton connect, @NonNull ProgressBar connectProgress,
      @NonNull LinearLayout container, @NonNull ColoredImageButton disconnect,
      @NonNull ProgressBar disconnectProgress, @NonNull TextView fullName,
      @NonNull TextView requestHeader, @NonNull TextView userName) {
    this.rootView = rootView;
    this.connect = connect;
    this.connectProgress = connectProgress;
    this.container = container;
    this.disconnect = disconnect;
    this.disconnectProgress = disconnectProgress;
    this.fullName = fullName;
    this.requestHeader = requestHeader;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches only through addView below, never through the inflater; attachToParent true
    // therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.item_user_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserRequestBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      // id is stored before each lookup so that, after a break, it names the view that was
      // missing.
      id = R.id.connect;
      ColoredImageButton connect = ViewBindings.findChildViewById(rootView, id);
      if (connect == null) {
        break missingId;
      }

      id = R.id.connectProgress;
      ProgressBar connectProgress = ViewBindings.findChildViewById(rootView, id);
      if (connectProgress == null) {
        break missingId;
      }

      // Taken from the root by cast between lookups; this leaves id unchanged, and a root that is
      // not a LinearLayout throws ClassCastException here instead of the missing-view error.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.disconnect;
      ColoredImageButton disconnect = ViewBindings.findChildViewById(rootView, id);
      if (disconnect == null) {
        break missingId;
      }

      id = R.id.disconnectProgress;
      ProgressBar disconnectProgress = ViewBindings.findChildViewById(rootView, id);
      if (disconnectProgress == null) {
        break missingId;
      }

      id = R.id.fullName;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.requestHeader;
      TextView requestHeader = ViewBindings.findChildViewById(rootView, id);
      if (requestHeader == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null.
      return new ItemUserRequestBinding((LinearLayout) rootView, connect, connectProgress,
          container, disconnect, disconnectProgress, fullName, requestHeader, userName);
    }
    // Converts the recorded id to its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
