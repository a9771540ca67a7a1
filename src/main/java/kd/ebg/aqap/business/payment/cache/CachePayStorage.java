/*
 * In-memory keys of this node: replay keys of requests being handled (customer + batch) and
 * submit locks of bank batches handed to a pay or query task.
 * 本节点内存中的防重放key和批次提交锁。
 */
package kd.ebg.aqap.business.payment.cache;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CachePayStorage {

    private static final Set<String> REPLAY_KEYS = ConcurrentHashMap.newKeySet();

    private static final Set<String> SUBMIT_LOCKS = ConcurrentHashMap.newKeySet();

    private CachePayStorage() {
    }

    /**
     * 防重放：key正在处理中返回true；否则登记该key并返回false
     */
    public static boolean checkRepeat(String key) {
        return !REPLAY_KEYS.add(key);
    }

    /**
     * 释放防重放key
     */
    public static void release(String key) {
        REPLAY_KEYS.remove(key);
    }

    /**
     * 批次提交锁：批次正在处理中返回true；否则加锁并返回false
     */
    public static boolean checkSubmitLock(String bankBatchSeqID) {
        return !SUBMIT_LOCKS.add(bankBatchSeqID);
    }

    /**
     * 任务结束后释放批次提交锁
     */
    public static void releaseSubmitLock(String bankBatchSeqID) {
        if (bankBatchSeqID != null) {
            SUBMIT_LOCKS.remove(bankBatchSeqID);
        }
    }
}
