/*
 * 明细查询插件的契约：无代码打包/解析开关、无代码场景编码与报文钩子、调用频率控制。
 * Contract of detail-query plugins: codeless packing/parsing switches, the codeless scene code,
 * message hooks, and the call-rate check used before paging.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.context.EBContext;

/**
 * Sets the rules a detail-query plugin follows. Plugins supply the call interval, the codeless
 * scene code and the date pattern. The defaults switch codeless packing and parsing off, use the
 * scene code as the business code, give a fresh extra-value map, and pass messages through
 * unchanged. canDoIt throttles calls per bank login and implementing class through the static map
 * held in CallClock.
 */
public interface IDetailTransfer {

    /**
     * 银行接口调用间隔（毫秒），0 表示不限制
     */
    long getBankInterval();

    /**
     * 无代码配置的场景编码（打包、解析按它查找本银行版本的无代码配置）
     */
    String getStructIdPacker();

    /**
     * 请求日期及明细交易日期的格式，例如 "yyyyMMdd"
     */
    String getDateStr();

    /**
     * 是否按无代码配置自动打包；手写插件为否
     */
    default boolean isPackerAuto() {
        return false;
    }

    /**
     * 是否按无代码配置自动解析；手写插件为否
     */
    default boolean isParserAuto() {
        return false;
    }

    /**
     * 分页查找无代码配置所用的业务编码，默认与打包场景编码相同
     */
    default String getBizCode() {
        // One codeless configuration serves both paging and packing unless a plugin overrides
        // this.
        return getStructIdPacker();
    }

    /**
     * 打包模板的附加取值（如客户号、固定代码），返回的表须可修改（会写入 pageTag）
     */
    default Map<String, String> getStructMapPacker() {
        // Each call returns a new map, so writing pageTag into it does not carry over to later
        // calls.
        return new HashMap<>(4);
    }

    /**
     * 发送前包装报文（如加报文头），默认原样发送
     */
    default String getSendMsg(String msg) {
        return msg;
    }

    /**
     * 解析前拆出报文体，默认原样解析
     */
    default String getReceiveMsg(String msg) {
        return msg;
    }

    /**
     * 同一前置机上同一实现两次调用间隔是否已满足；满足时记下本次调用时间
     */
    default boolean canDoIt() {
        long interval = getBankInterval();
        // An interval of zero or less never throttles and records no time.
        if (interval <= 0) {
            return true;
        }
        // The key joins login ID and class name, so two plugins on the same login are throttled
        // separately.
        String key = EBContext.getContext().getBankLoginID() + "|" + getClass().getName();
        long now = System.currentTimeMillis();
        boolean[] allowed = {false};
        // 比较与记录在同一原子操作内完成，并发调用只有一个能通过
        CallClock.LAST_CALL.compute(key, (k, last) -> {
            if (last == null || now - last >= interval) {
                allowed[0] = true;
                return now;
            }
            return last;
        });
        return allowed[0];
    }

    /**
     * 各前置机上各明细实现上次调用银行的时间
     */
    final class CallClock {
        /**
         * Entries are only added or updated, never removed.
         */
        static final Map<String, Long> LAST_CALL = new ConcurrentHashMap<>(16);

        private CallClock() {
        }
    }
}
