/*
 * Holds one activity segment: a label constant, name, locale, start and end times in milliseconds,
 * steps, calories, a date string and Firestore document and owner fields, plus the action
 * inherited from FirestoreManager.Action. Helpers derive the duration in minutes, test whether a
 * segment is blank, valid or custom, and copy or compare segments; GoogleFitActivityGroup relies
 * on them to merge and split lists of segments.
 */
package com.obvolix.caloriecount.objects;

import android.util.Log;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.firestore.FirestoreManager.Action;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoogleFitActivity extends FirestoreManager.Action {
    private int id = 0;
    private String constant = "";
    private String name = "";
    private String locale = GoogleFitActivity.defaultLocale;
    private long startTime = 0;
    private long endTime = 0;
    private int steps = 0;
    private float calorie = 0;
    private String date = "";
    private String document = "";
    private String ownerId = "";
    public static final String defaultLocale = "en";

    public GoogleFitActivity() {
    }

    /**
     * Copies into the argument, not from it: id, constant, name, steps, calorie, locale and both
     * times. The target keeps its own date, document, owner id and action.
     */
    public void copy(GoogleFitActivity activity) {
        activity.setId(this.getId());
        activity.setConstant(this.getConstant());
        activity.setName(this.getName());
        activity.setSteps(this.getSteps());
        activity.setCalorie(this.getCalorie());
        activity.setLocale(this.getLocale());

        activity.setStartTime(this.getStartTime());
        activity.setEndTime(this.getEndTime());
    }

    /**
     * Logs the label, calories and steps, then both times as dd.MM.yyyy, HH:mm and as raw
     * milliseconds.
     */
    public void print() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
        String builder = getConstant() +
                " " + getCalorie() +
                " " + getSteps() +
                " " + format.format(getStartTime()) +
                " " + format.format(getEndTime()) +
                " " + getStartTime() +
                " " + getEndTime();
        Log.i("GoogleFit", builder);
    }
    public void printSource() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
        String builder = getConstant() +
                " " + getName() +
                " " + getCalorie() +
                " " + getSteps() +
                " " + format.format(getStartTime()) +
                " " + getStartTime() +
                " " + getEndTime();
        Log.i("GoogleFit", builder);
    }

    /**
     * Minutes between the two times; the cast comes before the division, so fractions survive,
     * e.g. 90000 ms gives 1.5.
     */
    public float getDuration() {
        return (float) (getEndTime() - getStartTime()) / 1000 / 60;
    }

    public void setDuration(long startTime, long endTime) {
        setStartTime(startTime);
        setEndTime(endTime);
    }

    /**
     * Lengthens the segment by the span of another interval without moving its start, e.g. 0–60000
     * plus 100000–160000 ends at 120000, two minutes in all.
     */
    public void addDuration(long startTime, long endTime) {
        setEndTime(getEndTime() + endTime - startTime);
    }

    /**
     * Custom means both times fall on whole seconds: 60000 qualifies, 60001 does not.
     */
    public boolean isCustom() {
        return  (getStartTime() % 1000 == 0) &&
                (getEndTime() % 1000 == 0) ;
    }

    /**
     * java.sql.Date.toString renders the start time as yyyy-mm-dd in the default time zone;
     * GoogleFitActivityGroup.get matches on this string.
     */
    public void calculateDate() {
        date = new Date(startTime).toString();
    }

    /**
     * Needs a non-empty label and both times above zero, so a freshly constructed instance is
     * never valid.
     */
    public boolean isValid() {
        return !getConstant().isEmpty() &&
                (getStartTime() > 0) &&
                (getEndTime() > 0);
    }

    public boolean isValidDuration() {
        return  (getDuration() > 3);
    }

    /**
     * This overloads rather than overrides Object.equals, so it is chosen only for arguments typed
     * GoogleFitActivity. It compares label, times, steps, calories and date, and ignores id, name,
     * locale, document and owner.
     */
    public boolean equals(GoogleFitActivity googleFitActivity) {
        return constant.equals(googleFitActivity.getConstant()) &&
                (startTime == googleFitActivity.getStartTime()) &&
                (endTime == googleFitActivity.getEndTime()) &&
                (steps == googleFitActivity.getSteps()) &&
                (calorie == googleFitActivity.getCalorie()) &&
                date.equals(googleFitActivity.getDate());
    }

    public boolean notEquals(GoogleFitActivity googleFitActivity) {
        return !equals(googleFitActivity);
    }

    public boolean isEmptyDocument() {
        return document.isEmpty();
    }

    public boolean isNotEmptyDocument() {
        return !document.isEmpty();
    }

    /**
     * Reads the action inherited from FirestoreManager.Action.
     */
    public boolean isDeleted() {
        return getAction() == Action.delete;
    }

    public boolean isNotDeleted() {
        return getAction() != Action.delete;
    }

    public boolean isNotBlank() {
        return !isBlank();
    }

    public void addCalorie(float calorieAdd) {
        calorie += calorieAdd;
    }

    public void addSteps(int stepsAdd) {
        steps += stepsAdd;
    }

    public float getCalorie() {
        return calorie;
    }
    public String getConstant() {
        return constant;
    }
    public String getDate() {
        return date;
    }
    public String getDocument() {
        return document;
    }
    public long getEndTime() {
        return endTime;
    }
    public int getId() {
        return id;
    }
    public String getLocale() {
        return locale;
    }
    public String getName() {
        return name;
    }
    public String getOwnerId() {
        return ownerId;
    }
    public long getStartTime() {
        return startTime;
    }
    public int getSteps() {
        return steps;
    }
    /**
     * Steps and label play no part: zero times with zero calories count as blank.
     */
    public boolean isBlank() {
        return (startTime == 0)
                && (endTime == 0)
                && (calorie == 0);
    }
    /**
     * isExists needs a positive id, while isNotExists needs exactly zero.
     */
    public boolean isExists() {
        return id > 0;
    }
    public boolean isNotExists() {
        return id == 0;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }
    public void setConstant(String constant) {
        this.constant = constant;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setDocument(String document) {
        this.document = document;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setSteps(int steps) {
        this.steps = steps;
    }
}
