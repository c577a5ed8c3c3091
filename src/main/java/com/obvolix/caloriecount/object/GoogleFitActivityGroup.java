/*
 * Keeps an ordered list of activity spans and reshapes it in steps: blanking unwanted leading and
 * trailing entries, cutting the list into groups, relabeling short unknown gaps, collapsing still
 * periods and runs of the same type, and summing spans into one. Most steps rewrite the list in
 * place, and the group's start and end are read from its first and last entries, so the list is
 * expected to be in time order. Some results share the group's own activity objects and some are
 * copies made with copy, which leaves date and document behind. split and trim take a reference
 * list of known activities that decides which constants count.
 */
package com.obvolix.caloriecount.object;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

public class GoogleFitActivityGroup {

    public static int dailyActivityLimit = 50;

    /**
     * setActivities clears and refills this list, so the caller's list is not aliased, though the
     * activity objects inside it are shared.
     */
    private ArrayList<GoogleFitActivity> activities = new ArrayList<>();
    private long startTime = 0;
    private long endTime = 0;

    public ArrayList<GoogleFitActivity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<GoogleFitActivity> activities) {

        this.activities.clear();
        this.activities.addAll(activities);
    }

    /**
     * Start of the first entry, or 0 for an empty list; the result is also stored in the field.
     */
    public long getStartTime() {
        startTime = 0;
        if (activities.size() > 0) {
            startTime = activities.get(0).getStartTime();
        }
        return startTime;
    }

    /**
     * The two reversals cancel, so the list order is unchanged after the call; the value is the
     * last entry's end, or 0 when empty.
     */
    public long getEndTime() {
        endTime = 0;

        Collections.reverse(activities);
        if (activities.size() > 0) {
            endTime = activities.get(0).getEndTime();
        }
        Collections.reverse(activities);
        return endTime;
    }

    public void add(GoogleFitActivity activity) {
        activities.add(activity);
    }

    /**
     * Logs each entry in turn, then a blank line to separate groups in the log.
     */
    public void print() {

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());

        for (GoogleFitActivity activity : activities) {
            activity.print();
        }

        Log.i("GoogleFit", " ");
    }

    /**
     * Entries stay in the list and only their fields are cleared. The backward pass blanks the
     * constant, times and name of trailing entries until one whose constant is in the reference
     * list. The forward pass then blanks the constant, calories, steps and name of leading entries
     * until a known one lasting over 3 minutes. Example: [a 2min, x, b 10min, y] with known {a,
     * b}: y is blanked, and the backward pass stops at b; then a (too short) and x are blanked,
     * and the forward pass stops at b.
     */
    public void trim(ArrayList<GoogleFitActivity> googleFitActivities) {

        boolean trim;

        // Reversing lets the for-each walk from the end; the reverse before the second pass
        // restores the order.
        Collections.reverse(activities);

        trim = false;
        for (GoogleFitActivity activity : activities) {
            for (GoogleFitActivity googleFitActivity: googleFitActivities) {
                if (activity.getConstant().equals(googleFitActivity.getConstant())) {
                    trim = true;
                    break;
                }
            }

            if (trim) {
                break;
            }

            // Trailing entries keep their calories and steps; only their type and times are
            // dropped.
            activity.setConstant("");
            activity.setStartTime(0);
            activity.setEndTime(0);
            activity.setName("");

        }

        Collections.reverse(activities);
        trim = false;
        for (GoogleFitActivity activity : activities) {
            for (GoogleFitActivity googleFitActivity: googleFitActivities) {
                if (activity.getConstant().equals(googleFitActivity.getConstant())) {
                    if (activity.getDuration() > 3) {
                        trim = true;
                        break;
                    }
                }
            }

            if (trim) {
                break;
            }

            // Leading entries keep their times, so the group's start time is still read from the
            // first, now blanked, entry.
            activity.setConstant("");
            activity.setCalorie(0);
            activity.setSteps(0);
            activity.setName("");

        }

    }

    /**
     * Drops entries with an empty constant first. If more than one entry remains and the first and
     * last constants differ, the list is cut into groups of copies, and this group is emptied.
     * Otherwise the only element of the result is this very group.
     */
    public ArrayList<GoogleFitActivityGroup> split(ArrayList<GoogleFitActivity> googleFitActivities) {

        ArrayList<GoogleFitActivityGroup> googleFitActivityGroups = new ArrayList<>();

        // delete empty from list
        ArrayList<GoogleFitActivity> acts = new ArrayList<>();
        for (GoogleFitActivity activity : activities) {
            if (!activity.getConstant().isEmpty()) {
                acts.add(activity);
            }
        }

        activities.clear();
        activities.addAll(acts);

        if (activities.size() > 1) {

            String constant1 = "";
            String constant2 = "";

            // The first loop runs over the reversed list and keeps its last non-empty value, so
            // constant1 ends up as the first entry's constant; the second loop sets constant2 to
            // the last entry's.
            Collections.reverse(activities);
            for (GoogleFitActivity activity : activities) {
                if (!activity.getConstant().isEmpty()) {
                    constant1 = activity.getConstant();
                }
            }
            Collections.reverse(activities);

            for (GoogleFitActivity activity : activities) {
                if (!activity.getConstant().isEmpty()) {
                    constant2 = activity.getConstant();
                }
            }

            if (!constant2.equals(constant1)) {

                for (int i = 0; i < activities.size(); i++) {

                    GoogleFitActivity googleFitActivity = activities.get(i);
                    if (!googleFitActivity.getConstant().isEmpty()) {
                        // Scans back from the end, so the group reaches the farthest entry with
                        // the same constant; j can equal i, giving a one-entry group. Example:
                        // [walk, still, walk, run, run] gives [walk, still, walk] and then [run,
                        // run].
                        for (int j = activities.size() - 1; j >= i; j--) {
                            if (activities.get(j).getConstant().equals(googleFitActivity.getConstant())) {

                                GoogleFitActivityGroup googleFitActivityGroup = new GoogleFitActivityGroup();
                                for (int k = i; k <= j; k++) {
                                    GoogleFitActivity googleFitActivity1 = new GoogleFitActivity();
                                    activities.get(k).copy(googleFitActivity1);
                                    googleFitActivityGroup.add(googleFitActivity1);
                                    // Clearing the original's constant keeps later values of i
                                    // from starting a new group inside a span already taken.
                                    activities.get(k).setConstant("");
                                }
                                googleFitActivityGroup.trim(googleFitActivities);
                                googleFitActivityGroups.add(googleFitActivityGroup);
                                break;
                            }
                        }
                    }
                }

                // All entries now live as copies in the returned groups.
                activities.clear();

            } else {

                googleFitActivityGroups.add(this);

            }

        } else {
            googleFitActivityGroups.add(this);
        }

        return googleFitActivityGroups;
    }

    /**
     * Puts each custom entry in a group of its own and collects the runs between them. A fresh
     * empty group follows each custom entry, so empty groups can appear: [a, C, b] gives [{a},
     * {C}, {b}], and [C] gives [{}, {C}, {}]. The groups share this group's activity objects.
     */
    public ArrayList<GoogleFitActivityGroup> splitCustom() {

        ArrayList<GoogleFitActivityGroup> googleFitActivityGroups = new ArrayList<>();

        GoogleFitActivityGroup googleFitActivityGroup = new GoogleFitActivityGroup();

        googleFitActivityGroups.add(googleFitActivityGroup);

        for (GoogleFitActivity activity : activities) {

            if (activity.isCustom()) {

                googleFitActivityGroup = new GoogleFitActivityGroup();
                googleFitActivityGroup.add(activity);
                googleFitActivityGroups.add(googleFitActivityGroup);

                googleFitActivityGroup = new GoogleFitActivityGroup();
                googleFitActivityGroups.add(googleFitActivityGroup);

            } else {

                googleFitActivityGroup.add(activity);

            }
        }

        return googleFitActivityGroups;
    }

    /**
     * Relabels an "unknown" entry shorter than 15 minutes when both neighbours are valid, not
     * custom and of the same type: walk, unknown 10min, walk becomes three walk entries. Entries
     * are checked in order with their current values, so a relabel is already visible when the
     * next entry is examined.
     */
    public void mergeUnknown() {

        GoogleFitActivity currentActivity;
        GoogleFitActivity previousActivity;
        GoogleFitActivity nextActivity;

        for (GoogleFitActivity activity : activities) {
            if (activity.getConstant().equals("unknown")) {

                currentActivity = activity;
                previousActivity = getPrevious(currentActivity);
                nextActivity = getNext(currentActivity);

                if (
                        previousActivity.isValid() && nextActivity.isValid() &&
                                currentActivity.getDuration() < 15 &&
                                (previousActivity.getConstant().equals(nextActivity.getConstant())) &&
                                !previousActivity.isCustom() && !nextActivity.isCustom()
                ) {
                    currentActivity.setConstant(previousActivity.getConstant());
                }

            }
        }

    }

    /**
     * The position is found with indexOf. At the start of the list the result is a blank, invalid
     * instance, so the isValid checks in mergeUnknown fail instead of meeting null.
     */
    private GoogleFitActivity getPrevious(GoogleFitActivity activity) {

        GoogleFitActivity previous = new GoogleFitActivity();
        int num;

        num = activities.indexOf(activity);
        if (num > 0) {
            previous = activities.get(num - 1);
        }

        return previous;
    }

    private GoogleFitActivity getNext(GoogleFitActivity activity) {

        GoogleFitActivity next = new GoogleFitActivity();
        int num;

        num = activities.indexOf(activity);
        if ((num + 1) < activities.size()) {
            next = activities.get(num + 1);
        }

        return next;
    }

    /**
     * Gives each entry that is neither still nor unknown its own group and gathers each run of
     * still or unknown entries into one shared group, relabeling unknown as still in place. Each
     * still group then collapses to one merged entry: [still, unknown, walk, still] becomes [still
     * spanning the first two, walk, still]. Empty groups start with "" and add nothing.
     */
    public void mergeStill() {

        ArrayList<GoogleFitActivityGroup> googleFitActivityGroups = new ArrayList<>();

        GoogleFitActivityGroup anotherActivityGroup = new GoogleFitActivityGroup();

        googleFitActivityGroups.add(anotherActivityGroup);

        GoogleFitActivity previousActivity = new GoogleFitActivity();

        for (GoogleFitActivity activity : activities) {

            if (!activity.getConstant().equals("still") &&
                    !activity.getConstant().equals("unknown")) {

                anotherActivityGroup = new GoogleFitActivityGroup();
                anotherActivityGroup.add(activity);
                googleFitActivityGroups.add(anotherActivityGroup);

                anotherActivityGroup = new GoogleFitActivityGroup();
                googleFitActivityGroups.add(anotherActivityGroup);

            } else {
                activity.setConstant("still");
                anotherActivityGroup.add(activity);
            }
        }

        ArrayList<GoogleFitActivity> acts = new ArrayList<>();
        for (GoogleFitActivityGroup googleFitActivityGroup : googleFitActivityGroups) {

            if (googleFitActivityGroup.getStartActivity().equals("still") ||
                    googleFitActivityGroup.getStartActivity().equals("unknown")) {

                acts.add(googleFitActivityGroup.merge());
            } else {
                acts.addAll(googleFitActivityGroup.getActivities());
            }
        }

        activities.clear();
        activities.addAll(acts);
    }

    /**
     * Returns "" for an empty group, so mergeStill adds nothing for empty groups.
     */
    public String getStartActivity() {
        String startActivity = "";
        if (activities.size() > 0) {
            startActivity = activities.get(0).getConstant();
        }
        return startActivity;
    }

    /**
     * Collapses consecutive non-custom entries of the same type into one, summing calories and
     * steps and taking the last end: [walk 0-5, walk 5-9, run] gives [walk 0-9, run]. Custom
     * entries never merge and always start a new entry. Results are new copies, so the input
     * objects are not changed. If the first entry is custom, the blank placeholder stays at the
     * front.
     */
    public void mergeDuplicates() {

        ArrayList<GoogleFitActivity> acts = new ArrayList<>();

        GoogleFitActivity currentActivity = new GoogleFitActivity();
        acts.add(currentActivity);

        GoogleFitActivity googleFitActivity;
        GoogleFitActivity activity;

        for (GoogleFitActivity googleFitActivity1 : activities) {

            googleFitActivity = googleFitActivity1;

            if (currentActivity.getConstant().isEmpty() && !googleFitActivity.isCustom()) {

                googleFitActivity.copy(currentActivity);

            } else if (currentActivity.getConstant().equals(googleFitActivity.getConstant()) &&
                    !googleFitActivity.isCustom() && !currentActivity.isCustom()) {

                activity = currentActivity;
                activity.addCalorie(googleFitActivity.getCalorie());
                activity.addSteps(googleFitActivity.getSteps());
                activity.setEndTime(googleFitActivity.getEndTime());

            } else {

                activity = new GoogleFitActivity();

                currentActivity = activity;

                googleFitActivity.copy(currentActivity);

                acts.add(currentActivity);
            }
        }

        activities.clear();
        activities.addAll(acts);
    }

    /**
     * Takes the first entry's fields, the group's overall start and end, and the sums of steps and
     * calories. An empty group yields a blank instance with zeros.
     */
    public GoogleFitActivity merge() {

        GoogleFitActivity googleFitActivity = new GoogleFitActivity();

        if (activities.size() > 0) {

            activities.get(0).copy(googleFitActivity);

            googleFitActivity.setCalorie(0f);
            googleFitActivity.setSteps(0);
            googleFitActivity.setStartTime(getStartTime());
            googleFitActivity.setEndTime(getEndTime());

        }

        for (GoogleFitActivity activity : activities) {
            googleFitActivity.setSteps(googleFitActivity.getSteps() + activity.getSteps());
            googleFitActivity.setCalorie(googleFitActivity.getCalorie() + activity.getCalorie());
        }

        return googleFitActivity;
    }

    /**
     * Measured from the first start to the last end, so gaps between entries count toward the
     * total.
     */
    public float getDuration() {
        return ((float)(getEndTime() - getStartTime()) / 1000 / 60);
    }

    public float getCalorie() {

        float calorie = 0;

        for (GoogleFitActivity activity : activities) {
            calorie += activity.getCalorie();
        }

        return calorie;
    }

    public int getSteps() {

        int steps = 0;

        for (GoogleFitActivity activity : activities) {
            steps += activity.getSteps();
        }

        return steps;
    }

    /**
     * Like merge, but it also fills the date; for an empty list the times are 0, so the date is
     * that of time 0 in the default zone.
     */
    public GoogleFitActivity convert() {

        GoogleFitActivity googleFitActivity = new GoogleFitActivity();

        if (!activities.isEmpty()) {
            activities.get(0).copy(googleFitActivity);
        }

        googleFitActivity.setSteps(getSteps());
        googleFitActivity.setCalorie(getCalorie());
        googleFitActivity.setStartTime(getStartTime());
        googleFitActivity.setEndTime(getEndTime());

        googleFitActivity.calculateDate();

        return googleFitActivity;
    }

    /**
     * Builds one entry per distinct constant; since the constants come from a HashSet, the result
     * order does not follow the list. While an accumulator is still invalid, each match is copied
     * into it; after that, matches add steps, calories and length through addDuration. Example:
     * walk 0-60000 plus walk 120000-300000 gives a walk from 0 to 240000, 4 minutes.
     */
    public ArrayList<GoogleFitActivity> mergeByActivity() {

        ArrayList<GoogleFitActivity> acts = new ArrayList<>();

        GoogleFitActivity googleFitActivity;
        HashSet<String> constants = new HashSet<String>();

        for (GoogleFitActivity activity : activities) {
            constants.add(activity.getConstant());
        }

        for (String constant : constants) {
            googleFitActivity = new GoogleFitActivity();
            googleFitActivity.setConstant(constant);
            acts.add(googleFitActivity);
        }

        for (GoogleFitActivity activity : acts) {
            for (GoogleFitActivity googleFitActivity1 : activities) {
                if (activity.getConstant().equals(googleFitActivity1.getConstant())) {
                    if (activity.isValid()) {
                        activity.addSteps(googleFitActivity1.getSteps());
                        activity.addCalorie(googleFitActivity1.getCalorie());
                        activity.addDuration(googleFitActivity1.getStartTime(), googleFitActivity1.getEndTime());
                    } else {
                        googleFitActivity1.copy(activity);
                    }
                }
            }
        }

        return acts;

    }

    /**
     * Exact string match on the stored date, which must already be set, e.g. as yyyy-mm-dd by
     * calculateDate. Blank entries are skipped, and the result holds references to this group's
     * own objects.
     */
    public ArrayList<GoogleFitActivity> get(String date) {

        ArrayList<GoogleFitActivity> result = new ArrayList<GoogleFitActivity>();

        for (GoogleFitActivity activity : activities) {
            if (activity.getDate().equals(date) && activity.isNotBlank()) {
                result.add(activity);
            }
        }

        return result;
    }
}
