/* Stand-in for the platform's transaction handle: an undo log of the writes made inside it. */
package kd.bos.db.tx;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.store.MemoryStore;

/**
 * One open transaction. close() keeps the writes, or undoes them after markRollback(). 事务句柄。
 */
public class TXHandle implements AutoCloseable {

    private final List<Object[]> undoLog = new ArrayList<>();
    private boolean rollback;
    private boolean closed;

    TXHandle() {
    }

    public void markRollback() {
        rollback = true;
    }

    void logUndo(String entity, String key, DynamicObject previous) {
        undoLog.add(new Object[]{entity, key, previous});
    }

    /** Ends the transaction; after markRollback the writes are undone, newest first. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.closed(this);
        if (rollback) {
            MemoryStore store = MemoryStore.getInstance();
            for (int i = undoLog.size() - 1; i >= 0; i--) {
                Object[] entry = undoLog.get(i);
                store.restore((String) entry[0], (String) entry[1], (DynamicObject) entry[2]);
            }
        }
        undoLog.clear();
    }
}
