/* Stand-in for the platform's delete service: removes rows from the in-memory store. */
package kd.bos.servicehelper.operation;

import kd.bos.db.store.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * Deletes the rows of an entity that meet all filters (null or empty: every row). 删除实体数据。
 */
public final class DeleteServiceHelper {

    private DeleteServiceHelper() {
    }

    public static int delete(String entity, QFilter[] filters) {
        return MemoryStore.getInstance().delete(entity, filters);
    }
}
