/*
 * Wraps a WorkDatabase; mode 1 stores it as given, while any other mode first rejects null through
 * Objects.requireNonNull.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.Objects;

public final class WorkDatabaseHolder {
    public final WorkDatabase database;

    public WorkDatabaseHolder(WorkDatabase database, int mode) {
        switch (mode) {
            case 1:
                this.database = database;
                return;
            default:
                Objects.requireNonNull(database);
                this.database = database;
                return;
        }
    }
}
