/*
 * Shows a grid of colour samples taken from a string-array resource and lets the user confirm one
 * from a toolbar menu item. onCreateView loads the colours, sizes the columns to the screen width
 * and replaces the toolbar title, saving the old title in the arguments bundle so that onDestroy
 * can restore it. On confirmation, the checked colour is either returned to a target fragment as a
 * result intent or, when there is no target, saved in the user database as the interface colour
 * and as the current norm's colour, after which the host activity finishes with a result.
 */
package unnamed;

import android.app.Activity;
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
import androidx.appcompat.widget.Toolbar;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ColorGridFragment extends BaseFragment {
    public ColorAdapter adapter;
    public ArrayList colors;
    public GridView gridView = null;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected, and the confirm item would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Whatever the toolbar's menu already holds is cleared, and the colour menu is then
        // inflated into the menu supplied by the framework.
        toolbar.getMenu().clear();
        new MenuInflater(hostContext()).inflate(R.menu.menu_select_color, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.colors = new ArrayList();
        // Each entry is later passed to Color.parseColor, so every string in the resource must be
        // a colour format that method accepts, such as "#RRGGBB".
        Collections.addAll(this.colors, this.resources.getStringArray(R.array.colors));
        View view = layoutInflater.inflate(R.layout.color_sample_grid_fragment, null);
        this.gridView = (GridView) view.findViewById(R.id.gridView);
        this.adapter = new ColorAdapter(requireContext(), this.colors);
        GridView gridView = this.gridView;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and -16777216 is opaque black (0xFF000000), so the text
        // is measured exactly as an anti-aliased grid label would be drawn.
        Paint paint = new Paint(1);
        paint.setColor(-16777216);
        paint.setTextSize(appResources().getDimension(R.dimen.grid_item_text_size));
        // Fit as many columns as the width of a nine-digit sample allows
        float textWidth = paint.measureText("123456789");
        float screenWidth = appResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px screen and a 200 px sample give 5 columns, and since 5*200 = 1000 <
        // 1080 the grid keeps 5. With a 216 px sample, 5*216 = 1080 is not less than 1080, so the
        // grid drops to 4. The zero-multiplied terms add nothing to the sum.
        int columns = (int) (screenWidth / textWidth);
        int fewerColumns = columns - 1;
        if ((columns * textWidth) + (fewerColumns * 0.0f) + 0.0f < screenWidth) {
            gridView.setNumColumns(columns);
        } else {
            gridView.setNumColumns(fewerColumns);
        }
        this.gridView.setAdapter(this.adapter);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle. The saved title is what onDestroy puts back.
        getArguments().putString("old.title", toolbar.getTitle().toString());
        toolbar.setTitle(this.resources.getString(R.string.titleColorGridFragment));
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The cast on the next line needs this drawable to be an AnimationDrawable, otherwise a
        // ClassCastException is thrown.
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        ((AnimationDrawable) toolbar.getNavigationIcon()).start();
        // A clickable root consumes touches, so taps on empty grid space do not reach the views
        // behind this fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // If no title was ever saved, the toolbar title is set to an empty string.
        toolbar.setTitle(getArguments().getString("old.title", ""));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.color_confirm_m) {
            if (getTargetFragment() == null) {
                int checkedItemPosition = this.gridView.getCheckedItemPosition();
                // getCheckedItemPosition returns -1 when nothing is checked, and in that case
                // nothing is saved, although the item still counts as handled.
                if (checkedItemPosition >= 0) {
                    int color = Color.parseColor((String) this.colors.get(checkedItemPosition));
                    UserDatabase userDatabase = ((CalorieCount) getActivity().getApplication()).getUserDatabase();
                    NutritionDao settingsDao = userDatabase.getSettingsRepo();
                    NutritionDao normDao = userDatabase.normRepo;
                    settingsDao.saveInterfaceColor(color);
                    Calendar.getInstance();
                    // The current norm's id is read from the "current.norm" setting, falling back
                    // to 1, and that norm is updated with the chosen colour.
                    Norm norm = normDao.getNormById(settingsDao.getInt(new IntSetting("current.norm", 1)));
                    norm.color = color;
                    norm.setAction(1);
                    normDao.updateNorm(norm);
                    Intent intent = new Intent();
                    intent.putExtra("extra.recreate.parent", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            } else {
                int checkedItemPosition2 = this.gridView.getCheckedItemPosition();
                if (checkedItemPosition2 >= 0) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("color", Color.parseColor((String) this.colors.get(checkedItemPosition2)));
                    // -1 is Activity.RESULT_OK. The chosen colour travels as the int extra "color"
                    // straight to the target's onActivityResult, and then this fragment pops
                    // itself off the back stack.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), -1, intent2);
                    getFragmentManager().popBackStack();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
