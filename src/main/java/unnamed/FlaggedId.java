/*
 * Holds an immutable id and flag pair that is equal to another only when both fields match and the
 * class is exactly FlaggedId.
 */
package unnamed;

public final class FlaggedId {
    public final int id;
    public final boolean flag;

    public FlaggedId(int id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o != null) {
                Class c = o.getClass();
                if (FlaggedId.class == c) {
                    FlaggedId other = (FlaggedId) o;
                    if (id == other.id && flag == other.flag) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, id 5 with flag true hashes to 5*31+1 = 156, and with flag false to 155.
        return id * 31 + (flag ? 1 : 0);
    }
}
