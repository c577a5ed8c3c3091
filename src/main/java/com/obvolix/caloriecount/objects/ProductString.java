/*
 * Holds one product row as strings: name, nutrient values, calories, barcode, id and the name of
 * the database it came from. Each field starts as an empty string, so getters and the database
 * checks work before any setter is called.
 */
package com.obvolix.caloriecount.objects;

import java.util.Locale;

public class ProductString {
    private String id, name, fiber, fat, uglevod, protein, salt, calorie, lowercaseName, barcode, databaseName;

    public ProductString() {
        this.fiber = "";
        this.salt = "";
        this.id = "";
        this.name = "";
        this.lowercaseName = "";
        this.protein = "";
        this.fat = "";
        this.uglevod = "";
        this.calorie = "";
        this.databaseName = "";

        this.barcode = "";
    }

    /**
     * Trims the stored name but lowercases the raw argument, so " Milk " gives name "Milk" and
     * lowercase name " milk ".
     */
    public void setName(String name) {
        this.name = name.trim();
        setLowerCaseName(name);
    }

    /**
     * Uses the default locale, so the result can differ between devices for letters such as 'I'.
     */
    public void setLowerCaseName(String name) {
        this.lowercaseName = name.toLowerCase(Locale.getDefault());
    }

    /**
     * Compares against the exact file name, case included; isFromMain does the same for "Main.db".
     */
    public boolean isFromUser() {
        return this.databaseName.equals("User.db");
    }
    public boolean isFromMain() {
        return this.databaseName.equals("Main.db");
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getFat() {
        return fat;
    }

    public String getFiber() {
        return fiber;
    }

    public String getId() {
        return id;
    }

    public String getLowerCaseName() {
        return lowercaseName;
    }

    public String getName() {
        return name;
    }

    public String getProtein() {
        return protein;
    }

    public String getSalt() {
        return salt;
    }

    public String getUglevod() {
        return uglevod;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public void setFiber(String fiber) {
        this.fiber = fiber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setUglevod(String uglevod) {
        this.uglevod = uglevod;
    }
}
