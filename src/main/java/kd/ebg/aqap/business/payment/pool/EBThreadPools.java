/*
 * Thread pools of the payment tasks, one pay pool and one query pool per customer and bank login,
 * so one front-end machine is never hit by more than a few tasks at a time.
 * 付款及付款状态查询线程池，按客户号+前置机登录号各建一个。
 */
package kd.ebg.aqap.business.payment.pool;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * Two static maps hold one executor per customer-and-login key, one for pay tasks and one for
 * status-query tasks, each built lazily on first request and then shared by every caller with the
 * same pair. Nothing in this class removes an entry, so a pool lives as long as the class; idle
 * pools only shed their threads. createScheduleBizTask is independent of the pools and only builds
 * a trace id for logging.
 */
public class EBThreadPools {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EBThreadPools.class);

    /**
     * 每个前置机同时处理的任务数
     */
    private static final int THREADS_PER_LOGIN = 2;

    /**
     * Keyed by customerId + "_" + bankLoginId, e.g. customer C1 and login L2 give "C1_L2"; a null
     * part becomes the text "null" in the key.
     */
    private static final ConcurrentMap<String, ExecutorService> PAY_POOLS = new ConcurrentHashMap<>(16);

    /**
     * Kept apart from PAY_POOLS so status queries for a login get their own two threads and never
     * wait behind pay tasks of the same login.
     */
    private static final ConcurrentMap<String, ExecutorService> QUERY_PAY_POOLS = new ConcurrentHashMap<>(16);

    private EBThreadPools() {
    }

    /**
     * 付款线程池
     */
    public static ExecutorService getPayThreadPool(String customerId, String bankLoginId) {
        // computeIfAbsent on a ConcurrentHashMap builds at most one pool per key even when several
        // threads ask at once; the pool name becomes e.g. "pay-C1_L2".
        return PAY_POOLS.computeIfAbsent(customerId + "_" + bankLoginId, key -> newPool("pay-" + key));
    }

    /**
     * 付款状态查询线程池
     */
    public static ExecutorService getQueryPayThreadPool(String customerId, String bankLoginId) {
        return QUERY_PAY_POOLS.computeIfAbsent(customerId + "_" + bankLoginId, key -> newPool("queryPay-" + key));
    }

    /**
     * 为调度任务生成任务号（客户号 + 业务流水号 + 序列号），用于日志追踪
     */
    public static String createScheduleBizTask(EBContext context) {
        // For example customer C1 and business sequence B9 give "C1_B9_" followed by a fresh
        // 18-digit sequence, so two tasks of the same batch still get distinct ids.
        String taskId = context.getCustomID() + "_" + context.getBizSeqID() + "_" + Sequence.gen18Sequence();
        logger.info("创建调度任务：" + taskId);
        return taskId;
    }

    /**
     * 空闲线程一分钟后回收；队列不限长度，提交永不被拒绝（已加的批次锁由任务释放）
     */
    private static ExecutorService newPool(String name) {
        AtomicInteger seq = new AtomicInteger();
        // Core and maximum size are both THREADS_PER_LOGIN, so a pool never grows past two
        // threads; with the unbounded queue every further task waits its turn.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS_PER_LOGIN, THREADS_PER_LOGIN, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), runnable -> {
                    // The counter belongs to this one pool, so threads are named e.g.
                    // "pay-C1_L2-1", "pay-C1_L2-2", and again from 1 after idle threads have died.
                    Thread thread = new Thread(runnable, name + "-" + seq.incrementAndGet());
                    // Daemon threads do not keep the JVM from shutting down while tasks are queued
                    // or running.
                    thread.setDaemon(true);
                    return thread;
                });
        // Lets even the two core threads die after 60 idle seconds, so a login with no work holds
        // no threads although its pool stays in the map.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
