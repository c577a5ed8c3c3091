/*
 * Supplies, for one sync area chosen by mode, three preference names that share a prefix: a
 * first-sync-done flag, a check seconds value and a check nanos value. The constructor sets all
 * three names once, and the three getters return them to the AbstractStoreAdapter they override,
 * which is built on the given UserDatabase. Modes 1 to 15 each have their own prefix. Any other
 * mode, including 0, uses the cloud.product.worker prefix.
 */
package unnamed;

public final class FirstSyncKeys extends AbstractStoreAdapter {
    /**
     * Kept after construction only for the getter switches, which return the same field in every
     * branch.
     */
    public final int mode;
    /**
     * Name of the boolean flag read through getBooleanName.
     */
    public final String firstSyncDoneKey;
    /**
     * Name read through getSecondsName; it pairs with checkNanosKey under the same prefix.
     */
    public final String checkSecondsKey;
    public final String checkNanosKey;

    public FirstSyncKeys(UserDatabase userDatabase, int mode) {
        super(userDatabase);
        this.mode = mode;
        // Every branch, default included, assigns all three final fields before returning; a new
        // case must do the same or the class will not compile. For example, mode 3 gives the names
        // "eatings.first.sync.done", "eatings.check.seconds" and "eatings.check.nanos".
        switch (mode) {
            case 1:
                // Mode 1 is the only prefix that uses "products" in the plural.
                this.firstSyncDoneKey = "deleted.products.worker.first.sync.done";
                this.checkSecondsKey = "deleted.products.worker.check.seconds";
                this.checkNanosKey = "deleted.products.worker.check.nanos";
                return;
            case 2:
                // Modes 2, 3, 6 and 8 have no ".worker" segment in their names, unlike the other
                // modes.
                this.firstSyncDoneKey = "diaries.first.sync.done";
                this.checkSecondsKey = "diaries.check.seconds";
                this.checkNanosKey = "diaries.check.nanos";
                return;
            case 3:
                this.firstSyncDoneKey = "eatings.first.sync.done";
                this.checkSecondsKey = "eatings.check.seconds";
                this.checkNanosKey = "eatings.check.nanos";
                return;
            case 4:
                this.firstSyncDoneKey = "edited.product.worker.first.sync.done";
                this.checkSecondsKey = "edited.product.worker.check.seconds";
                this.checkNanosKey = "edited.product.worker.check.nanos";
                return;
            case 5:
                this.firstSyncDoneKey = "formulas.worker.first.sync.done";
                this.checkSecondsKey = "formulas.worker.check.seconds";
                this.checkNanosKey = "formulas.worker.check.nanos";
                return;
            case 6:
                this.firstSyncDoneKey = "google.fit.first.sync.done";
                this.checkSecondsKey = "google.fit.check.seconds";
                this.checkNanosKey = "google.fit.check.nanos";
                return;
            case 7:
                this.firstSyncDoneKey = "meals.worker.first.sync.done";
                this.checkSecondsKey = "meals.worker.check.seconds";
                this.checkNanosKey = "meals.worker.check.nanos";
                return;
            case 8:
                this.firstSyncDoneKey = "measurements.first.sync.done";
                this.checkSecondsKey = "measurements.check.seconds";
                this.checkNanosKey = "measurements.check.nanos";
                return;
            case 9:
                this.firstSyncDoneKey = "norm.schedule.worker.first.sync.done";
                this.checkSecondsKey = "norm.schedule.worker.check.seconds";
                this.checkNanosKey = "norm.schedule.worker.check.nanos";
                return;
            case 10:
                this.firstSyncDoneKey = "norm.worker.first.sync.done";
                this.checkSecondsKey = "norm.worker.check.seconds";
                this.checkNanosKey = "norm.worker.check.nanos";
                return;
            case 11:
                this.firstSyncDoneKey = "portions.worker.first.sync.done";
                this.checkSecondsKey = "portions.worker.check.seconds";
                this.checkNanosKey = "portions.worker.check.nanos";
                return;
            case 12:
                this.firstSyncDoneKey = "preference.worker.first.sync.done";
                this.checkSecondsKey = "preference.worker.check.seconds";
                this.checkNanosKey = "preference.worker.check.nanos";
                return;
            case 13:
                this.firstSyncDoneKey = "product.worker.first.sync.done";
                this.checkSecondsKey = "product.worker.check.seconds";
                this.checkNanosKey = "product.worker.check.nanos";
                return;
            case 14:
                this.firstSyncDoneKey = "rating.worker.first.sync.done";
                this.checkSecondsKey = "rating.worker.check.seconds";
                this.checkNanosKey = "rating.worker.check.nanos";
                return;
            case 15:
                this.firstSyncDoneKey = "recipe.worker.first.sync.done";
                this.checkSecondsKey = "recipe.worker.check.seconds";
                this.checkNanosKey = "recipe.worker.check.nanos";
                return;
            // Mode 0, mode 16 and any negative mode all end up here, so they share one set of
            // keys. Two adapters with such modes read and write the same stored values.
            default:
                this.firstSyncDoneKey = "cloud.product.worker.first.sync.done";
                this.checkSecondsKey = "cloud.product.worker.check.seconds";
                this.checkNanosKey = "cloud.product.worker.check.nanos";
                return;
        }
    }

    @Override // unnamed.AbstractStoreAdapter
    public final String getNanosName() {
        // Every branch returns checkNanosKey, so the name depends on mode only through what the
        // constructor stored. For example, mode 9 gives "norm.schedule.worker.check.nanos".
        switch (this.mode) {
            case 0:
                return this.checkNanosKey;
            case 1:
                return this.checkNanosKey;
            case 2:
                return this.checkNanosKey;
            case 3:
                return this.checkNanosKey;
            case 4:
                return this.checkNanosKey;
            case 5:
                return this.checkNanosKey;
            case 6:
                return this.checkNanosKey;
            case 7:
                return this.checkNanosKey;
            case 8:
                return this.checkNanosKey;
            case 9:
                return this.checkNanosKey;
            case 10:
                return this.checkNanosKey;
            case 11:
                return this.checkNanosKey;
            case 12:
                return this.checkNanosKey;
            case 13:
                return this.checkNanosKey;
            case 14:
                return this.checkNanosKey;
            default:
                return this.checkNanosKey;
        }
    }

    @Override // unnamed.AbstractStoreAdapter
    public final String getSecondsName() {
        // As with the nanos name, all branches give the same field; mode 12 gives
        // "preference.worker.check.seconds".
        switch (this.mode) {
            case 0:
                return this.checkSecondsKey;
            case 1:
                return this.checkSecondsKey;
            case 2:
                return this.checkSecondsKey;
            case 3:
                return this.checkSecondsKey;
            case 4:
                return this.checkSecondsKey;
            case 5:
                return this.checkSecondsKey;
            case 6:
                return this.checkSecondsKey;
            case 7:
                return this.checkSecondsKey;
            case 8:
                return this.checkSecondsKey;
            case 9:
                return this.checkSecondsKey;
            case 10:
                return this.checkSecondsKey;
            case 11:
                return this.checkSecondsKey;
            case 12:
                return this.checkSecondsKey;
            case 13:
                return this.checkSecondsKey;
            case 14:
                return this.checkSecondsKey;
            default:
                return this.checkSecondsKey;
        }
    }

    @Override // unnamed.AbstractStoreAdapter
    public final String getBooleanName() {
        // All branches return firstSyncDoneKey; mode 0 and unlisted modes give
        // "cloud.product.worker.first.sync.done".
        switch (this.mode) {
            case 0:
                return this.firstSyncDoneKey;
            case 1:
                return this.firstSyncDoneKey;
            case 2:
                return this.firstSyncDoneKey;
            case 3:
                return this.firstSyncDoneKey;
            case 4:
                return this.firstSyncDoneKey;
            case 5:
                return this.firstSyncDoneKey;
            case 6:
                return this.firstSyncDoneKey;
            case 7:
                return this.firstSyncDoneKey;
            case 8:
                return this.firstSyncDoneKey;
            case 9:
                return this.firstSyncDoneKey;
            case 10:
                return this.firstSyncDoneKey;
            case 11:
                return this.firstSyncDoneKey;
            case 12:
                return this.firstSyncDoneKey;
            case 13:
                return this.firstSyncDoneKey;
            case 14:
                return this.firstSyncDoneKey;
            default:
                return this.firstSyncDoneKey;
        }
    }
}
