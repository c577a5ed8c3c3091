/*
 * Adds an Android view to an activity group: a LinearLayout inflated from eating_holder, which
 * starts hidden, plus a header view and one line view per activity. fillLayout builds the header
 * and the line views and keeps the lines in content. updateLayout then calls collectContent once,
 * which places the header and lines into their containers and shows the layout only when there is
 * at least one line. reset empties the stored lines so the next update rebuilds them. Numbers are
 * always formatted with a '.' decimal separator.
 */
package com.obvolix.caloriecount.object;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class GoogleFitItem extends GoogleFitActivityGroup {

    public static final String tag = "google.fit";

    /**
     * Starts true and is cleared by updateLayout.
     */
    private boolean changed = true;
    private int layoutId;

    private LinearLayout layout;
    private String headerName;
    private DecimalFormat dec0;
    private DecimalFormat dec1;
    private Resources resources;
    private View header;

    /**
     * Line views made by fillActivityLineLayout; the header is kept apart in the header field.
     */
    private final ArrayList<View> content = new ArrayList();
    private boolean collected = false;

    /**
     * When true, fillLayout shows one line per activity type from mergeByActivity rather than one
     * per entry.
     */
    private boolean compact = true;

    /**
     * The view is inflated with no parent. Its id and tag let enclosing views find it, and it
     * stays GONE until collectContent finds lines to show.
     */
    public GoogleFitItem(LayoutInflater layoutInflater, int viewId, String activityName, Resources r) {

        layoutId = viewId;

        layout = (LinearLayout) layoutInflater.inflate(R.layout.eating_holder, null);
        layout.setId(layoutId);
        layout.setTag(GoogleFitItem.tag);
        layout.setVisibility(View.GONE);

        headerName = activityName;

        // dec0 rounds to a whole number and dec1 to one decimal, e.g. 12.34 prints as "12.3" and
        // 7.6 as "8" regardless of device locale.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", otherSymbols);
        dec1 = new DecimalFormat("0.0", otherSymbols);

        resources = r;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * The id lives on the layout view; layoutId only supplies its first value.
     */
    public int getId() {
        return layout.getId();
    }

    public void setId(int id) {
        layout.setId(id);
    }

    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * Views already placed in the containers stay there until collectContent runs again and
     * removes them.
     */
    public void reset() {

        // reset preloaded content
        content.clear();

        setCollected(false);

    }

    public ArrayList<View> getContent() {
        return content;
    }

    /**
     * Needs a header built first, e.g. by fillLayout. Both containers are emptied before they are
     * filled, so repeated calls do not stack duplicate views.
     */
    public void collectContent() {

        ViewGroup holder;

        //work with head
        holder = layout.findViewById(R.id.holder);

        ViewGroup header = holder.findViewById(R.id.headerContainer);

        header.removeAllViews();

        header.addView(getHeader());

        //work with lines
        ViewGroup lines = holder.findViewById(R.id.linesContainer);

        lines.removeAllViews();
        for (View view : content) {
            lines.addView(view);
        }

        setCollected(true);

        toggleVisibility();
    }

    /**
     * Rebuilds only when not yet collected, but clears changed either way.
     */
    public void updateLayout() {

        if (!isCollected()) {
            collectContent();
        }

        changed = false;

    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public String getHeaderName() {
        return headerName;
    }

    /**
     * Only line views count; a header alone leaves the item hidden.
     */
    public boolean haveVisibleData() {
        return !getContent().isEmpty();
    }

    public void toggleVisibility() {
        if (haveVisibleData()) {
            getLayout().setVisibility(View.VISIBLE);
        } else {
            getLayout().setVisibility(View.GONE);
        }

    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public View getHeader() {
        return header;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /**
     * The header must already be inflated. The value is the calorie total of the whole group,
     * rounded to a whole number. The second color and alpha calls override the first, so the
     * divider ends up in ListDividerColor at full alpha.
     */
    public void fillHeaderLayout(int ListTextColor, int ListDividerColor) {

        TextView activityName;
        TextView activityValue;
        View divider;

        activityName = header.findViewById(R.id.SportName);
        activityName.setText(getHeaderName());
        activityName.setTextColor(ListTextColor);

        activityValue = header.findViewById(R.id.SportCalorie);
        activityValue.setText(dec0.format(getCalorie()));
        activityValue.setTextColor(ListTextColor);

        divider = header.findViewById(R.id.sportDvider);
        divider.setBackgroundColor(ListTextColor);
        divider.setAlpha(0.5f);
        divider.setBackgroundColor(ListDividerColor);
        divider.setAlpha(1);

    }

    public void fillActivityLineLayout(
            View view, GoogleFitActivity activity, Resources r
    ) {

        String text;

        TextView activityValue;
        TextView activityName;
        TextView activityTime;

        // The view is stored before it is filled, so it appears in content even if a later lookup
        // fails.
        content.add(view);

        activityValue = view.findViewById(R.id.SportCalorie);
        activityName = view.findViewById(R.id.SportName);
        activityTime = view.findViewById(R.id.SportTime);

        activityValue.setText(dec1.format(activity.getCalorie()));
        activityName.setText(activity.getName());

        // Picks the word form from the Minutes array, which needs at least three entries: index 0
        // for 1, 21 or 31; index 1 for 2 to 4, 22 or 23; index 2 for 0, 5 to 9, and anything whose
        // last two digits fall in 5 to 20, e.g. 11 or 112.
        String[] minutes = r.getStringArray(R.array.Minutes);
        String minute;
        // The duration is rounded to whole minutes before parsing. A negative value gives a
        // negative last digit and falls through to the empty word.
        int resultDuration = Integer.parseInt(dec0.format(activity.getDuration()));

        if (resultDuration % 100 <= 20 && resultDuration % 100 >= 5) {
            minute = minutes[2];
        } else {
            int lastNum = resultDuration % 10;
            if (lastNum == 0) {
                minute = minutes[2];
            } else if (lastNum == 1) {
                minute = minutes[0];
            } else if (lastNum > 1 && lastNum < 5) {
                minute = minutes[1];
            } else if (lastNum >= 5 && lastNum <= 9) {
                minute = minutes[2];
            } else {
                minute = "";
            }
        }

        text = r.getString(R.string.T_) + " " + dec0.format(activity.getDuration()) + " " + minute;

        // The step count is appended only when positive, and the same word-form rule applies, e.g.
        // "; 21" uses index 0 and "; 14" uses index 2.
        if (activity.getSteps() > 0) {
            String[] steps = r.getStringArray(R.array.Steps);
            String st;

            if (activity.getSteps() % 100 <= 20 && activity.getSteps() % 100 >= 5) {
                st = steps[2];
            } else {
                int lastNum = activity.getSteps() % 10;
                if (lastNum == 0) {
                    st = steps[2];
                } else if (lastNum == 1) {
                    st = steps[0];
                } else if (lastNum > 1 && lastNum < 5) {
                    st = steps[1];
                } else if (lastNum >= 5 && lastNum <= 9) {
                    st = steps[2];
                } else {
                    st = "";
                }
            }

            text += "; " + dec0.format(activity.getSteps()) + " " + st;
        }

        activityTime.setText(text);
    }

    /**
     * Inflates a new header on each call, replacing the previous one. Line views are appended to
     * content without clearing it, so reset must run before refilling or lines pile up. Line text
     * is resolved through the resources given to the constructor.
     */
    public void fillLayout(Context context, int ListTextColor, int ListDividerColor) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        //fill header
        header = layoutInflater.inflate(R.layout.google_fit_header, null);

        fillHeaderLayout(ListTextColor, ListDividerColor);

        //fill google fit lines
        ArrayList<GoogleFitActivity> activities = new ArrayList<>();
        activities.addAll(isCompact() ? mergeByActivity() : getActivities());

        View lineView;
        for (GoogleFitActivity activity : activities) {
            lineView = layoutInflater.inflate(R.layout.higher_sport_line, null);
            lineView.setClickable(false);
            lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.zero));
            fillActivityLineLayout(lineView, activity, resources);
        }

    }

    /**
     * Copies each activity's name from the first reference entry with the same constant, then
     * moves that entry to the front of the caller's reference list, so the caller's list is
     * changed.
     */
    public void setActivities(ArrayList<GoogleFitActivity> activities, ArrayList<GoogleFitActivity> googleFitActivities) {

        for (GoogleFitActivity activity : activities) {
            for (GoogleFitActivity googleFitActivity: googleFitActivities) {
                if (activity.getConstant().equals(googleFitActivity.getConstant())) {

                    activity.setName(googleFitActivity.getName());
                    googleFitActivities.remove(googleFitActivity);
                    googleFitActivities.add(0, googleFitActivity);
                    // The break must follow the remove and add at once, because the reference list
                    // is being iterated, and continuing would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }

        super.setActivities(activities);

    }

    public void setHeaderTextColor(int ListTextColor) {

        // The header is null until fillLayout or setHeader runs, so earlier calls do nothing.
        if (header != null) {
            ((TextView) header.findViewById(R.id.SportName)).setTextColor(ListTextColor);
            ((TextView) header.findViewById(R.id.SportCalorie)).setTextColor(ListTextColor);
        }
    }

}
