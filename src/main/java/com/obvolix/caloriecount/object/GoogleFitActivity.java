/*
 * Holds one fitness activity span: a type constant, display name, locale, start and end times in
 * milliseconds, steps, calories, a date string and a document key, with an action state inherited
 * from FirestoreManager.Action. Callers fill it through setters or grow it with the add methods
 * when spans are merged. The predicates classify it by its fields: validity, whole-second "custom"
 * timestamps, blankness, existence by id, and deletion by the inherited action.
 */
package com.obvolix.caloriecount.object;

import android.util.Log;

import com.obvolix.caloriecount.firestore.FirestoreManager;
import com.obvolix.caloriecount.firestore.FirestoreManager.Action;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoogleFitActivity extends FirestoreManager.Action {

    public static final String defaultLocale = "en";
    private int id = 0;
    private String constant = "";
    private String name = "";
    private String locale = defaultLocale;
    private long startTime = 0;
    private long endTime = 0;
    private int steps = 0;
    private float calorie = 0;
    /**
     * Filled by calculateDate or setDate, and compared by equals, so two otherwise equal spans
     * differ if only one has had its date computed.
     */
    private String date = "";
    /**
     * An empty string means no document is attached, which is what isEmptyDocument tests.
     */
    private String document = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConstant() {
        return constant;
    }

    public void setConstant(String constant) {
        this.constant = constant;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void addSteps(int steps) {
        this.steps += steps;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void addCalorie(float calorie) {
        this.calorie += calorie;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Writes this object's fields into the argument, not the other way round; date, document and
     * the inherited action are not copied, so the target keeps its own values for those.
     */
    public void copy(GoogleFitActivity googleFitActivity) {

        googleFitActivity.setId(getId());
        googleFitActivity.setConstant(getConstant());
        googleFitActivity.setName(getName());
        googleFitActivity.setSteps(getSteps());
        googleFitActivity.setCalorie(getCalorie());
        googleFitActivity.setLocale(getLocale());
        googleFitActivity.setStartTime(getStartTime());
        googleFitActivity.setEndTime(getEndTime());
    }

    public void print() {

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());

        Log.i(
                "GoogleFit",
                getConstant() + " " +
                        getCalorie() + " " +
                        getSteps() + " " +
                        simpleDateFormat.format(getStartTime()) + " " +
                        simpleDateFormat.format(getEndTime()) + " " +
                        getStartTime() + " " +
                        getEndTime()
        );
    }

    public void printSource() {

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());

        Log.i(
                "GoogleFit",
                getConstant() + " " +
                        getName() + " " +
                        getCalorie() + " " +
                        getSteps() + " " +
                        simpleDateFormat.format(getStartTime()) + " " +
                        getStartTime() + " " +
                        getEndTime()
        );

    }

    /**
     * Minutes between start and end, e.g. start 0 and end 300000 give 5.0.
     */
    public float getDuration(){
        return ((float)(getEndTime() - getStartTime()) / 1000 / 60);
    }

    public void setDuration(long start, long end) {
        setStartTime(start);
        setEndTime(end);
    }

    /**
     * Only the end moves, by the length of the added span, so end minus start becomes the summed
     * length rather than a clock time: start 1000, end 61000, then addDuration(200000, 320000)
     * gives end 181000 and a duration of 3 minutes.
     */
    public void addDuration(long start, long end) {
        setEndTime(getEndTime() + end - start);
    }

    /**
     * True when both times have no sub-second part, e.g. 1600000000000 qualifies but 1600000000123
     * does not; a blank span with both times 0 also counts as custom.
     */
    public boolean isCustom() {
        return ((getStartTime() % 1000 == 0) && (getEndTime() % 1000 == 0));
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void calculateDate() {
        // java.sql.Date prints the start time as yyyy-mm-dd in the default time zone.
        date = new Date(startTime).toString();
    }

    /**
     * A freshly built instance fails this check, because its constant is empty and its times are
     * 0.
     */
    public boolean isValid() {
        return (!getConstant().isEmpty() && (getStartTime() > 0) && (getEndTime() > 0));
    }

    public boolean isValidDuration() {
        // Strictly over three minutes, so exactly 3.0 fails.
        return (getDuration() > 3);
    }

    /**
     * Id, name, locale and document are not compared, and calorie is compared with exact float
     * equality.
     */
    public boolean equals(GoogleFitActivity googleFitActivity) {

        return (constant.equals(googleFitActivity.getConstant()) &&
                startTime == googleFitActivity.getStartTime() &&
                endTime == googleFitActivity.getEndTime() &&
                steps == googleFitActivity.getSteps() &&
                calorie == googleFitActivity.getCalorie() &&
                date.equals(googleFitActivity.getDate()));
    }

    public boolean notEquals(GoogleFitActivity googleFitActivity) {
        return !equals(googleFitActivity);
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public boolean isEmptyDocument() {
        return document.isEmpty();
    }

    public boolean isNotEmptyDocument() {
        return !document.isEmpty();
    }

    public boolean isDeleted() {
        return getAction() == Action.delete;
    }

    public boolean isNotDeleted() {
        return !isDeleted();
    }

    /**
     * Negative ids make both this and isNotExists false.
     */
    public boolean isExists() {
        return id > 0;
    }

    public boolean isNotExists() {
        return id == 0;
    }

    /**
     * Steps are ignored, so a span with steps but zero times and calories still counts as blank.
     */
    public boolean isBlank() {
        return startTime == 0 && endTime == 0 && calorie == 0;
    }

    public boolean isNotBlank() {
        return !isBlank();
    }
}
