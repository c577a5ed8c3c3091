package unnamed;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stores the "Users" documents a ProfileSync fetch returned in Partner.db, as the community screen's
 * SnapshotListener does for the same queries. kind 0: the partners (fetchPartners). kind 1: the users
 * that list this account among their "trainers", i.e. its clients (fetchTrainers). kind 2: the users
 * that list it among their "clients", i.e. its trainers (fetchClients). Each document's "ed" moves
 * the matching fresh.* mark, so the next fetch asks only for later edits. Documents flagged
 * "deleted" are skipped, not removed.
 */
public final class FetchCallback implements Function1<Object, Object> {
    public final ProfileSync sync;
    public final int kind;

    public FetchCallback(ProfileSync sync, int kind) {
        this.sync = sync;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object result) {
        QuerySnapshot snapshot = (QuerySnapshot) result;
        PartnerDatabaseHelper store = this.sync.store;
        MultiRoleHelper preferences = store.mealDao;
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            PartnerInfo person = new PartnerInfo();
            // Missing fields become empty strings.
            person.name = orEmpty(document.getString("un"));
            person.given = orEmpty(document.getString("gn"));
            person.family = orEmpty(document.getString("fn"));
            person.document = document.getId();
            person.uniqueId = orEmpty(document.getString("u"));
            Timestamp edited = document.getTimestamp("ed");
            if (edited != null) {
                switch (this.kind) {
                    case 0:
                        preferences.setFreshPartnerSeconds(edited.getSeconds());
                        preferences.setFreshPartnerNanos(edited.getNanoseconds());
                        break;
                    case 1:
                        preferences.setFreshClientSeconds(edited.getSeconds());
                        preferences.setFreshClientNanos(edited.getNanoseconds());
                        break;
                    default:
                        preferences.setFreshTrainerSeconds(edited.getSeconds());
                        preferences.setFreshTrainerNanos(edited.getNanoseconds());
                        break;
                }
            }
            Boolean deleted = document.getBoolean("deleted");
            if (deleted != null && deleted) {
                continue;
            }
            switch (this.kind) {
                case 0:
                    store.totalsDao.savePartner(person);
                    break;
                case 1:
                    store.mealRepository.saveClient(person);
                    break;
                default:
                    store.googleFitDao.saveTrainer(person);
                    break;
            }
        }
        return Unit.INSTANCE;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
