/*
 * Holds one Rating row: a category, an integer rating and item id, plus the database name and
 * source document the rating belongs to. The fields are public and also reachable through getters
 * and setters. The database name and the source document each have two setters, set* and apply*,
 * and both write the same field, so callers may use either.
 */
package unnamed;

/** A row of the user database's Rating table. */
public final class RatingEntry extends BaseModel {

    public String databaseName;

    public String sourceDocument;

    public String category;
    public int rating;
    public int itemId;

    public final void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public final void setSourceDocument(String sourceDocument) {
        this.sourceDocument = sourceDocument;
    }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }
    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }
    public String getDatabaseName() { return databaseName; }
    public void applyDatabaseName(String databaseName) { this.databaseName = databaseName; }
    public String getSourceDocument() { return sourceDocument; }
    public void applySourceDocument(String sourceDocument) { this.sourceDocument = sourceDocument; }

    /**
     * String fields start empty instead of null, and the int fields start at 0.
     */
    public RatingEntry() {
        super(false);
        this.category = "";
        this.databaseName = "";
        this.sourceDocument = "";
    }
}
