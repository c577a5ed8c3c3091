/*
 * Immutable key that pairs an optional name with a Class and compares by value, so two keys built
 * from the same name and class match in hash-based collections.
 */
package unnamed;

public final class DiKey {
    public final String name;
    public final Class clazz;

    public DiKey(String name, Class clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check is used here rather than instanceof.
        if (obj == null || DiKey.class != obj.getClass()) {
            return false;
        }
        DiKey diKey = (DiKey) obj;
        String otherName = diKey.name;
        String ownName = this.name;
        // A null name equals only another null name.
        if (ownName == null ? otherName != null : !ownName.equals(otherName)) {
            return false;
        }
        return this.clazz.equals(diKey.clazz);
    }

    @Override
    public final int hashCode() {
        String str = this.name;
        // A null name contributes 0, so a key without a name hashes to its class hash alone.
        return this.clazz.hashCode() + ((str != null ? str.hashCode() : 0) * 31);
    }

    @Override
    public final String toString() {
        return "DiKey{name='" + this.name + "', clazz=" + this.clazz + '}';
    }
}
