package unnamed;

/**
 * A product as the diary and the user database refer to it: nutrients per 100 g (sugar is the salt slot), its
 * name, search name, source database and Firestore document, and its own portion weights (netto = pack, serving =
 * piece).
 */
public class FoodEntry extends BaseModel implements java.io.Serializable {

    private String mealTime = "";
    private String searchName = "";
    private String databaseName = "";
    private String barcode = "";
    private String locale = "";
    private String sourceDocument = "";
    private String unit = "";
    private String source = "";
    private String portionOwner = "";
    public double calories;
    public double proteins;
    public double fats;
    public double carbs;
    public double fiber;
    public double sugar;
    private int kind;
    private int netto;
    private int serving;
    private boolean hasPortions;

    public FoodEntry() {
    }

    /** The product of a diary item: its values brought to 100 g (an item without portions gives zeros). */
    public FoodEntry(FoodItem item) {
        double factor = item.portions > 0 ? 100.0 / item.portions : 0.0;
        calories = item.calories * factor;
        proteins = item.proteins * factor;
        fats = item.fats * factor;
        carbs = item.carbs * factor;
        fiber = item.fiber * factor;
        sugar = item.sugar * factor;
        mealTime = item.getMealTime();
        kind = item.getKind();
        unit = item.getUnit();
        source = item.getSource();
    }

    /** The product of a recipe line: its values brought to 100 g, named by its source product, database and document. */
    public FoodEntry(RecipeItem item) {
        double factor = item.getWeight() > 0 ? 100.0 / item.getWeight() : 0.0;
        calories = item.getCalorie() * factor;
        proteins = item.getProtein() * factor;
        fats = item.getFat() * factor;
        carbs = item.getCarboh() * factor;
        fiber = item.getFiber() * factor;
        sugar = item.getSalt() * factor;
        mealTime = item.getFood_name();
        id = item.getSourceId();
        databaseName = item.getSourceDatabase();
        document = item.getSourceUuid();
    }

    /** No energy or macronutrients and less than 5 in the salt slot: water. */
    public boolean hasNote() {
        return calories == 0 && proteins == 0 && fats == 0 && carbs == 0 && sugar < 5;
    }

    /** The product's name (the diary's Food_name). */
    public String getMealTime() { return mealTime; }
    public void setMealTime(String name) { this.mealTime = name; }
    public String getName() { return mealTime; }
    /** Naming a product also gives it the search form of the name (NameSearch), by which the search lists find it. */
    public void setName(String name) { this.mealTime = name; this.searchName = LocaleUtils.normalize(name.trim().toLowerCase(java.util.Locale.getDefault())); }

    public String getSearchName() { return searchName; }
    public void setSearchName(String searchName) { this.searchName = searchName; }
    public void applySearchName(String searchName) { this.searchName = searchName; }
    public String getNameSearch() { return searchName; }

    public String getDatabaseName() { return databaseName; }
    public void setDatabaseName(String databaseName) { this.databaseName = databaseName; }
    public String getDatabase() { return databaseName; }
    public void setDatabase(String databaseName) { this.databaseName = databaseName; }

    /** The Firestore document of the product. */
    public String getFirestoreId() { return document; }
    public void setFirestoreId(String id) { this.document = id; }

    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }

    public String getLocale() { return locale; }
    /** No locale of its own: sent with the device language. */
    public boolean usesDeviceLocale() { return locale.isEmpty(); }
    public void setLocale(String locale) { this.locale = locale; }

    /** The document of the product this one was taken from. */
    public String getSourceDocument() { return sourceDocument; }
    public void setSourceDocument(String sourceDocument) { this.sourceDocument = sourceDocument; }

    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }

    /** Owner of the product's first portion row. */
    public String getPortionOwner() { return portionOwner; }
    public void setPortionOwner(String owner) { this.portionOwner = owner; }

    public double getCalorie() { return calories; }
    public void setCalorie(double value) { this.calories = value; }
    public double getProtein() { return proteins; }
    public void setProtein(double value) { this.proteins = value; }
    public double getFat() { return fats; }
    public void setFat(double value) { this.fats = value; }
    public double getCarbs() { return carbs; }
    public void setCarbs(double value) { this.carbs = value; }
    public double getFiber() { return fiber; }
    public void setFiber(double value) { this.fiber = value; }
    public double getSalt() { return sugar; }
    public void setSalt(double value) { this.sugar = value; }

    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }

    /** Net (pack) weight and serving (piece) weight in grams; 0 when the product has none. */
    public int getNetto() { return netto; }
    public void setNetto(int weight) { this.netto = weight; }
    public int getServing() { return serving; }
    public void setServing(int weight) { this.serving = weight; }
    public int getFirstPortionWeight() { return netto; }
    public int getSecondPortionWeight() { return serving; }
    public int getPackWeight() { return netto; }
    public int getPieceWeight() { return serving; }

    public boolean getHasPortions() { return hasPortions; }
    public void setHasPortions(boolean hasPortions) { this.hasPortions = hasPortions; }

    /** The search row: a product of the user's own database, of a partner's, edited, with a recipe, its owner's name. */
    public boolean isUsers() { return "User.db".equals(databaseName); }
    public boolean isPartners() { return databaseName.equals("PartnerUser.db") || databaseName.equals("PartnerCloud.db") || databaseName.equals("PartnerSandbox.db"); }
    public boolean edited;
    public boolean isEdited() { return edited; }
    public boolean haveRecipe;
    public boolean isHaveRecipe() { return haveRecipe; }
    public boolean isRecipe() { return haveRecipe; }
    /** A real product, not the empty stand-in for a missing bundle entry: it has a name. */
    public boolean isComplete() { return !mealTime.isEmpty(); }
    /** The search lists' names: the row id, the source database, a partner's product, not marked deleted (action 2). */
    public int getNumber() { return id; }
    public String getDbName() { return databaseName; }
    public boolean isFromRepository() { return isPartners(); }
    public boolean isVisible() { return action != 2; }
    /** The product's rating (the Rating table's count for it). */
    public int appreciate;
    /** Search results order: highest rating (appreciate) first; a stable sort keeps the query order among equal ratings. */
    public static final java.util.Comparator<FoodEntry> SORT_ORDER = (lhs, rhs) -> Integer.compare(rhs.appreciate, lhs.appreciate);
    /** A partner's product: not the user's to edit. */
    public boolean isReadOnly() { return isPartners(); }
    /** The user's own product goes for good when deleted, so its delete is confirmed first. */
    public boolean needsDeleteConfirmation() { return isUsers(); }
    /** Water (see hasNote) is added to the meal's existing water row instead of a new one. */
    public boolean isMergeable() { return hasNote(); }
    public String ownerName = "";
    public String getOwnerName() { return ownerName; }
    /** Who added the product (its owner). */
    public String getAddedBy() { return ownerName; }
    public void setAddedBy(String owner) { this.ownerName = owner; }

    /** Carried unchanged through the product editor (it has no fields for them). status 1: saved in the user's products. */
    public String category = "";
    public int type;
    public int group;
    public int origin;
    public int status;
    public int flags;
    public void setCategory(String category) { this.category = category; }
    public void setStatus(int status) { this.status = status; }
    public boolean isSaved() { return status == 1; }

    /** The editor's result: energy per 100 g, Firestore document. */
    public double getAmount() { return calories; }
    public String getDocumentId() { return document; }
    public void setDocumentId(String id) { this.document = id; }
}
