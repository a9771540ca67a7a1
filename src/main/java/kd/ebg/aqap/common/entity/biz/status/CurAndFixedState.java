/*
 * States of a current/fixed deposit operation with their stored ids; the ids of shared meanings equal
 * those of PaymentState (UNKNOWN 4, SUCCESS 12, FAIL 13).
 * 活定期业务状态。
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.bos.dataentity.resource.ResManager;

public enum CurAndFixedState {

    /** 已提交银行，银行处理中 */
    SUBMITED(3),
    /** 交易未确认 */
    UNKNOWN(4),
    /** 交易成功 */
    SUCCESS(12),
    /** 交易失败 */
    FAIL(13);

    private final int id;

    CurAndFixedState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * 按状态id取枚举；id 为空或未定义时抛出 IllegalArgumentException。
     */
    public static CurAndFixedState getEnumById(Integer id) {
        if (id != null) {
            for (CurAndFixedState state : values()) {
                if (state.id == id) {
                    return state;
                }
            }
        }
        throw new IllegalArgumentException(String.format(
                ResManager.loadKDString("未定义的活定期业务状态：%s。", "CurAndFixedState_0", "ebg-aqap-business"), id));
    }
}
