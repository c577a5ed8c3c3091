package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the sync pass (SyncTask) and its paths, through the in-process Firestore stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncTaskRuleTest {
    /** Uploads local rows while the budget allows; the first sync downloads everything. */
    static final class RowSync extends SyncTask {
        final String userId;
        final List<String> local = new ArrayList<>();
        final List<String> downloaded = new ArrayList<>();
        boolean firstDone;

        RowSync(String userId) {
            this.userId = userId;
        }

        CollectionReference rows() {
            return FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "Diaries");
        }

        @Override
        public boolean isFirstSyncDone() {
            return firstDone;
        }

        @Override
        public void firstSync() {
            for (DocumentSnapshot d : rows().orderBy("edited", Query.Direction.ASCENDING).get(Source.SERVER).getResult().getDocuments()) {
                downloaded.add(d.getString("name"));
                readCount++;
            }
            firstDone = true;
        }

        @Override
        public void create() {
            while (!local.isEmpty() && canSync()) {
                Map<String, Object> data = new HashMap<>();
                data.put("name", local.remove(0));
                data.put("edited", FieldValue.serverTimestamp());
                rows().document().set(data);
                writeCount++;
            }
        }
    }

    @Test
    public void onlyFirstSyncRunsUntilItIsDone_thenUploadsStopAtTheBudget() {
        RowSync up = new RowSync("gate.user");
        up.local.add("Apple");
        up.local.add("Bread");
        up.local.add("Cheese");
        up.work(2);
        assertEquals(0, up.writeCount);
        assertEquals(3, up.local.size());
        up.work(2);
        assertEquals(2, up.writeCount);
        assertEquals(1, up.local.size());
        assertFalse(up.canSync());
    }

    @Test
    public void threeTimeoutsStopThePass() {
        RowSync up = new RowSync("timeout.user");
        up.firstDone = true;
        up.local.add("Apple");
        up.timeoutCount = 3;
        up.work(100);
        assertEquals(0, up.writeCount);
        assertFalse(up.isServerAlive());
    }

    @Test
    public void whatOneInstallUploadsAnotherDownloads() {
        RowSync up = new RowSync("round.trip");
        up.firstDone = true;
        up.local.add("Oatmeal");
        up.local.add("Tea");
        up.work(100);
        RowSync down = new RowSync("round.trip");
        down.work(100);
        assertTrue(down.firstDone);
        assertEquals(2, down.readCount);
        assertTrue(down.downloaded.contains("Oatmeal"));
        assertTrue(down.downloaded.contains("Tea"));
        assertEquals(0, new RowSync("other.user").rows().get(Source.SERVER).getResult().size());
    }

    @Test
    public void throttleAndPointsText() {
        assertFalse(RateLimiter.hasElapsed(com.google.firebase.Timestamp.now(), 30, 1));
        assertTrue(RateLimiter.hasElapsed(new com.google.firebase.Timestamp(0L, 0), 30, 1));
        assertEquals(-1, MediaSource.parseCount(""));
        assertEquals(120, MediaSource.parseCount(MediaSource.formatCount(120)));
    }
}
