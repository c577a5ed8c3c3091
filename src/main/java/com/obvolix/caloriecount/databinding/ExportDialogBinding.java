/*
 * Binds the export_dialog layout, whose root is a ListView that is also exposed as ExportList.
 * bind does no lookups; it only checks for null and casts.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.caloriecount.R;

public final class ExportDialogBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  /**
   * Same ListView as rootView, so getRoot and ExportList return one view.
   */
  @NonNull
  public final ListView ExportList;

  private ExportDialogBinding(@NonNull ListView rootView, @NonNull ListView ExportList) {
    this.rootView = rootView;
    this.ExportList = ExportList;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the ListView root reaches bind; attaching happens only through
    // addView below.
    View root = inflater.inflate(R.layout.export_dialog, parent, false);
    // Passing true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ListView throws ClassCastException here.
    ListView ExportList = (ListView) rootView;

    return new ExportDialogBinding((ListView) rootView, ExportList);
  }
}
