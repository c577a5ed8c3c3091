/*
 * Gives typed access to the views of the diary_comment_dialog layout: a comment EditText, the hint
 * and repeatsHintActive TextViews, a padding view and cancel, delete and save buttons in a buttons
 * row. inflate builds the layout and passes its root to bind, which checks eight views in turn and
 * builds the binding only when all are present. container is the root cast to LinearLayout, not a
 * lookup. The first missing view ends bind with a NullPointerException naming its id, and the
 * final fields never change afterwards.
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

public final class DiaryCommentDialogBinding implements ViewBinding {
  /**
   * Same object as container; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ColoredImageButton cancel;

  @NonNull
  public final EditText comment;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ColoredImageButton delete;

  @NonNull
  public final TextView hint;

  @NonNull
  public final View paddingLine;

  @NonNull
  public final TextView repeatsHintActive;

  @NonNull
  public final ColoredImageButton save;

  /**
   * Private, so only bind creates instances, after every view has been found.
   */
  private DiaryCommentDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttons,
      @NonNull ColoredImageButton cancel, @NonNull EditText comment,
      @NonNull LinearLayout container, @NonNull ColoredImageButton delete, @NonNull TextView hint,
      @NonNull View paddingLine, @NonNull TextView repeatsHintActive,
      @NonNull ColoredImageButton save) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.cancel = cancel;
    this.comment = comment;
    this.container = container;
    this.delete = delete;
    this.hint = hint;
    this.paddingLine = paddingLine;
    this.repeatsHintActive = repeatsHintActive;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiaryCommentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiaryCommentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root for bind to search; with
    // true it would return the parent.
    View root = inflater.inflate(R.layout.diary_comment_dialog, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both hint and save are missing, the error names hint, because lookups run in the order
   * below and stop at the first failure.
   */
  @NonNull
  public static DiaryCommentDialogBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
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

      id = R.id.comment;
      EditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      // The root is used as container directly; a root of another type throws ClassCastException
      // here, after buttons, cancel and comment have been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.delete;
      ColoredImageButton delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.paddingLine;
      View paddingLine = ViewBindings.findChildViewById(rootView, id);
      if (paddingLine == null) {
        break missingId;
      }

      id = R.id.repeatsHintActive;
      TextView repeatsHintActive = ViewBindings.findChildViewById(rootView, id);
      if (repeatsHintActive == null) {
        break missingId;
      }

      id = R.id.save;
      ColoredImageButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      // rootView and container are passed as the same LinearLayout.
      return new DiaryCommentDialogBinding((LinearLayout) rootView, buttons, cancel, comment,
          container, delete, hint, paddingLine, repeatsHintActive, save);
    }
    // Names the missing view, e.g. "com.obvolix.caloriecount:id/hint", so a mismatch between layout
    // and binding shows which id is gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
