/*
 * Binds the fragment_dayslist layout: inflate creates the layout and hands its root to bind, which
 * looks up four required views by id and takes the root itself as fragmentContainer. It stores all
 * of them in a new binding object. If any id is missing, bind throws instead of returning, so
 * every field of a returned binding is non-null.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class FragmentDayslistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView daysList;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final ColoredImageButton scrollBackward;

  @NonNull
  public final ColoredImageButton scrollForward;

  @NonNull
  public final Toolbar toolbar;

  private FragmentDayslistBinding(@NonNull RelativeLayout rootView, @NonNull ListView daysList,
      @NonNull RelativeLayout fragmentContainer, @NonNull ColoredImageButton scrollBackward,
      @NonNull ColoredImageButton scrollForward, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.daysList = daysList;
    this.fragmentContainer = fragmentContainer;
    this.scrollBackward = scrollBackward;
    this.scrollForward = scrollForward;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDayslistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDayslistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same pattern as above: parent is passed only so the root's layout params can be built, and
    // attaching is done by hand so that bind receives the new root rather than parent.
    View root = inflater.inflate(R.layout.fragment_dayslist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDayslistBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with the id of the missing view.
    int id;
    // Each failed lookup breaks out with id set to that view's id. For example, a missing
    // scrollForward, after daysList and scrollBackward were found, leaves id equal to
    // R.id.scrollForward.
    missingId: {
      id = R.id.daysList;
      ListView daysList = ViewBindings.findChildViewById(rootView, id);
      if (daysList == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here, and fragmentContainer is the same object that getRoot returns.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.scrollBackward;
      ColoredImageButton scrollBackward = ViewBindings.findChildViewById(rootView, id);
      if (scrollBackward == null) {
        break missingId;
      }

      id = R.id.scrollForward;
      ColoredImageButton scrollForward = ViewBindings.findChildViewById(rootView, id);
      if (scrollForward == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentDayslistBinding((RelativeLayout) rootView, daysList, fragmentContainer,
          scrollBackward, scrollForward, toolbar);
    }
    // Converts the id into its resource name so the exception message names the missing view
    // instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
