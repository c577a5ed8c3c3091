/*
 * String record of a product name with its lowercase form, brand, code and barcode, each starting
 * empty. setName keeps the raw name and stores its default-locale lowercase copy, while getName
 * trims on every read, so lowerName can still carry spaces that getName hides.
 */
package app.model;

import java.util.Locale;

public class ProductName {
    private String barcode;
    private String brand;
    private String code;
    private String lowerName;
    private String name;

    public ProductName() {
        this.code = "";
        this.name = "";
        this.lowerName = "";
        this.brand = "";
        this.barcode = "";
    }

    public String getBrand() {
        return this.brand;
    }

    public String getName() {
        return this.name.trim();
    }

    public void setBarcode(String str) {
        this.barcode = str;
    }

    public void setBrand(String str) {
        this.brand = str;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public void setLowerName(String str) {
        this.lowerName = str;
    }

    public void setName(String str) {
        this.name = str;
        setLowerName(str.toLowerCase(Locale.getDefault()));
    }

    // Getters for the fields the sport DAO fills, so Kotlin writes them as properties.
    public String getCode() { return code; }
    public String getBarcode() { return barcode; }
    public String getLowerName() { return lowerName; }
}
