/* Stand-in for the platform's save service: upserts rows into the in-memory store. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.MemoryStore;

/**
 * Saves rows by their "id" column; a row without id gets a new one. 保存实体数据。
 */
public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    public static void save(String entity, DynamicObject... rows) {
        for (DynamicObject row : rows) {
            MemoryStore.getInstance().upsert(entity, row);
        }
    }
}
