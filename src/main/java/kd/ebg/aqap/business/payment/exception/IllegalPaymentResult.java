/*
 * Collects the details rejected during one step of a request: detail sequence ID -> reason.
 * 收集一次处理步骤中被拒绝的明细（明细流水号 -> 拒绝原因）。
 */
package kd.ebg.aqap.business.payment.exception;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;

/**
 * Accumulates the details rejected in one processing step, keyed by detail sequence ID.
 * addIllegalPayment merges repeated reasons, isHasIllegal tells whether any were added, and
 * toString joins all entries into one message.
 */
public class IllegalPaymentResult {

    /**
     * 非法明细，按加入顺序保存；同一明细的多个原因用"；"连接
     */
    private final Map<String, String> illegalPayments = new LinkedHashMap<>(16);

    public void addIllegalPayment(String detailSeqId, String reason) {
        // 异常信息可能为空，空原因也必须记为非法
        if (reason == null || reason.isEmpty()) {
            // A null or empty reason is replaced with a generic "check failed" text, so the detail
            // still counts as illegal.
            reason = ResManager.loadKDString("校验未通过。", "IllegalPaymentResult_0", "ebg-aqap-business");
        }
        String old = illegalPayments.get(detailSeqId);
        // Adding D1 "金额为空" and then D1 "账号为空" stores "金额为空；账号为空". Re-putting a key keeps its first
        // insertion position.
        illegalPayments.put(detailSeqId, old == null ? reason : old + "；" + reason);
    }

    public boolean isHasIllegal() {
        return !illegalPayments.isEmpty();
    }

    public Map<String, String> getIllegalPayments() {
        // Returns the live map, so callers' changes alter this result.
        return illegalPayments;
    }

    /**
     * 拒绝原因汇总，例如 "[D1]:金额为空；[D2]:账号为空"，用作整批回滚时的异常信息
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : illegalPayments.entrySet()) {
            if (sb.length() > 0) {
                sb.append("；");
            }
            sb.append('[').append(entry.getKey()).append("]:").append(entry.getValue());
        }
        // An empty result gives an empty string.
        return sb.toString();
    }
}
