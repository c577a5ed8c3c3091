package unnamed;

/** Something that can be paused. */
public interface Pausable {
    void pause();
}
