package unnamed;

public final class ConnectionSettings extends BaseModel {

    public String host;

    public String path;

    public String token;

    public String userAgent;
    public int port;
    public int retries;
    public int timeout;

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
