/*
 * Wraps the views of the fragment_export_html layout in 28 typed, non-null public fields. The root
 * must be a RelativeLayout and also serves as the fragmentContainer field. Both inflate overloads
 * end in bind, which makes 27 id lookups in alphabetical order of the field names and stops at the
 * first one that fails. It then throws a NullPointerException naming that id, so a partly bound
 * object is never returned. Only bind calls the private constructor, and the fields never change
 * after that.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class FragmentExportHtmlBinding implements ViewBinding {
  /**
   * The same object as fragmentContainer; getRoot exposes it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like lock, typed as the app's ColoredImageButton. A view of any other class under this id
   * makes bind throw a ClassCastException.
   */
  @NonNull
  public final ColoredImageButton confirm;

  @NonNull
  public final TextView daysLeft;

  @NonNull
  public final LinearLayout daysOrder;

  @NonNull
  public final TextView daysOrderHint;

  @NonNull
  public final TextView daysOrderValue;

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
  public final TextView firstNameHint;

  /**
   * Typed as EditText, as are idNameValue and secondNameValue. The binding holds only the view and
   * keeps no copy of what is typed into it.
   */
  @NonNull
  public final EditText firstNameValue;

  @NonNull
  public final TextView folderName;

  @NonNull
  public final RelativeLayout fragmentContainer;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView idNameHint;

  @NonNull
  public final EditText idNameValue;

  @NonNull
  public final ColoredImageButton lock;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView sdcardIcon;

  @NonNull
  public final TextView secondNameHint;

  @NonNull
  public final EditText secondNameValue;

  @NonNull
  public final LinearLayout startDate;

  @NonNull
  public final TextView startDateHeader;

  @NonNull
  public final TextView startDateValue;

  /**
   * Required like every other field, so a layout with no view under this id makes bind throw.
   */
  @NonNull
  public final TextView test;

  @NonNull
  public final TextView userDataHeader;

  /**
   * Parameters follow the alphabetical order of the field names. Callers outside this class cannot
   * construct one, so every argument has already passed bind's null checks.
   */
  private FragmentExportHtmlBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton confirm, @NonNull TextView daysLeft,
      @NonNull LinearLayout daysOrder, @NonNull TextView daysOrderHint,
      @NonNull TextView daysOrderValue, @NonNull LinearLayout deviceFolderLayout,
      @NonNull TextView deviceFolderName, @NonNull LinearLayout endDate,
      @NonNull TextView endDateHeader, @NonNull TextView endDateValue, @NonNull TextView fileName,
      @NonNull TextView firstNameHint, @NonNull EditText firstNameValue,
      @NonNull TextView folderName, @NonNull RelativeLayout fragmentContainer,
      @NonNull LinearLayout headerLayout, @NonNull TextView idNameHint,
      @NonNull EditText idNameValue, @NonNull ColoredImageButton lock, @NonNull ProgressBar progress,
      @NonNull ImageView sdcardIcon, @NonNull TextView secondNameHint,
      @NonNull EditText secondNameValue, @NonNull LinearLayout startDate,
      @NonNull TextView startDateHeader, @NonNull TextView startDateValue, @NonNull TextView test,
      @NonNull TextView userDataHeader) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.daysLeft = daysLeft;
    this.daysOrder = daysOrder;
    this.daysOrderHint = daysOrderHint;
    this.daysOrderValue = daysOrderValue;
    this.deviceFolderLayout = deviceFolderLayout;
    this.deviceFolderName = deviceFolderName;
    this.endDate = endDate;
    this.endDateHeader = endDateHeader;
    this.endDateValue = endDateValue;
    this.fileName = fileName;
    this.firstNameHint = firstNameHint;
    this.firstNameValue = firstNameValue;
    this.folderName = folderName;
    this.fragmentContainer = fragmentContainer;
    this.headerLayout = headerLayout;
    this.idNameHint = idNameHint;
    this.idNameValue = idNameValue;
    this.lock = lock;
    this.progress = progress;
    this.sdcardIcon = sdcardIcon;
    this.secondNameHint = secondNameHint;
    this.secondNameValue = secondNameValue;
    this.startDate = startDate;
    this.startDateHeader = startDateHeader;
    this.startDateValue = startDateValue;
    this.test = test;
    this.userDataHeader = userDataHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout type in place of the interface's View, so the caller needs no
    // cast.
    return rootView;
  }

  @NonNull
  public static FragmentExportHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container: the root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here, so inflate returns the layout's own root, which bind needs.
    // Attaching happens separately below when asked.
    View root = inflater.inflate(R.layout.fragment_export_html, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportHtmlBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a break leaves it naming the view that was missing.
    int id;
    // A break from any check leaves this block before the constructor call and reaches the
    // exception below.
    missingId: {
      id = R.id.confirm;
      // Returns null when no descendant of rootView has this id. A found view of another class
      // fails with a ClassCastException at the assignment.
      ColoredImageButton confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.daysLeft;
      TextView daysLeft = ViewBindings.findChildViewById(rootView, id);
      if (daysLeft == null) {
        break missingId;
      }

      id = R.id.daysOrder;
      LinearLayout daysOrder = ViewBindings.findChildViewById(rootView, id);
      if (daysOrder == null) {
        break missingId;
      }

      id = R.id.daysOrderHint;
      TextView daysOrderHint = ViewBindings.findChildViewById(rootView, id);
      if (daysOrderHint == null) {
        break missingId;
      }

      id = R.id.daysOrderValue;
      TextView daysOrderValue = ViewBindings.findChildViewById(rootView, id);
      if (daysOrderValue == null) {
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

      id = R.id.firstNameHint;
      TextView firstNameHint = ViewBindings.findChildViewById(rootView, id);
      if (firstNameHint == null) {
        break missingId;
      }

      id = R.id.firstNameValue;
      // A view under this id that is not an EditText or a subclass fails the cast, and bind stops
      // there.
      EditText firstNameValue = ViewBindings.findChildViewById(rootView, id);
      if (firstNameValue == null) {
        break missingId;
      }

      id = R.id.folderName;
      TextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      // Taken by casting the root, not by lookup, so id is not updated. A non-RelativeLayout root
      // throws a ClassCastException at this point.
      RelativeLayout fragmentContainer = (RelativeLayout) rootView;

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.idNameHint;
      TextView idNameHint = ViewBindings.findChildViewById(rootView, id);
      if (idNameHint == null) {
        break missingId;
      }

      id = R.id.idNameValue;
      EditText idNameValue = ViewBindings.findChildViewById(rootView, id);
      if (idNameValue == null) {
        break missingId;
      }

      id = R.id.lock;
      ColoredImageButton lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sdcardIcon;
      ImageView sdcardIcon = ViewBindings.findChildViewById(rootView, id);
      if (sdcardIcon == null) {
        break missingId;
      }

      id = R.id.secondNameHint;
      TextView secondNameHint = ViewBindings.findChildViewById(rootView, id);
      if (secondNameHint == null) {
        break missingId;
      }

      id = R.id.secondNameValue;
      EditText secondNameValue = ViewBindings.findChildViewById(rootView, id);
      if (secondNameValue == null) {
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

      id = R.id.test;
      TextView test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.userDataHeader;
      TextView userDataHeader = ViewBindings.findChildViewById(rootView, id);
      if (userDataHeader == null) {
        break missingId;
      }

      // Each local is non-null here, and rootView is cast again for the private root field.
      return new FragmentExportHtmlBinding((RelativeLayout) rootView, confirm, daysLeft, daysOrder,
          daysOrderHint, daysOrderValue, deviceFolderLayout, deviceFolderName, endDate,
          endDateHeader, endDateValue, fileName, firstNameHint, firstNameValue, folderName,
          fragmentContainer, headerLayout, idNameHint, idNameValue, lock, progress, sdcardIcon,
          secondNameHint, secondNameValue, startDate, startDateHeader, startDateValue, test,
          userDataHeader);
    }
    // Example: if only daysOrderHint and test are missing, the lookup for daysOrderHint fails
    // first because the order is alphabetical. The message ends with its full resource name, in
    // the package:id/daysOrderHint form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
