/*
 * Keeps the user's chosen language in the user database preferences and builds Context objects
 * whose locale follows it. An empty stored language means the caller's default applies, usually
 * the device language. It also cleans strings for matching with clean, which removes accents,
 * collapses repeated characters and drops apostrophes.
 */
package com.obvolix.caloriecount.objects;

import android.content.Context;
import android.content.res.Configuration;

import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.database.user.table.singleton.MealsTable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class Localizer {
    public static Localizer newInstance(Context context) {
        Localizer localizer = new Localizer();
        return localizer;
    }

    /**
     * Stores the saved language again, or the device language when none is saved, so a language is
     * persisted from then on.
     */
    public static void onCreate(SingletonUserDatabase singletonUserDatabase) {
        String lang = getPersistedData(singletonUserDatabase, Locale.getDefault().getLanguage());
        setLocale(singletonUserDatabase, lang);
    }

    public static void onCreate(SingletonUserDatabase singletonUserDatabase, String defaultLanguage) {
        String lang = getPersistedData(singletonUserDatabase, defaultLanguage);
        setLocale(singletonUserDatabase, lang);
    }

    public static String getLanguage(SingletonUserDatabase singletonUserDatabase) {
        return getPersistedData(singletonUserDatabase, Locale.getDefault().getLanguage());
    }

    public static void setLocale(SingletonUserDatabase singletonUserDatabase, String language) {
        persist(singletonUserDatabase, language);
    }

    /**
     * An empty stored value counts as no choice and yields defaultLanguage.
     */
    private static String getPersistedData(SingletonUserDatabase singletonUserDatabase, String defaultLanguage) {
        String language = singletonUserDatabase.getPreferences().getSelectedLanguage();
        if (!language.isEmpty()) {
            return language;
        } else {
            return defaultLanguage;
        }
    }

    /**
     * Writes to the preferences only when the value differs from the stored one.
     */
    public static void persist(SingletonUserDatabase singletonUserDatabase, String language) {
        if(!language.equals(singletonUserDatabase.getPreferences().getSelectedLanguage())) {
            singletonUserDatabase.getPreferences().setSelectedLanguage(language);
        }
    }

    /**
     * Keeps the country of the current first locale and swaps in the stored language, for example
     * stored "pl" with system en_US gives pl_US, then builds a new context from that
     * configuration.
     */
    public static Context getResources(Context context, SingletonUserDatabase singletonUserDatabase) {
        String language = getLanguage(singletonUserDatabase);
        Configuration configuration = context.getResources().getConfiguration();
        Locale sysLocale = getSystemLocale(configuration);
        setSystemLocale(configuration, new Locale(language, sysLocale.getCountry()));
        return context.createConfigurationContext(configuration);
    }

    public static Locale getSystemLocale(Configuration cfg) {
        return cfg.getLocales().get(0);
    }

    public static void setSystemLocale(Configuration cfg, Locale locale) {
        cfg.setLocale(locale);
    }

    /**
     * Regenerates the built-in meals with strings from the localized context and passes them to
     * the meals table to update their names.
     */
    public void changeMeals(Context context, SingletonUserDatabase singletonUserDatabase) {
        ArrayList<Meal> ml = MealsTable.generateInner(getResources(context, singletonUserDatabase));
        singletonUserDatabase.getMeals().changeLocaleNames(ml);
    }

    public ArrayList<Meal> generateInnerMeals(Context context, SingletonUserDatabase singletonUserDatabase) {
        return MealsTable.generateInner(getResources(context, singletonUserDatabase));
    }

    /**
     * NFD splits accented letters into base letter plus combining marks, which the pattern then
     * removes, so "é" becomes "e". Letters such as 'ł' have no decomposition, so the table maps
     * them by hand afterwards.
     */
    public static String replaceDiacritics(String str) {
        ArrayList<Character[]> specSymbols = new ArrayList<>();

        specSymbols.add(0, new Character[] {'ł', 'l'});

        String strTemp = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String temp = pattern.matcher(strTemp).replaceAll("");

        for(int i=0; i<specSymbols.size(); i++) {
            Character[] symbol = specSymbols.get(i);
            temp = temp.replace(symbol[0], symbol[1]);
        }
        return temp;
    }

    public static String replaceApostrophe(String str) {
        return str.replace("'", "");
    }

    /**
     * Drops each character equal to the one before it: "coffee" gives "cofe". prev starts as a
     * space, so leading spaces are dropped too.
     */
    public static String replaceDuplicates(String str) {
        char prev = ' ';
        char sym;
        StringBuilder temp = new StringBuilder();
        for (int i=0; i< str.length(); i++) {
            sym = str.charAt(i);
            if (sym != prev) {
                temp.append(sym);
            }
            prev = sym;
        }
        return temp.toString();
    }

    /**
     * Order matters: duplicates are collapsed before apostrophes are removed, so "a'a" stays "aa",
     * and accents are stripped first, so "éé" ends as "e".
     */
    public static String clean(String str) {
        return replaceApostrophe(replaceDuplicates(replaceDiacritics(str)));
    }
}
