/*
 * Shows the stored norms in a grid with header and footer spacers, tracks which norm is selected,
 * and opens screens to add, edit or delete norms. Rows report clicks and touches through the
 * `ItemListener` callbacks. A touch opens an item picker fragment, and the picker's result code
 * chooses select (100), delete confirmation (110) or edit (120). Settings screens return with
 * request 11 and the delete confirmation with request 12. After each change `reloadNorms` refills
 * `normList`. On destroy the fragment restores the toolbar title and, if a target fragment is
 * attached, reports the selected norm id back to it.
 */
package app.chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import adapter.ItemListAdapter;

import app.dialog.ConfirmDialog;
import app.model.NormResult;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BaseThemeFragment;
import com.obvolix.caloriecount.view.ColoredImageButton;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class NormFragment extends BaseThemeFragment implements ItemListAdapter.ItemListener {

    private ItemListAdapter adapter;
    private GridViewWithHeaderAndFooter gridView;
    /**
     * The same list object is handed to the adapter in `onCreateView`. `reloadNorms` refills it in
     * place instead of replacing it.
     */
    private ArrayList normList = new ArrayList();
    private NormResult norm;
    /**
     * Holds the inflated root layout returned from `onCreateView`, not only a spacer.
     */
    private View spacerView;



    /**
     * The header spacer's minimum size is seven times the grid's vertical spacing; for example, 8
     * px spacing gives 56 px.
     */
    private View createHeaderSpacer(GridViewWithHeaderAndFooter gridOfList) {
        int rowHeight = gridOfList.getVerticalSpacing();
        View spacer = new View(requireContext());
        spacer.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.d0));
        spacer.setMinimumHeight(rowHeight*7);
        spacer.setMinimumWidth(rowHeight*7);
        return spacer;
    }

    /**
     * The footer spacer is fixed at a 1 px minimum width and height whatever the spacing.
     */
    private View createFooterSpacer(GridViewWithHeaderAndFooter footerSpacer) {
        int rowHeight = footerSpacer.getVerticalSpacing();
        View spacer = new View(requireContext());
        spacer.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.d0));
        float scale = getLanguageResources().getDisplayMetrics().density;
        spacer.setMinimumHeight(1);
        spacer.setMinimumWidth(1);
        return spacer;
    }


    /**
     * Id 0 opens the settings screen for a new norm. The screen is added on top of `R.id.v5` and
     * goes on the back stack. Its result comes back as request 11, which reloads the list.
     */
    private void openNewNormFragment(View view) {
        NormSettingsFragment fragment = NormSettingsFragment.newInstance(0, getColor());
        fragment.setTargetFragment(this, 11);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.a, R.anim.b);
        fragmentTransaction.addToBackStack("new.norm.fragment");
        fragmentTransaction.add(R.id.v5,fragment, "new.norm.fragment");
        fragmentTransaction.commit();
    }




    /**
     * Needs `adapter` to exist, so it runs only after `onCreateView` has created it.
     */
    private void reloadNorms() {
        norm = userDb.getMeasurementStore().getCurrentNorm();
        normList.clear();
        normList.addAll(userDb.getMeasurementStore().getNorms());
        // The adapter's default color follows the current norm's `getOverrideCount()` value.
        adapter.setDefaultColor(norm.getOverrideCount());
        adapter.notifyDataSetChanged();
    }


    /**
     * The norm id sets the initial selection and the color sets the theme color; `onCreateView`
     * reads both back with defaults of 1 and the current norm's value.
     */
    public static NormFragment newInstance(int id, int color) {

        Bundle arguments = new Bundle();
        arguments.putInt("bundle.current.norm.id", id);
        arguments.putInt("bundle.interface.color", color);
        NormFragment fragment = new NormFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Besides the title, this makes the toolbar the support action bar again.
     */
    private void restoreTitle() {
        String oldTitle = getArguments().getString("old.title", "");
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.oc);
        toolbar.setTitle(oldTitle);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
    }

    /**
     * Each spacer is paired with a new NormResult built from the settings store.
     */
    private void addSpacers(GridViewWithHeaderAndFooter gridOfList) {
        gridOfList.e(createFooterSpacer(gridOfList),
                new NormResult(userDb.getSettingsStore()),false);
        gridOfList.d(createHeaderSpacer(gridOfList),
                new NormResult(userDb.getSettingsStore()),false);
    }


    /**
     * The old title is saved into the arguments before being replaced, so `restoreTitle` can bring
     * it back in `onDestroy`.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.oc);
        getArguments().putString("old.title", (toolbar.getTitle()).toString());
        toolbar.setTitle(languageResources.getString(R.string.A3));
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.b);
        AnimationDrawable animationDrawable = (AnimationDrawable) toolbar.getNavigationIcon();
        animationDrawable.start();

    }


    @Override
    public void onItemClick2(View view, int position) {
        // Only clicks on views with id `R.id.hb` change the selection.
        if (view.getId()== R.id.hb) {
            adapter.setSelectedId(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemTouch(View view, int position, MotionEvent motionEvent) {
        // The picker gets the touched view's position relative to the visible window frame. For
        // example, a view at global left 40 and top 300, inside a frame whose top is 72, gives
        // base 40, 228. The touch point is passed in view-local coordinates.
        if (view.getId() == R.id.j7) {
            Rect rootRect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rootRect);
            Rect viewRect = new Rect();
            Point viewOffset = new Point();
            view.getGlobalVisibleRect(viewRect, viewOffset);
            Fragment fragment = ItemPickerFragment.newInstance(position);
            Bundle arguments = fragment.getArguments();
            arguments.putInt("bundle.base.x", viewRect.left - rootRect.left);
            arguments.putInt("bundle.base.y", viewRect.top - rootRect.top);
            arguments.putFloat("bundle.touch.x", motionEvent.getX());
            arguments.putFloat("bundle.touch.y", motionEvent.getY());
            arguments.putInt("bundle.selected.item.id", adapter.getSelectedId());
            // Results come back as request 10, and their result code picks the action.
            fragment.setTargetFragment(this, 10);
            FragmentTransaction open = getFragmentManager().beginTransaction()
                    .replace(R.id.k7, fragment, "icon.menu.fragment")
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .addToBackStack("icon.menu.fragment");
            open.commit();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent is ignored for every request code.
        if (intent !=null) {
            if (requestCode==10) {
                if (resultCode==100) {
                    // Result 100 only changes the selection. A missing id falls back to 1.
                    int itemId = intent.getIntExtra("bundle.item.id",1);
                    adapter.setSelectedId(itemId);
                    adapter.notifyDataSetChanged();
                } else if (resultCode == 120) {
                    int itemId = intent.getIntExtra("bundle.item.id",1);
                    NormSettingsFragment fragment =
                            NormSettingsFragment.newInstance(itemId, getColor());
                    fragment.setTargetFragment(this, 11);
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.a, R.anim.b);
                    fragmentTransaction.addToBackStack("new.norm.fragment");
                    fragmentTransaction.add(R.id.v5,fragment, "new.norm.fragment");
                    fragmentTransaction.commit();
                } else if (resultCode == 110) {
                    int itemId = intent.getIntExtra("bundle.item.id",1);
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(itemId);
                    confirmDialog.getArguments().putString("bundle.message",
                            languageResources.getString(R.string.o2));
                    confirmDialog.setTargetFragment(this, 12);
                    confirmDialog.show(getFragmentManager(),"alert.dialog.fragment");
                }
            } else if (requestCode == 11) {
                reloadNorms();
            } else if (requestCode == 12) {
                // The norm is loaded before it is deleted, so its links and its goal and
                // distribution entries can be removed after it.
                int normId = intent.getIntExtra("bundle.item.id",0);
                NormResult oldNorm = userDb.getMeasurementStore().getNorm(normId);
                userDb.getMeasurementStore().deleteNorm(oldNorm);
                userDb.getEatingStore().removeNormLinks(oldNorm);
                // удаляем переменные, привязанные к этой норме...
                userDb.getLocalizerStore().delete(oldNorm.getGoal());
                userDb.getLocalizerStore().delete(oldNorm.getDistribution());
                // If the deleted norm was selected, the selection falls back to id 1.
                if (adapter.getSelectedId() == normId) {
                    adapter.setSelectedId(1);
                }
                reloadNorms();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `userDb` must be set before the current norm is read and before `reloadNorms` runs.
        userDb = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
        spacerView = inflater.inflate(R.layout.g0, container, false);
        int currentNormId = getArguments().getInt("bundle.current.norm.id", 1);
        norm = userDb.getMeasurementStore().getCurrentNorm();
        // Falls back to the current norm's `getOverrideCount()` when the arguments have no color.
        setColor2(getArguments().getInt("bundle.interface.color",
                norm.getOverrideCount()));

        int color = getColor();
        int c2 = ContextCompat.getColor(requireContext(), R.color.k);
        int c3 = ContextCompat.getColor(requireContext(), R.color.F);
        ColoredImageButton addNew = (ColoredImageButton) spacerView.findViewById(R.id.I0);
        addNew.setImageColor(c2);
        addNew.setColorsWithAlpha(color, c3, 0.4f);
        addNew.setOnClickListener(view -> NormFragment.this.openNewNormFragment(view));
        // The adapter wraps `normList`, which `reloadNorms` fills at the end of this method, after
        // the adapter exists.
        adapter = new ItemListAdapter(requireContext(), normList, languageResources);
        adapter.setListener(NormFragment.this);
        adapter.setSelectedId(currentNormId);
        gridView = (GridViewWithHeaderAndFooter) spacerView.findViewById(R.id.a7);
        addSpacers(gridView);
        gridView.setAdapter(adapter);
        // Tapping a grid item opens its context menu.
        gridView.setOnItemClickListener((adapterView, view, i, l) -> view.showContextMenu());
        registerForContextMenu(gridView);
        setupToolbar();
        reloadNorms();
        makeClickable(spacerView);
        return spacerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        restoreTitle();
        // The selected id is sent only when a target fragment is still attached. It goes as
        // RESULT_OK under "extra.current.norm.id", using the target's request code.
        if (getTargetFragment() != null && getTargetFragment().isAdded()) {
            Intent data = new Intent();
            data.putExtra("extra.current.norm.id", adapter.getSelectedId());
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
