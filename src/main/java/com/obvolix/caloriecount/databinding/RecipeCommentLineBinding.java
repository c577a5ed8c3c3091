/*
 * Binds the recipe_comment_line layout: a LinearLayout row holding two TextViews, reached through
 * commentId and commentValue, with the row itself exposed both by getRoot and as commentLine.
 * inflate builds the view tree and bind looks the two text views up in order, returning a binding
 * only when both are found and throwing otherwise.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;

public final class RecipeCommentLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentId;

  @NonNull
  public final LinearLayout commentLine;

  @NonNull
  public final TextView commentValue;

  private RecipeCommentLineBinding(@NonNull LinearLayout rootView, @NonNull TextView commentId,
      @NonNull LinearLayout commentLine, @NonNull TextView commentValue) {
    this.rootView = rootView;
    this.commentId = commentId;
    this.commentLine = commentLine;
    this.commentValue = commentValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecipeCommentLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecipeCommentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps root as the inflated row rather than
    // the parent, which bind needs; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.recipe_comment_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecipeCommentLineBinding bind(@NonNull View rootView) {
    // id always holds the ID searched for last, so after a break the message names the first view
    // not found; commentId is checked before commentValue.
    int id;
    missingId: {
      id = R.id.commentId;
      TextView commentId = ViewBindings.findChildViewById(rootView, id);
      if (commentId == null) {
        break missingId;
      }

      // The row is taken from the root by cast, not by lookup, so it needs no null check; a root
      // of another type throws ClassCastException.
      LinearLayout commentLine = (LinearLayout) rootView;

      id = R.id.commentValue;
      TextView commentValue = ViewBindings.findChildViewById(rootView, id);
      if (commentValue == null) {
        break missingId;
      }

      return new RecipeCommentLineBinding((LinearLayout) rootView, commentId, commentLine,
          commentValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the "package:id/name" form, e.g.
    // "com.obvolix.caloriecount:id/commentValue".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
