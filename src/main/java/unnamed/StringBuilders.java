package unnamed;

/** String building helpers the list adapters use. */
public final class StringBuilders {

    private StringBuilders() {
    }

    /** A builder that already holds text, so callers append after it. */
    public static StringBuilder newBuilder(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append(text);
        return builder;
    }
}
