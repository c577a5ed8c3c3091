/*
 * Three-part version, ordered by major, then minor, then patch, and printed in dotted form.
 */
package unnamed

data class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    /**
     * Example: 1.2.9 sorts before 1.3.0 because minor is compared before patch is checked.
     */
    override fun compareTo(other: Version): Int =
        major.compareTo(other.major).let { majorCompare ->
            when {
                majorCompare != 0 -> majorCompare
                minor != other.minor -> minor.compareTo(other.minor)
                else -> patch.compareTo(other.patch)
            }
        }

    override fun toString() = "$major.$minor.$patch"
}
