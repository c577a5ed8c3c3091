/*
 * Holds typed references to the views of the fragment_day layout, so callers use fields instead of
 * repeated id lookups. Both inflate overloads build the layout from R.layout.fragment_day and pass
 * its root to bind. bind looks up 39 children by id in a fixed order and throws at the first one
 * that is absent; otherwise it passes every view it found, plus the root, to the private
 * constructor. An instance holds only these final references and changes nothing after it is
 * built. fragmentContainer is the root view itself, not a separate child.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.HiddenHeaderScrollView;

/**
 * Implementing ViewBinding lets code that knows only the interface still reach the layout through
 * getRoot().
 */
public final class FragmentDayBinding implements ViewBinding {
    /**
     * The layout's outermost view. bind casts whatever view it receives to RelativeLayout, so the
     * layout root has to be one, or binding fails with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Each public field is final and set once by the private constructor. The only caller of that
     * constructor is bind, which checks every lookup for null first, so a returned binding never
     * holds a null view.
     */
    @NonNull
    public final ImageButton ButtonAddFood;

    @NonNull
    public final ImageButton ButtonAddSport;

    @NonNull
    public final ImageButton ButtonDateTomorrow;

    @NonNull
    public final ImageButton ButtonDateYesterday;

    @NonNull
    public final TextView Comment;

    @NonNull
    public final RelativeLayout DateLayout;

    @NonNull
    public final TextView DateText;

    @NonNull
    public final View Divider;

    @NonNull
    public final View DividerTotalBGU;

    @NonNull
    public final LinearLayout EatingsList;

    /**
     * Norma, Ostatok, Polucheno, Potracheno and Water each have a Text and a Data TextView here,
     * and all but Ostatok also have a LinearLayout field. Each field's declared type must match
     * the widget class used for that id in the layout.
     */
    @NonNull
    public final TextView NormaData;

    @NonNull
    public final LinearLayout NormaLayout;

    @NonNull
    public final TextView NormaText;

    @NonNull
    public final TextView OstatokData;

    @NonNull
    public final TextView OstatokText;

    @NonNull
    public final TextView PoluchenoData;

    @NonNull
    public final LinearLayout PoluchenoLayout;

    @NonNull
    public final TextView PoluchenoText;

    @NonNull
    public final TextView PotrachenoData;

    @NonNull
    public final LinearLayout PotrachenoLayout;

    @NonNull
    public final TextView PotrachenoText;

    @NonNull
    public final View View02;

    @NonNull
    public final TextView WaterData;

    @NonNull
    public final LinearLayout WaterLayout;

    @NonNull
    public final TextView WaterText;

    @NonNull
    public final LinearLayout bottomButtonLayout;

    @NonNull
    public final ImageButton buttonDaysList;

    @NonNull
    public final ImageButton buttonDaysListMirror;

    @NonNull
    public final LinearLayout calorieLine;

    @NonNull
    public final LinearLayout eatingsContainer;

    /**
     * This field is never searched for: bind reuses the root it was given. It is the same object
     * as rootView and as getRoot(), whatever id the root carries.
     */
    @NonNull
    public final RelativeLayout fragmentContainer;

    @NonNull
    public final TextView gramTotal;

    @NonNull
    public final View hiddenDivider;

    @NonNull
    public final LinearLayout invisibleTotalBGULine;

    /**
     * Typed as the app's own HiddenHeaderScrollView, so the view at this id must be that class or
     * a subclass, or bind fails with a ClassCastException instead of the missing-view exception.
     */
    @NonNull
    public final HiddenHeaderScrollView scrollView1;

    @NonNull
    public final TextView toolbarBackground;

    @NonNull
    public final TextView totalFat;

    @NonNull
    public final TextView totalProtein;

    @NonNull
    public final TextView totalText;

    @NonNull
    public final TextView totalUglevod;

    /**
     * Private, so bind is the only way to get an instance. The arguments are stored with no checks
     * of their own; the non-null guarantee rests entirely on bind testing each reference before
     * this call.
     */
    private FragmentDayBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton ButtonAddFood,
            @NonNull ImageButton ButtonAddSport, @NonNull ImageButton ButtonDateTomorrow,
            @NonNull ImageButton ButtonDateYesterday, @NonNull TextView Comment,
            @NonNull RelativeLayout DateLayout, @NonNull TextView DateText, @NonNull View Divider,
            @NonNull View DividerTotalBGU, @NonNull LinearLayout EatingsList,
            @NonNull TextView NormaData, @NonNull LinearLayout NormaLayout,
            @NonNull TextView NormaText, @NonNull TextView OstatokData,
            @NonNull TextView OstatokText, @NonNull TextView PoluchenoData,
            @NonNull LinearLayout PoluchenoLayout, @NonNull TextView PoluchenoText,
            @NonNull TextView PotrachenoData, @NonNull LinearLayout PotrachenoLayout,
            @NonNull TextView PotrachenoText, @NonNull View View02, @NonNull TextView WaterData,
            @NonNull LinearLayout WaterLayout, @NonNull TextView WaterText,
            @NonNull LinearLayout bottomButtonLayout, @NonNull ImageButton buttonDaysList,
            @NonNull ImageButton buttonDaysListMirror, @NonNull LinearLayout calorieLine,
            @NonNull LinearLayout eatingsContainer, @NonNull RelativeLayout fragmentContainer,
            @NonNull TextView gramTotal, @NonNull View hiddenDivider,
            @NonNull LinearLayout invisibleTotalBGULine, @NonNull HiddenHeaderScrollView scrollView1,
            @NonNull TextView toolbarBackground, @NonNull TextView totalFat,
            @NonNull TextView totalProtein, @NonNull TextView totalText,
            @NonNull TextView totalUglevod) {
        this.rootView = rootView;
        this.ButtonAddFood = ButtonAddFood;
        this.ButtonAddSport = ButtonAddSport;
        this.ButtonDateTomorrow = ButtonDateTomorrow;
        this.ButtonDateYesterday = ButtonDateYesterday;
        this.Comment = Comment;
        this.DateLayout = DateLayout;
        this.DateText = DateText;
        this.Divider = Divider;
        this.DividerTotalBGU = DividerTotalBGU;
        this.EatingsList = EatingsList;
        this.NormaData = NormaData;
        this.NormaLayout = NormaLayout;
        this.NormaText = NormaText;
        this.OstatokData = OstatokData;
        this.OstatokText = OstatokText;
        this.PoluchenoData = PoluchenoData;
        this.PoluchenoLayout = PoluchenoLayout;
        this.PoluchenoText = PoluchenoText;
        this.PotrachenoData = PotrachenoData;
        this.PotrachenoLayout = PotrachenoLayout;
        this.PotrachenoText = PotrachenoText;
        this.View02 = View02;
        this.WaterData = WaterData;
        this.WaterLayout = WaterLayout;
        this.WaterText = WaterText;
        this.bottomButtonLayout = bottomButtonLayout;
        this.buttonDaysList = buttonDaysList;
        this.buttonDaysListMirror = buttonDaysListMirror;
        this.calorieLine = calorieLine;
        this.eatingsContainer = eatingsContainer;
        this.fragmentContainer = fragmentContainer;
        this.gramTotal = gramTotal;
        this.hiddenDivider = hiddenDivider;
        this.invisibleTotalBGULine = invisibleTotalBGULine;
        this.scrollView1 = scrollView1;
        this.toolbarBackground = toolbarBackground;
        this.totalFat = totalFat;
        this.totalProtein = totalProtein;
        this.totalText = totalText;
        this.totalUglevod = totalUglevod;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. With true, LayoutInflater would return the parent
        // instead of the inflated root, and bind would then search the wrong view. Passing parent
        // still lets the root receive LayoutParams built for that container.
        View root = inflater.inflate(R.layout.fragment_day, parent, false);
        // Precondition: attachToParent true needs a non-null parent. With a null parent, addView
        // throws a NullPointerException after inflation has already happened. Attaching here,
        // before bind, means the binding is returned only after the view is in the hierarchy.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs on the inflated root, not on parent, so views elsewhere in the parent with
        // the same ids can never be picked up.
        return bind(root);
    }

    @NonNull
    public static FragmentDayBinding bind(@NonNull View rootView) {
        // Each lookup leaves the block with the id of the first missing view.
        int id;
        // The labeled block gives two exits. Falling through every check reaches the return inside
        // the block, and any break skips that return and lands on the throw below. Code placed
        // after the block therefore runs only when a lookup failed.
        missingId: {
            id = R.id.ButtonAddFood;
            // findChildViewById searches the descendants of rootView and returns its result typed
            // as the local variable. Assigning it to ImageButton is therefore an unchecked cast
            // that throws at once if the view at this id is another widget class.
            ImageButton ButtonAddFood = ViewBindings.findChildViewById(rootView, id);
            if (ButtonAddFood == null) {
                break missingId;
            }

            id = R.id.ButtonAddSport;
            ImageButton ButtonAddSport = ViewBindings.findChildViewById(rootView, id);
            if (ButtonAddSport == null) {
                break missingId;
            }

            id = R.id.ButtonDateTomorrow;
            ImageButton ButtonDateTomorrow = ViewBindings.findChildViewById(rootView, id);
            if (ButtonDateTomorrow == null) {
                break missingId;
            }

            id = R.id.ButtonDateYesterday;
            ImageButton ButtonDateYesterday = ViewBindings.findChildViewById(rootView, id);
            if (ButtonDateYesterday == null) {
                break missingId;
            }

            id = R.id.Comment;
            TextView Comment = ViewBindings.findChildViewById(rootView, id);
            if (Comment == null) {
                break missingId;
            }

            id = R.id.DateLayout;
            RelativeLayout DateLayout = ViewBindings.findChildViewById(rootView, id);
            if (DateLayout == null) {
                break missingId;
            }

            id = R.id.DateText;
            TextView DateText = ViewBindings.findChildViewById(rootView, id);
            if (DateText == null) {
                break missingId;
            }

            id = R.id.Divider;
            View Divider = ViewBindings.findChildViewById(rootView, id);
            if (Divider == null) {
                break missingId;
            }

            id = R.id.DividerTotalBGU;
            View DividerTotalBGU = ViewBindings.findChildViewById(rootView, id);
            if (DividerTotalBGU == null) {
                break missingId;
            }

            id = R.id.EatingsList;
            LinearLayout EatingsList = ViewBindings.findChildViewById(rootView, id);
            if (EatingsList == null) {
                break missingId;
            }

            // Lookups run in this written order, and that order decides what gets reported. For
            // example, if both DateText and WaterData are absent, DateText is checked first, its
            // break fires, id still holds R.id.DateText, and WaterData is never looked up.
            id = R.id.NormaData;
            TextView NormaData = ViewBindings.findChildViewById(rootView, id);
            if (NormaData == null) {
                break missingId;
            }

            id = R.id.NormaLayout;
            LinearLayout NormaLayout = ViewBindings.findChildViewById(rootView, id);
            if (NormaLayout == null) {
                break missingId;
            }

            id = R.id.NormaText;
            TextView NormaText = ViewBindings.findChildViewById(rootView, id);
            if (NormaText == null) {
                break missingId;
            }

            id = R.id.OstatokData;
            TextView OstatokData = ViewBindings.findChildViewById(rootView, id);
            if (OstatokData == null) {
                break missingId;
            }

            id = R.id.OstatokText;
            TextView OstatokText = ViewBindings.findChildViewById(rootView, id);
            if (OstatokText == null) {
                break missingId;
            }

            id = R.id.PoluchenoData;
            TextView PoluchenoData = ViewBindings.findChildViewById(rootView, id);
            if (PoluchenoData == null) {
                break missingId;
            }

            id = R.id.PoluchenoLayout;
            LinearLayout PoluchenoLayout = ViewBindings.findChildViewById(rootView, id);
            if (PoluchenoLayout == null) {
                break missingId;
            }

            id = R.id.PoluchenoText;
            TextView PoluchenoText = ViewBindings.findChildViewById(rootView, id);
            if (PoluchenoText == null) {
                break missingId;
            }

            id = R.id.PotrachenoData;
            TextView PotrachenoData = ViewBindings.findChildViewById(rootView, id);
            if (PotrachenoData == null) {
                break missingId;
            }

            id = R.id.PotrachenoLayout;
            LinearLayout PotrachenoLayout = ViewBindings.findChildViewById(rootView, id);
            if (PotrachenoLayout == null) {
                break missingId;
            }

            id = R.id.PotrachenoText;
            TextView PotrachenoText = ViewBindings.findChildViewById(rootView, id);
            if (PotrachenoText == null) {
                break missingId;
            }

            id = R.id.View02;
            View View02 = ViewBindings.findChildViewById(rootView, id);
            if (View02 == null) {
                break missingId;
            }

            id = R.id.WaterData;
            TextView WaterData = ViewBindings.findChildViewById(rootView, id);
            if (WaterData == null) {
                break missingId;
            }

            id = R.id.WaterLayout;
            LinearLayout WaterLayout = ViewBindings.findChildViewById(rootView, id);
            if (WaterLayout == null) {
                break missingId;
            }

            id = R.id.WaterText;
            TextView WaterText = ViewBindings.findChildViewById(rootView, id);
            if (WaterText == null) {
                break missingId;
            }

            id = R.id.bottomButtonLayout;
            LinearLayout bottomButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtonLayout == null) {
                break missingId;
            }

            id = R.id.buttonDaysList;
            ImageButton buttonDaysList = ViewBindings.findChildViewById(rootView, id);
            if (buttonDaysList == null) {
                break missingId;
            }

            id = R.id.buttonDaysListMirror;
            ImageButton buttonDaysListMirror = ViewBindings.findChildViewById(rootView, id);
            if (buttonDaysListMirror == null) {
                break missingId;
            }

            id = R.id.calorieLine;
            LinearLayout calorieLine = ViewBindings.findChildViewById(rootView, id);
            if (calorieLine == null) {
                break missingId;
            }

            id = R.id.eatingsContainer;
            LinearLayout eatingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (eatingsContainer == null) {
                break missingId;
            }

            // The root is cast here, not looked up, so no id is set and a failure at this step
            // cannot produce the missing-view message. It sits between eatingsContainer and
            // gramTotal, so a non-RelativeLayout root throws only after the 30 lookups above it
            // have succeeded.
            RelativeLayout fragmentContainer = (RelativeLayout) rootView;

            id = R.id.gramTotal;
            TextView gramTotal = ViewBindings.findChildViewById(rootView, id);
            if (gramTotal == null) {
                break missingId;
            }

            id = R.id.hiddenDivider;
            View hiddenDivider = ViewBindings.findChildViewById(rootView, id);
            if (hiddenDivider == null) {
                break missingId;
            }

            id = R.id.invisibleTotalBGULine;
            LinearLayout invisibleTotalBGULine = ViewBindings.findChildViewById(rootView, id);
            if (invisibleTotalBGULine == null) {
                break missingId;
            }

            id = R.id.scrollView1;
            HiddenHeaderScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView1 == null) {
                break missingId;
            }

            id = R.id.toolbarBackground;
            TextView toolbarBackground = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBackground == null) {
                break missingId;
            }

            id = R.id.totalFat;
            TextView totalFat = ViewBindings.findChildViewById(rootView, id);
            if (totalFat == null) {
                break missingId;
            }

            id = R.id.totalProtein;
            TextView totalProtein = ViewBindings.findChildViewById(rootView, id);
            if (totalProtein == null) {
                break missingId;
            }

            id = R.id.totalText;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }

            id = R.id.totalUglevod;
            TextView totalUglevod = ViewBindings.findChildViewById(rootView, id);
            if (totalUglevod == null) {
                break missingId;
            }

            // Reached only when all 39 lookups returned non-null views. rootView is cast again
            // here for the private field, so fragmentContainer and rootView end up referring to
            // one object.
            return new FragmentDayBinding((RelativeLayout) rootView, ButtonAddFood, ButtonAddSport,
                    ButtonDateTomorrow, ButtonDateYesterday, Comment, DateLayout, DateText,
                    Divider, DividerTotalBGU, EatingsList, NormaData, NormaLayout, NormaText,
                    OstatokData, OstatokText, PoluchenoData, PoluchenoLayout, PoluchenoText,
                    PotrachenoData, PotrachenoLayout, PotrachenoText, View02, WaterData,
                    WaterLayout, WaterText, bottomButtonLayout, buttonDaysList, buttonDaysListMirror,
                    calorieLine, eatingsContainer, fragmentContainer, gramTotal, hiddenDivider,
                    invisibleTotalBGULine, scrollView1, toolbarBackground, totalFat, totalProtein,
                    totalText, totalUglevod);
        }
        // Only the first missing id in lookup order is reported, even when several are absent. The
        // name comes back in package:type/entry form, for example
        // "com.obvolix.caloriecount:id/ButtonAddFood".
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resolved name. Following the earlier
        // example, an absent DateText yields "Missing required view with ID:
        // com.obvolix.caloriecount:id/DateText". Callers that catch NullPointerException around
        // bind or inflate can tell this case apart only by that message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
