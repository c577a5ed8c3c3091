/*
 * Builds and shows one Android view block for a group of Google Fit activities: a header with the
 * group name and total calories, then one line per activity. Callers run fillLayout first, which
 * inflates the header and the line views and stores the lines in content; updateLayout then calls
 * collectContent, which places them in the container inflated by the constructor. The container is
 * shown only when at least one line exists. reset empties content and clears the collected flag so
 * the next fill and update rebuild the block; without it, new lines are added after the old ones.
 */
package com.obvolix.caloriecount.objects;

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
    /**
     * Set as the tag of each container this class inflates.
     */
    public static final String tag = "google.fit";

    private int id;
    private String headerName;
    private final ArrayList<View> content = new ArrayList<>();
    private LinearLayout layout;
    private View header;

    /**
     * Starts true and is cleared by updateLayout; this class never sets it back to true, so only
     * callers of setChanged do.
     */
    private boolean changed = true;
    /**
     * True once collectContent has moved the header and lines into the container; updateLayout
     * skips collecting while it is true.
     */
    private boolean collected = false;
    /**
     * When true, fillLayout shows mergeByActivity() instead of the raw activity list.
     */
    private boolean compact = true;

    private DecimalFormat dec1, dec0;

    private Resources resources;

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public GoogleFitItem(LayoutInflater inflater, int id, String headerName, Resources resources) {
        super();

        this.id = id;
        // Inflated with no parent, so the caller must attach the returned layout to a parent for
        // it to appear.
        this.layout = (LinearLayout) inflater.inflate(R.layout.eating_holder, null);
        this.layout.setId(id);
        this.layout.setTag(tag);
        this.layout.setVisibility(View.GONE);

        this.headerName = headerName;

        // Uses '.' as the decimal separator whatever the default locale is. dec0 rounds to a whole
        // number with DecimalFormat's default half-even rounding (2.5 gives "2", 3.5 gives "4"),
        // and dec1 keeps one decimal (12.34 gives "12.3").
        DecimalFormatSymbols separator = new DecimalFormatSymbols();
        separator.setDecimalSeparator('.');
        this.dec0 = new DecimalFormat("0", separator);
        this.dec1 = new DecimalFormat("0.0", separator);

        this.resources = resources;
    }


    /**
     * Reads the container view's id, not the id field, so setId only needs to change the view.
     */
    public int getId() {
        return layout.getId();
    }

    public void setId(int id) {
        this.layout.setId(id);
    }

    public void reset() {
        this.content.clear();
        setCollected(false);
    }

    /**
     * Clears each target container before adding, so calling this again does not duplicate views;
     * a header or line view that already sits in another parent makes addView throw. Ends by
     * setting the visibility from content.
     */
    public void collectContent() {
        ViewGroup holder = (ViewGroup) layout.findViewById(R.id.holder);
        ViewGroup headerContainer = (ViewGroup) holder.findViewById(R.id.headerContainer);
        headerContainer.removeAllViews();
        headerContainer.addView(getHeader());

        ViewGroup linesContainer = (ViewGroup) holder.findViewById(R.id.linesContainer);
        linesContainer.removeAllViews();
        for (View v : content) {
            linesContainer.addView(v);
        }

        setCollected(true);
        toggleVisibility();
    }

    /**
     * Collects only on the first call after construction or reset; later calls only clear the
     * changed flag.
     */
    public void updateLayout() {
        if (!isCollected()) {
            collectContent();
        }
        setChanged(false);
    }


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

    /**
     * Needs header to be inflated first, which fillLayout does just before calling this. Calories
     * come from the group total and are shown rounded by dec0.
     */
    public void fillHeaderLayout(int textColor, int errorColor) {
        View v = header;
        TextView t = v.findViewById(R.id.SportName);
        t.setText(getHeaderName());
        t.setTextColor(textColor);

        t = v.findViewById(R.id.SportCalorie);
        t.setText(dec0.format(getCalorie()));
        t.setTextColor(textColor);

        View divider = v.findViewById(R.id.sportDvider);
        divider.setBackgroundColor(textColor);
        divider.setAlpha(0.5f);
        divider.setBackgroundColor(errorColor);
        divider.setAlpha(1);
    }

    /**
     * Adds v to content before filling it, so every call adds one line to the block even if the
     * text is empty. Calories use one decimal; time is the rounded duration with a plural ending
     * taken from the Minutes array.
     */
    public void fillActivityLineLayout(View v, GoogleFitActivity a, Resources resources) {
        content.add(v);
        TextView t = v.findViewById(R.id.SportCalorie);
        TextView s = v.findViewById(R.id.SportName);
        TextView d = v.findViewById(R.id.SportTime);

        t.setText(dec1.format(a.getCalorie()));
        s.setText(a.getName());

        String[] m = resources.getStringArray(R.array.Minutes);
        String ending;

        // Picks the plural form from the rounded minutes. Last two digits 5–20 give m[2]; otherwise a last digit
        // of 1 gives m[0], 2–4 gives m[1], and 0 or 5–9 gives m[2]. For example 21 gives m[0], 23
        // gives m[1] and 12 or 112 gives m[2]. A negative value gives an empty ending.
        int duration = Integer.parseInt(dec0.format(a.getDuration()));
        if (duration % 100<=20 && duration % 100>=5) {
            ending = m[2];
        } else {
            int temp = duration % 10;
            if (temp == 0) ending=m[2];
            else if (temp == 1) ending=m[0];
            else if (temp > 1 && temp < 5) ending=m[1];
            else if (temp >= 5 && temp <= 9) ending=m[2];
            else ending = "";
        }
        // For 23.2 minutes this gives the T_ string, then "23", then m[1].
        String time = resources.getString(R.string.T_) + " " + dec0.format(a.getDuration()) + " " + ending;

        // Same plural rule as for minutes, using the Steps array. Because steps are above zero
        // here, the last digit is always 0–9 and one form is always chosen: 1 gives k[0], 3 gives
        // k[1] and 14 gives k[2].
        if (a.getSteps()>0) {
            String steps = "";
            String[] k = resources.getStringArray(R.array.Steps);
            int value = a.getSteps();
            if (value % 100<=20 && value % 100>=5) {
                steps = k[2];
            } else {
                int temp = value % 10;
                if (temp == 0) steps = k[2];
                else if (temp == 1) steps = k[0];
                else if (temp > 1 && temp < 5) steps = k[1];
                else if (temp >= 5 && temp <= 9) steps = k[2];
            }

            time+="; " + dec0.format(a.getSteps()) + " " + steps;
        }
        d.setText(time);
    }

    /**
     * Replaces the header with a newly inflated one but adds lines to content without clearing it,
     * so reset must come first when refilling.
     */
    public void fillLayout(Context context, int textColor, int errorColor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.header = inflater.inflate(R.layout.google_fit_header, null);
        fillHeaderLayout(textColor, errorColor);

        ArrayList<GoogleFitActivity> listActivities;

        listActivities = isCompact() ? mergeByActivity() : getActivities();
        for (GoogleFitActivity a : listActivities) {

            View view = inflater.inflate(R.layout.higher_sport_line, null);
            view.setClickable(false);
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.zero));
            fillActivityLineLayout(view, a, resources);
        }
    }




    /**
     * Copies the display name from sportList onto each incoming activity whose constant matches,
     * then hands the list to the parent group. A matched sport moves to the front of sportList, so
     * a repeated constant is found on the first step.
     */
    public void setActivities(ArrayList<GoogleFitActivity> activitiesToAdd, ArrayList<GoogleFitActivity> sportList) {
        for (GoogleFitActivity a : activitiesToAdd) {
            for(GoogleFitActivity s: sportList) {
                if (a.getConstant().equals(s.getConstant())) {
                    a.setName(s.getName());
                    // The loop breaks right after changing sportList, so the for-each iterator
                    // never advances over the changed list.
                    sportList.remove(s);
                    sportList.add(0, s);
                    break;
                }
            }
        }

        super.setActivities(activitiesToAdd);
    }

    /**
     * Does nothing before fillLayout has created the header.
     */
    public void setHeaderTextColor(int color) {
        if (header!=null) {
            TextView t = header.findViewById(R.id.SportName);
            t.setTextColor(color);
            t = header.findViewById(R.id.SportCalorie);
            t.setTextColor(color);
        }
    }


    public ArrayList<View> getContent() {
        return this.content;
    }


    public View getHeader() {
        return header;
    }

    public String getHeaderName() {
        return headerName;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setHeader(View header) {
        this.header = header;
    }
}
