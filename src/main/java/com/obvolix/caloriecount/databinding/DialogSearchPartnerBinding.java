/*
 * Holds the views of the dialog_search_partner layout: an EditText for input, a ProgressBar,
 * result and header texts, several LinearLayout groups and four ColoredImageButton controls. Both
 * inflate overloads inflate the layout and pass its root to bind, which finds each child by id in
 * a fixed order. The first view not found stops the lookups and makes bind throw
 * NullPointerException with that view's resource name, so a returned binding has all fields
 * non-null. The container field is the root itself, so it and getRoot return the same
 * LinearLayout.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class DialogSearchPartnerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind assigns the same view to container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ColoredImageButton cancel;

  /**
   * Not looked up by id: bind sets it to the root view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ColoredImageButton delete;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final TextView identifierHeader;

  @NonNull
  public final View paddingLine;

  @NonNull
  public final LinearLayout partners;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView resultIdentifier;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final ColoredImageButton search;

  @NonNull
  public final EditText searchIdentifier;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ColoredImageButton send;

  @NonNull
  public final TextView title;

  /**
   * Reached only through bind, after every lookup succeeds.
   */
  private DialogSearchPartnerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttons,
      @NonNull ColoredImageButton cancel, @NonNull LinearLayout container,
      @NonNull ColoredImageButton delete, @NonNull TextView fullName,
      @NonNull TextView identifierHeader, @NonNull View paddingLine, @NonNull LinearLayout partners,
      @NonNull ProgressBar progress, @NonNull TextView resultIdentifier,
      @NonNull LinearLayout resultLayout, @NonNull ColoredImageButton search,
      @NonNull EditText searchIdentifier, @NonNull LinearLayout searchLayout,
      @NonNull ColoredImageButton send, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.container = container;
    this.delete = delete;
    this.fullName = fullName;
    this.identifierHeader = identifierHeader;
    this.paddingLine = paddingLine;
    this.partners = partners;
    this.progress = progress;
    this.resultIdentifier = resultIdentifier;
    this.resultLayout = resultLayout;
    this.search = search;
    this.searchIdentifier = searchIdentifier;
    this.searchLayout = searchLayout;
    this.send = send;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSearchPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added by addView
    // instead, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.dialog_search_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchPartnerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported in the exception.
    int id;
    // Order matters only for the message: if searchIdentifier and send were both absent,
    // searchIdentifier is checked first and is the one named.
    missingId: {
      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.cancel;
      ColoredImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      // The root is taken as the container without a lookup; this cast throws ClassCastException
      // if the root is not a LinearLayout, and id stays at the cancel id because this step never
      // breaks.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.delete;
      ColoredImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.fullName;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.identifierHeader;
      TextView identifierHeader = ViewBindings.findChildViewById(rootView, id);
      if (identifierHeader == null) {
        break missingId;
      }

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.partners;
      LinearLayout partners = ViewBindings.findChildViewById(rootView, id);
      if (partners == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.resultIdentifier;
      TextView resultIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (resultIdentifier == null) {
        break missingId;
      }

      id = R.id.resultLayout;
      LinearLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.search;
      ColoredImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchIdentifier;
      EditText searchIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (searchIdentifier == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.send;
      ColoredImageButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and container are the same object, passed twice.
      return new DialogSearchPartnerBinding((LinearLayout) rootView, buttons, cancel, container,
          delete, fullName, identifierHeader, paddingLine, partners, progress, resultIdentifier,
          resultLayout, search, searchIdentifier, searchLayout, send, title);
    }
    // getResourceName yields the full package:type/name form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
