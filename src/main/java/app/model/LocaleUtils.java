/*
 * Static helpers for the app language and for search-text normalization. The language is the value
 * saved in the settings store, or the device language when that value is empty. withLocale turns
 * it into a Context that uses that language with the current country, and buildList and refresh
 * pass that Context to MealDao.getDefaultMeals.
 */
package app.model;

import android.content.Context;
import android.content.res.Configuration;

import app.dao.MealDao;
import app.db.SingletonUserDatabase;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class LocaleUtils {
    /**
     * The context argument is not used.
     */
    public static LocaleUtils create(Context context) {
        return new LocaleUtils();
    }

    public static String getLanguage2(SingletonUserDatabase singletonUserDatabase) {
        return getLanguageImpl(singletonUserDatabase, Locale.getDefault().getLanguage());
    }

    /**
     * Returns the saved language unless it is empty, in which case the fallback str is returned.
     */
    private static String getLanguageImpl(SingletonUserDatabase singletonUserDatabase, String str) {
        String language = singletonUserDatabase.getSettingsStore().getLanguage();
        if (language.isEmpty()) {
            language = str;
        }
        return language;
    }

    public static String normalize(String str) {
        // Runs of spaces collapse to one; quotes go last, so "l'l" ends as "ll".
        return stripQuotes(wipeOutDuplicateSpaces(stripAccents(str)));
    }

    /**
     * Only writes when no language is saved yet: a saved value comes back from getLanguageImpl and
     * equals itself, so storeLanguage skips the write.
     */
    public static void setLanguage(SingletonUserDatabase singletonUserDatabase, String str) {
        saveLanguage(singletonUserDatabase, getLanguageImpl(singletonUserDatabase, str));
    }

    /**
     * Compares first, so an unchanged value causes no write to the settings store.
     */
    public static void storeLanguage(SingletonUserDatabase singletonUserDatabase, String str) {
        if (!str.equals(singletonUserDatabase.getSettingsStore().getLanguage())) {
            singletonUserDatabase.getSettingsStore().setLanguage(str);
        }
    }

    /**
     * NFD splits a letter such as ó into o plus a combining mark, which the pattern then removes,
     * so żółw becomes zolw. Only lowercase ł is in the table, so Ł passes through unchanged.
     */
    public static String stripAccents(String str) {
        // Letters without a canonical decomposition are mapped by hand
        ArrayList replacements = new ArrayList();
        replacements.add(new Character[]{'ł', 'l'});
        String normalize = Normalizer.normalize(str, Normalizer.Form.NFD);
        String stripped = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalize).replaceAll("");
        for (int i = 0; i < replacements.size(); i++) {
            Character[] pair = (Character[]) replacements.get(i);
            stripped = stripped.replace(pair[0].charValue(), pair[1].charValue());
        }
        return stripped;
    }

    public static String stripQuotes(String str) {
        return str.replace("'", "");
    }

    public static void applyLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }

    public ArrayList buildList(Context context, SingletonUserDatabase singletonUserDatabase) {
        return MealDao.getDefaultMeals(withLocale(context, singletonUserDatabase));
    }

    public void refresh(Context context, SingletonUserDatabase singletonUserDatabase) {
        singletonUserDatabase.getStopwatchStore().updateLocales(MealDao.getDefaultMeals(withLocale(context, singletonUserDatabase)));
    }

    public static Locale getLocale(Configuration configuration) {
        return configuration.getLocales().get(0);
    }

    /** Drops every space that follows a space; a leading space is dropped as well. */
    public static String wipeOutDuplicateSpaces(String str) {
        // c starts as a space, which is why a leading space is dropped; e.g. "  a  b " becomes "a
        // b ", keeping the trailing single space. Only the space character is handled, not tabs.
        StringBuilder sb = new StringBuilder();
        char c = ' ';
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt != ' ' || c != ' ') {
                sb.append(charAt);
            }
            c = charAt;
        }
        return sb.toString();
    }

    /**
     * Copies the current configuration so the original context is left untouched; e.g. device
     * locale fr-CA with saved language en gives en-CA.
     */
    public static Context withLocale(Context context, SingletonUserDatabase singletonUserDatabase) {
        String language = getLanguage2(singletonUserDatabase);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale locale = getLocale(configuration);
        applyLocale(configuration, new Locale(language, locale.getCountry()));
        return context.createConfigurationContext(configuration);
    }

    public static void saveLanguage(SingletonUserDatabase singletonUserDatabase, String str) {
        storeLanguage(singletonUserDatabase, str);
    }
}
