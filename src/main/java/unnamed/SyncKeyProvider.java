/*
 * Builds preference key names for a first-sync flag, a last-check time in nanoseconds and a
 * last-check time in seconds. Each name starts with a prefix supplied by the caller, and the kind
 * picks the area. All three getters share the same mapping of kind to area and differ only in
 * suffix. For example, the prefix "p" with kind 3 gives "p.meals.first.sync.done",
 * "p.meals.check.nanos" and "p.meals.check.seconds".
 */
package unnamed;

public final class SyncKeyProvider extends AbstractStoreAdapter {
    public final int kind;
    public final String prefix;

    public SyncKeyProvider(PartnerDatabaseHelper partnerDatabaseHelper, String str, int i) {
        super(partnerDatabaseHelper);
        this.kind = i;
        // Null checks: a null helper or a null prefix throws NullPointerException. The helper has
        // already been passed to super by this point.
        partnerDatabaseHelper.getClass();
        str.getClass();
        this.prefix = str;
    }

    @Override
    public final String getBooleanName() {
        // Kinds 0 to 5 each map to one area. Any other value, including a negative one, falls
        // through to the rating keys.
        switch (this.kind) {
            case 0:
                return this.prefix + ".cloud.product.first.sync.done";
            case 1:
                return this.prefix + ".diary.first.sync.done";
            case 2:
                return this.prefix + ".google.fit.first.sync.done";
            case 3:
                return this.prefix + ".meals.first.sync.done";
            case 4:
                return this.prefix + ".portions.first.sync.done";
            case 5:
                return this.prefix + ".product.first.sync.done";
            default:
                return this.prefix + ".rating.first.sync.done";
        }
    }

    @Override
    public final String getNanosName() {
        // The kind mapping must stay the same in all three getters so that the names for one kind
        // belong to the same area.
        switch (this.kind) {
            case 0:
                return this.prefix + ".cloud.product.check.nanos";
            case 1:
                return this.prefix + ".diary.check.nanos";
            case 2:
                return this.prefix + ".google.fit.check.nanos";
            case 3:
                return this.prefix + ".meals.check.nanos";
            case 4:
                return this.prefix + ".portions.check.nanos";
            case 5:
                return this.prefix + ".product.check.nanos";
            default:
                return this.prefix + ".rating.check.nanos";
        }
    }

    @Override
    public final String getSecondsName() {
        switch (this.kind) {
            case 0:
                return this.prefix + ".cloud.product.check.seconds";
            case 1:
                return this.prefix + ".diary.check.seconds";
            case 2:
                return this.prefix + ".google.fit.check.seconds";
            case 3:
                return this.prefix + ".meals.check.seconds";
            case 4:
                return this.prefix + ".portions.check.seconds";
            case 5:
                return this.prefix + ".product.check.seconds";
            default:
                return this.prefix + ".rating.check.seconds";
        }
    }
}
