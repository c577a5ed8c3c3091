/*
 * Shows all stored norms in a grid with a header and footer, marks one as selected, and lets the
 * user add, edit or delete norms. onCreateView wires the add button, the NormListAdapter and the
 * grid, takes over the activity toolbar, and then calls loadData, which refills the shared norms
 * list from userDb. Touching a row's menu button opens IconMenuFragment with requestMenu. Its
 * result codes come back through onActivityResult, which selects a norm, opens NormEditFragment
 * (requestNormEdit, reload on return) or asks AlertDF for confirmation (requestDeleteAlert, delete
 * then reload). onDestroy restores the toolbar title and hands the selected id to this fragment's
 * own target fragment.
 */
package com.obvolix.caloriecount.fragment;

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
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.NormListAdapter;
import com.obvolix.caloriecount.dialog.AlertDF;
import com.obvolix.caloriecount.objects.Norm;
import com.obvolix.caloriecount.view.ColoredImageButton;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class NormSamplesFragment extends BaseFragment implements NormListAdapter.OnItemButtonClickListener {

    public static final String TAG = "norm.sample.fragment";
    /**
     * Key under which onDestroy sends the selected norm id back to the target fragment.
     */
    public static final String extraCurrentNormId = "extra.current.norm.id";
    public static final String bundleSubscription = "bundle.subscription";

    public static final String bundleCurrentNormId = "bundle.current.norm.id";
    public static final String bundleInterfaceColor = "bundle.interface.color";
    /**
     * Key in this fragment's own arguments where setToolbar keeps the activity toolbar title,
     * which resetToolbar later puts back.
     */
    public static final String bundleOldTitle = "old.title";

    /**
     * Request codes that tell onActivityResult which child sent a result: the icon menu, the norm
     * editor or the delete confirmation.
     */
    private static final int requestMenu = 10;
    private static final int requestNormEdit = 11;
    private static final int requestDeleteAlert = 12;

    private GridViewWithHeaderAndFooter listView;
    private View v;

    private Norm currentNorm;
    private Norm defaultNorm;
    private NormListAdapter listAdapter;
    /**
     * loadData refills this list in place (clear then addAll) and never reassigns it, so the
     * reference given to NormListAdapter in onCreateView stays this same list object.
     */
    private ArrayList<Norm> norms = new ArrayList<>();

    public NormSamplesFragment() {
    }

    /**
     * currentNormId becomes the adapter's initially selected id. defaultInterfaceColor is read in
     * onCreateView, which falls back to the default norm's color only when the key is absent.
     */
    public static NormSamplesFragment newInstance(int currentNormId, int defaultInterfaceColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(bundleCurrentNormId, currentNormId);
        bundle.putInt(bundleInterfaceColor, defaultInterfaceColor);
        NormSamplesFragment fragment = new NormSamplesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // userDb must be set before setListHeaderFooter and loadData below, because both read it.
        userDb = SingletonUserDatabase.getWorkInstance(getActivity().getApplication());
        v = inflater.inflate(R.layout.fragment_norm_sample, container, false);

        // A missing argument selects norm id 1.
        int currentNormId = getArguments().getInt(bundleCurrentNormId, 1);
        defaultNorm = userDb.getNorms().getDefault();
        setInterfaceColor(getArguments().getInt(bundleInterfaceColor, defaultNorm.getColor()));

        // * цвета кнопки
        int buttonColor = getInterfaceColor();
        int buttonImageColor = ContextCompat.getColor(requireContext(), R.color.background_white);
        int buttonPressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
        ColoredImageButton addNorm = (ColoredImageButton) v.findViewById(R.id.addNorm);
        addNorm.setImageColor(buttonImageColor);
        addNorm.setButtonColors(buttonColor, buttonPressedColor, 0.4f);
        addNorm.setOnClickListener(view -> {
            // * новая норма
            NormEditFragment fragment = NormEditFragment.newInstance(0, getInterfaceColor());
            fragment.setTargetFragment(NormSamplesFragment.this, requestNormEdit);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
            transaction.addToBackStack("new.norm.fragment");
            // add rather than replace keeps this fragment alive underneath, and the back stack
            // entry lets Back remove the editor again.
            transaction.add(R.id.fragmentContainer, fragment, "new.norm.fragment");
            transaction.commit();
        });

        // * адаптер списка норм
        ArrayList<Norm> data = norms;
        // The adapter is built before loadData runs, because loadData calls
        // listAdapter.setDefaultInterfaceColor and would throw on a null adapter.
        listAdapter = new NormListAdapter(requireContext(), data, languageResources);
        listAdapter.setItemMenuClickListener(this);
        listAdapter.setSelectedItemId(currentNormId);

        // * список норм
        listView = (GridViewWithHeaderAndFooter) v.findViewById(R.id.list);
        setListHeaderFooter(listView);
        listView.setAdapter(listAdapter);
        // A tap on a row only opens its context menu; onCreateContextMenu and
        // onContextItemSelected below just call super and add no items of their own.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            view.showContextMenu();
        });
        registerForContextMenu(listView);

        // * toolbar icons animation
        setToolbar();

        // Runs last, so the adapter, header and footer already exist when the list is filled.
        loadData();

        blockBackgroundClick(v); // * prevent clicking button underlying

        return v;
    }

    // * вызывается из дочерних диалоговых окон

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Every branch below reads "bundle.item.id" from the intent, so a result without an intent
        // is ignored, including one from the norm editor.
        if (returnIntent == null) {
            return;
        }

        if (requestCode == requestMenu) {
            // Result codes from IconMenuFragment: 100 selects the returned norm, 120 opens it for
            // editing, and 110 asks to delete it.
            if (resultCode == 100) {

                // Without the extra, the selection falls back to norm id 1.
                int selectedId = returnIntent.getIntExtra("bundle.item.id", 1);
                listAdapter.setSelectedItemId(selectedId);
                listAdapter.notifyDataSetChanged();

            } else if (resultCode == 120) {

                NormEditFragment fragment = NormEditFragment.newInstance(returnIntent.getIntExtra("bundle.item.id", 1), getInterfaceColor());
                fragment.setTargetFragment(this, requestNormEdit);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                transaction.addToBackStack("new.norm.fragment");
                transaction.add(R.id.fragmentContainer, fragment, "new.norm.fragment");
                transaction.commit();

            } else if (resultCode == 110) {

                // The item id travels in the dialog's arguments, and the confirmation branch below
                // reads it from the returned intent under the same key.
                AlertDF dialog = AlertDF.newInstance(returnIntent.getIntExtra("bundle.item.id", 1));
                Bundle bundle = dialog.getArguments();
                String message = languageResources.getString(R.string.messageDeleteNorm);
                bundle.putString("bundle.message", message);
                dialog.setTargetFragment(this, requestDeleteAlert);
                dialog.show(getFragmentManager(), "alert.dialog.fragment");
            }

        } else if (requestCode == requestNormEdit) {
            // Reloads whatever the editor's result code is, so both saved and unchanged norms are
            // re-read.
            loadData();

        } else if (requestCode == requestDeleteAlert) {
            // * удаление подтверждено
            int normId = returnIntent.getIntExtra("bundle.item.id", 0);
            // The norm is fetched before deletion so its two formulas can still be reached; its
            // diaries and then both formulas are deleted after the norm itself. A missing extra
            // gives id 0.
            Norm item = userDb.getNorms().get(normId);
            userDb.getNorms().delete(item);
            userDb.getDiaries().delete(item);
            userDb.getFormulas().delete(item.getMifflinFormula());
            userDb.getFormulas().delete(item.getPfcBalanceFormula());
            // * current norm selection setup
            if (listAdapter.getSelectedItemId() == normId) {
                int newNormId = 1;
                listAdapter.setSelectedItemId(newNormId);
            }
            loadData();
        }
    }

    private void loadData() {

        // The default norm is re-read on every load, since an edit or a deletion may change which
        // norm is the default.
        defaultNorm = userDb.getNorms().getDefault();
        norms.clear();

        ArrayList<Norm> data = userDb.getNorms().getAll();
        norms.addAll(data);

        // * обновление адаптера
        listAdapter.setDefaultInterfaceColor(defaultNorm.getColorAdjust());

        // The adapter redraws from norms after the default color has been set.
        listAdapter.notifyDataSetChanged();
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
    public void onDestroy() {
        super.onDestroy();
        // * toolbar icons animation reset
        resetToolbar();

        // The selected id goes back only when a target fragment exists and is still added, with
        // RESULT_OK. getTargetRequestCode tells the target which of its requests this answers.
        if (getTargetFragment() != null && getTargetFragment().isAdded()) {
            Intent intent = new Intent();
            intent.putExtra(extraCurrentNormId, listAdapter.getSelectedItemId());
            getTargetFragment().onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_OK, intent);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // * toolbar icons animation

    private void setToolbar() {
        // The current title is saved into getArguments before being replaced so that resetToolbar
        // can restore it; this relies on arguments existing, which newInstance ensures.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // * save previous title
        getArguments().putString(bundleOldTitle, toolbar.getTitle().toString());
        toolbar.setTitle(languageResources.getString(R.string.titleNormSampleFragment));
        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        compatActivity.setSupportActionBar(toolbar);
        if (compatActivity.getSupportActionBar() != null) {
            compatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            compatActivity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The cast below needs frame_by_frame to inflate as an AnimationDrawable, otherwise it
        // throws ClassCastException; start then runs the frame animation on the navigation icon.
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        AnimationDrawable animationDrawable = (AnimationDrawable) toolbar.getNavigationIcon();
        animationDrawable.start();
    }

    private void resetToolbar() {
        // Falls back to an empty title if setToolbar never saved one.
        String oldTitle = getArguments().getString(bundleOldTitle, "");
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(oldTitle);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    // * list header-footer

    private void setListHeaderFooter(GridViewWithHeaderAndFooter listView) {
        // The header and footer each carry a Norm built from preferences as their data object, and
        // both are added as not selectable.
        View headerView = inflateHeaderView(listView);
        Norm prefs = new Norm(userDb.getPreferences());
        boolean isSelectable = false;
        listView.addHeaderView(headerView, prefs, isSelectable);
        View footerView = inflateFooterView(listView);
        prefs = new Norm(userDb.getPreferences());
        isSelectable = false;
        listView.addFooterView(footerView, prefs, isSelectable);
    }

    private View inflateHeaderView(GridViewWithHeaderAndFooter listView) {
        int row_height = listView.getVerticalSpacing();
        float unthemedSpacing = getLanguageResources().getDisplayMetrics().density;
        View headerView = new View(requireContext());
        headerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent_white_background));
        // A 1-pixel header adds almost no space above the first row.
        int height = 1;
        headerView.setMinimumHeight(height);
        headerView.setMinimumWidth(height);

        return headerView;
    }

    private View inflateFooterView(GridViewWithHeaderAndFooter listView) {
        int row_height = listView.getVerticalSpacing();
        View footerView = new View(requireContext());
        footerView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent_white_background));
        // The footer is seven vertical spacings tall, leaving room below the last row; with a
        // spacing of 12 px it is 84 px.
        int height = 7*row_height;
        footerView.setMinimumHeight(height);
        footerView.setMinimumWidth(height);

        return footerView;
    }

    // * интерфейс обработчика нажатий

    @Override
    public void onItemButtonClicked(View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.menu) {

        } else if (viewId == R.id.selection) {
            // Passes the adapter position to setSelectedItemId and redraws, so the selection mark
            // moves to the tapped row.
            listAdapter.setSelectedItemId(position);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemButtonTouched(View view, int position, MotionEvent event) {
        int viewId = view.getId();
        if (viewId == R.id.menu) {
            // * menu position relative to the visible window frame
            Rect offsetRect = new Rect();
            // Both rects are in screen coordinates, so subtracting the visible frame's origin
            // gives the button's position inside the visible window. For example, a button top of
            // 300 px with a frame top of 72 px gives a base y of 228.
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(offsetRect);
            Rect viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect, new Point());
            IconMenuFragment fragment = IconMenuFragment.newInstance(position);
            Bundle bundle = fragment.getArguments();
            bundle.putInt("bundle.base.x", viewRect.left - offsetRect.left);
            bundle.putInt("bundle.base.y", viewRect.top - offsetRect.top);
            // The touch coordinates from MotionEvent getX and getY are relative to the touched
            // button, not to the window.
            bundle.putFloat("bundle.touch.x", event.getX());
            bundle.putFloat("bundle.touch.y", event.getY());
            bundle.putInt("bundle.selected.item.id", listAdapter.getSelectedItemId());
            fragment.setTargetFragment(this, requestMenu);
            // replace in menuContainer with a back-stack entry, so Back pops the menu; the user's
            // choice returns through onActivityResult with requestMenu.
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.menuContainer, fragment, "icon.menu.fragment")
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .addToBackStack("icon.menu.fragment")
                    .commit();
        }
    }
}
