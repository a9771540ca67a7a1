/* Stand-in for the platform's database: entities kept in memory, shared by all threads. */
package kd.bos.db.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

/**
 * Entity name -> rows keyed by their "id" column (as text). Every method locks the store, rows go
 * in and out as copies, and each write is logged to the thread's open transaction so it can be
 * undone. 内存数据存储。
 */
public final class MemoryStore {

    private static final MemoryStore INSTANCE = new MemoryStore();

    private final Map<String, LinkedHashMap<String, DynamicObject>> entities = new HashMap<>();

    private MemoryStore() {
    }

    public static MemoryStore getInstance() {
        return INSTANCE;
    }

    /** Copies of the rows that meet all filters (null or empty: every row), in insertion order. */
    public synchronized List<DynamicObject> select(String entity, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : rows(entity).values()) {
            if (matches(row, filters)) {
                result.add(new DynamicObject(row));
            }
        }
        return result;
    }

    /**
     * Inserts or replaces the row with the same id; a row without id gets a new one, set on the
     * caller's row as well.
     */
    public synchronized void upsert(String entity, DynamicObject row) {
        Object id = row.get("id");
        if (id == null || String.valueOf(id).trim().isEmpty()) {
            id = ID.genLongId();
            row.set("id", id);
        }
        String key = String.valueOf(id);
        DynamicObject previous = rows(entity).put(key, new DynamicObject(row));
        TX.logUndo(entity, key, previous);
    }

    /** Removes the rows that meet all filters and returns how many there were. */
    public synchronized int delete(String entity, QFilter[] filters) {
        LinkedHashMap<String, DynamicObject> rows = rows(entity);
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, DynamicObject> entry : rows.entrySet()) {
            if (matches(entry.getValue(), filters)) {
                keys.add(entry.getKey());
            }
        }
        for (String key : keys) {
            TX.logUndo(entity, key, rows.remove(key));
        }
        return keys.size();
    }

    /**
     * Puts a row back as it was before a write (null: the row did not exist). Used by rollback;
     * not logged again.
     */
    public synchronized void restore(String entity, String key, DynamicObject previous) {
        if (previous == null) {
            rows(entity).remove(key);
        } else {
            rows(entity).put(key, previous);
        }
    }

    /** Drops every entity and row (not logged; a fresh start, e.g. between tests). */
    public synchronized void reset() {
        entities.clear();
    }

    private static boolean matches(DynamicObject row, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private LinkedHashMap<String, DynamicObject> rows(String entity) {
        return entities.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }
}
