/*
 * Binds the views of the scroll_screen layout, whose root is a ScrollView, to typed fields. Both
 * inflate methods create the layout and pass it to bind, which checks 23 child ids in a fixed
 * order and throws a NullPointerException naming the first one that is absent. Otherwise bind
 * builds the binding through the private constructor. The constructor also fills 21 further fields
 * by calling findViewById on the root. Those lookups happen after bind's checks and are not part
 * of them, so the binding is complete only once the constructor returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

/**
 * Every field is final. The 23 fields passed into the constructor come from bind's checked
 * lookups, while the 21 from backButton onward are resolved by the constructor itself.
 */
public final class ScrollScreenBinding implements ViewBinding {
  /**
   * The root is a ScrollView, and getRoot returns it with that type, so no cast is needed for
   * scrolling calls.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout feedCaloriesHeader;

  @NonNull
  public final ColoredImageButton feedCaloriesBackImgBtn;

  @NonNull
  public final TextView feedCaloriesTechHeaderFileName;

  @NonNull
  public final LinearLayout feedCalories;

  @NonNull
  public final TextView feedCaloriesTechName;

  @NonNull
  public final TextView feedCaloriesTextView;

  /**
   * Typed as TextView, so only TextView methods are available through this field, whatever class
   * the view has in the layout. feedCaloriesImage is also held as a TextView.
   */
  @NonNull
  public final TextView feedCaloriesEditText;

  @NonNull
  public final TextView feedCaloriesNameTextView;

  @NonNull
  public final TextView feedCaloriesDescriptionTextView;

  @NonNull
  public final TextView feedCaloriesImage;

  /**
   * Plain View type, so bind accepts any view class under this id.
   */
  @NonNull
  public final View itemDelimeter;

  @NonNull
  public final TextView feedCaloriesBottomDescriptionTextView;

  @NonNull
  public final TextView feedCaloriesTechBottomDate;

  @NonNull
  public final ColoredImageButton shopImageView;

  @NonNull
  public final LinearLayout feedCaloriesFooter;

  @NonNull
  public final TextView ingridientNameTextView;

  @NonNull
  public final TextView ingridientAmountTextView;

  @NonNull
  public final TextView ingridientCaloriesTextView;

  @NonNull
  public final TextView ingridientUnitNameTextView;

  @NonNull
  public final TextView ingridientSpentCountTextView;

  @NonNull
  public final LinearLayout layoutWeight;

  @NonNull
  public final TextView ingridientCaloriesTechName;

  @NonNull
  public final TextView ingridientsTechNameFileName;

  // Views of the balance value dialog (BalanceValueDialog), looked up in the constructor.
  @NonNull
  public final ColoredImageButton backButton;

  /**
   * Like backButton, this is set by the constructor from the root with findViewById, not by bind,
   * so it is not among the views whose absence makes bind throw.
   */
  @NonNull
  public final ColoredImageButton actionButton;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView leftText;

  /**
   * Held as a plain View, so any view class found under its id can be stored here.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView footerText;

  /**
   * Takes only the 23 checked views as parameters. The other 21 fields are filled at the end from
   * rootView, so rootView must already be the full inflated hierarchy when this runs.
   */
  private ScrollScreenBinding(@NonNull ScrollView rootView, @NonNull LinearLayout feedCaloriesHeader,
      @NonNull ColoredImageButton feedCaloriesBackImgBtn,
      @NonNull TextView feedCaloriesTechHeaderFileName, @NonNull LinearLayout feedCalories,
      @NonNull TextView feedCaloriesTechName, @NonNull TextView feedCaloriesTextView,
      @NonNull TextView feedCaloriesEditText, @NonNull TextView feedCaloriesNameTextView,
      @NonNull TextView feedCaloriesDescriptionTextView, @NonNull TextView feedCaloriesImage,
      @NonNull View itemDelimeter, @NonNull TextView feedCaloriesBottomDescriptionTextView,
      @NonNull TextView feedCaloriesTechBottomDate, @NonNull ColoredImageButton shopImageView,
      @NonNull LinearLayout feedCaloriesFooter, @NonNull TextView ingridientNameTextView,
      @NonNull TextView ingridientAmountTextView, @NonNull TextView ingridientCaloriesTextView,
      @NonNull TextView ingridientUnitNameTextView,
      @NonNull TextView ingridientSpentCountTextView, @NonNull LinearLayout layoutWeight,
      @NonNull TextView ingridientCaloriesTechName, @NonNull TextView ingridientsTechNameFileName) {
    this.rootView = rootView;
    this.feedCaloriesHeader = feedCaloriesHeader;
    this.feedCaloriesBackImgBtn = feedCaloriesBackImgBtn;
    this.feedCaloriesTechHeaderFileName = feedCaloriesTechHeaderFileName;
    this.feedCalories = feedCalories;
    this.feedCaloriesTechName = feedCaloriesTechName;
    this.feedCaloriesTextView = feedCaloriesTextView;
    this.feedCaloriesEditText = feedCaloriesEditText;
    this.feedCaloriesNameTextView = feedCaloriesNameTextView;
    this.feedCaloriesDescriptionTextView = feedCaloriesDescriptionTextView;
    this.feedCaloriesImage = feedCaloriesImage;
    this.itemDelimeter = itemDelimeter;
    this.feedCaloriesBottomDescriptionTextView = feedCaloriesBottomDescriptionTextView;
    this.feedCaloriesTechBottomDate = feedCaloriesTechBottomDate;
    this.shopImageView = shopImageView;
    this.feedCaloriesFooter = feedCaloriesFooter;
    this.ingridientNameTextView = ingridientNameTextView;
    this.ingridientAmountTextView = ingridientAmountTextView;
    this.ingridientCaloriesTextView = ingridientCaloriesTextView;
    this.ingridientUnitNameTextView = ingridientUnitNameTextView;
    this.ingridientSpentCountTextView = ingridientSpentCountTextView;
    this.layoutWeight = layoutWeight;
    this.ingridientCaloriesTechName = ingridientCaloriesTechName;
    this.ingridientsTechNameFileName = ingridientsTechNameFileName;
    // From here on, each field is found with findViewById on the ScrollView, which searches the
    // whole tree including the root. Results are stored as findViewById returns them, without the
    // missing-view check that guards the fields above. Several ids here do not match their field
    // names; for example, rightText comes from R.id.Vd. When editing scroll_screen, match a field
    // to its view through the id used here.
    this.backButton = rootView.findViewById(R.id.P1);
    this.actionButton = rootView.findViewById(R.id.Ma);
    this.valueText = rootView.findViewById(R.id.valueText);
    this.titleText = rootView.findViewById(R.id.titleText);
    this.extraLayout = rootView.findViewById(R.id.Jd);
    this.contentLayout = rootView.findViewById(R.id.c2);
    this.statusText = rootView.findViewById(R.id.statusText);
    this.leftText = rootView.findViewById(R.id.leftText);
    this.dividerView = rootView.findViewById(R.id.dividerView);
    this.rightText = rootView.findViewById(R.id.Vd);
    this.hintText = rootView.findViewById(R.id.l8);
    this.unitText = rootView.findViewById(R.id.Ec);
    this.totalText = rootView.findViewById(R.id.cc);
    this.summaryText = rootView.findViewById(R.id.u5);
    this.subtitleText = rootView.findViewById(R.id.k5);
    this.countText = rootView.findViewById(R.id.yb);
    this.priceText = rootView.findViewById(R.id.rb);
    this.labelText = rootView.findViewById(R.id.T3);
    this.noteText = rootView.findViewById(R.id.M7);
    this.detailText = rootView.findViewById(R.id.V8);
    // footerText is read from R.id.reset, so searching the layout for a view named footerText
    // finds nothing.
    this.footerText = rootView.findViewById(R.id.reset);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the stored root typed as ScrollView rather than View.
    return rootView;
  }

  @NonNull
  public static ScrollScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and stays detached until the
    // caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only provides layout params and
    // inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.scroll_screen, parent, false);
    // A true attachToParent requires a non-null parent; otherwise parent.addView throws a
    // NullPointerException and no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ScrollView. Unlike bindings that cast the root early, the cast here happens
   * only in the final constructor call, so a wrong root type throws a ClassCastException after all
   * 23 lookups have passed.
   */
  @NonNull
  public static ScrollScreenBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives a break and names the
    // missing view in the exception.
    int id;
    // Breaking out of this block is the only way to reach the throw below; the success path
    // returns from inside it.
    missingId: {
      // Each step assigns id before searching. For example, if feedCaloriesHeader and
      // feedCaloriesBackImgBtn are found but feedCaloriesTechHeaderFileName is not, id holds
      // R.id.feedCaloriesTechHeaderFileName at the break, and none of the later ids are tried.
      id = R.id.feedCaloriesHeader;
      // findChildViewById searches the root's children, and the result is cast to the variable's
      // type. A view under this id with a different class throws a ClassCastException here.
      LinearLayout feedCaloriesHeader = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesHeader == null) {
        break missingId;
      }

      id = R.id.feedCaloriesBackImgBtn;
      ColoredImageButton feedCaloriesBackImgBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesBackImgBtn == null) {
        break missingId;
      }

      id = R.id.feedCaloriesTechHeaderFileName;
      TextView feedCaloriesTechHeaderFileName = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesTechHeaderFileName == null) {
        break missingId;
      }

      id = R.id.feedCalories;
      LinearLayout feedCalories = ViewBindings.findChildViewById(rootView, id);
      if (feedCalories == null) {
        break missingId;
      }

      id = R.id.feedCaloriesTechName;
      TextView feedCaloriesTechName = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesTechName == null) {
        break missingId;
      }

      id = R.id.feedCaloriesTextView;
      TextView feedCaloriesTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesTextView == null) {
        break missingId;
      }

      id = R.id.feedCaloriesEditText;
      TextView feedCaloriesEditText = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesEditText == null) {
        break missingId;
      }

      id = R.id.feedCaloriesNameTextView;
      TextView feedCaloriesNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesNameTextView == null) {
        break missingId;
      }

      id = R.id.feedCaloriesDescriptionTextView;
      TextView feedCaloriesDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.feedCaloriesImage;
      TextView feedCaloriesImage = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesImage == null) {
        break missingId;
      }

      id = R.id.itemDelimeter;
      View itemDelimeter = ViewBindings.findChildViewById(rootView, id);
      if (itemDelimeter == null) {
        break missingId;
      }

      id = R.id.feedCaloriesBottomDescriptionTextView;
      TextView feedCaloriesBottomDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesBottomDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.feedCaloriesTechBottomDate;
      TextView feedCaloriesTechBottomDate = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesTechBottomDate == null) {
        break missingId;
      }

      id = R.id.shopImageView;
      ColoredImageButton shopImageView = ViewBindings.findChildViewById(rootView, id);
      if (shopImageView == null) {
        break missingId;
      }

      id = R.id.feedCaloriesFooter;
      LinearLayout feedCaloriesFooter = ViewBindings.findChildViewById(rootView, id);
      if (feedCaloriesFooter == null) {
        break missingId;
      }

      id = R.id.ingridientNameTextView;
      TextView ingridientNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (ingridientNameTextView == null) {
        break missingId;
      }

      id = R.id.ingridientAmountTextView;
      TextView ingridientAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (ingridientAmountTextView == null) {
        break missingId;
      }

      id = R.id.ingridientCaloriesTextView;
      TextView ingridientCaloriesTextView = ViewBindings.findChildViewById(rootView, id);
      if (ingridientCaloriesTextView == null) {
        break missingId;
      }

      id = R.id.ingridientUnitNameTextView;
      TextView ingridientUnitNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (ingridientUnitNameTextView == null) {
        break missingId;
      }

      id = R.id.ingridientSpentCountTextView;
      TextView ingridientSpentCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (ingridientSpentCountTextView == null) {
        break missingId;
      }

      id = R.id.layoutWeight;
      LinearLayout layoutWeight = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeight == null) {
        break missingId;
      }

      id = R.id.ingridientCaloriesTechName;
      TextView ingridientCaloriesTechName = ViewBindings.findChildViewById(rootView, id);
      if (ingridientCaloriesTechName == null) {
        break missingId;
      }

      id = R.id.ingridientsTechNameFileName;
      TextView ingridientsTechNameFileName = ViewBindings.findChildViewById(rootView, id);
      if (ingridientsTechNameFileName == null) {
        break missingId;
      }

      // Arguments must follow the constructor's order. Most neighbours are TextViews, so a swap
      // compiles and binds the wrong view without any error. The constructor then runs its own 21
      // lookups before the binding is returned.
      return new ScrollScreenBinding((ScrollView) rootView, feedCaloriesHeader,
          feedCaloriesBackImgBtn, feedCaloriesTechHeaderFileName, feedCalories, feedCaloriesTechName,
          feedCaloriesTextView, feedCaloriesEditText, feedCaloriesNameTextView,
          feedCaloriesDescriptionTextView, feedCaloriesImage, itemDelimeter,
          feedCaloriesBottomDescriptionTextView, feedCaloriesTechBottomDate, shopImageView,
          feedCaloriesFooter, ingridientNameTextView, ingridientAmountTextView,
          ingridientCaloriesTextView, ingridientUnitNameTextView, ingridientSpentCountTextView,
          layoutWeight, ingridientCaloriesTechName, ingridientsTechNameFileName);
    }
    // getResourceName converts the int id into its full resource name so the message is readable.
    // It throws Resources.NotFoundException for an id these resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with some checked
    // fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
