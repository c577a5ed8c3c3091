/*
 * Holds typed references to the views of the community fragment layout, so callers need no
 * per-view lookups. A caller gets an instance either from inflate, which builds
 * R.layout.fragment_community and then binds it, or from bind on a root that is already inflated.
 * bind looks up 30 child ids in a fixed order, takes the root itself as fragmentContainer, and
 * throws on the first id it cannot find. Every field is set once in the private constructor and is
 * final, so a binding always reflects the single view tree it was built from.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class FragmentCommunityBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; fragmentContainer holds this same object,
   * because bind uses the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addPersonButton;

  @NonNull
  public final ColoredImageButton addTrainerButton;

  @NonNull
  public final LinearLayout clients;

  @NonNull
  public final LinearLayout clientsContainer;

  @NonNull
  public final TextView clientsHeader;

  @NonNull
  public final TextView familyName;

  @NonNull
  public final TextView familyNameHeader;

  @NonNull
  public final LinearLayout familyNameLayout;

  /**
   * Not looked up by id: bind casts the root itself, so this is the same RelativeLayout that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final TextView givenName;

  @NonNull
  public final TextView givenNameHeader;

  @NonNull
  public final LinearLayout givenNameLayout;

  /**
   * lock and lockButton are two distinct views bound from two ids, R.id.lock and R.id.lockButton,
   * so changing one does not affect the other.
   */
  @NonNull
  public final ColoredImageButton lock;

  @NonNull
  public final ColoredImageButton lockButton;

  @NonNull
  public final LinearLayout partnerRequests;

  @NonNull
  public final LinearLayout partners;

  @NonNull
  public final LinearLayout partnersContainer;

  @NonNull
  public final TextView partnersHeader;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final TextView requirementsHeader;

  @NonNull
  public final RelativeLayout requirementsLayout;

  @NonNull
  public final TextView requirementsValue;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final LinearLayout trainers;

  @NonNull
  public final LinearLayout trainersContainer;

  @NonNull
  public final TextView trainersHeader;

  @NonNull
  public final LinearLayout userLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userNameHeader;

  @NonNull
  public final LinearLayout userRequests;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * Many parameters share a type, so the argument order in the call at the end of bind must match
   * this parameter list; swapping two TextViews would still compile but bind the wrong views.
   */
  private FragmentCommunityBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addPersonButton, @NonNull ColoredImageButton addTrainerButton,
      @NonNull LinearLayout clients, @NonNull LinearLayout clientsContainer,
      @NonNull TextView clientsHeader, @NonNull TextView familyName,
      @NonNull TextView familyNameHeader, @NonNull LinearLayout familyNameLayout,
      @NonNull RelativeLayout fragmentContainer, @NonNull TextView fullName,
      @NonNull TextView givenName, @NonNull TextView givenNameHeader,
      @NonNull LinearLayout givenNameLayout, @NonNull ColoredImageButton lock,
      @NonNull ColoredImageButton lockButton, @NonNull LinearLayout partnerRequests,
      @NonNull LinearLayout partners, @NonNull LinearLayout partnersContainer,
      @NonNull TextView partnersHeader, @NonNull ProgressBar requestProgress,
      @NonNull TextView requirementsHeader, @NonNull RelativeLayout requirementsLayout,
      @NonNull TextView requirementsValue, @NonNull LinearLayout scrollContainer,
      @NonNull LinearLayout trainers, @NonNull LinearLayout trainersContainer,
      @NonNull TextView trainersHeader, @NonNull LinearLayout userLayout,
      @NonNull TextView userName, @NonNull TextView userNameHeader,
      @NonNull LinearLayout userRequests) {
    this.rootView = rootView;
    this.addPersonButton = addPersonButton;
    this.addTrainerButton = addTrainerButton;
    this.clients = clients;
    this.clientsContainer = clientsContainer;
    this.clientsHeader = clientsHeader;
    this.familyName = familyName;
    this.familyNameHeader = familyNameHeader;
    this.familyNameLayout = familyNameLayout;
    this.fragmentContainer = fragmentContainer;
    this.fullName = fullName;
    this.givenName = givenName;
    this.givenNameHeader = givenNameHeader;
    this.givenNameLayout = givenNameLayout;
    this.lock = lock;
    this.lockButton = lockButton;
    this.partnerRequests = partnerRequests;
    this.partners = partners;
    this.partnersContainer = partnersContainer;
    this.partnersHeader = partnersHeader;
    this.requestProgress = requestProgress;
    this.requirementsHeader = requirementsHeader;
    this.requirementsLayout = requirementsLayout;
    this.requirementsValue = requirementsValue;
    this.scrollContainer = scrollContainer;
    this.trainers = trainers;
    this.trainersContainer = trainersContainer;
    this.trainersHeader = trainersHeader;
    this.userLayout = userLayout;
    this.userName = userName;
    this.userNameHeader = userNameHeader;
    this.userRequests = userRequests;
  }

  /**
   * Returns the root typed as RelativeLayout, narrowing ViewBinding's View return type, so callers
   * can use layout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no parent is available to build layout params from the root's
   * layout attributes; whoever adds the root to a container later supplies them.
   */
  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent without adding it; attaching is done separately below. When attachToParent
    // is true the parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in declaration order. On the first null result, control breaks
   * out of the labeled block with id still holding that view's id, and the code after the block
   * turns it into a resource name for the exception. Example: if clients is absent, id equals
   * R.id.clients when the break runs, so the message names that entry even if later views are also
   * missing.
   */
  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.addPersonButton;
      ColoredImageButton addPersonButton = ViewBindings.findChildViewById(rootView, id);
      if (addPersonButton == null) {
        break missingId;
      }

      id = R.id.addTrainerButton;
      ColoredImageButton addTrainerButton = ViewBindings.findChildViewById(rootView, id);
      if (addTrainerButton == null) {
        break missingId;
      }

      id = R.id.clients;
      LinearLayout clients = ViewBindings.findChildViewById(rootView, id);
      if (clients == null) {
        break missingId;
      }

      id = R.id.clientsContainer;
      LinearLayout clientsContainer = ViewBindings.findChildViewById(rootView, id);
      if (clientsContainer == null) {
        break missingId;
      }

      id = R.id.clientsHeader;
      TextView clientsHeader = ViewBindings.findChildViewById(rootView, id);
      if (clientsHeader == null) {
        break missingId;
      }

      id = R.id.familyName;
      TextView familyName = ViewBindings.findChildViewById(rootView, id);
      if (familyName == null) {
        break missingId;
      }

      id = R.id.familyNameHeader;
      TextView familyNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (familyNameHeader == null) {
        break missingId;
      }

      id = R.id.familyNameLayout;
      LinearLayout familyNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (familyNameLayout == null) {
        break missingId;
      }

      // The root is taken by casting rather than by lookup; a root that is not a RelativeLayout
      // throws ClassCastException here instead of the missing-view exception.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.fullName;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.givenName;
      TextView givenName = ViewBindings.findChildViewById(rootView, id);
      if (givenName == null) {
        break missingId;
      }

      id = R.id.givenNameHeader;
      TextView givenNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (givenNameHeader == null) {
        break missingId;
      }

      id = R.id.givenNameLayout;
      LinearLayout givenNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (givenNameLayout == null) {
        break missingId;
      }

      id = R.id.lock;
      ColoredImageButton lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.lockButton;
      ColoredImageButton lockButton = ViewBindings.findChildViewById(rootView, id);
      if (lockButton == null) {
        break missingId;
      }

      id = R.id.partnerRequests;
      LinearLayout partnerRequests = ViewBindings.findChildViewById(rootView, id);
      if (partnerRequests == null) {
        break missingId;
      }

      id = R.id.partners;
      LinearLayout partners = ViewBindings.findChildViewById(rootView, id);
      if (partners == null) {
        break missingId;
      }

      id = R.id.partnersContainer;
      LinearLayout partnersContainer = ViewBindings.findChildViewById(rootView, id);
      if (partnersContainer == null) {
        break missingId;
      }

      id = R.id.partnersHeader;
      TextView partnersHeader = ViewBindings.findChildViewById(rootView, id);
      if (partnersHeader == null) {
        break missingId;
      }

      id = R.id.requestProgress;
      ProgressBar requestProgress = ViewBindings.findChildViewById(rootView, id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.requirementsHeader;
      TextView requirementsHeader = ViewBindings.findChildViewById(rootView, id);
      if (requirementsHeader == null) {
        break missingId;
      }

      id = R.id.requirementsLayout;
      RelativeLayout requirementsLayout = ViewBindings.findChildViewById(rootView, id);
      if (requirementsLayout == null) {
        break missingId;
      }

      id = R.id.requirementsValue;
      TextView requirementsValue = ViewBindings.findChildViewById(rootView, id);
      if (requirementsValue == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.trainers;
      LinearLayout trainers = ViewBindings.findChildViewById(rootView, id);
      if (trainers == null) {
        break missingId;
      }

      id = R.id.trainersContainer;
      LinearLayout trainersContainer = ViewBindings.findChildViewById(rootView, id);
      if (trainersContainer == null) {
        break missingId;
      }

      id = R.id.trainersHeader;
      TextView trainersHeader = ViewBindings.findChildViewById(rootView, id);
      if (trainersHeader == null) {
        break missingId;
      }

      id = R.id.userLayout;
      LinearLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userNameHeader;
      TextView userNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (userNameHeader == null) {
        break missingId;
      }

      id = R.id.userRequests;
      LinearLayout userRequests = ViewBindings.findChildViewById(rootView, id);
      if (userRequests == null) {
        break missingId;
      }

      // Reached only after all 30 lookups succeed; this cast repeats the one for
      // fragmentContainer, so both fields refer to the root.
      return new FragmentCommunityBinding((RelativeLayout) rootView, addPersonButton,
          addTrainerButton, clients, clientsContainer, clientsHeader, familyName,
          familyNameHeader, familyNameLayout, fragmentContainer, fullName, givenName,
          givenNameHeader, givenNameLayout, lock, lockButton, partnerRequests, partners,
          partnersContainer, partnersHeader, requestProgress, requirementsHeader,
          requirementsLayout, requirementsValue, scrollContainer, trainers, trainersContainer,
          trainersHeader, userLayout, userName, userNameHeader, userRequests);
    }
    // getResourceName turns the numeric id that failed into a package-qualified name
    // (package:type/entry), which keeps the message readable; it throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
