/*
 * Maps a layout with a ScrollView root onto 36 typed child fields: TextViews, LinearLayouts,
 * ColoredImageButtons, a RelativeLayout and a plain View. inflate builds the view tree and passes
 * its root to bind. bind fetches each child by id in the order the fields are declared and builds
 * the binding only when all of them were found. The first id that cannot be found stops the
 * lookups and is reported in a NullPointerException, so callers can rely on every public field
 * being non-null. The root's own type is checked only by the final cast to ScrollView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

public final class ScrollViewBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final ColoredImageButton addButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout sectionOne;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView valueOne;

    @NonNull
    public final TextView valueTwo;

    @NonNull
    public final LinearLayout sectionTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView valueThree;

    @NonNull
    public final View divider;

    @NonNull
    public final ColoredImageButton deleteButton;

    @NonNull
    public final LinearLayout sectionThree;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final TextView valueFour;

    @NonNull
    public final LinearLayout sectionFour;

    @NonNull
    public final TextView labelFive;

    @NonNull
    public final TextView valueFive;

    @NonNull
    public final LinearLayout sectionFive;

    @NonNull
    public final TextView labelSix;

    @NonNull
    public final TextView valueSix;

    @NonNull
    public final LinearLayout sectionSix;

    @NonNull
    public final ColoredImageButton editButton;

    @NonNull
    public final TextView labelSeven;

    @NonNull
    public final ColoredImageButton shareButton;

    @NonNull
    public final LinearLayout sectionSeven;

    @NonNull
    public final TextView labelEight;

    @NonNull
    public final TextView labelNine;

    @NonNull
    public final TextView labelTen;

    @NonNull
    public final TextView labelEleven;

    @NonNull
    public final TextView labelTwelve;

    @NonNull
    public final LinearLayout sectionEight;

    @NonNull
    public final TextView labelThirteen;

    @NonNull
    public final TextView labelFourteen;

    /**
     * The constructor is private, so bind is the only way to create an instance, and it passes
     * only references that it has already checked against null.
     */
    private ScrollViewBinding(@NonNull ScrollView rootView, @NonNull RelativeLayout headerLayout,
            @NonNull ColoredImageButton addButton, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull LinearLayout sectionOne,
            @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView valueOne,
            @NonNull TextView valueTwo, @NonNull LinearLayout sectionTwo,
            @NonNull TextView labelThree, @NonNull TextView valueThree, @NonNull View divider,
            @NonNull ColoredImageButton deleteButton, @NonNull LinearLayout sectionThree,
            @NonNull TextView labelFour, @NonNull TextView valueFour,
            @NonNull LinearLayout sectionFour, @NonNull TextView labelFive,
            @NonNull TextView valueFive, @NonNull LinearLayout sectionFive,
            @NonNull TextView labelSix, @NonNull TextView valueSix,
            @NonNull LinearLayout sectionSix, @NonNull ColoredImageButton editButton,
            @NonNull TextView labelSeven, @NonNull ColoredImageButton shareButton,
            @NonNull LinearLayout sectionSeven, @NonNull TextView labelEight,
            @NonNull TextView labelNine, @NonNull TextView labelTen, @NonNull TextView labelEleven,
            @NonNull TextView labelTwelve, @NonNull LinearLayout sectionEight,
            @NonNull TextView labelThirteen, @NonNull TextView labelFourteen) {
        // This only stores the references bind found; no view is created or copied here.
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.addButton = addButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.sectionOne = sectionOne;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.sectionTwo = sectionTwo;
        this.labelThree = labelThree;
        this.valueThree = valueThree;
        this.divider = divider;
        this.deleteButton = deleteButton;
        this.sectionThree = sectionThree;
        this.labelFour = labelFour;
        this.valueFour = valueFour;
        this.sectionFour = sectionFour;
        this.labelFive = labelFive;
        this.valueFive = valueFive;
        this.sectionFive = sectionFive;
        this.labelSix = labelSix;
        this.valueSix = valueSix;
        this.sectionSix = sectionSix;
        this.editButton = editButton;
        this.labelSeven = labelSeven;
        this.shareButton = shareButton;
        this.sectionSeven = sectionSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.labelTen = labelTen;
        this.labelEleven = labelEleven;
        this.labelTwelve = labelTwelve;
        this.sectionEight = sectionEight;
        this.labelThirteen = labelThirteen;
        this.labelFourteen = labelFourteen;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // This implements ViewBinding.getRoot with the narrower ScrollView return type, so callers
        // need no cast.
        return rootView;
    }

    @NonNull
    public static ScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the same as passing no parent: the root gets no layout parameters from a parent
        // and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the next lines so that the inflater returns the layout root itself,
        // which is the view bind expects. A parent here only supplies layout parameters for the
        // root.
        View root = inflater.inflate(R.layout.t1, parent, false);
        if (attachToParent) {
            // When attachToParent is true, the caller must supply a parent. The root is added as
            // that parent's last child before any lookup, so it stays attached even if bind then
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollViewBinding bind(@NonNull View rootView) {
        // Breaks out on the first missing child view; its id is reported below.
        int id;
        missingId: {
            // id is reassigned before each lookup, so after a break it still holds the id that
            // failed. For example, if the view for valueOne is missing, id ends as R.id.k5 and the
            // message names that resource.
            id = R.id.w1;
            // findChildViewById searches the subtrees of the root's direct children, which for a
            // ScrollView means the subtree of its single child. If rootView is not a ViewGroup,
            // this first lookup returns null and this id is reported as missing.
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.Q1;
            ColoredImageButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.A3;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.J3;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.K3;
            LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }

            id = R.id.L3;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.T3;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = R.id.k5;
            // The value TextViews are separate lookups from their labels. A layout that has a
            // label but not its matching value still fails here.
            TextView valueOne = ViewBindings.findChildViewById(rootView, id);
            if (valueOne == null) {
                break missingId;
            }

            id = R.id.u5;
            TextView valueTwo = ViewBindings.findChildViewById(rootView, id);
            if (valueTwo == null) {
                break missingId;
            }

            id = R.id.K6;
            LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }

            id = R.id.M7;
            TextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            id = R.id.l8;
            TextView valueThree = ViewBindings.findChildViewById(rootView, id);
            if (valueThree == null) {
                break missingId;
            }

            id = R.id.x8;
            // This is checked like the others even though it is a plain View, so a missing divider
            // fails the whole bind.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.R8;
            ColoredImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.e9;
            LinearLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
            if (sectionThree == null) {
                break missingId;
            }

            id = R.id.f9;
            TextView labelFour = ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            id = R.id.g9;
            TextView valueFour = ViewBindings.findChildViewById(rootView, id);
            if (valueFour == null) {
                break missingId;
            }

            id = R.id.j9;
            LinearLayout sectionFour = ViewBindings.findChildViewById(rootView, id);
            if (sectionFour == null) {
                break missingId;
            }

            id = R.id.k9;
            TextView labelFive = ViewBindings.findChildViewById(rootView, id);
            if (labelFive == null) {
                break missingId;
            }

            id = R.id.l9;
            TextView valueFive = ViewBindings.findChildViewById(rootView, id);
            if (valueFive == null) {
                break missingId;
            }

            id = R.id.m9;
            LinearLayout sectionFive = ViewBindings.findChildViewById(rootView, id);
            if (sectionFive == null) {
                break missingId;
            }

            id = R.id.n9;
            TextView labelSix = ViewBindings.findChildViewById(rootView, id);
            if (labelSix == null) {
                break missingId;
            }

            id = R.id.o9;
            TextView valueSix = ViewBindings.findChildViewById(rootView, id);
            if (valueSix == null) {
                break missingId;
            }

            id = R.id.s9;
            LinearLayout sectionSix = ViewBindings.findChildViewById(rootView, id);
            if (sectionSix == null) {
                break missingId;
            }

            id = R.id.t9;
            // The four ColoredImageButton lookups fall at different points in the order. A wrongly
            // typed button only surfaces after every earlier id was found.
            ColoredImageButton editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.Aa;
            TextView labelSeven = ViewBindings.findChildViewById(rootView, id);
            if (labelSeven == null) {
                break missingId;
            }

            id = R.id.Na;
            ColoredImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.Qa;
            LinearLayout sectionSeven = ViewBindings.findChildViewById(rootView, id);
            if (sectionSeven == null) {
                break missingId;
            }

            id = R.id.rb;
            TextView labelEight = ViewBindings.findChildViewById(rootView, id);
            if (labelEight == null) {
                break missingId;
            }

            id = R.id.yb;
            TextView labelNine = ViewBindings.findChildViewById(rootView, id);
            if (labelNine == null) {
                break missingId;
            }

            id = R.id.cc;
            TextView labelTen = ViewBindings.findChildViewById(rootView, id);
            if (labelTen == null) {
                break missingId;
            }

            id = R.id.Ec;
            TextView labelEleven = ViewBindings.findChildViewById(rootView, id);
            if (labelEleven == null) {
                break missingId;
            }

            id = R.id.Dd;
            // If two views in the tree share an id, the search returns the first match it finds in
            // child order, and only that view is bound.
            TextView labelTwelve = ViewBindings.findChildViewById(rootView, id);
            if (labelTwelve == null) {
                break missingId;
            }

            id = R.id.Jd;
            LinearLayout sectionEight = ViewBindings.findChildViewById(rootView, id);
            if (sectionEight == null) {
                break missingId;
            }

            id = R.id.Nd;
            TextView labelThirteen = ViewBindings.findChildViewById(rootView, id);
            if (labelThirteen == null) {
                break missingId;
            }

            id = R.id.Vd;
            TextView labelFourteen = ViewBindings.findChildViewById(rootView, id);
            if (labelFourteen == null) {
                break missingId;
            }

            // The ScrollView cast happens only here, after all 36 lookups. A root of another
            // ViewGroup type that contains every id throws ClassCastException at this point, not a
            // NullPointerException.
            return new ScrollViewBinding((ScrollView) rootView, headerLayout, addButton, titleText,
                    subtitleText, sectionOne, labelOne, labelTwo, valueOne, valueTwo, sectionTwo,
                    labelThree, valueThree, divider, deleteButton, sectionThree, labelFour,
                    valueFour, sectionFour, labelFive, valueFive, sectionFive, labelSix, valueSix,
                    sectionSix, editButton, labelSeven, shareButton, sectionSeven, labelEight,
                    labelNine, labelTen, labelEleven, labelTwelve, sectionEight, labelThirteen,
                    labelFourteen);
        }
        // The numeric id is converted to its package:type/entry name so the exception text
        // identifies the resource instead of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Views found before the failing id are dropped, because no binding object is built.
        // Callers that need to handle a layout lacking a view must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
