// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A query over one collection (or every collection with one id): filters, then order, then limit. */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private static final int EQUAL = 0, GREATER = 1, LESS = 2, ARRAY_CONTAINS = 3;

    final FirebaseFirestore firestore;
    final String collectionPath;
    final String collectionGroup;
    private final List<Object[]> filters = new ArrayList<>(); // {field, op, value}
    private final List<Object[]> orders = new ArrayList<>();  // {field, direction}
    long limit = -1;

    Query(FirebaseFirestore firestore, String collectionPath, String collectionGroup) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.collectionGroup = collectionGroup;
    }

    private Query copy() {
        Query q = new Query(firestore, collectionPath, collectionGroup);
        q.filters.addAll(filters);
        q.orders.addAll(orders);
        q.limit = limit;
        return q;
    }

    private Query where(String field, int op, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, op, FirebaseFirestore.resolve(value, null, null)});
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, EQUAL, value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, GREATER, value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, LESS, value);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, ARRAY_CONTAINS, value);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orders.add(new Object[]{field, direction});
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        // A limit of zero here gives an empty result and a negative one no limit at all; Firestore
        // throws IllegalArgumentException for any limit that is not positive.
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(firestore.run(this));
    }

    public Task<QuerySnapshot> get(Source source) {
        return get();
    }

    public ListenerRegistration addSnapshotListener(EventListener<? super QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    boolean matches(String path, Map<String, Object> data) {
        int slash = path.lastIndexOf('/');
        String parent = path.substring(0, slash);
        if (collectionPath != null ? !parent.equals(collectionPath)
                : !parent.substring(parent.lastIndexOf('/') + 1).equals(collectionGroup)) {
            return false;
        }
        boolean[] found = new boolean[1];
        for (Object[] f : filters) {
            Object v = FirebaseFirestore.field(data, (String) f[0], found);
            if (!found[0]) return false;
            int op = (Integer) f[1];
            if (op == ARRAY_CONTAINS) {
                boolean contains = false;
                if (v instanceof List) for (Object item : (List<?>) v) contains |= same(item, f[2]);
                if (!contains) return false;
            } else if (op == EQUAL) {
                if (!same(v, f[2])) return false;
            } else {
                int c = FirebaseFirestore.compare(v, f[2]);
                if (FirebaseFirestore.typeOrder(v) != FirebaseFirestore.typeOrder(f[2]) || (op == GREATER ? c <= 0 : c >= 0)) return false;
            }
        }
        for (Object[] o : ordering()) {
            FirebaseFirestore.field(data, (String) o[0], found);
            if (!found[0]) return false;
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        return FirebaseFirestore.compare(a, b) == 0;
    }

    /** Explicit orderBy fields; without any, an inequality filter's field orders the result. */
    private List<Object[]> ordering() {
        if (!orders.isEmpty()) return orders;
        List<Object[]> implicit = new ArrayList<>();
        for (Object[] f : filters) {
            int op = (Integer) f[1];
            if (op == GREATER || op == LESS) {
                implicit.add(new Object[]{f[0], Direction.ASCENDING});
                break;
            }
        }
        return implicit;
    }

    int order(DocumentSnapshot a, DocumentSnapshot b) {
        boolean[] found = new boolean[1];
        Direction last = Direction.ASCENDING;
        for (Object[] o : ordering()) {
            last = (Direction) o[1];
            int c = FirebaseFirestore.compare(FirebaseFirestore.field(a.data, (String) o[0], found),
                    FirebaseFirestore.field(b.data, (String) o[0], found));
            if (c != 0) return last == Direction.ASCENDING ? c : -c;
        }
        int c = FirebaseFirestore.comparePaths(a.getReference().getPath(), b.getReference().getPath());
        return last == Direction.ASCENDING ? c : -c;
    }
}
