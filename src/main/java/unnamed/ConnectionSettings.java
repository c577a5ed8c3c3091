package unnamed;

public final class ConnectionSettings extends BaseModel {

    public String host;

    public String path;

    public String token;

    public String userAgent;
    public int port;
    public int retries;
    public int timeout;

    // The Rating row names the user database code uses for these fields.
    public String getCategory() { return userAgent; }
    public void setCategory(String category) { this.userAgent = category; }
    public int getRating() { return retries; }
    public void setRating(int rating) { this.retries = rating; }
    public int getItemId() { return timeout; }
    public void setItemId(int itemId) { this.timeout = itemId; }
    public String getDatabaseName() { return host; }
    public void setDatabaseName(String databaseName) { this.host = databaseName; }
    public String getSourceDocument() { return path; }
    public void setSourceDocument(String sourceDocument) { this.path = sourceDocument; }
    public void applyDatabaseName(String databaseName) { this.host = databaseName; }
    public void applySourceDocument(String sourceDocument) { this.path = sourceDocument; }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    /**
     * String fields start empty instead of null, and the int fields start at 0.
     */
    public ConnectionSettings() {
        super(false);
        this.userAgent = "";
        this.host = "";
        this.path = "";
        this.token = "";
    }
}
