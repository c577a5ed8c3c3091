/*
 * Builds a screen where the user picks cleanup items and an end date no later than yesterday.
 * onCreateView inflates the layout and seeds five numeric item ids with names from a string array
 * and checked flags, with the first two on. It then adds one clickable row per id, whose check
 * mark is shown or hidden through its alpha. onClick flips a row's flag in checkedStates and
 * animates its check mark in or out, while the cleanup button and the end date row get listeners
 * built with this fragment. onActivityResult reads a chosen date for request 1, clamps it to
 * yesterday and redraws the date text through updateEndDateText.
 */
package com.obvolix.caloriecount.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import unnamed.BaseFragment;
import unnamed.CleanupClickListener;
import androidx.core.content.ContextCompat;
import unnamed.EndDateClickListener;

public class CleanupFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    public Calendar endDate;
    /**
     * Keyed by the ids in itemIds, and every id gets an entry in onCreateView. onClick unboxes
     * get(id) directly, so it relies on onCreateView having run and on clicks coming only from
     * those rows.
     */
    public final HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    public final HashMap<Integer, String> itemNames = new HashMap<>();
    public int headerColor = 0;
    public int almostWhiteColor = 0;
    /**
     * Used both as map keys and as the view ids of the inflated rows, so a click's view id leads
     * straight back to that row's entries.
     */
    public final int[] itemIds = {100, 101, 102, 103, 104};

    @Override
    public void onClick(View v) {
        int id = v.getId();
        View checked = v.findViewById(R.id.checked);
        // Flips the stored flag, and the branch below reads the new value, so true means the row
        // has just been checked.
        checkedStates.put(id, !checkedStates.get(id));
        if (Boolean.TRUE.equals(checkedStates.get(id))) {
            // Checking fades the mark in from alpha 0 to 1 while it turns from 20 degrees back to
            // 0 over 300 ms. Unchecking runs the same motion in reverse and leaves the mark
            // invisible at alpha 0.
            ObjectAnimator objectAnimatorRotation = ObjectAnimator.ofFloat(checked, View.ROTATION, 20, 0);
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(checked, View.ALPHA, 0, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorRotation, objectAnimatorAlpha);
            animatorSet.setDuration(300);
            animatorSet.start();
        } else {
            ObjectAnimator objectAnimatorRotation = ObjectAnimator.ofFloat(checked, View.ROTATION, 0, 20);
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(checked, View.ALPHA, 1, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorRotation, objectAnimatorAlpha);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    public final void updateEndDateText(View rootView) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        TextView endDateView = rootView.findViewById(R.id.endDateValue);
        // Shows day, month and four-digit year joined by dots. endDate must already be set, which
        // onCreateView does before the first call.
        endDateView.setText(simpleDateFormat.format(endDate.getTimeInMillis()));

        // Uses the field rootView rather than the parameter, so the listener always goes on the
        // fragment's own layout. It is set again on every call.
        this.rootView.findViewById(R.id.endDate).setOnClickListener(new EndDateClickListener(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 updates the end date.
        if (requestCode == 1 && data != null) {
            // If the extra is missing, the current end date is kept as the fallback.
            long date = data.getLongExtra("long.date", endDate.getTimeInMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            Calendar yesterday = Calendar.getInstance();
            // yesterday keeps the current time of day. A pick on yesterday's date but later in the
            // day than now counts as after, so it is replaced by yesterday at the current time.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            // The end date may not be later than yesterday
            if (calendar.after(yesterday)) {
                endDate.setTimeInMillis(yesterday.getTimeInMillis());
            } else {
                endDate.setTimeInMillis(date);
            }
            updateEndDateText(rootView);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cleanup, container, false);

        ((TextView) rootView.findViewById(R.id.endDateHeader))
                .setText(resources.getString(R.string.endDateHeader));

        ((TextView) rootView.findViewById(R.id.itemsHeader))
                .setText(resources.getString(R.string.cleanupItemsHeader));
        // Starts one day back from the current moment, matching the limit applied in
        // onActivityResult.
        endDate = Calendar.getInstance();
        endDate.add(Calendar.DAY_OF_YEAR, -1);

        headerColor = themeColor();
        almostWhiteColor = ContextCompat.getColor(requireContext(), R.color.almost_white);

        LinearLayout scrollContainer = rootView.findViewById(R.id.scrollContainer);
        String[] items = resources.getStringArray(R.array.cleanupItems);

        TextView headerView = rootView.findViewById(R.id.itemsHeader);
        headerView.setTextColor(headerColor);

        for (int i = 0; i < itemIds.length; i++) {
            int id = itemIds[i];
            // If the string array has fewer than five entries, the remaining rows get an empty
            // name instead of an index error.
            String name = (i < items.length) ? items[i] : "";
            itemNames.put(id, name);
            checkedStates.put(id, false);
        }

        // The first two items are checked by default
        checkedStates.put(100, true);
        checkedStates.put(101, true);

        for (int id : itemIds) {
            // Inflated with no parent, so the row root's layout params are not applied before it
            // is added to the scroll container.
            View line = inflater.inflate(R.layout.checked_cleanup_line, null);
            line.setId(id);
            scrollContainer.addView(line);
            line.setOnClickListener(this);

            String name = itemNames.get(id);

            ColoredImageButton checked = line.findViewById(R.id.checked);
            checked.setButtonColors(almostWhiteColor, almostWhiteColor);
            checked.setImageColor(headerColor);

            TextView textView = line.findViewById(R.id.name);
            textView.setText(name);

            // Initial visibility matches the stored flag without animation, so the first click
            // animates from the state shown.
            if (Boolean.TRUE.equals(checkedStates.get(id))) {
                checked.setAlpha(1f);
            } else {
                checked.setAlpha(0f);
            }
        }

        updateEndDateText(rootView);

        int textColor = ContextCompat.getColor(requireContext(), R.color.almost_white);
        int headingsColor = ContextCompat.getColor(requireContext(), R.color.gold);
        int backgroundColor = ContextCompat.getColor(requireContext(), R.color.transparent_white_background);
        int pressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);

        ColoredImageButton cleanup = rootView.findViewById(R.id.cleanup);
        cleanup.setImageColor(textColor);
        cleanup.setButtonColors(themeColor(), pressedColor);

        cleanup.setOnClickListener(new CleanupClickListener(this));

        ColoredImageButton lock = rootView.findViewById(R.id.lock);
        lock.setImageColor(headingsColor);
        lock.setDefaultButtonColor(backgroundColor);
        lock.setPressedButtonColor(backgroundColor);

        blockBackgroundClick(rootView);

        return rootView;
    }
}
