/*
 * Shows a grid of color swatches and applies the one the user checks when the toolbar action item
 * is pressed. The color strings come from a string array resource; `setColumnCount` sizes the grid
 * to the screen before the adapter is attached. While the fragment is alive it takes over the
 * shared toolbar: `setupToolbar` saves the previous title in the fragment's arguments and
 * `restoreTitle` puts it back in `onDestroy`. The chosen color goes one of two ways. Without a
 * target fragment, it is written to the settings and the current norm, and the activity finishes.
 * With a target, it is passed straight to that fragment.
 */
package app.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;

import unnamed.ColorAdapter;

import app.db.SingletonUserDatabase;
import app.model.NutritionNorm;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BaseThemeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ColorPickerFragment extends BaseThemeFragment {

    /**
     * Each entry is a color string from the resource array. The grid position of a swatch is its
     * index here, so the checked grid position can be used to look up the color directly.
     */
    private ArrayList colorNames;
    private GridView colorGrid = null;
    private ColorAdapter colorAdapter;
    private final String emptyString = "";

    /**
     * Picks the column count from how many copies of a nine-character sample text fit across the
     * screen at the resource text size. With spacing and padding both 0, the test reduces to
     * columnCount*textWidth < screenWidth. For example, a 1080 px screen and a 250 px text width
     * give 4 columns, since 1000 < 1080. A 270 px width also gives 4 by division, but 1080 is not
     * below 1080, so 3 columns are used.
     */
    private void setColumnCount(GridView grid) {
        String sample = "123456789";
        float spacing = 0.0f;
        float padding = 0.0f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getLanguageResources().getDimension(R.dimen.b));
        float textWidth = paint.measureText(sample);
        // нужно получить ширину экрана.
        float screenWidth = getLanguageResources().getDisplayMetrics().widthPixels;
        int columnCount = (int)(screenWidth/textWidth);
        if ((columnCount*textWidth + (columnCount-1)*spacing + padding)<screenWidth) {
            grid.setNumColumns(columnCount);
        } else {
            grid.setNumColumns(columnCount - 1);
        }
    }


    public ColorPickerFragment() { }

    /**
     * The arguments must be a real, empty Bundle, because `setupToolbar` writes the old title into
     * `getArguments()` and `restoreTitle` reads it back.
     */
    public static ColorPickerFragment newInstance() {
        ColorPickerFragment fragment = new ColorPickerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Reads the title saved by `setupToolbar`. If that never ran, the toolbar title becomes the
     * empty default.
     */
    private void restoreTitle() {
        String oldTitle = getArguments().getString("old.title", "");
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.oc);
        toolbar.setTitle(oldTitle);

    }

    /**
     * The current toolbar title must be stored before it is overwritten, otherwise `restoreTitle`
     * has nothing to put back.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.oc);
        getArguments().putString("old.title", (toolbar.getTitle()).toString());
        toolbar.setTitle(languageResources.getString(R.string.u3));
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.b);

        // The cast needs the navigation drawable to be an AnimationDrawable; any other drawable
        // type throws a ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) toolbar.getNavigationIcon();
        animationDrawable.start();


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the framework does not call `onCreateOptionsMenu` or
        // `onOptionsItemSelected` for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Toolbar toolbar = getActivity().findViewById(R.id.oc);
        // Clears the items already on the shared toolbar before this fragment's menu is inflated,
        // so items left from the previous screen do not stay.
        toolbar.getMenu().clear();
        // The inflater is built on `languageContext`, so menu titles are resolved from that
        // context's resources.
        MenuInflater customInflater = new SupportMenuInflater(languageContext);
        customInflater.inflate(R.menu.f, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        colorNames = new ArrayList();
        String[] colors = languageResources.getStringArray(R.array.m);
        Collections.addAll(colorNames, colors);
        View view = inflater.inflate(R.layout.y, null);
        colorGrid = view.findViewById(R.id.P5);
        colorAdapter = new ColorAdapter(requireContext(), colorNames);
        // Columns are set before the adapter is attached, so the first layout pass already uses
        // the computed count.
        setColumnCount(colorGrid);
        colorGrid.setAdapter(colorAdapter);
        setupToolbar();
        makeClickable(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on destroy so the toolbar title saved in `setupToolbar` is restored once this
        // screen goes away.
        restoreTitle();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Two outcomes: with no target fragment the color is saved globally and the host activity
        // closes, otherwise the color is handed back to the fragment that opened the picker.
        if (item.getItemId() == R.id.f2) {
            if (getTargetFragment()==null) {
                int colorPosition = colorGrid.getCheckedItemPosition();
                // `getCheckedItemPosition` returns -1 when nothing is checked. In that case the
                // press is consumed but nothing changes.
                if (colorPosition>=0) {
                    // `Color.parseColor` throws IllegalArgumentException on a string it cannot
                    // parse, so every array entry must be a valid color string.
                    int newColor = Color.parseColor((String) colorNames.get(colorPosition));
                    SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getDatabase();
                    db.getSettingsStore().setInterfaceColor(newColor);
                    Calendar calendar = Calendar.getInstance();
                    // The same color is also written into the current norm through
                    // `setOverrideCount`, with action 1, and saved with `updateFields`.
                    NutritionNorm n = db.getMeasurementStore().getById(db.getSettingsStore().getCurrentNorm());
                    n.setOverrideCount(newColor);
                    n.setAction(1);
                    db.getMeasurementStore().updateFields(n);
                    Intent data = new Intent();
                    // The result flag tells the launching activity to recreate itself after this
                    // activity finishes.
                    data.putExtra("extra.recreate.parent", true);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            } else {
                int colorPosition = colorGrid.getCheckedItemPosition();
                if (colorPosition>=0) {
                    Intent data = new Intent();
                    int newColor = Color.parseColor((String) colorNames.get(colorPosition));
                    data.putExtra("color", newColor);
                    // The result is delivered by calling the target's `onActivityResult` directly
                    // with its request code, then the picker is popped off the back stack.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    getFragmentManager().popBackStack();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart() {
        super.onStart();


    }
}
