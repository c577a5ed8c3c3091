package unnamed;

/**
 * Subclass of SourceBase13 that carries a single HolderValue unchanged.
 */
public final class HolderWrapper extends SourceBase13 {
    public final HolderValue value;

    public HolderWrapper(HolderValue value) {
        this.value = value;
    }
}
