package unnamed;

import android.content.Context;

/**
 * The shared Info.db helper (InfoDatabaseHelper.pool, kind 19): opened on first use with the
 * application context and kept in InfoDatabaseHelper.instance.
 */
public final class ValueHolder {
    public final int kind;

    public ValueHolder(int kind) {
        this.kind = kind;
    }

    public synchronized InfoDatabaseHelper getInstance(Context context) {
        if (InfoDatabaseHelper.instance == null) {
            InfoDatabaseHelper.instance = new InfoDatabaseHelper(context.getApplicationContext());
        }
        return InfoDatabaseHelper.instance;
    }
}
