/*
 * Gives typed references to the views of the dialog_user layout, so callers reach its three
 * EditTexts, their headers, the two star TextViews, the title and the cancel, delete and save
 * buttons without searching by id. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up fourteen views in a fixed order and builds an instance only when every
 * lookup succeeds; container is the root itself, cast rather than looked up. The first missing
 * view ends bind with a NullPointerException naming that id, and all fields are final, so an
 * instance never changes after bind returns.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class DialogUserBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as container, because bind passes the cast root for
   * both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ColoredImageButton cancel;

  /**
   * Not found by lookup: bind fills it by casting the root view, so it and rootView always refer
   * to one LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ColoredImageButton delete;

  @NonNull
  public final TextView doubleStarMeaning;

  @NonNull
  public final EditText familyName;

  @NonNull
  public final TextView familyNameHeader;

  @NonNull
  public final EditText givenName;

  @NonNull
  public final TextView givenNameHeader;

  @NonNull
  public final EditText identifier;

  @NonNull
  public final TextView identifierHeader;

  @NonNull
  public final View paddingLine;

  @NonNull
  public final ColoredImageButton save;

  @NonNull
  public final TextView singleStarMeaning;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before it gets here.
   */
  private DialogUserBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttons,
      @NonNull ColoredImageButton cancel, @NonNull LinearLayout container,
      @NonNull ColoredImageButton delete, @NonNull TextView doubleStarMeaning,
      @NonNull EditText familyName, @NonNull TextView familyNameHeader, @NonNull EditText givenName,
      @NonNull TextView givenNameHeader, @NonNull EditText identifier,
      @NonNull TextView identifierHeader, @NonNull View paddingLine,
      @NonNull ColoredImageButton save, @NonNull TextView singleStarMeaning,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.container = container;
    this.delete = delete;
    this.doubleStarMeaning = doubleStarMeaning;
    this.familyName = familyName;
    this.familyNameHeader = familyNameHeader;
    this.givenName = givenName;
    this.givenNameHeader = givenNameHeader;
    this.identifier = identifier;
    this.identifierHeader = identifierHeader;
    this.paddingLine = paddingLine;
    this.save = save;
    this.singleStarMeaning = singleStarMeaning;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is attached
   * nowhere.
   */
  @NonNull
  public static DialogUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return the parent
    // instead of the layout root and bind would search the wrong view; parent only supplies layout
    // params, and attaching is done below.
    View root = inflater.inflate(R.layout.dialog_user, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException, so
    // callers must pass a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order below, and bind stops at the first one missing: if both cancel
   * and title are absent, the error names cancel, because it comes first.
   */
  @NonNull
  public static DialogUserBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Every break from this block follows an assignment to id for the lookup that just failed, so
    // the code after the block always reports the right view; a successful pass never gets there,
    // because the block ends in return.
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

      // A root that is not a LinearLayout fails here with a ClassCastException rather than the
      // missing-view message, after buttons and cancel have already been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.delete;
      ColoredImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.doubleStarMeaning;
      TextView doubleStarMeaning = ViewBindings.findChildViewById(rootView, id);
      if (doubleStarMeaning == null) {
        break missingId;
      }

      id = R.id.familyName;
      EditText familyName = ViewBindings.findChildViewById(rootView, id);
      if (familyName == null) {
        break missingId;
      }

      id = R.id.familyNameHeader;
      TextView familyNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (familyNameHeader == null) {
        break missingId;
      }

      id = R.id.givenName;
      EditText givenName = ViewBindings.findChildViewById(rootView, id);
      if (givenName == null) {
        break missingId;
      }

      id = R.id.givenNameHeader;
      TextView givenNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (givenNameHeader == null) {
        break missingId;
      }

      id = R.id.identifier;
      EditText identifier = ViewBindings.findChildViewById(rootView, id);
      if (identifier == null) {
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

      id = R.id.save;
      ColoredImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.singleStarMeaning;
      TextView singleStarMeaning = ViewBindings.findChildViewById(rootView, id);
      if (singleStarMeaning == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and container are the same object, passed twice.
      return new DialogUserBinding((LinearLayout) rootView, buttons, cancel, container, delete,
          doubleStarMeaning, familyName, familyNameHeader, givenName, givenNameHeader, identifier,
          identifierHeader, paddingLine, save, singleStarMeaning, title);
    }
    // getResourceName returns the full name, for example "com.obvolix.caloriecount:id/cancel" when
    // cancel is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
