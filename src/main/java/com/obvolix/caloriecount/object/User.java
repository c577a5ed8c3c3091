/*
 * Holds a user's gender, height, weight and birthday, taken from a PreferencesTable, and derives
 * an age and a daily calorie norm from them. getFormulaCalorieNorm calls getUserAge, which parses
 * the birthday as dd.MM.yyyy, then picks the female or male Mifflin-St Jeor branch and scales the
 * result by 1.05. Gender display names are held separately and must be set through setGenderNames
 * before getGenderName is called, since the array starts as null.
 */
package com.obvolix.caloriecount.object;

import com.obvolix.caloriecount.database.user.table.PreferencesTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class User {

    public static final int defaultGender = 0; // женский
    public static final int defaultHeight = 170; // в см
    public static final float defaultWeight = 67.8f; // в кг
    public static final String defaultBirthday = "01.01.2010";
    public static final int defaultCalorieNorm = 1400;
    public static final float defaultProteinPercent = 20f;
    public static final float defaultFatPercent = 30f;
    public static final float defaultUglevodPercent = 50f;

    private int gender = defaultGender;
    private float weight = defaultWeight;
    private int height = defaultHeight;
    private String birthday = defaultBirthday;

    private String[] genderNames = null;

    public User(PreferencesTable preferencesTable){
        this.gender = preferencesTable.getGenderId();
        this.birthday = preferencesTable.getBirthday();
        this.height = preferencesTable.getUserHeight();
        this.weight = preferencesTable.getUserWeight();
    }

    /**
     * Returns age in whole years: the year difference, reduced by one when this year's birthday
     * has not yet come.
     */
    private int getUserAge(){
        Calendar currentDate = Calendar.getInstance(Locale.getDefault());
        Calendar userDate = Calendar.getInstance();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        try {
            // If parsing fails, date keeps the current moment, so both calendars match and the age
            // comes out as 0.
            date = sdf.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        userDate.setTime(date);
        int age = currentDate.get(Calendar.YEAR) - userDate.get(Calendar.YEAR);
        // Example: today 15.03.2024 and birthday 20.03.2010 give 14 from the year difference, and
        // the month is equal with day 15 < 20, so the age is 13.
        if(currentDate.get(Calendar.MONTH) < userDate.get(Calendar.MONTH)
                || (currentDate.get(Calendar.MONTH) == userDate.get(Calendar.MONTH)
                    && currentDate.get(Calendar.DAY_OF_MONTH) < userDate.get(Calendar.DAY_OF_MONTH))){
            age--;
        }
        return age;
    }

    public int getFormulaCalorieNorm(){
// *** Формула Миффлина-Сан Жеора для женщин:
        // Норма калорий (ккал) = 10 * вес (кг) + 6,25 * рост (см) - 5 * возраст (лет) - 161
// *** Формула Миффлина-Сан Жеора для мужчин:
        // Норма калорий (ккал) = 10 * вес (кг) + 6,25 * рост (см) - 5 * возраст (лет) + 5
// *** Результат умножается на коэффициент активности 1,05

        int age = getUserAge();
        // Example for gender 0, 67.8 kg, 170 cm, age 30: 678 + 1062.5 - 150 - 161 = 1429.5, times
        // 1.05 is 1500.975, and the int cast truncates it to 1500.
        int calorie = (int) ((isFemaleUser(gender) ?
                                10 * weight + 6.25f * height - 5 * age - 161
                             : 10 * weight + 6.25f * height - 5 * age + 5) * 1.05f);
        return calorie;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGenderNames(String[] genderNames){
        this.genderNames = genderNames;
    }

    public String getGenderName(int index){
        // An index at or past the array length falls back to the first name.
        return genderNames.length > index ?  genderNames[index] : genderNames[0];
    }

    /**
     * Only id 0 is female; any other id takes the male branch of the formula.
     */
    private boolean isFemaleUser(int genderId){
        return genderId == 0;
    }
}
