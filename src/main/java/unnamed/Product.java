package unnamed;

/**
 * A product row of the user database (Product, CloudProduct, EditedProduct, FavoriteProduct, LastProduct): nutrients per
 * 100 g, its search name, source database, the Firestore document it syncs to (sync_document) and its sync action
 * (2 = deleted).
 */
public class Product {

    public int id;
    public String name = "";
    public float protein;
    public float fat;
    private float carboh;
    public float calorie;
    public float fiber;
    public float salt;
    private String search_name = "";
    public String barcode = "";
    public String locale = "";
    private String document = "";
    public String databaseName = "";
    private String sync_document = "";
    private String reserved_document = "";
    private int action;
    private int net_weight;
    private int serving_size;
    private int sourceHash;
    private String owner = "";
    private boolean edited;
    private boolean m_recipe;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    /** Rows of EditedProduct/DeletedProduct name the product they stand for by ProductId: the same id. */
    public int getProductId() { return id; }
    public void setProductId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void updateName(String name) { this.name = name; }

    public float getProtein() { return protein; }
    public void setProtein(float protein) { this.protein = protein; }

    public float getFat() { return fat; }
    public void setFat(float fat) { this.fat = fat; }

    /** Carbohydrates (the Uglevod column). */
    public float getCarboh() { return carboh; }
    public void setCarboh(float carboh) { this.carboh = carboh; }
    public float getCarbohydrate() { return carboh; }
    public void setCarbohydrate(float carboh) { this.carboh = carboh; }

    public float getCalorie() { return calorie; }
    public void setCalorie(float calorie) { this.calorie = calorie; }

    public float getFiber() { return fiber; }
    public void setFiber(float fiber) { this.fiber = fiber; }

    public float getSalt() { return salt; }
    public void setSalt(float salt) { this.salt = salt; }

    /** The normalized lower-case name searches match (the NameSearch column). */
    public String getSearch_name() { return search_name; }
    public void setSearch_name(String searchName) { this.search_name = searchName; }
    public String getNameSearch() { return search_name; }
    public void setNameSearch(String searchName) { this.search_name = searchName; }
    public void updateNameSearch(String searchName) { this.search_name = searchName; }

    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public void setCode(String code) { this.barcode = code; }

    /** Language of the reference database the product comes from ("en" for Info_en.db). */
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public String getDatabaseCode() { return locale; }
    public void setDatabaseCode(String locale) { this.locale = locale; }

    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }

    public String getDatabaseName() { return databaseName; }
    public void setDatabaseName(String databaseName) { this.databaseName = databaseName; }
    public String getDatabase() { return databaseName; }
    public void setDatabase(String databaseName) { this.databaseName = databaseName; }

    public String getSync_document() { return sync_document; }
    public void setSync_document(String document) { this.sync_document = document; }

    public String getReserved_document() { return reserved_document; }
    public void setReserved_document(String document) { this.reserved_document = document; }

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }

    /** Net weight and serving size in grams (the Netto and Serving columns). */
    public int getNet_weight() { return net_weight; }
    public void setNet_weight(int netWeight) { this.net_weight = netWeight; }
    public int getServing_size() { return serving_size; }
    public void setServing_size(int servingSize) { this.serving_size = servingSize; }

    /** The Owner column of Partner.db rows: the partner the product belongs to. */
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }

    /** Which table the row was read from (1 CloudProduct, 2 Product). */
    public int getSourceHash() { return sourceHash; }
    public void setSourceHash(int sourceHash) { this.sourceHash = sourceHash; }

    /** Read from EditedProduct: the user's edit of another product. */
    public boolean isEdited() { return edited; }
    public boolean getEdited() { return edited; }
    public void setEdited(boolean edited) { this.edited = edited; }

    /** Set when Recipe rows point at this product. */
    public boolean getM_recipe() { return m_recipe; }
    public void setM_recipe(boolean hasRecipe) { this.m_recipe = hasRecipe; }

    /** Only the user's own products (User.db) can be recipes. */
    public boolean isRecipeCandidate() { return "User.db".equals(databaseName); }

    /** The row exists (a failed insert leaves -1). */
    public boolean isRecipe() { return id > 0; }

    /** Not marked deleted (action 2). */
    public boolean isSearchable() { return action != 2; }

    /** Never sent to Firestore (no sync document), so it can be deleted outright instead of being marked. */
    public boolean isCloudProduct() { return sync_document.isEmpty(); }

    /** One of the user's cloud products (UserCloud.db or SandboxCloud.db). */
    public boolean isUserSource() { return "UserCloud.db".equals(databaseName) || "SandboxCloud.db".equals(databaseName); }

    /** A reference-database product: its id is the same on every device (the user's own and cloud rows are not). */
    public boolean hasLocalId() {
        return id > 0 && !"User.db".equals(databaseName) && !"UserCloud.db".equals(databaseName) && !"SandboxCloud.db".equals(databaseName);
    }

    /** Has its own Firestore document (sync_document), the key other devices find it by. */
    public boolean hasDocument() { return !sync_document.isEmpty(); }

    /** The product's Firestore document, as the rating and edit syncs send it ("do"). */
    public String getPath() { return sync_document; }
}
