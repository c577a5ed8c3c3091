/*
 * Immutable snapshot of storage capacity with derived free and used fractions; equality and
 * hashing use only the two byte counts.
 */
package unnamed;

public final class StorageSpaceStat {

    public final long totalBytes;
    public final long availableBytes;
    public final double availableRatio;
    public final double usedRatio;

    public StorageSpaceStat(long totalBytes, long availableBytes) {
        this.totalBytes = totalBytes;
        this.availableBytes = availableBytes;
        // A zero total gives an available ratio of 0 and so a used ratio of 1. For example, 250 of
        // 1000 bytes free gives 0.25 available and 0.75 used.
        this.availableRatio = totalBytes == 0 ? 0 : (double) availableBytes / totalBytes;
        this.usedRatio = 1 - availableRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StorageSpaceStat)) {
            return false;
        }
        StorageSpaceStat other = (StorageSpaceStat) o;
        if (totalBytes != other.totalBytes) {
            return false;
        }
        return availableBytes == other.availableBytes;
    }

    @Override
    public int hashCode() {
        // Computes 31 times the total's hash plus the available count's hash.
        int result = Long.hashCode(totalBytes) * 31;
        return Long.hashCode(availableBytes) + result;
    }

    @Override
    public String toString() {
        return StringBuilders.finish(new StringBuilder("StorageSpaceStat(totalBytes=").append(totalBytes).append(", availableBytes="), availableBytes, ')');
    }
}
