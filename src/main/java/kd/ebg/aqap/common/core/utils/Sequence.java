/*
 * Generates serial numbers for requests and logs: a timestamp followed by a per-process counter, so
 * numbers taken in the same millisecond (or second) still differ.
 * 流水号生成。
 */
package kd.ebg.aqap.common.core.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

public class Sequence {

    private static final DateTimeFormatter MILLIS = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyMMddHHmmss");
    private static final AtomicLong COUNTER = new AtomicLong();

    private Sequence() {
    }

    /**
     * 请求流水号：17位毫秒时间戳 + 4位序号，共21位。
     */
    public static String genSequence() {
        return LocalDateTime.now().format(MILLIS) + String.format("%04d", next() % 10000L);
    }

    /**
     * 18位流水号：12位秒级时间戳 + 6位序号。
     */
    public static String gen18Sequence() {
        return LocalDateTime.now().format(SECONDS) + String.format("%06d", next() % 1000000L);
    }

    private static long next() {
        return COUNTER.getAndIncrement() & Long.MAX_VALUE;
    }
}
