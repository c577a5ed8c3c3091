// Stand-in for Firebase Firestore (not served by Maven Central): in-memory replacement of the members this app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/** Documents live in this process, keyed by path ("Users/id/Diaries/id"), so what one caller writes the next reads. */
public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private static final Object REMOVED = new Object();
    private static final Random random = new Random();

    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Listen> listens = new ArrayList<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public Query collectionGroup(String collectionId) {
        return new Query(this, null, collectionId);
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    /** Runs the function now; its writes are applied together, or none when one fails. */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> function) {
        Transaction transaction = new Transaction();
        try {
            // The function runs once, right away, on the calling thread, and the returned Task is
            // already complete; Firestore runs it off the main thread, completes the Task later
            // and may run the function again when the commit fails on contention.
            TResult result = function.apply(transaction);
            commit(transaction.writes);
            return Tasks.forResult(result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    // ---- store ----

    static final class Write {
        final String path;
        final int kind; // 0 set, 1 set merge, 2 update, 3 delete
        final Map<?, ?> data;

        Write(String path, int kind, Map<?, ?> data) {
            this.path = path;
            this.kind = kind;
            this.data = data;
        }
    }

    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    Task<Void> write(Write write) {
        List<Write> writes = new ArrayList<>();
        writes.add(write);
        try {
            commit(writes);
            // The Task comes back already complete, after listeners were checked; Firestore
            // completes a write's Task only when the server acknowledges it.
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    synchronized void commit(List<Write> writes) throws FirebaseFirestoreException {
        Timestamp now = Timestamp.now();
        Map<String, Map<String, Object>> changed = new HashMap<>();
        for (Write w : writes) {
            Map<String, Object> old = changed.containsKey(w.path) ? changed.get(w.path) : docs.get(w.path);
            Map<String, Object> doc;
            if (w.kind == 3) {
                doc = null;
            } else if (w.kind == 2) {
                if (old == null) {
                    throw new FirebaseFirestoreException("No document to update: " + w.path,
                            FirebaseFirestoreException.Code.NOT_FOUND);
                }
                doc = new LinkedHashMap<>(old);
                for (Map.Entry<?, ?> e : w.data.entrySet()) {
                    String[] segments = ((String) e.getKey()).split("\\.");
                    Map<String, Object> m = doc;
                    for (int i = 0; i < segments.length - 1; i++) {
                        Object cur = m.get(segments[i]);
                        Map<String, Object> next = cur instanceof Map ? new LinkedHashMap<>((Map<String, Object>) cur) : new LinkedHashMap<>();
                        m.put(segments[i], next);
                        m = next;
                    }
                    String leaf = segments[segments.length - 1];
                    Object value = resolve(e.getValue(), m.get(leaf), now);
                    if (value == REMOVED) m.remove(leaf); else m.put(leaf, value);
                }
            } else {
                doc = new LinkedHashMap<>(w.kind == 1 && old != null ? old : new LinkedHashMap<>());
                merge(doc, w.data, now);
            }
            changed.put(w.path, doc);
        }
        for (Map.Entry<String, Map<String, Object>> e : changed.entrySet()) {
            if (e.getValue() == null) docs.remove(e.getKey()); else docs.put(e.getKey(), e.getValue());
        }
        for (Listen listen : new ArrayList<>(listens)) listen.check();
    }

    private static void merge(Map<String, Object> target, Map<?, ?> data, Timestamp now) {
        for (Map.Entry<?, ?> e : data.entrySet()) {
            String key = (String) e.getKey();
            Object cur = target.get(key);
            if (e.getValue() instanceof Map) {
                Map<String, Object> m = cur instanceof Map ? new LinkedHashMap<>((Map<String, Object>) cur) : new LinkedHashMap<>();
                merge(m, (Map<?, ?>) e.getValue(), now);
                target.put(key, m);
            } else {
                Object value = resolve(e.getValue(), cur, now);
                if (value == REMOVED) target.remove(key); else target.put(key, value);
            }
        }
    }

    /** Stored form of a value: whole numbers as Long, fractions as Double, Date as Timestamp, FieldValue applied. */
    static Object resolve(Object v, Object old, Timestamp now) {
        if (v instanceof FieldValue) {
            FieldValue f = (FieldValue) v;
            // The delete marker removes the field in any write here, even in set() without merge;
            // Firestore rejects FieldValue.delete() there with IllegalArgumentException.
            if (f.kind == FieldValue.DELETE) return REMOVED;
            // The commit time is stored at once, so every read sees it; Firestore shows such a
            // field as null in local snapshots by default until the server confirms the write.
            if (f.kind == FieldValue.SERVER_TIMESTAMP) return now;
            List<Object> list = new ArrayList<>();
            if (f.kind == FieldValue.ARRAY_UNION) {
                // Elements not yet in the array are appended, in the given order.
                if (old instanceof List) list.addAll((List<?>) old);
                for (Object r : f.elements) {
                    Object added = resolve(r, null, now);
                    boolean present = false;
                    for (Object item : list) present |= compare(item, added) == 0;
                    if (!present) list.add(added);
                }
                return list;
            }
            if (old instanceof List) {
                for (Object item : (List<?>) old) {
                    boolean drop = false;
                    for (Object r : f.elements) drop |= compare(item, resolve(r, null, now)) == 0;
                    if (!drop) list.add(item);
                }
            }
            return list;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object value = resolve(e.getValue(), null, now);
                if (value != REMOVED) m.put((String) e.getKey(), value);
            }
            return m;
        }
        if (v instanceof List || v instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : v instanceof List ? (List<?>) v : java.util.Arrays.asList((Object[]) v)) list.add(resolve(item, null, now));
            return list;
        }
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v instanceof Date) return new Timestamp((Date) v);
        return v;
    }

    /** Value at a dotted field path; found[0] tells whether the field exists. */
    static Object field(Map<String, Object> data, String path, boolean[] found) {
        Object cur = data;
        for (String segment : path.split("\\.")) {
            if (!(cur instanceof Map) || !((Map<?, ?>) cur).containsKey(segment)) {
                found[0] = false;
                return null;
            }
            cur = ((Map<?, ?>) cur).get(segment);
        }
        found[0] = true;
        return cur;
    }

    static int typeOrder(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Timestamp) return 3;
        if (v instanceof String) return 4;
        if (v instanceof DocumentReference) return 6;
        if (v instanceof List) return 8;
        return 9;
    }

    /** Firestore value order: type first (null, boolean, number, timestamp, string, reference, array, map), then value. */
    static int compare(Object a, Object b) {
        int ta = typeOrder(a), tb = typeOrder(b);
        if (ta != tb) return Integer.compare(ta, tb);
        switch (ta) {
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                // NaN sorts after every number under Double.compare, whereas Firestore puts NaN
                // before all other numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3: return ((Timestamp) a).compareTo((Timestamp) b);
            case 4: return ((String) a).compareTo((String) b);
            case 6: return comparePaths(((DocumentReference) a).getPath(), ((DocumentReference) b).getPath());
            case 8: {
                List<?> la = (List<?>) a, lb = (List<?>) b;
                for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            }
            // Maps and every other unlisted type share one rank and, when unequal, order by hash
            // code; Firestore orders maps field by field and gives bytes and geo points ranks of
            // their own.
            case 9: return a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode());
            default: return 0;
        }
    }

    static int comparePaths(String a, String b) {
        String[] sa = a.split("/"), sb = b.split("/");
        for (int i = 0; i < Math.min(sa.length, sb.length); i++) {
            int c = sa[i].compareTo(sb[i]);
            if (c != 0) return c;
        }
        return Integer.compare(sa.length, sb.length);
    }

    synchronized DocumentSnapshot snapshot(String path) {
        return new DocumentSnapshot(this, path, docs.get(path));
    }

    synchronized QuerySnapshot run(Query query) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs.entrySet()) {
            if (query.matches(e.getKey(), e.getValue())) found.add(new QueryDocumentSnapshot(this, e.getKey(), e.getValue()));
        }
        found.sort(query::order);
        if (query.limit >= 0 && found.size() > query.limit) found = new ArrayList<>(found.subList(0, (int) query.limit));
        return new QuerySnapshot(found);
    }

    /** Snapshot listeners are told now and again after each write that changes their query's result. */
    synchronized ListenerRegistration listen(Query query, Executor executor, EventListener<? super QuerySnapshot> listener) {
        Listen listen = new Listen(query, executor, listener);
        listens.add(listen);
        listen.check();
        return listen;
    }

    ListenerRegistration listen(Query query, EventListener<? super QuerySnapshot> listener) {
        return listen(query, TaskExecutors.MAIN_THREAD, listener);
    }

    private final class Listen implements ListenerRegistration {
        final Query query;
        final Executor executor;
        final EventListener<? super QuerySnapshot> listener;
        List<Object> last;
        volatile boolean removed;

        Listen(Query query, Executor executor, EventListener<? super QuerySnapshot> listener) {
            this.query = query;
            this.executor = executor;
            this.listener = listener;
        }

        void check() {
            QuerySnapshot snapshot = run(query);
            List<Object> state = new ArrayList<>();
            for (QueryDocumentSnapshot d : snapshot) {
                state.add(d.getReference().getPath());
                state.add(d.data);
            }
            if (state.equals(last)) return;
            last = state;
            executor.execute(() -> {
                if (!removed) listener.onEvent(snapshot, null);
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                listens.remove(this);
            }
        }
    }
}
