/*
 * Lazily opens and caches two SQLite helpers, one for User.db and one for Partner.db, in a
 * subfolder of the app's database directory named by the "user.directory" default preference. Both
 * getters check and fill their static field while holding the class lock, so concurrent first
 * callers create each helper once and get the same object. getInstance and setInstance read or
 * replace one of those cached fields, chosen by whether the receiver is
 * PartnerDatabaseHelper.converter. As an HTTP reader it returns the response headers.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Trace;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function3;

/**
 * Has no instance fields, so the four static instances behave the same. The database getters lock
 * on the class, so all instances share one lock.
 */
public final class AppServices implements HttpResponseReader,
        OnUserEarnedRewardListener {
    public static AppServices instance;
    public static final AppServices DEFAULT = new AppServices();
    public static final AppServices SHARED = new AppServices();
    public static final AppServices COMMON = new AppServices();
    public static final AppServices GLOBAL = new AppServices();

    /**
     * Takes the parent folder of the platform's path for User.db as the root, then nests directory
     * and fileName under it; for example directory "u7" with "Partner.db" gives
     * root/u7/Partner.db.
     */
    public static File getDatabaseFile(Context context, String directory, String fileName) {
        File parent = context.getDatabasePath("User.db").getParentFile();

        return new File(new File(parent, directory), fileName);
    }

    @Override
    public Object readResponse(HttpURLConnection connection) {
        // Only the header map is returned; the response body is not read here.
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        return headerFields;
    }

    public PartnerDatabaseHelper getPartnerDatabase(Context context) {
        PartnerDatabaseHelper helper;
        synchronized (AppServices.class) {
            if (PartnerDatabaseHelper.instance == null) {
                String storedDirectory = PreferenceManager.getDefaultSharedPreferences(context).getString("user.directory", "");
                // The null check guarantees getDatabaseFile a non-null folder name whatever the
                // preference returns.
                String directory = storedDirectory == null ? "" : storedDirectory;
                AppServices sharedHelper = UserDatabase.sharedHelper;
                File file = getDatabaseFile(context, directory, "Partner.db");
                PartnerDatabaseHelper created = new PartnerDatabaseHelper(context, Objects.requireNonNull(file.getPath()));
                PartnerDatabaseHelper.instance = created;
                // Logs under the sync.worker tag only when a new helper is created, not on cached
                // returns.
                Log.w("sync.worker", String.valueOf(created));
            }

            helper = PartnerDatabaseHelper.instance;
            // getClass() dereferences the helper, so a null field fails here with a
            // NullPointerException inside the lock instead of being returned.
            helper.getClass();
        }

        return helper;
    }

    @Override
    public void onUserEarnedReward(RewardItem item) {
    }

    /** The cached database this holder hands out: Partner.db for PartnerDatabaseHelper.converter, else User.db. */
    public Object getInstance() {
        return this == PartnerDatabaseHelper.converter ? PartnerDatabaseHelper.instance : UserDatabase.instance;
    }

    public void setInstance(Object database) {
        // The argument is cast to the chosen field's type, so passing the other kind of database
        // throws ClassCastException; this setter does not take the class lock that the getters
        // use.
        if (this == PartnerDatabaseHelper.converter) PartnerDatabaseHelper.instance = (PartnerDatabaseHelper) database;
        else UserDatabase.instance = (UserDatabase) database;
    }

    public UserDatabase getUserDatabase(Context context) {
        UserDatabase database;
        // Same pattern and same lock as getPartnerDatabase, so while one database is being created
        // the other getter waits.
        synchronized (AppServices.class) {
            if (UserDatabase.instance == null) {
                String storedDirectory = PreferenceManager.getDefaultSharedPreferences(context).getString("user.directory", "");
                String directory = storedDirectory == null ? "" : storedDirectory;
                AppServices sharedHelper = UserDatabase.sharedHelper;
                File file = getDatabaseFile(context, directory, "User.db");

                UserDatabase created = new UserDatabase(context, Objects.requireNonNull(file.getPath()));
                UserDatabase.instance = created;

                Log.w("sync.worker", String.valueOf(created));
            }

            database = UserDatabase.instance;
            database.getClass();
        }

        return database;
    }
}
