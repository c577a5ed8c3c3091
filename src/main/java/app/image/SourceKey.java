package app.image;

/** Source metadata that holds a single string key. */
public final class SourceKey extends ImageSource.Metadata {
    /**
     * Stored as given; a null key is accepted.
     */
    private final String key;

    public SourceKey(String key) {
        this.key = key;
    }

}
