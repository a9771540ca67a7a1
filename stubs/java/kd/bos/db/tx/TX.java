/* Stand-in for the platform's transaction entry: opens thread-bound transactions on the in-memory store. */
package kd.bos.db.tx;

import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Transactions bound to the current thread. Writes go to the innermost open one. 线程事务。
 */
public final class TX {

    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    private TX() {
    }

    /** Opens a new transaction on this thread, independent of any outer one. */
    public static TXHandle requiresNew() {
        TXHandle handle = new TXHandle();
        OPEN.get().push(handle);
        return handle;
    }

    /**
     * Records the row state before a write on this thread's innermost transaction; writes outside
     * a transaction are final at once.
     */
    public static void logUndo(String entity, String key, DynamicObject previous) {
        TXHandle current = OPEN.get().peek();
        if (current != null) {
            current.logUndo(entity, key, previous);
        }
    }

    static void closed(TXHandle handle) {
        Deque<TXHandle> open = OPEN.get();
        open.remove(handle);
        if (open.isEmpty()) {
            OPEN.remove();
        }
    }
}
