/*
 * Holds typed references to the views of the fragment_client_day layout, so callers reach them as
 * fields instead of searching the tree by ID. A caller gets an instance in one of two ways: from
 * one of the inflate overloads, which inflate the layout and hand its root to bind, or by calling
 * bind directly on a view tree it already has. bind looks up every required child by resource ID
 * and stops at the first one that is absent. When all are present, bind passes them to the private
 * constructor, which only stores them. The root is a LinearLayout and is reachable both through
 * getRoot and through the fragmentContainer field.
 */
package com.obvolix.caloriecount.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.CircleDiagramView;
import com.obvolix.caloriecount.view.CirclePercentDiagram;

/**
 * Every field is final and is set once by the private constructor. bind rejects any absent view
 * before the constructor runs, so each public field is non-null for the life of the instance. The
 * class keeps no other state and does no work after binding, so reading a field costs nothing and
 * never searches the tree again.
 */
public final class FragmentClientDayBinding implements ViewBinding {
    /**
     * The layout's root view, returned by getRoot. It is the same object as fragmentContainer,
     * because bind fills both from the one view passed to it. It stays private so that outside
     * code reaches it only through the ViewBinding contract.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * First of the references found by ID under the root. Each field's declared type is the type
     * bind assigns the lookup result to. So if a layout view carries this ID but is of another
     * class, binding fails with a ClassCastException at bind time rather than on later use of the
     * field.
     */
    @NonNull
    public final TextView calorieDensityHeader;

    @NonNull
    public final TextView calorieDensityValue;

    /**
     * One of four CirclePercentDiagram fields, one each for the calorie, fat, protein and uglevod
     * groups. Each group has a diagram plus income header, income value and norm value TextViews.
     * The fat, protein and uglevod groups add two percent TextViews that the calorie group lacks.
     */
    @NonNull
    public final CirclePercentDiagram calorieIncomeDiagram;

    @NonNull
    public final TextView calorieIncomeHeader;

    @NonNull
    public final TextView calorieIncomeValue;

    @NonNull
    public final LinearLayout calorieLine;

    @NonNull
    public final TextView calorieNormValue;

    /**
     * This field and caloriePercentNormDiagram are the only CircleDiagramView fields. That is a
     * different view class from the CirclePercentDiagram used by the four income diagrams, so code
     * written against one cannot assume the other's methods.
     */
    @NonNull
    public final CircleDiagramView caloriePercentDiagram;

    @NonNull
    public final CircleDiagramView caloriePercentNormDiagram;

    @NonNull
    public final TextView clientName;

    /**
     * Held as a LinearLayout, so code using this binding can add or remove child views through the
     * ViewGroup API. The binding itself never reads or changes its children. meals, exercises,
     * errors and googleFits are LinearLayouts in the same way.
     */
    @NonNull
    public final LinearLayout customs;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView deficitHeader;

    @NonNull
    public final LinearLayout deficitLine;

    @NonNull
    public final TextView deficitPercentValue;

    @NonNull
    public final TextView deficitValue;

    @NonNull
    public final TextView errorValue;

    @NonNull
    public final LinearLayout errors;

    @NonNull
    public final LinearLayout exercises;

    @NonNull
    public final TextView expenseHeader;

    @NonNull
    public final LinearLayout expenseLine;

    @NonNull
    public final TextView expenseValue;

    @NonNull
    public final TextView fatCalorieNormPercent;

    @NonNull
    public final TextView fatCaloriePercent;

    @NonNull
    public final CirclePercentDiagram fatIncomeDiagram;

    @NonNull
    public final TextView fatIncomeHeader;

    @NonNull
    public final TextView fatIncomeValue;

    @NonNull
    public final TextView fatNormValue;

    @NonNull
    public final TextView fiberHeader;

    @NonNull
    public final LinearLayout fiberSaltWaterLine;

    @NonNull
    public final TextView fiberValue;

    /**
     * Not looked up by ID. bind fills it with the root view itself, so it aliases rootView and the
     * value of getRoot. If the layout's root changes to another ViewGroup type, both root casts in
     * bind must change with it.
     */
    @NonNull
    public final LinearLayout fragmentContainer;

    @NonNull
    public final LinearLayout googleFits;

    /**
     * The only RelativeLayout field. bind assigns its lookup result to this exact type, so the
     * view with this ID must stay a RelativeLayout or a subclass of it.
     */
    @NonNull
    public final RelativeLayout incomeCalorieLine;

    @NonNull
    public final LinearLayout incomeDensityLine;

    @NonNull
    public final LinearLayout incomeDiagram;

    @NonNull
    public final TextView incomeHeader;

    @NonNull
    public final LinearLayout incomeLine;

    @NonNull
    public final TextView incomeValue;

    @NonNull
    public final LinearLayout incomeWeightLine;

    @NonNull
    public final LinearLayout incomeWeightNormLine;

    @NonNull
    public final LinearLayout meals;

    @NonNull
    public final TextView normHeader;

    @NonNull
    public final LinearLayout normLine;

    @NonNull
    public final TextView normValue;

    @NonNull
    public final TextView proteinCalorieNormPercent;

    @NonNull
    public final TextView proteinCaloriePercent;

    @NonNull
    public final CirclePercentDiagram proteinIncomeDiagram;

    @NonNull
    public final TextView proteinIncomeHeader;

    @NonNull
    public final TextView proteinIncomeValue;

    @NonNull
    public final TextView proteinNormValue;

    @NonNull
    public final TextView saltHeader;

    @NonNull
    public final TextView saltValue;

    @NonNull
    public final LinearLayout scrollContainer;

    /**
     * The only NestedScrollView field. It is found by ID like any ordinary child, not treated as
     * the root, even though its name suggests it wraps most of the content.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView uglevodCalorieNormPercent;

    @NonNull
    public final TextView uglevodCaloriePercent;

    @NonNull
    public final CirclePercentDiagram uglevodIncomeDiagram;

    @NonNull
    public final TextView uglevodIncomeHeader;

    @NonNull
    public final TextView uglevodIncomeValue;

    @NonNull
    public final TextView uglevodNormValue;

    @NonNull
    public final TextView waterHeader;

    @NonNull
    public final TextView waterValue;

    /**
     * Private, so bind is the only way to build an instance, and every argument has already passed
     * its null check. Parameters follow the field order and are matched purely by position. Most
     * of them are TextViews, so putting two in the wrong order still compiles but wires the wrong
     * view to a field. Adding a view means keeping five places in step: the field, this parameter,
     * its assignment, its lookup in bind, and its slot in bind's constructor call.
     */
    private FragmentClientDayBinding(@NonNull LinearLayout rootView, @NonNull TextView calorieDensityHeader,
            @NonNull TextView calorieDensityValue,
            @NonNull CirclePercentDiagram calorieIncomeDiagram,
            @NonNull TextView calorieIncomeHeader, @NonNull TextView calorieIncomeValue,
            @NonNull LinearLayout calorieLine, @NonNull TextView calorieNormValue,
            @NonNull CircleDiagramView caloriePercentDiagram,
            @NonNull CircleDiagramView caloriePercentNormDiagram, @NonNull TextView clientName,
            @NonNull LinearLayout customs, @NonNull TextView date,
            @NonNull TextView deficitHeader, @NonNull LinearLayout deficitLine,
            @NonNull TextView deficitPercentValue, @NonNull TextView deficitValue,
            @NonNull TextView errorValue, @NonNull LinearLayout errors,
            @NonNull LinearLayout exercises, @NonNull TextView expenseHeader,
            @NonNull LinearLayout expenseLine, @NonNull TextView expenseValue,
            @NonNull TextView fatCalorieNormPercent, @NonNull TextView fatCaloriePercent,
            @NonNull CirclePercentDiagram fatIncomeDiagram,
            @NonNull TextView fatIncomeHeader, @NonNull TextView fatIncomeValue,
            @NonNull TextView fatNormValue, @NonNull TextView fiberHeader,
            @NonNull LinearLayout fiberSaltWaterLine, @NonNull TextView fiberValue,
            @NonNull LinearLayout fragmentContainer, @NonNull LinearLayout googleFits,
            @NonNull RelativeLayout incomeCalorieLine,
            @NonNull LinearLayout incomeDensityLine, @NonNull LinearLayout incomeDiagram,
            @NonNull TextView incomeHeader, @NonNull LinearLayout incomeLine,
            @NonNull TextView incomeValue, @NonNull LinearLayout incomeWeightLine,
            @NonNull LinearLayout incomeWeightNormLine, @NonNull LinearLayout meals,
            @NonNull TextView normHeader, @NonNull LinearLayout normLine,
            @NonNull TextView normValue, @NonNull TextView proteinCalorieNormPercent,
            @NonNull TextView proteinCaloriePercent,
            @NonNull CirclePercentDiagram proteinIncomeDiagram,
            @NonNull TextView proteinIncomeHeader, @NonNull TextView proteinIncomeValue,
            @NonNull TextView proteinNormValue, @NonNull TextView saltHeader,
            @NonNull TextView saltValue, @NonNull LinearLayout scrollContainer,
            @NonNull NestedScrollView scrollView,
            @NonNull TextView uglevodCalorieNormPercent,
            @NonNull TextView uglevodCaloriePercent,
            @NonNull CirclePercentDiagram uglevodIncomeDiagram,
            @NonNull TextView uglevodIncomeHeader, @NonNull TextView uglevodIncomeValue,
            @NonNull TextView uglevodNormValue, @NonNull TextView waterHeader,
            @NonNull TextView waterValue) {
        // Plain reference stores with no lookup, copying or validation. Once assigned, the
        // references are never replaced, because the fields are final.
        this.rootView = rootView;
        this.calorieDensityHeader = calorieDensityHeader;
        this.calorieDensityValue = calorieDensityValue;
        this.calorieIncomeDiagram = calorieIncomeDiagram;
        this.calorieIncomeHeader = calorieIncomeHeader;
        this.calorieIncomeValue = calorieIncomeValue;
        this.calorieLine = calorieLine;
        this.calorieNormValue = calorieNormValue;
        this.caloriePercentDiagram = caloriePercentDiagram;
        this.caloriePercentNormDiagram = caloriePercentNormDiagram;
        this.clientName = clientName;
        this.customs = customs;
        this.date = date;
        this.deficitHeader = deficitHeader;
        this.deficitLine = deficitLine;
        this.deficitPercentValue = deficitPercentValue;
        this.deficitValue = deficitValue;
        this.errorValue = errorValue;
        this.errors = errors;
        this.exercises = exercises;
        this.expenseHeader = expenseHeader;
        this.expenseLine = expenseLine;
        this.expenseValue = expenseValue;
        this.fatCalorieNormPercent = fatCalorieNormPercent;
        this.fatCaloriePercent = fatCaloriePercent;
        this.fatIncomeDiagram = fatIncomeDiagram;
        this.fatIncomeHeader = fatIncomeHeader;
        this.fatIncomeValue = fatIncomeValue;
        this.fatNormValue = fatNormValue;
        this.fiberHeader = fiberHeader;
        this.fiberSaltWaterLine = fiberSaltWaterLine;
        this.fiberValue = fiberValue;
        this.fragmentContainer = fragmentContainer;
        this.googleFits = googleFits;
        this.incomeCalorieLine = incomeCalorieLine;
        this.incomeDensityLine = incomeDensityLine;
        this.incomeDiagram = incomeDiagram;
        this.incomeHeader = incomeHeader;
        this.incomeLine = incomeLine;
        this.incomeValue = incomeValue;
        this.incomeWeightLine = incomeWeightLine;
        this.incomeWeightNormLine = incomeWeightNormLine;
        this.meals = meals;
        this.normHeader = normHeader;
        this.normLine = normLine;
        this.normValue = normValue;
        this.proteinCalorieNormPercent = proteinCalorieNormPercent;
        this.proteinCaloriePercent = proteinCaloriePercent;
        this.proteinIncomeDiagram = proteinIncomeDiagram;
        this.proteinIncomeHeader = proteinIncomeHeader;
        this.proteinIncomeValue = proteinIncomeValue;
        this.proteinNormValue = proteinNormValue;
        this.saltHeader = saltHeader;
        this.saltValue = saltValue;
        this.scrollContainer = scrollContainer;
        this.scrollView = scrollView;
        this.uglevodCalorieNormPercent = uglevodCalorieNormPercent;
        this.uglevodCaloriePercent = uglevodCaloriePercent;
        this.uglevodIncomeDiagram = uglevodIncomeDiagram;
        this.uglevodIncomeHeader = uglevodIncomeHeader;
        this.uglevodIncomeValue = uglevodIncomeValue;
        this.uglevodNormValue = uglevodNormValue;
        this.waterHeader = waterHeader;
        this.waterValue = waterValue;
    }

    /**
     * Meets the ViewBinding contract with the narrower LinearLayout return type, which Java allows
     * as a covariant override. It never returns null, since bind cast a non-null argument to get
     * it.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload with no parent and no attaching. LayoutInflater then has no parent from
     * which to build layout params for the root. The caller must add getRoot() to a hierarchy
     * itself.
     */
    @NonNull
    public static FragmentClientDayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, the caller must supply a non-null parent, because the attach
     * step calls addView on it directly.
     */
    @NonNull
    public static FragmentClientDayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent but always asks LayoutInflater not to attach. The parent still lets the
        // inflater build layout params for the root from the layout's attributes. Because the
        // inflater does not attach, it returns the layout's own root rather than the parent, which
        // bind needs so it can cast that root to LinearLayout.
        View root = inflater.inflate(R.layout.fragment_client_day, parent, false);
        // The attach happens here, separate from the inflate call. The one-argument overload
        // passes false, so its null parent never reaches this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional attach. If a required view is missing, the exception is
        // thrown while the inflated root is already a child of parent.
        return bind(root);
    }

    /**
     * Binds a view tree that has already been inflated, whether by inflate here or elsewhere. Each
     * required view is fetched by ID and null-checked in a fixed order. The labeled block
     * missingId is exited by break at the first null, which skips every later lookup. Since a full
     * pass returns from inside the block, the code after the block runs only in the failure case.
     */
    @NonNull
    public static FragmentClientDayBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that it is still in scope after a break. Each step
        // assigns it just before its own lookup, so after a break it holds the ID of the lookup
        // that failed.
        int id;
        // Lookups run in a fixed order, so the order decides which view is named when several are
        // missing. For example, if both meals and waterValue were absent, meals is checked first.
        // id then equals R.id.meals at the break, and only meals appears in the message.
        missingId: {
            id = R.id.calorieDensityHeader;
            // ViewBindings.findChildViewById is generic, so Java applies the cast to TextView at
            // this assignment. A null result means that no view under rootView carries this ID.
            TextView calorieDensityHeader = ViewBindings.findChildViewById(rootView, id);
            // A single null ends the whole attempt. No partly filled binding is ever returned, and
            // views found before this point are simply dropped.
            if (calorieDensityHeader == null) {
                break missingId;
            }

            id = R.id.calorieDensityValue;
            TextView calorieDensityValue = ViewBindings.findChildViewById(rootView, id);
            if (calorieDensityValue == null) {
                break missingId;
            }

            id = R.id.calorieIncomeDiagram;
            CirclePercentDiagram calorieIncomeDiagram = ViewBindings.findChildViewById(rootView, id);
            if (calorieIncomeDiagram == null) {
                break missingId;
            }

            id = R.id.calorieIncomeHeader;
            TextView calorieIncomeHeader = ViewBindings.findChildViewById(rootView, id);
            if (calorieIncomeHeader == null) {
                break missingId;
            }

            id = R.id.calorieIncomeValue;
            TextView calorieIncomeValue = ViewBindings.findChildViewById(rootView, id);
            if (calorieIncomeValue == null) {
                break missingId;
            }

            id = R.id.calorieLine;
            LinearLayout calorieLine = ViewBindings.findChildViewById(rootView, id);
            if (calorieLine == null) {
                break missingId;
            }

            id = R.id.calorieNormValue;
            TextView calorieNormValue = ViewBindings.findChildViewById(rootView, id);
            if (calorieNormValue == null) {
                break missingId;
            }

            id = R.id.caloriePercentDiagram;
            CircleDiagramView caloriePercentDiagram = ViewBindings.findChildViewById(rootView, id);
            if (caloriePercentDiagram == null) {
                break missingId;
            }

            id = R.id.caloriePercentNormDiagram;
            CircleDiagramView caloriePercentNormDiagram = ViewBindings.findChildViewById(rootView, id);
            if (caloriePercentNormDiagram == null) {
                break missingId;
            }

            id = R.id.clientName;
            TextView clientName = ViewBindings.findChildViewById(rootView, id);
            if (clientName == null) {
                break missingId;
            }

            id = R.id.customs;
            LinearLayout customs = ViewBindings.findChildViewById(rootView, id);
            if (customs == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.deficitHeader;
            TextView deficitHeader = ViewBindings.findChildViewById(rootView, id);
            if (deficitHeader == null) {
                break missingId;
            }

            id = R.id.deficitLine;
            LinearLayout deficitLine = ViewBindings.findChildViewById(rootView, id);
            if (deficitLine == null) {
                break missingId;
            }

            id = R.id.deficitPercentValue;
            TextView deficitPercentValue = ViewBindings.findChildViewById(rootView, id);
            if (deficitPercentValue == null) {
                break missingId;
            }

            id = R.id.deficitValue;
            TextView deficitValue = ViewBindings.findChildViewById(rootView, id);
            if (deficitValue == null) {
                break missingId;
            }

            id = R.id.errorValue;
            TextView errorValue = ViewBindings.findChildViewById(rootView, id);
            if (errorValue == null) {
                break missingId;
            }

            id = R.id.errors;
            LinearLayout errors = ViewBindings.findChildViewById(rootView, id);
            if (errors == null) {
                break missingId;
            }

            id = R.id.exercises;
            LinearLayout exercises = ViewBindings.findChildViewById(rootView, id);
            if (exercises == null) {
                break missingId;
            }

            id = R.id.expenseHeader;
            TextView expenseHeader = ViewBindings.findChildViewById(rootView, id);
            if (expenseHeader == null) {
                break missingId;
            }

            id = R.id.expenseLine;
            LinearLayout expenseLine = ViewBindings.findChildViewById(rootView, id);
            if (expenseLine == null) {
                break missingId;
            }

            id = R.id.expenseValue;
            TextView expenseValue = ViewBindings.findChildViewById(rootView, id);
            if (expenseValue == null) {
                break missingId;
            }

            id = R.id.fatCalorieNormPercent;
            TextView fatCalorieNormPercent = ViewBindings.findChildViewById(rootView, id);
            if (fatCalorieNormPercent == null) {
                break missingId;
            }

            id = R.id.fatCaloriePercent;
            TextView fatCaloriePercent = ViewBindings.findChildViewById(rootView, id);
            if (fatCaloriePercent == null) {
                break missingId;
            }

            id = R.id.fatIncomeDiagram;
            CirclePercentDiagram fatIncomeDiagram = ViewBindings.findChildViewById(rootView, id);
            if (fatIncomeDiagram == null) {
                break missingId;
            }

            id = R.id.fatIncomeHeader;
            TextView fatIncomeHeader = ViewBindings.findChildViewById(rootView, id);
            if (fatIncomeHeader == null) {
                break missingId;
            }

            id = R.id.fatIncomeValue;
            TextView fatIncomeValue = ViewBindings.findChildViewById(rootView, id);
            if (fatIncomeValue == null) {
                break missingId;
            }

            id = R.id.fatNormValue;
            TextView fatNormValue = ViewBindings.findChildViewById(rootView, id);
            if (fatNormValue == null) {
                break missingId;
            }

            id = R.id.fiberHeader;
            TextView fiberHeader = ViewBindings.findChildViewById(rootView, id);
            if (fiberHeader == null) {
                break missingId;
            }

            id = R.id.fiberSaltWaterLine;
            LinearLayout fiberSaltWaterLine = ViewBindings.findChildViewById(rootView, id);
            if (fiberSaltWaterLine == null) {
                break missingId;
            }

            id = R.id.fiberValue;
            TextView fiberValue = ViewBindings.findChildViewById(rootView, id);
            if (fiberValue == null) {
                break missingId;
            }

            // There is no lookup and no null check for this one: the root itself fills
            // fragmentContainer. A root that is not a LinearLayout fails here with a
            // ClassCastException, not through the missing-ID path with its named message.
            LinearLayout fragmentContainer = (LinearLayout) rootView;

            id = R.id.googleFits;
            LinearLayout googleFits = ViewBindings.findChildViewById(rootView, id);
            if (googleFits == null) {
                break missingId;
            }

            id = R.id.incomeCalorieLine;
            RelativeLayout incomeCalorieLine = ViewBindings.findChildViewById(rootView, id);
            if (incomeCalorieLine == null) {
                break missingId;
            }

            id = R.id.incomeDensityLine;
            LinearLayout incomeDensityLine = ViewBindings.findChildViewById(rootView, id);
            if (incomeDensityLine == null) {
                break missingId;
            }

            id = R.id.incomeDiagram;
            LinearLayout incomeDiagram = ViewBindings.findChildViewById(rootView, id);
            if (incomeDiagram == null) {
                break missingId;
            }

            id = R.id.incomeHeader;
            // The header and value TextViews of each row are looked up separately. Renaming either
            // ID in the layout breaks binding for the whole screen, not just that row.
            TextView incomeHeader = ViewBindings.findChildViewById(rootView, id);
            if (incomeHeader == null) {
                break missingId;
            }

            id = R.id.incomeLine;
            LinearLayout incomeLine = ViewBindings.findChildViewById(rootView, id);
            if (incomeLine == null) {
                break missingId;
            }

            id = R.id.incomeValue;
            TextView incomeValue = ViewBindings.findChildViewById(rootView, id);
            if (incomeValue == null) {
                break missingId;
            }

            id = R.id.incomeWeightLine;
            LinearLayout incomeWeightLine = ViewBindings.findChildViewById(rootView, id);
            if (incomeWeightLine == null) {
                break missingId;
            }

            id = R.id.incomeWeightNormLine;
            LinearLayout incomeWeightNormLine = ViewBindings.findChildViewById(rootView, id);
            if (incomeWeightNormLine == null) {
                break missingId;
            }

            id = R.id.meals;
            LinearLayout meals = ViewBindings.findChildViewById(rootView, id);
            if (meals == null) {
                break missingId;
            }

            id = R.id.normHeader;
            TextView normHeader = ViewBindings.findChildViewById(rootView, id);
            if (normHeader == null) {
                break missingId;
            }

            id = R.id.normLine;
            LinearLayout normLine = ViewBindings.findChildViewById(rootView, id);
            if (normLine == null) {
                break missingId;
            }

            id = R.id.normValue;
            TextView normValue = ViewBindings.findChildViewById(rootView, id);
            if (normValue == null) {
                break missingId;
            }

            id = R.id.proteinCalorieNormPercent;
            TextView proteinCalorieNormPercent = ViewBindings.findChildViewById(rootView, id);
            if (proteinCalorieNormPercent == null) {
                break missingId;
            }

            id = R.id.proteinCaloriePercent;
            TextView proteinCaloriePercent = ViewBindings.findChildViewById(rootView, id);
            if (proteinCaloriePercent == null) {
                break missingId;
            }

            id = R.id.proteinIncomeDiagram;
            CirclePercentDiagram proteinIncomeDiagram = ViewBindings.findChildViewById(rootView, id);
            if (proteinIncomeDiagram == null) {
                break missingId;
            }

            id = R.id.proteinIncomeHeader;
            TextView proteinIncomeHeader = ViewBindings.findChildViewById(rootView, id);
            if (proteinIncomeHeader == null) {
                break missingId;
            }

            id = R.id.proteinIncomeValue;
            TextView proteinIncomeValue = ViewBindings.findChildViewById(rootView, id);
            if (proteinIncomeValue == null) {
                break missingId;
            }

            id = R.id.proteinNormValue;
            TextView proteinNormValue = ViewBindings.findChildViewById(rootView, id);
            if (proteinNormValue == null) {
                break missingId;
            }

            id = R.id.saltHeader;
            TextView saltHeader = ViewBindings.findChildViewById(rootView, id);
            if (saltHeader == null) {
                break missingId;
            }

            id = R.id.saltValue;
            TextView saltValue = ViewBindings.findChildViewById(rootView, id);
            if (saltValue == null) {
                break missingId;
            }

            id = R.id.scrollContainer;
            LinearLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
            if (scrollContainer == null) {
                break missingId;
            }

            id = R.id.scrollView;
            // The scroll view and scrollContainer are looked up like any other descendant. Where
            // they sit in the tree does not matter to bind, as long as each ID exists somewhere
            // under the root.
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.uglevodCalorieNormPercent;
            TextView uglevodCalorieNormPercent = ViewBindings.findChildViewById(rootView, id);
            if (uglevodCalorieNormPercent == null) {
                break missingId;
            }

            id = R.id.uglevodCaloriePercent;
            TextView uglevodCaloriePercent = ViewBindings.findChildViewById(rootView, id);
            if (uglevodCaloriePercent == null) {
                break missingId;
            }

            id = R.id.uglevodIncomeDiagram;
            CirclePercentDiagram uglevodIncomeDiagram = ViewBindings.findChildViewById(rootView, id);
            if (uglevodIncomeDiagram == null) {
                break missingId;
            }

            id = R.id.uglevodIncomeHeader;
            TextView uglevodIncomeHeader = ViewBindings.findChildViewById(rootView, id);
            if (uglevodIncomeHeader == null) {
                break missingId;
            }

            id = R.id.uglevodIncomeValue;
            TextView uglevodIncomeValue = ViewBindings.findChildViewById(rootView, id);
            if (uglevodIncomeValue == null) {
                break missingId;
            }

            id = R.id.uglevodNormValue;
            // The uglevod lookups follow the same pattern as the fat and protein groups. A missing
            // ID anywhere in them is reported by the same path as every other view.
            TextView uglevodNormValue = ViewBindings.findChildViewById(rootView, id);
            if (uglevodNormValue == null) {
                break missingId;
            }

            id = R.id.waterHeader;
            TextView waterHeader = ViewBindings.findChildViewById(rootView, id);
            if (waterHeader == null) {
                break missingId;
            }

            id = R.id.waterValue;
            // Last lookup. Passing this check means every required ID was found with a non-null
            // view, so the return below is the only way out of the block without a break.
            TextView waterValue = ViewBindings.findChildViewById(rootView, id);
            if (waterValue == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. Arguments go to the constructor by
            // position, in its parameter order. The cast repeats the one done for
            // fragmentContainer, so rootView and fragmentContainer end up referring to the same
            // object.
            return new FragmentClientDayBinding((LinearLayout) rootView, calorieDensityHeader,
                    calorieDensityValue, calorieIncomeDiagram, calorieIncomeHeader,
                    calorieIncomeValue, calorieLine, calorieNormValue, caloriePercentDiagram,
                    caloriePercentNormDiagram, clientName, customs, date, deficitHeader,
                    deficitLine, deficitPercentValue, deficitValue, errorValue, errors, exercises,
                    expenseHeader, expenseLine, expenseValue, fatCalorieNormPercent, fatCaloriePercent,
                    fatIncomeDiagram, fatIncomeHeader, fatIncomeValue, fatNormValue, fiberHeader,
                    fiberSaltWaterLine, fiberValue, fragmentContainer, googleFits, incomeCalorieLine,
                    incomeDensityLine, incomeDiagram, incomeHeader, incomeLine, incomeValue,
                    incomeWeightLine, incomeWeightNormLine, meals, normHeader, normLine, normValue,
                    proteinCalorieNormPercent, proteinCaloriePercent, proteinIncomeDiagram,
                    proteinIncomeHeader, proteinIncomeValue, proteinNormValue, saltHeader, saltValue,
                    scrollContainer, scrollView, uglevodCalorieNormPercent, uglevodCaloriePercent,
                    uglevodIncomeDiagram, uglevodIncomeHeader, uglevodIncomeValue, uglevodNormValue,
                    waterHeader, waterValue);
        }
        // Reached only by a break, with id still holding the failed lookup's ID. getResourceName
        // turns that number into the package:type/name form for the message. If rootView's
        // Resources do not know the ID, getResourceName throws Resources.NotFoundException instead
        // of this method's own exception.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports a missing view as a NullPointerException naming the resource, for example
        // "Missing required view with ID: com.obvolix.caloriecount:id/meals". It is thrown at bind
        // time rather than on first use of the field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
