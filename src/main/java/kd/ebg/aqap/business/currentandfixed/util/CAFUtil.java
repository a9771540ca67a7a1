/*
 * 活定期转换的小工具：由子业务类型得到响应中的操作类型。
 * Helpers for current/fixed conversion: the response operation type of a sub business type.
 */
package kd.ebg.aqap.business.currentandfixed.util;

import kd.ebg.aqap.business.currentandfixed.CurAndFixedBizType;

public class CAFUtil {

    private CAFUtil() {
    }

    /**
     * 根据子业务类型返回操作类型：存入为 "1"，支取为 "2"。
     * 银行返回的记录可能不带子类型（如取消通知），此时无操作类型，返回空串而不中断响应转换。
     */
    public static String getOpTyp(String subBizType) {
        for (CurAndFixedBizType type : CurAndFixedBizType.values()) {
            if (type.getName().equalsIgnoreCase(subBizType)) {
                return type.getOpType();
            }
        }
        return "";
    }
}
