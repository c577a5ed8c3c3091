package unnamed;

public final class RatingEntry extends BaseModel {

    public String host;

    public String path;

    public String userAgent;
    public int retries;
    public int timeout;

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    // The Rating row under its column names (NutritionDao) and under the sync names (RatingSyncer): one storage.
    public String getToken() { return document; }
    public void setToken(String token) { this.document = token; }
    public int getPort() { return id; }
    public void setPort(int port) { this.id = port; }
    public String getCategory() { return userAgent; }
    public void setCategory(String category) { this.userAgent = category; }
    public int getRating() { return retries; }
    public void setRating(int rating) { this.retries = rating; }
    public int getItemId() { return timeout; }
    public void setItemId(int itemId) { this.timeout = itemId; }
    public String getDatabaseName() { return host; }
    public void setDatabaseName(String databaseName) { this.host = databaseName; }
    public void applyDatabaseName(String databaseName) { this.host = databaseName; }
    public String getSourceDocument() { return path; }
    public void setSourceDocument(String sourceDocument) { this.path = sourceDocument; }
    public void applySourceDocument(String sourceDocument) { this.path = sourceDocument; }

    /**
     * String fields start empty instead of null, and the int fields start at 0.
     */
    public RatingEntry() {
        super(false);
        this.userAgent = "";
        this.host = "";
        this.path = "";
    }
}
