/*
 * Binds the views of the fragment_diagram_graphic layout to typed, non-null fields so callers can
 * reach them without repeated lookups. A binding comes from either inflate method, both of which
 * end in bind, or from passing an already inflated root straight to bind. bind looks up each child
 * by id in a fixed order and passes every found view to the private constructor. It throws a
 * NullPointerException naming the first id it cannot find, so an instance exists only when every
 * view was present. The root must be a RelativeLayout, and the container field refers to that same
 * root object.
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
import com.obvolix.caloriecount.view.DiagramView;

/**
 * The only state is the view references, each set once in the constructor. The fields never change
 * afterwards, but the views they point to are live and may be changed by any holder of the
 * binding.
 */
public final class FragmentDiagramGraphicBinding implements ViewBinding {
    /**
     * Returned by getRoot, and the same object as the public container field, because bind fills
     * both from rootView.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout FatEnergyLayout;

    @NonNull
    public final TextView FatPercentEnergy;

    @NonNull
    public final TextView FatTextEnergy;

    @NonNull
    public final TextView FatWeightEnergy;

    @NonNull
    public final LinearLayout GreyEnergyLayout;

    @NonNull
    public final TextView GreyPercentEnergy;

    @NonNull
    public final TextView GreyTextEnergy;

    @NonNull
    public final TextView GreyWeightEnergy;

    @NonNull
    public final TextView PercentLineEnergy;

    @NonNull
    public final LinearLayout ProteinEnergyLayout;

    @NonNull
    public final TextView ProteinPercentEnergy;

    @NonNull
    public final TextView ProteinTextEnergy;

    @NonNull
    public final TextView ProteinWeightEnergy;

    @NonNull
    public final TextView Text1;

    @NonNull
    public final LinearLayout TitleLayout;

    @NonNull
    public final LinearLayout UglevodEnergyLayout;

    @NonNull
    public final TextView UglevodPercentEnergy;

    @NonNull
    public final TextView UglevodTextEnergy;

    @NonNull
    public final TextView UglevodWeightEnergy;

    @NonNull
    public final TextView WeightLineEnergy;

    @NonNull
    public final TextView averageTitle;

    @NonNull
    public final LinearLayout bguCalorie;

    @NonNull
    public final LinearLayout calorieDensity;

    @NonNull
    public final TextView calorieDensityHeader;

    @NonNull
    public final TextView calorieDensityValue;

    /**
     * Never looked up by id: bind casts the root itself into this field, so it always equals
     * rootView.
     */
    @NonNull
    public final RelativeLayout container;

    /**
     * Declared with the app's DiagramView type, so the layout must place a DiagramView under this
     * id for bind to succeed.
     */
    @NonNull
    public final DiagramView diagramBGUenergy;

    @NonNull
    public final LinearLayout diagramLayout;

    @NonNull
    public final LinearLayout legend;

    @NonNull
    public final LinearLayout legendContainer;

    @NonNull
    public final TextView noFillDays;

    @NonNull
    public final TextView normFatEnergy;

    @NonNull
    public final TextView normGreyEnergy;

    @NonNull
    public final TextView normLineEnergy;

    @NonNull
    public final TextView normProteinEnergy;

    @NonNull
    public final TextView normUglevodEnergy;

    @NonNull
    public final TextView periodDate;

    @NonNull
    public final ProgressBar progress;

    private FragmentDiagramGraphicBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout FatEnergyLayout, @NonNull TextView FatPercentEnergy,
            @NonNull TextView FatTextEnergy, @NonNull TextView FatWeightEnergy,
            @NonNull LinearLayout GreyEnergyLayout, @NonNull TextView GreyPercentEnergy,
            @NonNull TextView GreyTextEnergy, @NonNull TextView GreyWeightEnergy,
            @NonNull TextView PercentLineEnergy, @NonNull LinearLayout ProteinEnergyLayout,
            @NonNull TextView ProteinPercentEnergy, @NonNull TextView ProteinTextEnergy,
            @NonNull TextView ProteinWeightEnergy, @NonNull TextView Text1,
            @NonNull LinearLayout TitleLayout, @NonNull LinearLayout UglevodEnergyLayout,
            @NonNull TextView UglevodPercentEnergy, @NonNull TextView UglevodTextEnergy,
            @NonNull TextView UglevodWeightEnergy, @NonNull TextView WeightLineEnergy,
            @NonNull TextView averageTitle, @NonNull LinearLayout bguCalorie,
            @NonNull LinearLayout calorieDensity, @NonNull TextView calorieDensityHeader,
            @NonNull TextView calorieDensityValue, @NonNull RelativeLayout container,
            @NonNull DiagramView diagramBGUenergy, @NonNull LinearLayout diagramLayout,
            @NonNull LinearLayout legend, @NonNull LinearLayout legendContainer,
            @NonNull TextView noFillDays, @NonNull TextView normFatEnergy,
            @NonNull TextView normGreyEnergy, @NonNull TextView normLineEnergy,
            @NonNull TextView normProteinEnergy, @NonNull TextView normUglevodEnergy,
            @NonNull TextView periodDate, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.FatEnergyLayout = FatEnergyLayout;
        this.FatPercentEnergy = FatPercentEnergy;
        this.FatTextEnergy = FatTextEnergy;
        this.FatWeightEnergy = FatWeightEnergy;
        this.GreyEnergyLayout = GreyEnergyLayout;
        this.GreyPercentEnergy = GreyPercentEnergy;
        this.GreyTextEnergy = GreyTextEnergy;
        this.GreyWeightEnergy = GreyWeightEnergy;
        this.PercentLineEnergy = PercentLineEnergy;
        this.ProteinEnergyLayout = ProteinEnergyLayout;
        this.ProteinPercentEnergy = ProteinPercentEnergy;
        this.ProteinTextEnergy = ProteinTextEnergy;
        this.ProteinWeightEnergy = ProteinWeightEnergy;
        this.Text1 = Text1;
        this.TitleLayout = TitleLayout;
        this.UglevodEnergyLayout = UglevodEnergyLayout;
        this.UglevodPercentEnergy = UglevodPercentEnergy;
        this.UglevodTextEnergy = UglevodTextEnergy;
        this.UglevodWeightEnergy = UglevodWeightEnergy;
        this.WeightLineEnergy = WeightLineEnergy;
        this.averageTitle = averageTitle;
        this.bguCalorie = bguCalorie;
        this.calorieDensity = calorieDensity;
        this.calorieDensityHeader = calorieDensityHeader;
        this.calorieDensityValue = calorieDensityValue;
        this.container = container;
        this.diagramBGUenergy = diagramBGUenergy;
        this.diagramLayout = diagramLayout;
        this.legend = legend;
        this.legendContainer = legendContainer;
        this.noFillDays = noFillDays;
        this.normFatEnergy = normFatEnergy;
        this.normGreyEnergy = normGreyEnergy;
        this.normLineEnergy = normLineEnergy;
        this.normProteinEnergy = normProteinEnergy;
        this.normUglevodEnergy = normUglevodEnergy;
        this.periodDate = periodDate;
        this.progress = progress;
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout, so callers can use RelativeLayout
     * methods on the root without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching. With a null parent, the inflater has no parent
     * type to build layout parameters from, so the root element's layout_ attributes are not
     * turned into LayoutParams until the caller adds the view somewhere.
     */
    @NonNull
    public static FragmentDiagramGraphicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDiagramGraphicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Passing parent still lets the inflater build
        // LayoutParams that match the parent's type, and attaching by hand below keeps the
        // returned view the layout root rather than the parent, which is what inflating with
        // attachToRoot true would return.
        View root = inflater.inflate(R.layout.fragment_diagram_graphic, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        // The one-argument inflate never reaches this branch, since it passes false.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so if a required view is missing, the NullPointerException
        // is thrown even though root has already been added to parent.
        return bind(root);
    }

    /**
     * Works on any root inflated from this layout, not only on one from inflate. rootView must be
     * a RelativeLayout or a cast below throws ClassCastException, and every id below must exist
     * under it. findChildViewById searches the children of rootView, not rootView itself, which is
     * why the root is taken by cast instead of by id.
     */
    @NonNull
    public static FragmentDiagramGraphicBinding bind(@NonNull View rootView) {
        // The first missing view leaves the block with its id kept for the error message.
        int id;
        // Each step stores its id before the lookup, so when a lookup returns null, id names
        // exactly that view. If every lookup succeeds, the block returns and the throw after it is
        // never reached. Lookups run in field order, so only the earlier of two missing views is
        // reported: with both FatTextEnergy and progress absent, the message names FatTextEnergy.
        missingId: {
            id = R.id.FatEnergyLayout;
            // The result type is inferred from the variable, so a view of another class under this
            // id throws ClassCastException at this assignment instead of taking the missing-view
            // path; the same holds for every lookup below.
            LinearLayout FatEnergyLayout = ViewBindings.findChildViewById(rootView, id);
            if (FatEnergyLayout == null) {
                break missingId;
            }

            id = R.id.FatPercentEnergy;
            TextView FatPercentEnergy = ViewBindings.findChildViewById(rootView, id);
            if (FatPercentEnergy == null) {
                break missingId;
            }

            id = R.id.FatTextEnergy;
            TextView FatTextEnergy = ViewBindings.findChildViewById(rootView, id);
            if (FatTextEnergy == null) {
                break missingId;
            }

            id = R.id.FatWeightEnergy;
            TextView FatWeightEnergy = ViewBindings.findChildViewById(rootView, id);
            if (FatWeightEnergy == null) {
                break missingId;
            }

            id = R.id.GreyEnergyLayout;
            LinearLayout GreyEnergyLayout = ViewBindings.findChildViewById(rootView, id);
            if (GreyEnergyLayout == null) {
                break missingId;
            }

            id = R.id.GreyPercentEnergy;
            TextView GreyPercentEnergy = ViewBindings.findChildViewById(rootView, id);
            if (GreyPercentEnergy == null) {
                break missingId;
            }

            id = R.id.GreyTextEnergy;
            TextView GreyTextEnergy = ViewBindings.findChildViewById(rootView, id);
            if (GreyTextEnergy == null) {
                break missingId;
            }

            id = R.id.GreyWeightEnergy;
            TextView GreyWeightEnergy = ViewBindings.findChildViewById(rootView, id);
            if (GreyWeightEnergy == null) {
                break missingId;
            }

            id = R.id.PercentLineEnergy;
            TextView PercentLineEnergy = ViewBindings.findChildViewById(rootView, id);
            if (PercentLineEnergy == null) {
                break missingId;
            }

            id = R.id.ProteinEnergyLayout;
            LinearLayout ProteinEnergyLayout = ViewBindings.findChildViewById(rootView, id);
            if (ProteinEnergyLayout == null) {
                break missingId;
            }

            id = R.id.ProteinPercentEnergy;
            TextView ProteinPercentEnergy = ViewBindings.findChildViewById(rootView, id);
            if (ProteinPercentEnergy == null) {
                break missingId;
            }

            id = R.id.ProteinTextEnergy;
            TextView ProteinTextEnergy = ViewBindings.findChildViewById(rootView, id);
            if (ProteinTextEnergy == null) {
                break missingId;
            }

            id = R.id.ProteinWeightEnergy;
            TextView ProteinWeightEnergy = ViewBindings.findChildViewById(rootView, id);
            if (ProteinWeightEnergy == null) {
                break missingId;
            }

            id = R.id.Text1;
            TextView Text1 = ViewBindings.findChildViewById(rootView, id);
            if (Text1 == null) {
                break missingId;
            }

            id = R.id.TitleLayout;
            LinearLayout TitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (TitleLayout == null) {
                break missingId;
            }

            id = R.id.UglevodEnergyLayout;
            LinearLayout UglevodEnergyLayout = ViewBindings.findChildViewById(rootView, id);
            if (UglevodEnergyLayout == null) {
                break missingId;
            }

            id = R.id.UglevodPercentEnergy;
            TextView UglevodPercentEnergy = ViewBindings.findChildViewById(rootView, id);
            if (UglevodPercentEnergy == null) {
                break missingId;
            }

            id = R.id.UglevodTextEnergy;
            TextView UglevodTextEnergy = ViewBindings.findChildViewById(rootView, id);
            if (UglevodTextEnergy == null) {
                break missingId;
            }

            id = R.id.UglevodWeightEnergy;
            TextView UglevodWeightEnergy = ViewBindings.findChildViewById(rootView, id);
            if (UglevodWeightEnergy == null) {
                break missingId;
            }

            id = R.id.WeightLineEnergy;
            TextView WeightLineEnergy = ViewBindings.findChildViewById(rootView, id);
            if (WeightLineEnergy == null) {
                break missingId;
            }

            id = R.id.averageTitle;
            TextView averageTitle = ViewBindings.findChildViewById(rootView, id);
            if (averageTitle == null) {
                break missingId;
            }

            id = R.id.bguCalorie;
            LinearLayout bguCalorie = ViewBindings.findChildViewById(rootView, id);
            if (bguCalorie == null) {
                break missingId;
            }

            id = R.id.calorieDensity;
            LinearLayout calorieDensity = ViewBindings.findChildViewById(rootView, id);
            if (calorieDensity == null) {
                break missingId;
            }

            id = R.id.calorieDensityHeader;
            TextView calorieDensityHeader = ViewBindings.findChildViewById(rootView, id);
            if (calorieDensityHeader == null) {
                break missingId;
            }

            id = R.id.calorieDensityValue;
            TextView calorieDensityValue = ViewBindings.findChildViewById(rootView, id);
            if (calorieDensityValue == null) {
                break missingId;
            }

            // The cast comes after the earlier lookups, so a root of the wrong type surfaces as
            // ClassCastException only once all of those lookups have succeeded; a missing view
            // earlier on throws the NullPointerException first.
            RelativeLayout container = (RelativeLayout) rootView;

            // As with the other lookups, a view under this id that is not a DiagramView fails the
            // assignment with ClassCastException.
            id = R.id.diagramBGUenergy;
            DiagramView diagramBGUenergy = ViewBindings.findChildViewById(rootView, id);
            if (diagramBGUenergy == null) {
                break missingId;
            }

            id = R.id.diagramLayout;
            LinearLayout diagramLayout = ViewBindings.findChildViewById(rootView, id);
            if (diagramLayout == null) {
                break missingId;
            }

            id = R.id.legend;
            LinearLayout legend = ViewBindings.findChildViewById(rootView, id);
            if (legend == null) {
                break missingId;
            }

            id = R.id.legendContainer;
            LinearLayout legendContainer = ViewBindings.findChildViewById(rootView, id);
            if (legendContainer == null) {
                break missingId;
            }

            id = R.id.noFillDays;
            TextView noFillDays = ViewBindings.findChildViewById(rootView, id);
            if (noFillDays == null) {
                break missingId;
            }

            id = R.id.normFatEnergy;
            TextView normFatEnergy = ViewBindings.findChildViewById(rootView, id);
            if (normFatEnergy == null) {
                break missingId;
            }

            id = R.id.normGreyEnergy;
            TextView normGreyEnergy = ViewBindings.findChildViewById(rootView, id);
            if (normGreyEnergy == null) {
                break missingId;
            }

            id = R.id.normLineEnergy;
            TextView normLineEnergy = ViewBindings.findChildViewById(rootView, id);
            if (normLineEnergy == null) {
                break missingId;
            }

            id = R.id.normProteinEnergy;
            TextView normProteinEnergy = ViewBindings.findChildViewById(rootView, id);
            if (normProteinEnergy == null) {
                break missingId;
            }

            id = R.id.normUglevodEnergy;
            TextView normUglevodEnergy = ViewBindings.findChildViewById(rootView, id);
            if (normUglevodEnergy == null) {
                break missingId;
            }

            id = R.id.periodDate;
            TextView periodDate = ViewBindings.findChildViewById(rootView, id);
            if (periodDate == null) {
                break missingId;
            }

            // Last lookup: once it passes, every local holds a non-null view and construction can
            // proceed.
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // rootView is cast again here, but the earlier cast into container has already
            // succeeded on the same object, so this one cannot fail.
            return new FragmentDiagramGraphicBinding((RelativeLayout) rootView, FatEnergyLayout,
                    FatPercentEnergy, FatTextEnergy, FatWeightEnergy, GreyEnergyLayout,
                    GreyPercentEnergy, GreyTextEnergy, GreyWeightEnergy, PercentLineEnergy,
                    ProteinEnergyLayout, ProteinPercentEnergy, ProteinTextEnergy,
                    ProteinWeightEnergy, Text1, TitleLayout, UglevodEnergyLayout,
                    UglevodPercentEnergy, UglevodTextEnergy, UglevodWeightEnergy, WeightLineEnergy,
                    averageTitle, bguCalorie, calorieDensity, calorieDensityHeader,
                    calorieDensityValue, container, diagramBGUenergy, diagramLayout, legend,
                    legendContainer, noFillDays, normFatEnergy, normGreyEnergy, normLineEnergy,
                    normProteinEnergy, normUglevodEnergy, periodDate, progress);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name, so a missing FatTextEnergy gives a name ending in
        // id/FatTextEnergy rather than a bare integer. The local String shares its name with the
        // block label, which Java keeps in a separate namespace, so the two do not clash.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers of bind and inflate need no catch. A layout lacking a
        // required view fails here, at bind time, rather than later when a field would be used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
