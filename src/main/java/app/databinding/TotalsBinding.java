/*
 * Binds a totals block under a LinearLayout root: three nested LinearLayout rows and four text
 * views. inflate builds the tree and bind resolves the seven children in order, throwing a
 * NullPointerException naming the first absent id. The root is also the public container field, so
 * getRoot and container return the same object.
 */
package app.databinding;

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

/**
 * Binding for the views of {@code @layout/totals}.
 */
@SuppressWarnings("unused")
public final class TotalsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentRow;

  /**
   * Same object as the private root; the public handle to the block's outer layout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout detailsRow;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView amountText;

  private TotalsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentRow,
      @NonNull LinearLayout container, @NonNull LinearLayout detailsRow,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull LinearLayout footerRow, @NonNull TextView totalText,
      @NonNull TextView amountText) {
    this.rootView = rootView;
    this.contentRow = contentRow;
    this.container = container;
    this.detailsRow = detailsRow;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerRow = footerRow;
    this.totalText = totalText;
    this.amountText = amountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and adds the root to parent only when attachToParent is true; parent must
   * then be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static TotalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.totals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TotalsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null by breaking out of this block. The id assigned just before
    // that lookup is what the exception reports.
    missingId: {
      id = R.id.content_row;
      LinearLayout contentRow = ViewBindings.findChildViewById(rootView, id);
      if (contentRow == null) {
        break missingId;
      }

      // The root cast comes after the content_row lookup. A missing content_row is therefore
      // reported before a non-LinearLayout root would raise ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.details_row;
      LinearLayout detailsRow = ViewBindings.findChildViewById(rootView, id);
      if (detailsRow == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_row;
      LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      // container is passed twice, once as the private root and once as the public container
      // field.
      return new TotalsBinding(container, contentRow, container, detailsRow, titleText,
          subtitleText, footerRow, totalText, amountText);
    }
    // Example: if every lookup succeeds except total_text, id holds R.id.total_text, and
    // amount_text is never checked. The message names total_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
