/*
 * Holds a reference to each view of the sync screen layout, so callers reach them as fields
 * instead of looking them up by id again. Both inflate overloads build the layout from
 * R.layout.fragment_sync and pass the new view to bind. bind looks up each required child by id in
 * a fixed order, then passes them all to the private constructor. bind also works on a view
 * inflated elsewhere. The resulting object never changes after construction, and getRoot returns
 * the top LinearLayout that the fragment shows.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Every field is non-null once an instance exists, because bind only builds one after every lookup
 * has found a view.
 */
public final class FragmentSyncBinding implements ViewBinding {
  /**
   * The inflated top-level view, which is the same object stored in fragmentContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barcodesHeader;

  @NonNull
  public final TextView barcodesPending;

  @NonNull
  public final TextView barcodesReady;

  @NonNull
  public final TextView diaryHeader;

  @NonNull
  public final TextView diaryPending;

  @NonNull
  public final TextView diaryReady;

  @NonNull
  public final TextView dumbHeader;

  /**
   * Not looked up by id: bind casts the root to this type, so this field and rootView hold the
   * same reference.
   */
  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final LinearLayout headersLayout;

  @NonNull
  public final TextView ingredientsHeader;

  @NonNull
  public final TextView ingredientsPending;

  @NonNull
  public final TextView ingredientsReady;

  /**
   * bind expects the view with id lock to be a ColoredImageButton; a view of another class there
   * fails with a ClassCastException inside bind.
   */
  @NonNull
  public final ColoredImageButton lock;

  @NonNull
  public final TextView pendingHeader;

  @NonNull
  public final LinearLayout pendingLayout;

  @NonNull
  public final TextView portionHeader;

  @NonNull
  public final TextView portionPending;

  @NonNull
  public final TextView portionReady;

  @NonNull
  public final TextView productHeader;

  @NonNull
  public final TextView productPending;

  @NonNull
  public final TextView productReady;

  @NonNull
  public final TextView profileHeader;

  @NonNull
  public final TextView profilePending;

  @NonNull
  public final TextView profileReady;

  @NonNull
  public final TextView readyHeader;

  @NonNull
  public final LinearLayout readyLayout;

  @NonNull
  public final TextView requirementsHeader;

  @NonNull
  public final RelativeLayout requirementsLayout;

  @NonNull
  public final TextView requirementsValue;

  @NonNull
  public final TextView status;

  @NonNull
  public final Switch syncSwitch;

  /**
   * Private, so bind is the only way in, and each argument is a view that bind has already found
   * and null-checked.
   */
  private FragmentSyncBinding(@NonNull LinearLayout rootView, @NonNull TextView barcodesHeader,
      @NonNull TextView barcodesPending, @NonNull TextView barcodesReady,
      @NonNull TextView diaryHeader, @NonNull TextView diaryPending, @NonNull TextView diaryReady,
      @NonNull TextView dumbHeader, @NonNull LinearLayout fragmentContainer,
      @NonNull LinearLayout headersLayout, @NonNull TextView ingredientsHeader,
      @NonNull TextView ingredientsPending, @NonNull TextView ingredientsReady,
      @NonNull ColoredImageButton lock, @NonNull TextView pendingHeader,
      @NonNull LinearLayout pendingLayout, @NonNull TextView portionHeader,
      @NonNull TextView portionPending, @NonNull TextView portionReady,
      @NonNull TextView productHeader, @NonNull TextView productPending,
      @NonNull TextView productReady, @NonNull TextView profileHeader,
      @NonNull TextView profilePending, @NonNull TextView profileReady,
      @NonNull TextView readyHeader, @NonNull LinearLayout readyLayout,
      @NonNull TextView requirementsHeader, @NonNull RelativeLayout requirementsLayout,
      @NonNull TextView requirementsValue, @NonNull TextView status, @NonNull Switch syncSwitch) {
    this.rootView = rootView;
    this.barcodesHeader = barcodesHeader;
    this.barcodesPending = barcodesPending;
    this.barcodesReady = barcodesReady;
    this.diaryHeader = diaryHeader;
    this.diaryPending = diaryPending;
    this.diaryReady = diaryReady;
    this.dumbHeader = dumbHeader;
    this.fragmentContainer = fragmentContainer;
    this.headersLayout = headersLayout;
    this.ingredientsHeader = ingredientsHeader;
    this.ingredientsPending = ingredientsPending;
    this.ingredientsReady = ingredientsReady;
    this.lock = lock;
    this.pendingHeader = pendingHeader;
    this.pendingLayout = pendingLayout;
    this.portionHeader = portionHeader;
    this.portionPending = portionPending;
    this.portionReady = portionReady;
    this.productHeader = productHeader;
    this.productPending = productPending;
    this.productReady = productReady;
    this.profileHeader = profileHeader;
    this.profilePending = profilePending;
    this.profileReady = profileReady;
    this.readyHeader = readyHeader;
    this.readyLayout = readyLayout;
    this.requirementsHeader = requirementsHeader;
    this.requirementsLayout = requirementsLayout;
    this.requirementsValue = requirementsValue;
    this.status = status;
    this.syncSwitch = syncSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root LinearLayout, which the caller adds to the screen or returns as the
    // fragment's content view.
    return rootView;
  }

  @NonNull
  public static FragmentSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's XML
    // layout attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params here;
    // attaching happens in the next step so that the root view itself, not the parent, is what
    // reaches bind.
    View root = inflater.inflate(R.layout.fragment_sync, parent, false);
    // When attachToParent is true, parent must be non-null, or addView on it throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Views are looked up only after the root is attached, so a missing view throws while the root
    // is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSyncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup leaves the labeled block with id still holding the id just tried, and the
    // code after the block reports it. Success returns from inside the block. For example, if
    // barcodesHeader is found but barcodesPending is not, id stays R.id.barcodesPending, and no
    // later view is searched.
    missingId: {
      id = R.id.barcodesHeader;
      // Returns null when no descendant of rootView carries this id; the target type is inferred
      // from the variable.
      TextView barcodesHeader = ViewBindings.findChildViewById(rootView, id);
      if (barcodesHeader == null) {
        break missingId;
      }

      id = R.id.barcodesPending;
      TextView barcodesPending = ViewBindings.findChildViewById(rootView, id);
      if (barcodesPending == null) {
        break missingId;
      }

      id = R.id.barcodesReady;
      TextView barcodesReady = ViewBindings.findChildViewById(rootView, id);
      if (barcodesReady == null) {
        break missingId;
      }

      id = R.id.diaryHeader;
      TextView diaryHeader = ViewBindings.findChildViewById(rootView, id);
      if (diaryHeader == null) {
        break missingId;
      }

      id = R.id.diaryPending;
      TextView diaryPending = ViewBindings.findChildViewById(rootView, id);
      if (diaryPending == null) {
        break missingId;
      }

      id = R.id.diaryReady;
      TextView diaryReady = ViewBindings.findChildViewById(rootView, id);
      if (diaryReady == null) {
        break missingId;
      }

      id = R.id.dumbHeader;
      TextView dumbHeader = ViewBindings.findChildViewById(rootView, id);
      if (dumbHeader == null) {
        break missingId;
      }

      // The root is taken by a cast rather than a search, so it needs no null check, but rootView
      // must be a LinearLayout or this throws a ClassCastException.
      LinearLayout fragmentContainer = (LinearLayout) rootView;

      id = R.id.headersLayout;
      LinearLayout headersLayout = ViewBindings.findChildViewById(rootView, id);
      if (headersLayout == null) {
        break missingId;
      }

      id = R.id.ingredientsHeader;
      TextView ingredientsHeader = ViewBindings.findChildViewById(rootView, id);
      if (ingredientsHeader == null) {
        break missingId;
      }

      id = R.id.ingredientsPending;
      TextView ingredientsPending = ViewBindings.findChildViewById(rootView, id);
      if (ingredientsPending == null) {
        break missingId;
      }

      id = R.id.ingredientsReady;
      TextView ingredientsReady = ViewBindings.findChildViewById(rootView, id);
      if (ingredientsReady == null) {
        break missingId;
      }

      id = R.id.lock;
      ColoredImageButton lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.pendingHeader;
      TextView pendingHeader = ViewBindings.findChildViewById(rootView, id);
      if (pendingHeader == null) {
        break missingId;
      }

      id = R.id.pendingLayout;
      LinearLayout pendingLayout = ViewBindings.findChildViewById(rootView, id);
      if (pendingLayout == null) {
        break missingId;
      }

      id = R.id.portionHeader;
      TextView portionHeader = ViewBindings.findChildViewById(rootView, id);
      if (portionHeader == null) {
        break missingId;
      }

      id = R.id.portionPending;
      TextView portionPending = ViewBindings.findChildViewById(rootView, id);
      if (portionPending == null) {
        break missingId;
      }

      id = R.id.portionReady;
      TextView portionReady = ViewBindings.findChildViewById(rootView, id);
      if (portionReady == null) {
        break missingId;
      }

      id = R.id.productHeader;
      TextView productHeader = ViewBindings.findChildViewById(rootView, id);
      if (productHeader == null) {
        break missingId;
      }

      id = R.id.productPending;
      TextView productPending = ViewBindings.findChildViewById(rootView, id);
      if (productPending == null) {
        break missingId;
      }

      id = R.id.productReady;
      TextView productReady = ViewBindings.findChildViewById(rootView, id);
      if (productReady == null) {
        break missingId;
      }

      id = R.id.profileHeader;
      TextView profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.profilePending;
      TextView profilePending = ViewBindings.findChildViewById(rootView, id);
      if (profilePending == null) {
        break missingId;
      }

      id = R.id.profileReady;
      TextView profileReady = ViewBindings.findChildViewById(rootView, id);
      if (profileReady == null) {
        break missingId;
      }

      id = R.id.readyHeader;
      TextView readyHeader = ViewBindings.findChildViewById(rootView, id);
      if (readyHeader == null) {
        break missingId;
      }

      id = R.id.readyLayout;
      LinearLayout readyLayout = ViewBindings.findChildViewById(rootView, id);
      if (readyLayout == null) {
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

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.syncSwitch;
      // A view with this id that is not a Switch throws a ClassCastException at this assignment.
      Switch syncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (syncSwitch == null) {
        break missingId;
      }

      // All 31 lookups succeeded at this point; the root is cast again for the rootView parameter,
      // and fragmentContainer gets that same object.
      return new FragmentSyncBinding((LinearLayout) rootView, barcodesHeader, barcodesPending,
          barcodesReady, diaryHeader, diaryPending, diaryReady, dumbHeader, fragmentContainer,
          headersLayout, ingredientsHeader, ingredientsPending, ingredientsReady, lock,
          pendingHeader, pendingLayout, portionHeader, portionPending, portionReady, productHeader,
          productPending, productReady, profileHeader, profilePending, profileReady, readyHeader,
          readyLayout, requirementsHeader, requirementsLayout, requirementsValue, status,
          syncSwitch);
    }
    // id still holds the first id whose lookup returned null, and getResourceName turns it into
    // its readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown with the missing view's resource name, so the failure names
    // the view instead of surfacing later as a plain null dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
