/*
 * Fills the static headers of a nutrition totals screen from string resources and picks the label
 * of the value column from a view mode passed in the fragment arguments. onCreateView inflates the
 * layout and keeps it in rootView. updateLabels then looks up each header by id and sets its text,
 * so it has to run after the view exists.
 */
package com.obvolix.caloriecount.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolix.caloriecount.R;

import unnamed.BaseFragment;

public class TotalFragment extends BaseFragment {

    public View rootView;
    public int viewMode = 0;

    /**
     * Installing an empty Bundle here gives getArguments() a Bundle to read in onCreateView and
     * updateLabels, and lets the host add keys to it later.
     */
    public TotalFragment(){
        setArguments(new Bundle());
    }
    public final void updateLabels(){
        TextView proteinHeader = rootView.findViewById(R.id.proteinHeader);
        proteinHeader.setText(resources.getString(R.string.proteinHint));
        TextView fatHeader = rootView.findViewById(R.id.fatHeader);
        fatHeader.setText(resources.getString(R.string.fatHint));
        TextView carbohydratesHeader = rootView.findViewById(R.id.uglevodHeader);
        carbohydratesHeader.setText(resources.getString(R.string.uglevodHint));
        TextView otherHeader = rootView.findViewById(R.id.otherHeader);
        otherHeader.setText(resources.getString(R.string.GreyHint));
        TextView percentName = rootView.findViewById(R.id.percentName);
        percentName.setText(resources.getString(R.string.PercentLine));

        TextView valueName = rootView.findViewById(R.id.valueName);
        // The activity puts the mode into the arguments after onCreateView has read them.
        viewMode = getArguments().getInt("bundle.data.view.mode", 0);
        // Mode 0 is also the default when the key is absent, and it labels the column as weight;
        // any other value labels it as calories.
        if (viewMode == 0)
            valueName.setText(resources.getString(R.string.WeightLine));
        else valueName.setText(resources.getString(R.string.CalorieLine));

        TextView norm = rootView.findViewById(R.id.normName);
        norm.setText(resources.getString(R.string.normHeader));

        TextView fiberHeader = rootView.findViewById(R.id.fiberHeader);
        fiberHeader.setText(resources.getString(R.string.fiberHint));

        TextView saltHeader = rootView.findViewById(R.id.saltHeader);
        saltHeader.setText(resources.getString(R.string.saltHint));
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle data) {
        viewMode = getArguments().getInt("bundle.data.view.mode", 0);
        // The view is inflated without a parent and stored, so that updateLabels can find the
        // headers in it.
        rootView = inflater.inflate(R.layout.fragment_total, null);
        return rootView;
    }

}
