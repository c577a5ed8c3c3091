/*
 * Holds one sport row as strings: id, name, calories, a lowercase copy of the name and the source
 * database name, each starting empty.
 */
package com.obvolix.caloriecount.objects;

import java.util.Locale;

public class SportString {
    private String id, name, calorie, lowercaseName, databaseName;

    public SportString() {
        this.id = "";
        this.name = "";
        this.lowercaseName = "";
        this.calorie = "";
        this.databaseName = "";
    }

    /**
     * The stored name keeps its spaces; trimming happens on each read, here and in
     * getLowercaseName.
     */
    public String getName() {
        return name.trim();
    }

    /**
     * Lowercases with the default locale.
     */
    public void setName(String name) {
        this.name = name;
        setLowercaseName(name.toLowerCase(Locale.getDefault()));
    }

    public String getLowercaseName() {
        return lowercaseName.trim();
    }

    /**
     * Compares against the exact file name; isFromMain does the same for "Main.db".
     */
    public boolean isFromUser() {
        return this.databaseName.equals("User.db");
    }
    public boolean isFromMain() {
        return this.databaseName.equals("Main.db");
    }

    public String getCalorie() {
        return calorie;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getId() {
        return id;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLowercaseName(String name) {
        this.lowercaseName = name;
    }
}
