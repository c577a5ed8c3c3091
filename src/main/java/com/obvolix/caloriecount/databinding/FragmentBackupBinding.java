/*
 * Binds the fragment_backup view tree to a typed object whose fields give direct access to its
 * buttons, text views, images and nested layouts. Both inflate overloads create the tree from the
 * layout resource and pass it to bind. bind resolves every required child by ID in a fixed
 * sequence, stops at the first one not found and throws with that ID's resource name. A binding
 * exists only once all lookups succeed, so every public field is non-null for its lifetime and
 * points into the single tree returned by getRoot.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class FragmentBackupBinding implements ViewBinding {
  /**
   * Top of the inflated tree, handed back by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final LinearLayout buttonDeviceFolder;

  @NonNull
  public final LinearLayout buttonDriveBackupLayout;

  @NonNull
  public final Button deviceExportButton;

  @NonNull
  public final LinearLayout deviceFolderLayout;

  @NonNull
  public final TextView deviceFolderName;

  @NonNull
  public final LinearLayout deviceHeaderLayout;

  @NonNull
  public final Button deviceImportButton;

  @NonNull
  public final LinearLayout driveBackupLayout;

  @NonNull
  public final TextView driveBackupName;

  @NonNull
  public final Button driveExportButton;

  @NonNull
  public final ImageView driveIcon;

  @NonNull
  public final Button driveImportButton;

  @NonNull
  public final TextView driveMessage;

  @NonNull
  public final TextView fileMessage;

  @NonNull
  public final TextView filePath;

  @NonNull
  public final Button folderButton;

  /**
   * Refers to the same LinearLayout as rootView, because bind takes it from the root instead of
   * searching by ID.
   */
  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final LinearLayout headerLayout1;

  @NonNull
  public final LinearLayout leftSpacer;

  @NonNull
  public final LinearLayout leftSpacer1;

  /**
   * Declared as the app's ColoredImageButton, so the view with this ID in the layout must be of
   * that class.
   */
  @NonNull
  public final ColoredImageButton moreButton;

  @NonNull
  public final LinearLayout rightSpacer;

  @NonNull
  public final LinearLayout rightSpacer1;

  @NonNull
  public final ImageView sdcardIcon;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final Button signOutButton;

  /**
   * Only stores the references; every null check happens in bind, which is the only caller.
   */
  private FragmentBackupBinding(@NonNull LinearLayout rootView, @NonNull TextView accountName,
      @NonNull LinearLayout buttonDeviceFolder, @NonNull LinearLayout buttonDriveBackupLayout,
      @NonNull Button deviceExportButton, @NonNull LinearLayout deviceFolderLayout,
      @NonNull TextView deviceFolderName, @NonNull LinearLayout deviceHeaderLayout,
      @NonNull Button deviceImportButton, @NonNull LinearLayout driveBackupLayout,
      @NonNull TextView driveBackupName, @NonNull Button driveExportButton,
      @NonNull ImageView driveIcon, @NonNull Button driveImportButton, @NonNull TextView driveMessage,
      @NonNull TextView fileMessage, @NonNull TextView filePath, @NonNull Button folderButton,
      @NonNull LinearLayout fragmentContainer, @NonNull LinearLayout headerLayout1,
      @NonNull LinearLayout leftSpacer, @NonNull LinearLayout leftSpacer1,
      @NonNull ColoredImageButton moreButton, @NonNull LinearLayout rightSpacer,
      @NonNull LinearLayout rightSpacer1, @NonNull ImageView sdcardIcon, @NonNull Button signInButton,
      @NonNull Button signOutButton) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.buttonDeviceFolder = buttonDeviceFolder;
    this.buttonDriveBackupLayout = buttonDriveBackupLayout;
    this.deviceExportButton = deviceExportButton;
    this.deviceFolderLayout = deviceFolderLayout;
    this.deviceFolderName = deviceFolderName;
    this.deviceHeaderLayout = deviceHeaderLayout;
    this.deviceImportButton = deviceImportButton;
    this.driveBackupLayout = driveBackupLayout;
    this.driveBackupName = driveBackupName;
    this.driveExportButton = driveExportButton;
    this.driveIcon = driveIcon;
    this.driveImportButton = driveImportButton;
    this.driveMessage = driveMessage;
    this.fileMessage = fileMessage;
    this.filePath = filePath;
    this.folderButton = folderButton;
    this.fragmentContainer = fragmentContainer;
    this.headerLayout1 = headerLayout1;
    this.leftSpacer = leftSpacer;
    this.leftSpacer1 = leftSpacer1;
    this.moreButton = moreButton;
    this.rightSpacer = rightSpacer;
    this.rightSpacer1 = rightSpacer1;
    this.sdcardIcon = sdcardIcon;
    this.signInButton = signInButton;
    this.signOutButton = signOutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The returned view and fragmentContainer are the same object.
    return rootView;
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the returned tree is not attached anywhere, so the caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. A parent, if given, only serves to build the root's layout
    // parameters, and attaching follows as its own step so that the root, not the parent, reaches
    // bind.
    View root = inflater.inflate(R.layout.fragment_backup, parent, false);
    // Callers passing true must also pass a non-null parent, since addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose own class is LinearLayout and whose subtree holds all the required IDs,
   * so an existing tree can be bound without inflating.
   */
  @NonNull
  public static FragmentBackupBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    // Each lookup writes id before searching, so on any break id still holds the ID that failed;
    // reaching the return statement means every lookup succeeded.
    missingId: {
      id = R.id.accountName;
      // findChildViewById searches the views inside rootView and yields null when none has the ID.
      // The result is cast to the declared type, so a view with the right ID but a different class
      // throws ClassCastException here.
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.buttonDeviceFolder;
      LinearLayout buttonDeviceFolder = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeviceFolder == null) {
        break missingId;
      }

      id = R.id.buttonDriveBackupLayout;
      LinearLayout buttonDriveBackupLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonDriveBackupLayout == null) {
        break missingId;
      }

      id = R.id.deviceExportButton;
      Button deviceExportButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceExportButton == null) {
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

      id = R.id.deviceHeaderLayout;
      LinearLayout deviceHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceHeaderLayout == null) {
        break missingId;
      }

      id = R.id.deviceImportButton;
      Button deviceImportButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceImportButton == null) {
        break missingId;
      }

      id = R.id.driveBackupLayout;
      LinearLayout driveBackupLayout = ViewBindings.findChildViewById(rootView, id);
      if (driveBackupLayout == null) {
        break missingId;
      }

      id = R.id.driveBackupName;
      TextView driveBackupName = ViewBindings.findChildViewById(rootView, id);
      if (driveBackupName == null) {
        break missingId;
      }

      id = R.id.driveExportButton;
      Button driveExportButton = ViewBindings.findChildViewById(rootView, id);
      if (driveExportButton == null) {
        break missingId;
      }

      id = R.id.driveIcon;
      ImageView driveIcon = ViewBindings.findChildViewById(rootView, id);
      if (driveIcon == null) {
        break missingId;
      }

      id = R.id.driveImportButton;
      Button driveImportButton = ViewBindings.findChildViewById(rootView, id);
      if (driveImportButton == null) {
        break missingId;
      }

      id = R.id.driveMessage;
      TextView driveMessage = ViewBindings.findChildViewById(rootView, id);
      if (driveMessage == null) {
        break missingId;
      }

      id = R.id.fileMessage;
      TextView fileMessage = ViewBindings.findChildViewById(rootView, id);
      if (fileMessage == null) {
        break missingId;
      }

      id = R.id.filePath;
      TextView filePath = ViewBindings.findChildViewById(rootView, id);
      if (filePath == null) {
        break missingId;
      }

      id = R.id.folderButton;
      Button folderButton = ViewBindings.findChildViewById(rootView, id);
      if (folderButton == null) {
        break missingId;
      }

      // No lookup is made for fragmentContainer because it is the root itself, and id stays at
      // R.id.folderButton. A root that is not a LinearLayout fails here with ClassCastException
      // rather than the missing-view error.
      LinearLayout fragmentContainer = (LinearLayout) rootView;

      id = R.id.headerLayout1;
      LinearLayout headerLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout1 == null) {
        break missingId;
      }

      id = R.id.leftSpacer;
      LinearLayout leftSpacer = ViewBindings.findChildViewById(rootView, id);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.leftSpacer1;
      LinearLayout leftSpacer1 = ViewBindings.findChildViewById(rootView, id);
      if (leftSpacer1 == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ColoredImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.rightSpacer;
      LinearLayout rightSpacer = ViewBindings.findChildViewById(rootView, id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.rightSpacer1;
      LinearLayout rightSpacer1 = ViewBindings.findChildViewById(rootView, id);
      if (rightSpacer1 == null) {
        break missingId;
      }

      id = R.id.sdcardIcon;
      ImageView sdcardIcon = ViewBindings.findChildViewById(rootView, id);
      if (sdcardIcon == null) {
        break missingId;
      }

      id = R.id.signInButton;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      Button signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several neighbours share a type,
      // such as the driveMessage, fileMessage and filePath TextViews or the two left spacers, so a
      // swap would compile and bind the wrong views.
      return new FragmentBackupBinding((LinearLayout) rootView, accountName, buttonDeviceFolder,
          buttonDriveBackupLayout, deviceExportButton, deviceFolderLayout, deviceFolderName,
          deviceHeaderLayout, deviceImportButton, driveBackupLayout, driveBackupName,
          driveExportButton, driveIcon, driveImportButton, driveMessage, fileMessage, filePath,
          folderButton, fragmentContainer, headerLayout1, leftSpacer, leftSpacer1, moreButton,
          rightSpacer, rightSpacer1, sdcardIcon, signInButton, signOutButton);
    }
    // Worked case: if driveIcon is absent, the eleven earlier lookups succeed and the break leaves
    // id at R.id.driveIcon. getResourceName then returns its full package:type/entry name for the
    // message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Any single missing view aborts the whole binding, and no partial object is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
