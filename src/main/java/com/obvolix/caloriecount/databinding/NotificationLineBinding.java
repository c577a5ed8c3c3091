/*
 * Binds the notification_line layout, a RelativeLayout with text views for count, notificationId,
 * notificationText and notificationTime, minus and plus OvalImageButtons, and two LinearLayouts
 * named menu and menuBackground. bind looks up eight children in order and throws, naming the
 * first absent id. The root is exposed through getRoot and again as portionLine.
 */
package com.obvolix.caloriecount.databinding;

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

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.OvalImageButton;

public final class NotificationLineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView count;

  /**
   * menu here is a LinearLayout, unlike the ColoredImageButton fields named menu in the norm item
   * bindings. The same R.id.menu therefore maps to different view types across layouts.
   */
  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final OvalImageButton minus;

  @NonNull
  public final TextView notificationId;

  @NonNull
  public final TextView notificationText;

  @NonNull
  public final TextView notificationTime;

  @NonNull
  public final OvalImageButton plus;

  @NonNull
  public final RelativeLayout portionLine;

  private NotificationLineBinding(@NonNull RelativeLayout rootView, @NonNull TextView count,
      @NonNull LinearLayout menu, @NonNull LinearLayout menuBackground,
      @NonNull OvalImageButton minus, @NonNull TextView notificationId,
      @NonNull TextView notificationText, @NonNull TextView notificationTime,
      @NonNull OvalImageButton plus, @NonNull RelativeLayout portionLine) {
    this.rootView = rootView;
    this.count = count;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.minus = minus;
    this.notificationId = notificationId;
    this.notificationText = notificationText;
    this.notificationTime = notificationTime;
    this.plus = plus;
    this.portionLine = portionLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so parent only supplies layout params. Attachment is
    // left to the addView call, which requires a non-null parent.
    View root = inflater.inflate(R.layout.notification_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLineBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a break reports the current one. For example, with
    // count and menu present but menuBackground absent, the message names menuBackground and minus
    // onward are never searched.
    int id;
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = ViewBindings.findChildViewById(rootView, id);
      if (menuBackground == null) {
        break missingId;
      }

      id = R.id.minus;
      OvalImageButton minus = ViewBindings.findChildViewById(rootView, id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.notificationId;
      TextView notificationId = ViewBindings.findChildViewById(rootView, id);
      if (notificationId == null) {
        break missingId;
      }

      id = R.id.notificationText;
      TextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notificationTime;
      TextView notificationTime = ViewBindings.findChildViewById(rootView, id);
      if (notificationTime == null) {
        break missingId;
      }

      id = R.id.plus;
      OvalImageButton plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      // portionLine is the root, so it needs no null check. Unlike the other bindings, this cast
      // comes after all eight lookups, so a missing child is reported before a wrong root type
      // could raise ClassCastException.
      RelativeLayout portionLine = (RelativeLayout) rootView;

      return new NotificationLineBinding((RelativeLayout) rootView, count, menu, menuBackground,
          minus, notificationId, notificationText, notificationTime, plus, portionLine);
    }
    // getResourceName converts the failing id into its readable resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
