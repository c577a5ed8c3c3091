/*
 * Keeps the user's chosen language in the user database's preferences table and applies it to
 * Android resource configurations, falling back to a default language when none is stored. The
 * static methods read or write that preference and then copy it into a Configuration, keeping the
 * current country. They read and write the locale through API-level helpers: the locale list on
 * Android N and later, and the deprecated locale field before that. updateResources changes a
 * context's resources in place, while getResources returns a new configuration context, which
 * changeMeals and generateInnerMeals use to rebuild the built-in meals in that language. Static
 * helpers also strip diacritics, apostrophes and repeated characters from strings.
 */
package com.obvolix.caloriecount.object;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.UserDatabase;
import com.obvolix.caloriecount.database.user.table.MealsTable;
import com.obvolix.caloriecount.objects.Meal;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class Localizer extends ContextWrapper {

    public Localizer(Context base) {
        super(base);
    }

    public static Localizer newInstance(Context base) {
        return new Localizer(base);
    }

    /**
     * If no language is stored, this persists the device default; otherwise the stored value is
     * read back and persist skips the write. No Configuration is touched.
     */
    public static void onCreate(UserDatabase database) {
        String lang = getPersistedData(database, Locale.getDefault().getLanguage());
        setLocale(database, lang);
    }

    /**
     * Same as the other onCreate, but the caller supplies the fallback used when nothing is
     * stored.
     */
    public static void onCreate(UserDatabase database, String defaultLanguage) {
        String lang = getPersistedData(database, defaultLanguage);
        setLocale(database, lang);
    }

    public static String getLanguage(UserDatabase database) {
        return getPersistedData(database, Locale.getDefault().getLanguage());
    }

    /**
     * Despite its name this only persists the language; updateResources or getResources must still
     * be called to apply it.
     */
    public static void setLocale(UserDatabase database, String lang) {
        persist(database, lang);
    }

    /**
     * An empty stored value means no language was chosen. getSelectedLanguage must not return
     * null, since isEmpty is called on it directly.
     */
    private static String getPersistedData(UserDatabase database, String defaultLanguage) {
        String lang = database.getPreferencesTable().getSelectedLanguage();

        if (!lang.isEmpty())
            return lang;
        else
            return defaultLanguage;
    }

    /**
     * Compares with the stored value first, so an unchanged language causes no database write.
     */
    public static void persist(UserDatabase database, String language) {
        if (!language.equals(database.getPreferencesTable().getSelectedLanguage()))
            database.getPreferencesTable().setSelectedLanguage(language);
    }

    /**
     * Changes the given context's own resources in place. An empty language, or one equal to the
     * current locale's language, leaves everything untouched. Example: with a current locale of
     * en_US and language "de", the locale becomes de_US.
     */
    public static void updateResources(Context context, String language) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = getSystemLocale(configuration);
        } else {
            locale = getSystemLocaleLegacy(configuration);
        }

        if (!language.equals("")) {
            if (!locale.getLanguage().equals(language)) {
                locale = new Locale(language, locale.getCountry());

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    setSystemLocale(configuration, locale);
                } else {
                    setSystemLocaleLegacy(configuration, locale);
                }
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * Unlike updateResources, this always builds and sets the locale, even when the language
     * already matches. It returns a new Context from createConfigurationContext instead of
     * updating the given context's resources.
     */
    public static Context getResources(Context context, UserDatabase database) {
        Locale locale;
        String language = getLanguage(database);

        Configuration configuration = context.getResources().getConfiguration();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = getSystemLocale(configuration);
        } else {
            locale = getSystemLocaleLegacy(configuration);
        }

        // Keeps the current country. For example, a stored "pl" with a current locale of en_GB
        // gives pl_GB. An empty stored language with an empty device default gives a locale with
        // an empty language.
        locale = new Locale(language, locale.getCountry());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            setSystemLocale(configuration, locale);
        } else {
            setSystemLocaleLegacy(configuration, locale);
        }
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration configuration){
        return configuration.locale;
    }

    /**
     * Index 0 of the locale list is the top-priority locale.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration configuration){
        return configuration.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration configuration, Locale locale){
        configuration.locale=locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration configuration, Locale locale){
        configuration.setLocale(locale);
    }

    /**
     * Tags each name with "#%#" and its index in the string array, so the entry at index 1 becomes
     * "<name>#%#1".
     */
    private ArrayList<String> getNewInnerEatings(Context context) {
        ArrayList<String> eatings = new ArrayList<String>();
        String eatingsArray[] = context.getResources().getStringArray(R.array.Eatings);
        for (int i = 0; i< eatingsArray.length; i++) {
            eatings.add(eatingsArray[i]+"#%#"+Integer.toString(i));
        }
        return eatings;
    }

    /**
     * Builds the built-in meals from resources in the stored language and hands them to the meals
     * table to rename the existing entries.
     */
    public void changeMeals(Context context, UserDatabase database) {
        ArrayList<Meal> newMeals = MealsTable.generateInner(getResources(context, database));

        database.getMealsTable().changeLocaleNames(newMeals);
    }

    public ArrayList<Meal> generateInnerMeals(Context context, UserDatabase database) {
        return MealsTable.generateInner(getResources(context, database));
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * deletes the marks. Each pair in letters is a source character and its replacement, applied
     * afterwards to letters that have no decomposition.
     */
    public static String replaceDiacritics(String s) {
        ArrayList<Character[]> letters = new ArrayList<Character[]>();
        // letters that NFD does not decompose
        letters.add(new Character[]{(char)322, (char)108});

        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(s).replaceAll("");

        for (int i = 0; i < letters.size(); i++) {
            Character[] chars = letters.get(i);

            s = s.replace(chars[0], chars[1]);
        }

        return s;
    }

    /**
     * Removes every ASCII apostrophe, so "don't" becomes "dont".
     */
    public static String replaceApostrophe(String s) {
        s = s.replace("'", "");
        return s;
    }

    /**
     * Collapses each run of identical adjacent characters into one, so "aabbba" becomes "aba".
     * Because p starts as a space, a leading space is dropped: " ab" becomes "ab".
     */
    public static String replaceDuplicates(String s) {
        StringBuilder sb = new StringBuilder();
        char p = ' ';
        for(int i=0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if(ch != p) {
                sb.append(ch);
            }
            p = ch;
        }
        return sb.toString();
    }
}
