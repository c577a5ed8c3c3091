/*
 * Syncs the signed-in user's profile and partner data with the Firestore Users collection. The
 * constructor seeds the name fields from the local store and the document id from settings.
 * fetchProfile does a blocking server read that copies the un, gn and fn fields into the fields
 * and the store. runSync holds a process-wide lock, fetches the profile if no user name is known,
 * then queues sync tasks chosen by partner.type through accumulate. The fetch methods for
 * trainers, partners and clients each query users whose array holds this uid and whose ed is past
 * a stored mark, ten at a time, and pass the page through onPage to a FetchCallback.
 * checkUserExists may clear userExists, which the 103 branch of runSync reads.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.text.StringsKt;

public class ProfileSync extends FirestoreUserSync {

    /**
     * Static, so it is shared by every instance; at most one runSync body runs at a time in the
     * process.
     */
    public static final ReentrantLock syncLock = new ReentrantLock();
    public final PartnerDatabaseHelper store;
    public String userName;
    public String groupName;
    public String firstName;
    /**
     * Starts true. checkUserExists clears it on an UNAVAILABLE error, and nothing in this class
     * sets it back, so the 103 branch of runSync stays closed for this instance from then on.
     */
    public boolean userExists;

    public ProfileSync(Context context)
    {
        super(context);
        this.store = PartnerDatabaseHelper.converter.getPartnerDatabase(context);
        this.userExists = true;
        // Seeds the cached names from the local store, so runSync can skip fetchProfile when a
        // user name is already known.
        MultiRoleHelper preferences = this.store.mealDao;
        this.userName = preferences.getUserName();
        this.groupName = preferences.getGivenName();
        this.firstName = preferences.getFamilyName();
        setUserDocumentId(getAppComponent().getSettingsRepo().loadFirestoreUserDocument());
    }

    public final void fetchProfile() {

        boolean deleted;

        // Only a signed-in user with a known document id can fetch the profile.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (!hasEmail(user) || getUserDocumentId().length() <= 0)
        {
            return;
        }

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        try {

            // Source.SERVER skips the local cache, and Tasks.await blocks this thread until the
            // read ends, so this method must run off the main thread.
            Task<DocumentSnapshot> task = firestore.collection("Users")
                    .document(getUserDocumentId())
                    .get(Source.SERVER);

            DocumentSnapshot result = Tasks.await(task);

            if (result.exists())
            {
                // A missing deleted field counts as not deleted.
                deleted = result.contains("deleted") ? (boolean) result.get("deleted") : false;

                MultiRoleHelper preferences = this.store.mealDao;

                if (!deleted)
                {
                    // A missing field becomes an empty string, so the store never receives null
                    // and runSync's empty-name check treats the name as unknown.
                    this.userName = (String) result.get("un");
                    if (this.userName == null) this.userName = "";

                    this.groupName = (String) result.get("gn");
                    if (this.groupName == null) this.groupName = "";

                    this.firstName = (String) result.get("fn");
                    if (this.firstName == null) this.firstName = "";

                    preferences.setUserName(this.userName);
                    preferences.setGivenName(this.groupName);
                    preferences.setFamilyName(this.firstName);
                }
                else
                {
                    // A deleted profile clears the stored names to empty strings.
                    preferences.setUserName("");
                    preferences.setGivenName("");
                    preferences.setFamilyName("");
                }
            }
        }

        catch (InterruptedException exception) { Thread.currentThread().interrupt(); }
        catch (ExecutionException exception) { }
    }

    public final void fetchTrainers(FirebaseUser user)
    {
        // The mark is stored as seconds plus nanos. Absent or unparsable values read as 0, which
        // gives the Unix epoch, so a first fetch matches any document whose ed is later. Timestamp
        // rejects nanos outside 0 to 999,999,999.
        long freshClientSeconds = this.readLongPreference("fresh.client.seconds");
        int freshClientNanos = this.readIntPreference("fresh.client.nanos");

        Timestamp freshTimestamp = new Timestamp(freshClientSeconds, freshClientNanos);

        String userId = user.getUid();

        // With no explicit order, Firestore orders a range query by its inequality field. The ten
        // results are therefore the earliest ed values past the mark, and onPage relies on the
        // last one having the largest ed.
        Task task = FirestoreProvider.collection("Users")
                .whereArrayContains("trainers", userId)
                .whereGreaterThan("ed", freshTimestamp)
                .limit(10L)
                .get(Source.SERVER);

        FetchCallback callback = new FetchCallback(this, 1);
        this.onPage(task, "trainers", userId, callback, 26);
    }

    public final void fetchPartners(FirebaseUser user)
    {
        long freshPartnerSeconds = this.readLongPreference("fresh.partner.seconds");
        int freshPartnerNanos = this.readIntPreference("fresh.partner.nanos");

        Timestamp freshTimestamp = new Timestamp(freshPartnerSeconds, freshPartnerNanos);

        String userId = user.getUid();

        // Same query shape as fetchTrainers, on the partners array and with its own stored mark.
        Task task = FirestoreProvider.collection("Users")
                .whereArrayContains("partners", userId)
                .whereGreaterThan("ed", freshTimestamp)
                .limit(10L)
                .get(Source.SERVER);

        FetchCallback callback = new FetchCallback(this, 0);
        this.onPage(task, "partners", userId, callback, 25);
    }

    public final void fetchClients(FirebaseUser user)
    {
        long freshTrainerSeconds = this.readLongPreference("fresh.trainer.seconds");
        int freshTrainerNanos = this.readIntPreference("fresh.trainer.nanos");

        Timestamp freshTimestamp = new Timestamp(freshTrainerSeconds, freshTrainerNanos);

        String userId = user.getUid();

        // Same query shape again, on the clients array.
        Task task = FirestoreProvider.collection("Users")
                .whereArrayContains("clients", userId)
                .whereGreaterThan("ed", freshTimestamp)
                .limit(10L)
                .get(Source.SERVER);

        FetchCallback callback = new FetchCallback(this, 2);
        this.onPage(task, "clients", userId, callback, 27);
    }

    /**
     * Hands a fetch's page to the callback. A full page may end inside a run of equal "ed" values,
     * so the rest of that run is fetched first and handed over after the page, before the mark
     * moves past it.
     */
    private void onPage(Task task, String field, String userId, FetchCallback callback, int kind)
    {
        // Runs only on success; a failed query invokes nothing here.
        task.addOnSuccessListener(new ActivityCallbacksSuccess(result -> {
            QuerySnapshot page = (QuerySnapshot) result;
            // An empty page, or one whose last document has no ed timestamp, gives null and is
            // handed over as it is.
            Timestamp last = page.isEmpty() ? null : page.getDocuments().get(page.size() - 1).getTimestamp("ed");
            // Fewer than 10 results means the query reached its end. This 10 must match the limit
            // used by the fetch methods.
            if (last == null || page.size() < 10) return callback.invoke(page);
            // The equality query has no limit, so it returns the whole run of documents sharing
            // the last ed, including those already in the page. For example, if the last three
            // documents of the page share T and the run holds five, those three are handed over
            // twice, so the callback must accept repeats.
            return FirestoreProvider.collection("Users").whereArrayContains(field, userId).whereEqualTo("ed", last)
                    .get(Source.SERVER).addOnSuccessListener(rest -> { callback.invoke(page); callback.invoke(rest); });
        }, kind));
    }

    private long readLongPreference(String name)
    {
        MultiRoleHelper preferences = this.store.mealDao;
        // Queries the Preferences table with the column list kept in the store helper, then parses
        // the Value of the first matching row. For example, "42" gives 42, while "abc" or no row
        // gives 0.
        Cursor cursor = ((PartnerDatabaseHelper) preferences.primary).getReadableDatabase()
                .query("Preferences", (String[]) preferences.secondary, "Type = ? AND Name = ?",
                        new String[] {"Long", name}, null, null, null);
        long value = 0L;
        if (cursor.moveToFirst())
        {
            String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            Long parsed = StringsKt.toLongOrNull(string);
            if (parsed != null) value = parsed;
        }
        cursor.close();
        return value;
    }

    private int readIntPreference(String name)
    {
        MultiRoleHelper preferences = this.store.mealDao;
        // Same lookup as readLongPreference, but with Type Integer and int parsing, so a value
        // beyond int range also reads as 0.
        Cursor cursor = ((PartnerDatabaseHelper) preferences.primary).getReadableDatabase()
                .query("Preferences", (String[]) preferences.secondary, "Type = ? AND Name = ?",
                        new String[] {"Integer", name}, null, null, null);
        int value = 0;
        if (cursor.moveToFirst())
        {
            String string = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            Integer parsed = StringsKt.toIntOrNull(string);
            if (parsed != null) value = parsed;
        }
        cursor.close();
        return value;
    }

    /**
     * A PERMISSION_DENIED error, or a successful read of an absent document, returns false.
     * UNAVAILABLE still returns true but clears the userExists field. Any other failure returns
     * true. An interrupt is thrown to the caller.
     */
    public final boolean checkUserExists(PartnerInfo partner) throws InterruptedException
    {
        // Default for failures that are neither PERMISSION_DENIED nor a Firestore error: the user
        // is assumed to exist.
        boolean userExists = true;

        Task<DocumentSnapshot> task = FirestoreProvider.collection("Users")
                .document(partner.document)
                .get(Source.SERVER);

        try
        {
            // Blocks until the server read ends; this is the only path that can report an absent
            // document.
            return Tasks.await(task).exists();
        }

        catch (ExecutionException e)
        {
            Throwable cause = e.getCause();

            if (cause instanceof FirebaseFirestoreException)
            {
                FirebaseFirestoreException cloudException = (FirebaseFirestoreException) cause;
                if (cloudException.getCode() == FirebaseFirestoreException.Code.PERMISSION_DENIED)
                {
                    userExists = false;
                }
                else if (cloudException.getCode() == FirebaseFirestoreException.Code.UNAVAILABLE)
                {
                    // Clears the instance field, not the local, so this call still returns true
                    // while runSync's 103 branch sees the cleared flag.
                    this.userExists = false;
                }
            }
            return userExists;
        }
    }

    public void runSync(PartnerInfo partner)
    {
        try {
            // Waits at most 100 ms. If another call holds the lock, this one returns without
            // syncing and is not queued.
            if (syncLock.tryLock(100L, TimeUnit.MILLISECONDS)) {
                try {
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // Proceeds only for a signed-in user with an email, when sync is enabled or
                    // the user is an admin, and when a document id is known.
                    if (hasEmail(user) &&
                            (getSyncEnabled() || isAdmin(user)) &&
                            StringUtils.isNotEmpty(getUserDocumentId())) {

                        // A missing name triggers a server fetch. If the name is still empty
                        // afterwards, for example because the read failed, nothing is synced.
                        if (StringUtils.isEmpty(this.userName)) {
                            this.fetchProfile();
                        }

                        if (StringUtils.isNotEmpty(this.userName)) {
                            // partner.type selects the work: 101 and 103 run sync tasks, while 102
                            // and any other value run none.
                            int neededNetwork = partner.type;

                            if (neededNetwork == 101) {
                                // The && order matters: checkUserExists does a blocking server
                                // read and runs only when both partner fields are non-empty.
                                if (StringUtils.isNotEmpty(partner.email) &&
                                        StringUtils.isNotEmpty(partner.uniqueId) && this.checkUserExists(partner)) {
                                    PartnerProductSync recordSync = new PartnerProductSync(this.store, partner);
                                    accumulate(recordSync);

                                    CloudProductSync productSync = new CloudProductSync(this.store, partner);
                                    accumulate(productSync);

                                    // Ratings and portions are synced only once both the record
                                    // sync and the product sync report their first sync done.
                                    if (recordSync.isFirstSyncDone() && productSync.isFirstSyncDone()) {
                                        RatingsSyncTask ratingsSync = new RatingsSyncTask(this.store, partner);
                                        accumulate(ratingsSync);

                                        PortionSyncer portionSyncer = new PortionSyncer(this.store, partner);
                                        accumulate(portionSyncer);
                                    }
                                }
                            }
                            else if (neededNetwork == 102)
                            {
                                // Nothing is synced for this status.
                            }
                            else if (neededNetwork == 103)
                            {
                                // checkUserExists runs before userExists is read, so an
                                // UNAVAILABLE error during this very check already blocks the
                                // branch.
                                if (StringUtils.isNotEmpty(partner.email) &&
                                        StringUtils.isNotEmpty(partner.uniqueId) && this.checkUserExists(partner) && this.userExists)
                                {
                                    accumulate(new MealSync(this.store, partner));

                                    accumulate(new PartnerDiarySyncTask(this.store, partner));

                                    accumulate(new PartnerGoogleFitSyncTask(this.store, partner));
                                }
                            }
                        }
                    }
                } finally {
                            // Reached only when tryLock succeeded, and runs even if a sync step
                            // throws.
                            syncLock.unlock();
                        }
            } else {
                return;
            }
        } catch (InterruptedException e) {
            // An interrupt from tryLock or checkUserExists ends the run and restores the thread's
            // interrupt flag.
            Thread.currentThread().interrupt();
        }
    }
}
