/* Stand-in for the platform's query service: reads copies of rows from the in-memory store. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.store.MemoryStore;
import kd.bos.db.store.Values;
import kd.bos.orm.query.QFilter;

/**
 * Entity queries. selectFields is "*" or comma-separated columns; null or empty filters match
 * every row. 实体查询。
 */
public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return query(entity, selectFields, filters, null);
    }

    /**
     * @param orderBy "col [asc|desc], ..." or null/empty for insertion order
     */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = MemoryStore.getInstance().select(entity, filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            rows.sort(ordering(orderBy));
        }
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : rows) {
            result.add(project(row, selectFields));
        }
        return result;
    }

    /** The first matching row, or null when none matches. */
    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !MemoryStore.getInstance().select(entity, filters).isEmpty();
    }

    private static DynamicObject project(DynamicObject row, String selectFields) {
        if (selectFields == null || "*".equals(selectFields.trim())) {
            return row;
        }
        DynamicObject selected = new DynamicObject();
        for (String column : selectFields.split(",")) {
            String name = column.trim();
            if (!name.isEmpty()) {
                selected.set(name, row.get(name));
            }
        }
        return selected;
    }

    /** Nulls sort first in ascending order. */
    private static Comparator<DynamicObject> ordering(String orderBy) {
        List<Comparator<DynamicObject>> parts = new ArrayList<>();
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String column = words[0];
            boolean descending = words.length > 1 && "desc".equals(words[1].toLowerCase(Locale.ROOT));
            Comparator<DynamicObject> byColumn = (a, b) -> {
                Object left = a.get(column);
                Object right = b.get(column);
                if (left == null || right == null) {
                    return left == null ? (right == null ? 0 : -1) : 1;
                }
                return Values.compare(left, right);
            };
            parts.add(descending ? byColumn.reversed() : byColumn);
        }
        return (a, b) -> {
            for (Comparator<DynamicObject> part : parts) {
                int result = part.compare(a, b);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        };
    }
}
