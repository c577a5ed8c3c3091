/*
 * Wraps the views of the fragment_export_csv layout in typed, non-null fields so callers skip
 * repeated lookups. Either inflate overload builds the view tree and hands its root to bind. bind
 * looks up each required child by id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find. The root must be a RelativeLayout and is stored twice: as the private
 * root returned by getRoot and as the public fragmentContainer field. Instances come only from
 * bind, and their fields never change after construction.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class FragmentExportCsvBinding implements ViewBinding {
  /**
   * Same object as fragmentContainer, because bind casts the one rootView for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's ColoredImageButton, so the view under this id must be that class or a
   * subclass, or bind throws a ClassCastException.
   */
  @NonNull
  public final ColoredImageButton confirm;

  @NonNull
  public final LinearLayout deviceFolderLayout;

  @NonNull
  public final TextView deviceFolderName;

  @NonNull
  public final LinearLayout endDate;

  @NonNull
  public final TextView endDateHeader;

  @NonNull
  public final TextView endDateValue;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView folderName;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final ImageView sdcardIcon;

  @NonNull
  public final LinearLayout startDate;

  @NonNull
  public final TextView startDateHeader;

  @NonNull
  public final TextView startDateValue;

  private FragmentExportCsvBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton confirm, @NonNull LinearLayout deviceFolderLayout,
      @NonNull TextView deviceFolderName, @NonNull LinearLayout endDate,
      @NonNull TextView endDateHeader, @NonNull TextView endDateValue, @NonNull TextView fileName,
      @NonNull TextView folderName, @NonNull RelativeLayout fragmentContainer,
      @NonNull LinearLayout headerLayout, @NonNull ImageView sdcardIcon,
      @NonNull LinearLayout startDate, @NonNull TextView startDateHeader,
      @NonNull TextView startDateValue) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.deviceFolderLayout = deviceFolderLayout;
    this.deviceFolderName = deviceFolderName;
    this.endDate = endDate;
    this.endDateHeader = endDateHeader;
    this.endDateValue = endDateValue;
    this.fileName = fileName;
    this.folderName = folderName;
    this.fragmentContainer = fragmentContainer;
    this.headerLayout = headerLayout;
    this.sdcardIcon = sdcardIcon;
    this.startDate = startDate;
    this.startDateHeader = startDateHeader;
    this.startDateValue = startDateValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type is narrowed from View to RelativeLayout, so callers get the concrete root
    // without a cast.
    return rootView;
  }

  @NonNull
  public static FragmentExportCsvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportCsvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout parameters, and attachment is always false. This
    // keeps the return value the inflated root itself and not the parent, and attaching is then
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_export_csv, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with a null parent this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportCsvBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id that was not found.
    int id;
    // Any break from this labeled block skips the constructor and falls through to the error path.
    // Only a full set of found views reaches the return.
    missingId: {
      id = R.id.confirm;
      // findChildViewById searches the descendants of rootView and returns null when none has the
      // id. A view of the wrong class throws a ClassCastException at this assignment and does not
      // break.
      ColoredImageButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.deviceFolderLayout;
      LinearLayout deviceFolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceFolderLayout == null) {
        break missingId;
      }

      id = R.id.deviceFolderName;
      TextView deviceFolderName = ViewBindings.findChildViewById(rootView, id);
      if (deviceFolderName == null) {
        break missingId;
      }

      id = R.id.endDate;
      LinearLayout endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.endDateHeader;
      TextView endDateHeader = ViewBindings.findChildViewById(rootView, id);
      if (endDateHeader == null) {
        break missingId;
      }

      id = R.id.endDateValue;
      TextView endDateValue = ViewBindings.findChildViewById(rootView, id);
      if (endDateValue == null) {
        break missingId;
      }

      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.folderName;
      TextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      // The container is the root itself, so it is taken by a cast, not a lookup, and id is left
      // unchanged. A root that is not a RelativeLayout throws a ClassCastException here.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.sdcardIcon;
      ImageView sdcardIcon = ViewBindings.findChildViewById(rootView, id);
      if (sdcardIcon == null) {
        break missingId;
      }

      id = R.id.startDate;
      LinearLayout startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.startDateHeader;
      TextView startDateHeader = ViewBindings.findChildViewById(rootView, id);
      if (startDateHeader == null) {
        break missingId;
      }

      id = R.id.startDateValue;
      TextView startDateValue = ViewBindings.findChildViewById(rootView, id);
      if (startDateValue == null) {
        break missingId;
      }

      return new FragmentExportCsvBinding((RelativeLayout) rootView, confirm, deviceFolderLayout,
          deviceFolderName, endDate, endDateHeader, endDateValue, fileName, folderName,
          fragmentContainer, headerLayout, sdcardIcon, startDate, startDateHeader, startDateValue);
    }
    // Example: if the layout lacks startDateValue, the twelve earlier lookups succeed and id ends
    // as R.id.startDateValue. The message then ends with that id's full resource name, in the
    // package:id/startDateValue form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
