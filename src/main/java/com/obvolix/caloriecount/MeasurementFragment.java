/*
 * Lists the user's measurements in use as tappable rows under a header with an add button, tinted
 * by the colour adjustment of today's norm. onCreateView sets up the number format, inflates the
 * layout, fills the rows through loadData and then wires the header in setHeaderLayout. Tapping
 * add opens MeasurementListDF. Tapping a row opens UserMeasurementDF, filled in with that
 * measurement's id, name and value. The list is rebuilt from userDb when either dialog returns a
 * non-null intent through onActivityResult, or when the "measurementFragment.measurement.list"
 * fragment result arrives.
 */
package com.obvolix.caloriecount;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.dialog.MeasurementListDF;
import com.obvolix.caloriecount.dialog.UserMeasurementDF;
import com.obvolix.caloriecount.fragment.BaseFragment;
import com.obvolix.caloriecount.fragment.DayFragment;
import com.obvolix.caloriecount.objects.Measurement;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class MeasurementFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "measurementFragment";

    /**
     * Request codes passed to setTargetFragment so onActivityResult can tell which dialog
     * answered; both lead to the same reload.
     */
    private static final int requestMeasurementValue = 1;
    private static final int requestMeasurementList = 2;

    /**
     * Replaced as a whole on every loadData call by the used measurements from userDb.
     */
    private ArrayList<Measurement> measurementList;

    private String KoMaSm="";
    private View rootView;
    private DecimalFormatSymbols decimalSymbols;
    private DecimalFormat decimalFormat;

    public static MeasurementFragment newInstance() {
        Bundle args = new Bundle();
        MeasurementFragment fragment = new MeasurementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Today's date, as a java.sql.Date string, selects the norm whose colour adjustment later
        // tints the header text and the add button, so this must run before setHeaderLayout.
        setInterfaceColor(DayFragment.loadNorm(userDb,
                new Date(Calendar.getInstance().getTimeInMillis()).toString()).getColorAdjust());

        measurementList= new ArrayList<>();

        KoMaSm=languageResources.getString(R.string.KoMaSm);

        decimalSymbols = new DecimalFormatSymbols();
        decimalSymbols.setDecimalSeparator('.');
        // The fixed '.' separator keeps the output the same in every locale, and the pattern
        // always shows one decimal; for example, 72.46 prints as "72.5" and 3 prints as "3.0".
        decimalFormat = new DecimalFormat("0.0", decimalSymbols);

        // подключаю и настраиваю шаблон
        rootView=inflater.inflate(R.layout.measurement_fragment,null);
        setStaticText(rootView);

        // Both calls look up views inside rootView, so they only work after the inflate above.
        loadData(inflater);
        setHeaderLayout();// это обязательно - настраивает кнопки
        // MeasurementListDF reports its saved choice under this key.
        getParentFragmentManager().setFragmentResultListener("measurementFragment.measurement.list", this,
                (requestKey, result) -> loadData(getLayoutInflater()));
        return rootView;
    }

    private void setStaticText(View rootView){
        TextView text=(TextView)rootView.findViewById(R.id.header);
        text.setText(languageResources.getString(R.string.MeasurementHeader));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }


    @Override
    public void onClick(View v) {

        int viewId=v.getId();

        // The two ids are tested one after the other: the add button sits in the header, and rows
        // come from measurement_item.
        if (viewId==R.id.add){
            MeasurementListDF frag = new MeasurementListDF();
            frag.setTargetFragment (this,requestMeasurementList);
            frag.show(this.getFragmentManager(), "measurementListDF");
        }

        if (viewId==R.id.MeasurementItem) {
            TextView id = (TextView) v.findViewById (R.id.ItemID);
            // The row's ItemID text holds the id written in loadData; it is parsed back to an int
            // and passed to getMeasurements().get to fetch the record shown in the dialog.
            Measurement measurement = userDb.getMeasurements().get (Integer.parseInt (id.getText ().toString ()));
            UserMeasurementDF frag = new UserMeasurementDF ();
            frag.setTargetFragment (this, requestMeasurementValue);
            frag.setMeasurementId (measurement.getId ());
            frag.setTitle (measurement.getName ());
            frag.setValue (measurement.getValue ());
            frag.show (this.getFragmentManager (),  "userMeasurementDF");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Without an intent nothing is reloaded, whichever request code came back.
        if (intent == null) {// данных может не быть
            return;
        }

        switch(requestCode){
            case requestMeasurementValue:
                loadData(this.getLayoutInflater());
                break;
            case requestMeasurementList:
                loadData(this.getLayoutInflater());
                break;
            default:
                break;
        }
    }


    private void loadData(LayoutInflater inflater) {

        // Clearing first lets this run again after each dialog; without it every reload would
        // append a second copy of the rows.
        LinearLayout ll=(LinearLayout)rootView.findViewById(R.id.list);
        ll.removeAllViews();

        measurementList=userDb.getMeasurements().getUsedMeasurements();

        for (int i = 0; i < measurementList.size(); i++) {
            Measurement measurement=measurementList.get(i);
            View view=inflater.inflate(R.layout.measurement_item,null);
            view.setOnClickListener(this);
            TextView itemName = (TextView) view.findViewById(R.id.ItemName);
            itemName.setText(measurement.getName()+KoMaSm);
            TextView itemData = (TextView) view.findViewById(R.id.ItemData);
            itemData.setText(decimalFormat.format(measurement.getValue()));


            // set ID for lookup on click
            TextView itemID = (TextView) view.findViewById(R.id.ItemID);
            itemID.setText (Integer.toString(measurement.getId()));

            ll.addView(view);
        }
        // add space row for more Fab visible
        float scale = getResources().getDisplayMetrics().density;
        View space=new View(getContext());
        space.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent_white_background));
        int minimumDimension= (int)(50*scale); // 50dp bottom view
        space.setMinimumHeight(minimumDimension);
        space.setMinimumWidth(minimumDimension);
        ll.addView(space);

    }

    /**
     * Relies on the colour stored by setInterfaceColor in onCreateView. It also makes this
     * fragment the add button's click handler, and without that onClick never receives R.id.add.
     */
    public void setHeaderLayout(){

        TextView hLabel=(TextView)rootView.findViewById(R.id.header);
        hLabel.setTextColor(getInterfaceColor());

        ColoredImageButton hButton=(ColoredImageButton)rootView.findViewById(R.id.add);
        int backColor=ContextCompat.getColor(getContext(), R.color.background_white);
        int pressColor=ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);
        hButton.setImageColor(getInterfaceColor());
        hButton.setButtonColors(backColor,pressColor);
        hButton.setOnClickListener(this);
        hButton.invalidate();
    }
}
