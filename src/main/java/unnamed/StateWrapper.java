package unnamed;

/**
 * Subclass of SourceBase12 that carries a single SetStateTemplate unchanged.
 */
public final class StateWrapper extends SourceBase12 {
    public final SetStateTemplate value;

    public StateWrapper(SetStateTemplate value) {
        this.value = value;
    }
}
