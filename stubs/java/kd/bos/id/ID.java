/* Stand-in for the platform's id generator: unique longs within one process. */
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Long id generator. 长整型主键生成器。
 */
public final class ID {

    /** Starts from the clock (microsecond scale) so ids of a restarted process stay ahead of older ones. */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 1000L);

    private ID() {
    }

    public static long genLongId() {
        return SEQ.incrementAndGet();
    }
}
