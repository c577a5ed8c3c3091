/*
 * Records a chosen sport for the diary date in the "sql.date" argument. A tap loads that day's
 * weight, or the profile weight, into the item and opens a NumberPickerDialog for a SportRecord
 * (request 114) or a NumberKeypadDialog for a SportPower (request 200), both targeted at this
 * fragment. onActivityResult turns the returned item into a DiaryRecord, inserts it, adds the
 * sport to recent sports and finishes the host with RESULT_OK. The context menu adds favorites,
 * deletes from the tables tied to this container id, or opens a FoodEntryDialog to edit a custom
 * sport; deletes in user_sports and all_sports tell the host through SportListListener.
 */
package com.obvolix.caloriecount.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;

import adapter.DiaryItemAdapter;

import app.dialog.FoodEntryDialog;
import app.dialog.NumberKeypadDialog;
import dialog.NumberPickerDialog;

import app.model.DiaryRecord;
import app.model.SportPower;
import app.model.Sport;
import app.model.SportRecord;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists sports and is reused under several container ids (all_sports, favorite_sports,
 * recent_sports, user_sports). getId() decides which context-menu entries appear and which tables
 * a delete touches. Items are SportRecord or SportPower, and each opens its own input dialog that
 * reports back to this fragment.
 */
public class SportListFragment extends BaseFragment{

    /**
     * The context-menu handlers look up the pressed item in it by position.
     */
    private DiaryItemAdapter adapter;
    /**
     * Set in onAttach only when the host is an AppCompatActivity; used after deletes in
     * user_sports and all_sports.
     */
    private SportListFragment.SportListListener listener;
    /**
     * Starts at 70 and is replaced by loadWeight on each tap.
     */
    private float weight = 70.0f;
    /**
     * Used both as the keypad dialog's target request code and to recognise its result;
     * onActivityResult's parameter shadows it, so it is read there with the class name.
     */
    private static int requestCode = 200;

    /**
     * Gives a non-null, empty Bundle, so getArguments() is always usable; "sql.date" reads as null
     * until the caller stores it.
     */
    public SportListFragment()
    {
        setArguments(new Bundle());
    }

    /**
     * Reads the day's weight record, parses its text when not empty, and falls back to the profile
     * weight when the value is 0. Example: empty text with value 0 and a profile weight of 82
     * returns 82.0.
     */
    private float loadWeight(String date) {
        DiaryRecord dayTotals = userDb.getDiary().getWeightRecord(date);
        if(!dayTotals.getValueText().isEmpty()) {
            dayTotals.setValue(Float.parseFloat(dayTotals.getValueText()));
        }
        // no weight recorded for this day: fall back to the profile weight
        if(dayTotals.getValue() == 0)
        {
            dayTotals.setValue((float) userDb.getProfile().getWeight());
        }
        return (float) dayTotals.getValue();
    }

    /**
     * Only RESULT_OK results with request 114 or 200 are handled; other results leave the diary
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        String activeSqlDate = this.getArguments().getString("sql.date");
        if ((resultCode == AppCompatActivity.RESULT_OK)) {
            if(requestCode == 114) {
                // The extra must be a SportRecord.
                SportRecord result = (SportRecord) ((Sport) data.getSerializableExtra("extra.sport"));
                DiaryRecord diaryRecord = new DiaryRecord();
                diaryRecord.setDate(activeSqlDate);
                // Fixed category text for this kind of entry; load is 0 since this entry has no
                // weight load.
                diaryRecord.setCategory("\u0424\u0438\u0437\u0438\u0447\u0435\u0441\u043a\u0430\u044f \u043d\u0430\u0433\u0440\u0443\u0437\u043a\u0430");
                diaryRecord.setName(result.getName());
                diaryRecord.setLoad(0.0d);
                diaryRecord.setIntensity(result.getIntensity());
                // Duration takes the item's amount and quantity takes its time.
                diaryRecord.setDuration(result.getAmount());
                diaryRecord.setQuantity(result.getTime());
                diaryRecord.setValue(result.getCalories());
                userDb.getDiary().insert(diaryRecord);
                Calendar calendar = Calendar.getInstance();
                // The recent list is stamped with today's date, not the diary date.
                String sqlTime = new Date(calendar.getTimeInMillis()).toString();
                userDb.getRecentSports().add(result, sqlTime);
                // Finishes the host with RESULT_OK and its own launching intent.
                getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
                getActivity().finish();
            }else if(requestCode == SportListFragment.requestCode)
            {
                SportPower result = (SportPower) data.getSerializableExtra("extra.power.sport");
                // Starts from the day's stored sport record, then overwrites its fields.
                DiaryRecord diaryRecord = userDb.getDiary().getSportRecord(activeSqlDate);
                diaryRecord.setDate(activeSqlDate);
                diaryRecord.setCategory("\u0421\u0438\u043b\u043e\u0432\u043e\u0435 \u0443\u043f\u0440\u0430\u0436\u043d\u0435\u043d\u0438\u0435");
                diaryRecord.setName(result.getName());
                diaryRecord.setLoad(result.getLoad());
                diaryRecord.setIntensity(result.getFactor());
                diaryRecord.setDuration(result.getDuration());
                diaryRecord.setQuantity(result.getAmount());
                diaryRecord.setValue(result.getTotalCalories());
                diaryRecord.setRepetitions(result.getRepetitions());
                // Only an exercise with nonzero total calories is saved, but the host finishes
                // either way.
                if(result.getTotalCalories() != 0)
                {
                    userDb.getDiary().insert(diaryRecord);
                    Calendar calendar = Calendar.getInstance();
                    String sqlTime = new Date(calendar.getTimeInMillis()).toString();
                    userDb.getRecentSports().add(result, sqlTime);
                }
                getActivity().setResult(Activity.RESULT_OK,getActivity().getIntent());
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if(context instanceof AppCompatActivity)
        {
            // The host must implement SportListListener or this cast throws.
            listener = (SportListFragment.SportListListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sport_list, container,false);
        // userDb is set from the application before any click or menu can use it.
        userDb = ((CalorieCount)getActivity().getApplication()).getUserDb();
        ListView lv = v.findViewById(R.id.sport_list);
        adapter = new DiaryItemAdapter(requireContext());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
           @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               final Sport item = (Sport) parent.getAdapter().getItem(position);
               if (item instanceof SportRecord) {
                   SportRecord sportItem = (SportRecord) item;
                   // Each tap reloads the weight for the diary date, so a weight entered meanwhile
                   // is used.
                   weight = loadWeight(getArguments().getString("sql.date"));
                   sportItem.setFloatB(weight);
                   NumberPickerDialog stopwatchPicker = NumberPickerDialog.newInstance(sportItem, 0);
                   // The picker receives the item position and the diary date through its
                   // arguments.
                   stopwatchPicker.getArguments().putInt("bundle.id",item.position);
                   String activeSqlDate = SportListFragment.this.getArguments().getString("sql.date");
                   stopwatchPicker.getArguments().putString("bundle.sql.date",activeSqlDate);
                   // Request 114 routes the picker's result to the first branch of
                   // onActivityResult.
                   stopwatchPicker.setTargetFragment(SportListFragment.this, 114);
                   stopwatchPicker.show(SportListFragment.this.getFragmentManager(), "stopwatchDialog");
               }else if(item instanceof SportPower)
               {
                   SportPower repItem = (SportPower) item;
                   weight = loadWeight(getArguments().getString("sql.date"));
                   repItem.setPercent(weight);
                   NumberKeypadDialog dialog = NumberKeypadDialog.newInstance(repItem);
                   dialog.setTargetFragment(SportListFragment.this, requestCode);
                   dialog.show(SportListFragment.this.getFragmentManager(), "power.sport.keyboard.dialog.fragment");
               }
            }
        });
        lv.setAdapter(adapter);
        // Lets a long press on a row open sport_context.
        this.registerForContextMenu(lv);
        makeClickable(v);
        return v;
    }

    /**
     * Inflates every menu entry and removes what does not apply: edit only for custom sports; in
     * all_sports a non-custom sport loses delete and edit, and the return skips the favorites
     * check; in favorite_sports add favorite goes. Example: a custom sport in all_sports keeps
     * edit, delete and add favorite.
     */
    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, View v, ContextMenu.ContextMenuInfo info){
        super.onCreateContextMenu(menu, v, info);
        SupportMenuInflater infl = new SupportMenuInflater(requireContext());
        infl.inflate(R.menu.sport_context, menu);
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) info;
        int position = acmi.position;
        Sport sportItem = adapter.getItem(position);
        if(!sportItem.isCustom())
        {
           menu.removeItem(R.id.action_edit);
        }
        if(this.getId() == R.id.all_sports && (!sportItem.isCustom()))
        {
            menu.removeItem(R.id.action_delete);
            menu.removeItem(R.id.action_edit);
            return;
        }
        if(this.getId() == R.id.favorite_sports)
        {
            menu.removeItem(R.id.action_add_favorite);
        }
    }


    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item){
        // Any other menu info, or a fragment that is not visible, is passed on to the base class.
        if (!(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) || (!isVisible())) {
            return super.onContextItemSelected(item);
        }

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        if (item.getItemId() == R.id.action_add_favorite) {
            Sport sportItem = adapter.getItem(position);
            userDb.getFavoriteSports().add(sportItem);
            // The favorites list must be in the same fragment manager under favorite_sports for
            // its refresh.
            SportListFragment fragment = (SportListFragment) getFragmentManager().findFragmentById(R.id.favorite_sports);
            fragment.updateList(userDb.getFavoriteSports().getAll());
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            // Recent and favorite deletes touch only their own table and refresh the adapter; user
            // and all deletes clear the sport from all three tables and notify the listener
            // instead.
            if (this.getId() == R.id.recent_sports) {
                Sport sportItem = adapter.getItem(position);
                userDb.getRecentSports().delete(sportItem);
                adapter.removeItem(sportItem);
                adapter.notifyDataSetChanged();
            } else if(this.getId() == R.id.favorite_sports) {
                Sport sportItem = adapter.getItem(position);
                userDb.getFavoriteSports().delete(sportItem);
                adapter.removeItem(sportItem);
                adapter.notifyDataSetChanged();
            } else if(this.getId() == R.id.user_sports)
            {
                Sport sportItem = adapter.getItem(position);
                userDb.getUserSports().delete(sportItem);
                userDb.getRecentSports().delete(sportItem);
                userDb.getFavoriteSports().delete(sportItem);
                adapter.removeItem(sportItem);
                listener.onDataChanged();
            } else if(this.getId() == R.id.all_sports)
            {
                Sport sportItem = adapter.getItem(position);
                userDb.getUserSports().delete(sportItem);
                userDb.getRecentSports().delete(sportItem);
                userDb.getFavoriteSports().delete(sportItem);
                adapter.removeItem(sportItem);
                listener.onDataChanged();
            }
            return true;
        } else if (item.getItemId() == R.id.action_edit) {
            // Edit opens a FoodEntryDialog in mode 1 on the stored custom sport, looked up by its
            // position as text.
            final Sport sportItem = adapter.getItem(position);
            if (sportItem.isCustom()) {
                String sportId = Integer.toString(sportItem.position);
                FoodEntryDialog fragment = new FoodEntryDialog();
                fragment.setSport(userDb.getUserSports().get(sportId));
                fragment.setMode(1);
                fragment.show(this.getFragmentManager(), "createSportDF");
            }
        }
        // The edit branch ends here and returns the base class result rather than true.
        return super.onContextItemSelected(item);
    }

    /**
     * Replaces all rows and redraws; used to refresh the favorites list after an add.
     */
    public void updateList(ArrayList data)
    {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity to hear about deletes of custom sports.
     */
    public interface SportListListener
    {
        void onDataChanged();
    }
}
