/*
 * Keeps a list of GoogleFitActivity segments and reshapes it. It can relabel short unknown gaps,
 * fold still and unknown runs into single segments and join neighbours that share a label. It can
 * also cut the list into groups by label or around custom segments, and collapse a group into one
 * segment or one segment per label. The group's start and end are read from its first and last
 * element, so these operations assume time order. Most methods rewrite the list in place, and
 * several also change the segments they hold, so other holders of those segments see the changes.
 */
package com.obvolix.caloriecount.objects;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class GoogleFitActivityGroup {
    public static int dailyActivityLimit = 50;
    private ArrayList<GoogleFitActivity> activities;
    private long startTime = 0;
    private long endTime = 0;

    public GoogleFitActivityGroup() {
        this.activities = new ArrayList<>();
    }

    public void setActivities(ArrayList<GoogleFitActivity> other) {
        activities.clear();
        activities.addAll(other);
    }

    /**
     * Start of the first segment, or 0 when the list is empty; the field is recomputed on each
     * call.
     */
    public long getStartTime() {
        startTime = 0;
        if (activities.size() > 0)
            startTime = activities.get(0).getStartTime();
        return startTime;
    }

    /**
     * End of the last segment, read by reversing the list and reversing it back, so the order is
     * unchanged on return; 0 when empty.
     */
    public long getEndTime() {
        endTime = 0;
        Collections.reverse(activities);
        if (activities.size() > 0)
            endTime = activities.get(0).getEndTime();
        Collections.reverse(activities);
        return endTime;
    }

    public void add(GoogleFitActivity googleFitActivity) {
        activities.add(googleFitActivity);
    }

    public void print() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
        for (GoogleFitActivity activity : activities) activity.print();
        Log.i("GoogleFit", " " );
    }

    /**
     * Blanks end segments whose label is not in dailyActivities. The first pass walks back from
     * the end and clears label, times and name until a listed label is met. The second walks
     * forward and clears label, calories, steps and name until a listed label lasting over three
     * minutes is met. With walking and running listed, [walking, still, running, still] loses only
     * the last still, provided walking lasts over three minutes.
     */
    public void trim(ArrayList<GoogleFitActivity> dailyActivities) {
        Collections.reverse(activities);
        boolean first = false;
        for (GoogleFitActivity activity : activities) {
            for (GoogleFitActivity gActivity : dailyActivities) {
                if (activity.getConstant().equals(gActivity.getConstant())) {
                    first = true;
                    break;
                }
            }
            if (first)
                break;
            activity.setConstant("");
            activity.setStartTime(0);
            activity.setEndTime(0);
            activity.setName("");
        }
        Collections.reverse(activities);
        boolean last = false;
        for (GoogleFitActivity activity : activities) {
            for (GoogleFitActivity gActivity : dailyActivities) {
                if ((activity.getConstant().equals(gActivity.getConstant()))) {
                    if (activity.getDuration() > 3){
                        last = true;
                        break;
                    }
                }
            }
            if (last)
                break;
            activity.setConstant("");
            activity.setCalorie(0);
            activity.setSteps(0);
            activity.setName("");
        }
    }

    /**
     * Drops unlabelled segments, then returns this group alone when at most one segment remains or
     * the end labels match. Otherwise each labelled segment opens a group that reaches its last
     * same-label segment, and copies of that range are trimmed and collected. The originals are
     * unlabelled so later iterations skip them, and this group ends up empty. [walk, still, walk,
     * run] yields [walk, still, walk] and [run] before trimming.
     */
    public ArrayList<GoogleFitActivityGroup> split(ArrayList<GoogleFitActivity> dailyActivities) {
        ArrayList<GoogleFitActivityGroup> splitGroups = new ArrayList<>();
        // check if only one name
        {
            ArrayList<GoogleFitActivity> newActivities = new ArrayList<>();
            for (GoogleFitActivity activity: activities) {
                if (!activity.getConstant().isEmpty())
                    newActivities.add(activity);
            }
            activities.clear();
            activities.addAll(newActivities);
        }
        if (activities.size() > 1) {
            // After these loops last holds the first element's label and first the last element's;
            // only their equality is used.
            Collections.reverse(activities);
            String last = "";
            for (GoogleFitActivity activity : activities) {
                if (!activity.getConstant().isEmpty())
                    last = activity.getConstant();
            }
            Collections.reverse(activities);
            String first = "";
            for (GoogleFitActivity activity : activities) {
                if (!activity.getConstant().isEmpty())
                    first = activity.getConstant();
            }
            if (!first.equals(last)) {
                int start = 0;
                int end = activities.size();
                for (int i = start; i < activities.size(); i++) {
                    GoogleFitActivity activity1 = activities.get(i);
                    if (activity1.getConstant().isEmpty())
                        continue;
                    // The search always succeeds, at worst at j == i, so every labelled segment
                    // lands in exactly one group.
                    for (int j = (activities.size() - 1); j >= i; j--) {
                        GoogleFitActivity activity2 = activities.get(j);
                        if (activity2.getConstant().equals(activity1.getConstant())) {
                            end = j;
                            GoogleFitActivityGroup group = new GoogleFitActivityGroup();
                            for (int index = i; index <= end; index++) {
                                GoogleFitActivity activity = new GoogleFitActivity();
                                activities.get(index).copy(activity);
                                group.add(activity);
                                activities.get(index).setConstant(""); // delete activity
                            }
                            group.trim(dailyActivities);
                            splitGroups.add(group);
                            break;
                        }
                    }
                }
                activities.clear();
            }
            else {
                splitGroups.add(this);
            }
        }
        else {
            splitGroups.add(this);
        }
        return splitGroups;
    }

    /**
     * Each custom segment gets a group of its own between groups of the non-custom runs, and empty
     * groups are kept: [a, c, b] with c custom gives {a}, {c}, {b}, while [c] alone gives {}, {c},
     * {}.
     */
    public ArrayList<GoogleFitActivityGroup> splitCustom() {
        ArrayList<GoogleFitActivityGroup> customActivities = new ArrayList<>();
        GoogleFitActivityGroup normal = new GoogleFitActivityGroup();
        customActivities.add(normal);
        for (GoogleFitActivity activity : activities) {
            if (activity.isCustom()) {
                GoogleFitActivityGroup customs = new GoogleFitActivityGroup();
                customs.add(activity);
                customActivities.add(customs);
                normal = new GoogleFitActivityGroup();
                customActivities.add(normal);
            }
            else
                normal.add(activity);
        }
        return customActivities;
    }

    /**
     * Gives an "unknown" segment shorter than 15 minutes the label of its neighbours when both are
     * valid, non-custom and share a label. A missing neighbour at either end is a new blank
     * instance, which is never valid, so end segments stay unknown.
     */
    public void mergeUnknown() {
        for (GoogleFitActivity activity : activities) {
            if (activity.getConstant().equals("unknown")) {
                GoogleFitActivity previous = getPrevious(activity);
                GoogleFitActivity next = getNext(activity);
                if (previous.isValid() && next.isValid() &&
                        (activity.getDuration() < 15) &&
                        previous.getConstant().equals(next.getConstant()) &&
                        (!previous.isCustom()) && (!next.isCustom()))
                    activity.setConstant(previous.getConstant());
            }
        }
    }

    private GoogleFitActivity getPrevious(GoogleFitActivity activity) {
        GoogleFitActivity previous = new GoogleFitActivity();
        int index = activities.indexOf(activity);
        if (index>0)
            previous = activities.get(index-1);
        return previous;
    }

    private GoogleFitActivity getNext(GoogleFitActivity activity) {
        GoogleFitActivity next = new GoogleFitActivity();
        int index = activities.indexOf(activity) + 1;
        if (index<activities.size())
            next = activities.get(index);
        return next;
    }

    /**
     * Relabels every "unknown" segment "still" and collapses each run of consecutive still
     * segments into one via merge, keeping other segments as they are. [still, unknown, walk,
     * still] becomes [merged still, walk, still]. Empty groups between non-still segments have an
     * empty start label and add nothing.
     */
    public void mergeStill() {
        ArrayList<GoogleFitActivityGroup> groups = new ArrayList<>();
        GoogleFitActivityGroup firstGroup = new GoogleFitActivityGroup();
        groups.add(firstGroup);
        GoogleFitActivity firstStill = new GoogleFitActivity();
        for (GoogleFitActivity activity : activities) {
            if (activity.getConstant().equals("unknown") ||
                    (activity.getConstant().equals("still"))) {
                activity.setConstant("still");
                firstGroup.add(activity);
            }
            else {
                GoogleFitActivityGroup group = new GoogleFitActivityGroup();
                group.add(activity);
                groups.add(group);
                firstGroup = new GoogleFitActivityGroup();
                groups.add(firstGroup);
            }
        }
        ArrayList<GoogleFitActivity> newActivities = new ArrayList<>();
        for (GoogleFitActivityGroup group : groups) {
            if (group.getStartActivity().equals("still") ||
                    (group.getStartActivity().equals("unknown"))) {
                GoogleFitActivity activity = group.merge();
                newActivities.add(activity);
            }
            else {
                newActivities.addAll(group.getActivities());
            }
        }
        activities.clear();
        activities.addAll(newActivities);
    }

    public String getStartActivity() {
        String name = "";
        if (activities.size() > 0)
            name = activities.get(0).getConstant();
        return name;
    }

    /**
     * Joins consecutive non-custom segments with the same label into one copy, summing calories
     * and steps and taking the later end time; custom segments always open a new entry and the
     * originals stay untouched. The list is seeded with a blank entry that the first non-custom
     * segment is copied into, so an empty group, or one opening with a custom segment, keeps a
     * blank entry at the front.
     */
    public void mergeDuplicates() {
        ArrayList<GoogleFitActivity> newActivities = new ArrayList<>();
        GoogleFitActivity startActivity = new GoogleFitActivity();
        newActivities.add(startActivity);
        for (GoogleFitActivity activity:activities) {
            if (startActivity.getConstant().isEmpty() && !activity.isCustom())
                activity.copy(startActivity);
            else {
                if (startActivity.getConstant().equals(activity.getConstant()) && !activity.isCustom() && !startActivity.isCustom()) {
                    startActivity.addCalorie(activity.getCalorie());
                    startActivity.addSteps(activity.getSteps());
                    startActivity.setEndTime(activity.getEndTime());
                }
                else {
                    startActivity = new GoogleFitActivity();
                    activity.copy(startActivity);
                    newActivities.add(startActivity);
                }
            }
        }
        activities.clear();
        activities.addAll(newActivities);
    }

    /**
     * Copies the first segment's fields, spans the whole group and sums steps and calories; an
     * empty group yields a blank segment.
     */
    public GoogleFitActivity merge() {
        GoogleFitActivity activity = new GoogleFitActivity();
        if (activities.size()>0)
            activities.get(0).copy(activity);
        activity.setCalorie(0);
        activity.setSteps(0);
        activity.setStartTime(getStartTime());
        activity.setEndTime(getEndTime());
        for (GoogleFitActivity gActivity : activities) {
            activity.setSteps(activity.getSteps() + gActivity.getSteps());
            activity.setCalorie(activity.getCalorie() + gActivity.getCalorie());
        }
        return activity;
    }

    /**
     * Minutes from the first start to the last end, gaps included.
     */
    public float getDuration() {
        return (float) (getEndTime() - getStartTime()) / 1000 / 60;
    }

    public float getCalorie() {
        float res = 0;
        for (GoogleFitActivity activity: activities) res+=activity.getCalorie();
        return res;
    }

    public int getSteps() {
        int res = 0;
        for (GoogleFitActivity activity: activities) res+=activity.getSteps();
        return res;
    }

    /**
     * Same result as merge, plus the date string from the start time, so get(date) can match it.
     */
    public GoogleFitActivity convert() {
        GoogleFitActivity res = new GoogleFitActivity();
        if (!activities.isEmpty())
            activities.get(0).copy(res);
        res.setSteps(getSteps());
        res.setCalorie(getCalorie());
        res.setStartTime(getStartTime());
        res.setEndTime(getEndTime());
        res.calculateDate();
        return res;
    }

    /**
     * Produces one entry per distinct label, copying the first matching segment and adding later
     * segments' steps, calories and duration. Durations are summed, not spanned: walk 10 min, run
     * 5, walk 20 give walk 30 and run 5. HashSet iteration leaves the output order undefined, and
     * a copied segment with a zero time stays invalid, so the next match overwrites it.
     */
    public ArrayList<GoogleFitActivity> mergeByActivity() {
        ArrayList<GoogleFitActivity> mergedActivities = new ArrayList<>();
        HashSet<String> distinctActivities = new HashSet<>();
        for (GoogleFitActivity activity: activities)
            distinctActivities.add(activity.getConstant());
        for (String constant: distinctActivities) {
            GoogleFitActivity activity = new GoogleFitActivity();
            activity.setConstant(constant);
            mergedActivities.add(activity);
        }
        for (GoogleFitActivity mActivity: mergedActivities) {
            for (GoogleFitActivity fActivity: activities) {
                if (mActivity.getConstant().equals(fActivity.getConstant())) {
                    if (mActivity.isValid()) {
                        mActivity.addSteps(fActivity.getSteps());
                        mActivity.addCalorie(fActivity.getCalorie());
                        mActivity.addDuration(fActivity.getStartTime(), fActivity.getEndTime());
                    }
                    else {
                        fActivity.copy(mActivity);
                    }
                }
            }
        }
        return mergedActivities;
    }

    /**
     * Keeps segments whose date string equals date and that are not blank; date strings come from
     * calculateDate.
     */
    public ArrayList<GoogleFitActivity> get(String date) {
        ArrayList<GoogleFitActivity> filteredActivities = new ArrayList<>();
        for (GoogleFitActivity activity: activities) {
            if (activity.getDate().equals(date) && activity.isNotBlank())
                filteredActivities.add(activity);
        }
        return filteredActivities;
    }

    /**
     * Returns the backing list itself, so changes made through it change the group.
     */
    public ArrayList<GoogleFitActivity> getActivities() {
        return activities;
    }
}
