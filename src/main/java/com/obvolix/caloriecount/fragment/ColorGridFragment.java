/*
 * Lets the user pick an interface color from a grid of color strings taken from a resource array,
 * then confirm it with a toolbar menu item. When no target fragment is set, the choice is saved as
 * the interface color and as the default norm's color, and the hosting activity finishes with a
 * result. With a target fragment, the color goes to that fragment's onActivityResult and this
 * fragment leaves the back stack. The toolbar title is replaced while the grid is open, kept in
 * the arguments, and restored in onDestroy.
 */
package com.obvolix.caloriecount.fragment;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import unnamed.ColorAdapter;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.objects.Norm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ColorGridFragment extends BaseFragment {

    public static final String EXTRA_COLOR = "color";
    public static final String TAG = "colorGridFragment";
    public static final String BUNDLE_OLD_TITLE = "old.title";

    private final String oldTitle = "";

    private GridView gridView = null;

    private ArrayList<String> list;
    private ColorAdapter itemAdapter;


    public ColorGridFragment(){
        super();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    /**
     * Attaches an empty arguments bundle, which setToolbar needs to store the old title.
     */
    public static ColorGridFragment newInstance(){
        ColorGridFragment fragment = new ColorGridFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu is called and the confirm item appears.
        setHasOptionsMenu(true);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ArrayList<>();
        // Each entry is later passed to Color.parseColor, so the array must hold strings that
        // method accepts.
        String[] colors = languageResources.getStringArray(R.array.colors);
        Collections.addAll(list, colors);

        // Получаем вью фрагмента
        View view = inflater.inflate(R.layout.color_sample_grid_fragment, null);
        gridView = view.findViewById(R.id.gridView);
        itemAdapter = new ColorAdapter(requireContext(), list);

        calculateColumnCount(gridView);
        gridView.setAdapter(itemAdapter);

        setToolbar();

        blockBackgroundClick(view);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Runs after super.onDestroy and still reaches the activity's toolbar to put back the
        // saved title.
        resetToolbar();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    private void calculateColumnCount(GridView gridView) {
        Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.BLACK);
        float textSize = getLanguageResources().getDimension(R.dimen.grid_item_text_size);
        numberPaint.setTextSize(textSize);
        // The column width is the width of a nine-digit sample at the grid text size.
        float longestText = numberPaint.measureText("123456789");

        float maxWidth = getLanguageResources().getDisplayMetrics().widthPixels;

        // The count is truncated, so count times width never exceeds the screen. A 1080 px screen
        // with 200 px text gives 5 columns (1000 < 1080). With 216 px text, 5 × 216 = 1080 is an
        // exact fit, which is not below the width, so it drops to 4.
        int maxColumnCount = (int) (maxWidth/longestText);
        int spacing = maxColumnCount - 1;
        // Горизонтальный отступ между колонками принят равным нулю
        float summaryColumnWidthWithSpacing = maxColumnCount*longestText + spacing*0f + 0f;
        if(summaryColumnWidthWithSpacing <maxWidth){
            gridView.setNumColumns(maxColumnCount);
        }
        else {
            gridView.setNumColumns(maxColumnCount-1);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Items already on the activity's toolbar menu are cleared first. This fragment's menu is
        // then inflated with an inflater built on languageContext.
        toolbar.getMenu().clear();
        MenuInflater menuInflater = new SupportMenuInflater(languageContext);
        menuInflater.inflate(R.menu.menu_select_color, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int color;
        if(item.getItemId() ==R.id.color_confirm_m){
            if(getTargetFragment() == null) {
                // Диалог настроек
                int selected = gridView.getCheckedItemPosition();
                if (selected >= 0) {
                    color = Color.parseColor(list.get(selected));
                    SingletonUserDatabase database = SingletonUserDatabase.getWorkInstance(getActivity().getApplication());
                    database.getPreferences().setInterfaceColor(color);
                    Calendar calendar = Calendar.getInstance();
                    Norm normDay = database.getNorms().getDefault();
                    normDay.setColor(color);
                    normDay.setAction(1);
                    database.getNorms().update(normDay);

                    Intent intent = new Intent();
                    // The result carries extra.recreate.parent set to true for the caller of this
                    // activity.
                    intent.putExtra("extra.recreate.parent", true);

                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
            else {

                // Диалог нормы
                int selected = gridView.getCheckedItemPosition();
                if (selected >= 0) {
                    Intent intent = new Intent();
                    color = Color.parseColor(list.get(selected));
                    intent.putExtra(EXTRA_COLOR, color);
                    Fragment target = getTargetFragment();
                    // The target receives the color directly under its request code rather than
                    // through the activity result path.
                    target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().popBackStack();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void setToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Saving into the arguments bundle lets resetToolbar restore the title later. getArguments
        // must not be null, which newInstance ensures.
        getArguments().putString(BUNDLE_OLD_TITLE, toolbar.getTitle().toString());
        String caption = languageResources.getString(R.string.titleColorGridFragment);
        toolbar.setTitle(caption);
        AppCompatActivity activity = ((AppCompatActivity)getActivity());
        activity.setSupportActionBar(toolbar);
        if(activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Изображение сменилось на стрелочку
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        // The cast requires frame_by_frame to be an animation drawable, and start begins its frame
        // sequence.
        AnimationDrawable navDrawable = (AnimationDrawable) toolbar.getNavigationIcon();
        navDrawable.start();
    }

    private void resetToolbar() {
        // Falls back to an empty title when nothing was saved.
        String caption = getArguments().getString(BUNDLE_OLD_TITLE, "");
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(caption);
    }
}
