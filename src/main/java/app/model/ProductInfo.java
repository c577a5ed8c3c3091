/*
 * Plain product record whose fields, nutrition values included, are all Strings that start empty,
 * so getters return an empty string rather than null until a setter runs. Two setters transform
 * their input: setTrimmedName stores a trimmed copy and also derives the lowercase name, and
 * setLowerName lowercases with the device default locale.
 */
package app.model;

import java.util.Locale;

public class ProductInfo {
    private String calories;
    private String carbs;
    private String category;
    private String code;
    private String description;
    private String fat;
    private String note;
    private String protein;
    private String trimmedName;
    private String unit;
    private String brand;
    private String lowerName;
    private String prefix;
    /**
     * Initialised at its declaration rather than in the constructor; either way it starts empty.
     */
    private String kcal = "";

    public ProductInfo() {
        this.calories = "";
        this.protein = "";
        this.fat = "";
        this.carbs = "";
        this.trimmedName = "";
        this.lowerName = "";
        this.brand = "";
        this.note = "";
        this.category = "";
        this.description = "";
        this.unit = "";
        this.code = "";
        this.prefix = "";
    }

    public String getBrand() {
        return this.brand;
    }

    public String getCarbs() {
        return this.carbs;
    }

    public String getFat() {
        return this.fat;
    }

    public String getTrimmedName() {
        return this.trimmedName;
    }

    public void setBrand(String str) {
        this.brand = str;
    }

    public void setCalories(String str) {
        this.calories = str;
    }

    public void setCarbs(String str) {
        this.carbs = str;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setFat(String str) {
        this.fat = str;
    }

    public void setLowerName(String str) {
        this.lowerName = str.toLowerCase(Locale.getDefault());
    }

    public void setNote(String str) {
        this.note = str;
    }

    public void setPrefix(String str) {
        this.prefix = str;
    }

    public void setProtein(String str) {
        this.protein = str;
    }

    public void setTrimmedName(String str) {
        this.trimmedName = str.trim();
        // The lowercase name is built from the untrimmed input, so lowerName keeps any surrounding
        // spaces while trimmedName has none.
        setLowerName(str);
    }

    public void setUnit(String str) {
        this.unit = str;
    }

    public String getProtein() {
        return this.protein;
    }

    // Getters for the fields the product DAO fills, so Kotlin reads and writes them as properties.
    public String getPrefix() { return prefix; }
    public String getLowerName() { return lowerName; }
    public String getNote() { return note; }
    public String getCategory() { return category; }
    public String getDescription() { return description; }
    public String getUnit() { return unit; }
    public String getCode() { return code; }

    /** The database the summary was read from. */
    public String getKcal() { return kcal; }
    public void setKcal(String kcal) { this.kcal = kcal; }
}
