/*
 * A named sport entry with an id, calorie value, locale and source database name, plus a lowercase
 * copy of the name used for sorting. setName keeps the lowercase copy in step, and both getters
 * trim their result.
 */
package com.obvolix.caloriecount.object;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

public class Sport implements Serializable {
    private int id;

    private String name;
    private String lowercaseName;
    private float calorie;
    private String databaseName;
    private String locale;

    public Sport() {
        this.id = 0;
        this.calorie = 0;
        this.locale = "";
        this.name = "";
        this.lowercaseName = "";
        this.databaseName = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name.trim();
    }

    public void setName(String name) {
        // Lowercases with the device default locale, so sort keys depend on it. The name must be
        // non-null.
        this.name = name;
        setLowercaseName( name.toLowerCase(Locale.getDefault()) );
    }

    public String getLowercaseName() { return this.lowercaseName.trim(); }

    public void setLowercaseName(String name) {
        this.lowercaseName = name;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * Only entries whose database name is exactly "User.db" count as user-created, so the default
     * empty name gives false.
     */
    public boolean isFromUser() {
        return (databaseName.equals("User.db"));
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Orders by trimmed lowercase name using String.compareTo, which compares UTF-16 code units
     * rather than locale-aware collation.
     */
    public static Comparator<Sport> nameComparator = new Comparator<Sport>() {
        @Override
        public int compare(Sport s, Sport s1) {
            return s.getLowercaseName().compareTo(s1.getLowercaseName() );
        }
    };

}
