/*
 * Payment states with their stored ids. A payment goes INITIAL -> PACKAGED -> SUBMITTING -> SUBMITED and
 * ends in SUCCESS (12) or FAIL (13); UNKNOWN marks a result that still has to be confirmed by a status
 * query or by hand. Only 12 and 13 may be set manually.
 * 付款状态。
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.bos.dataentity.resource.ResManager;

public enum PaymentState {

    /** 已接收，尚未打包 */
    INITIAL(0),
    /** 已打包，等待提交银行 */
    PACKAGED(1),
    /** 提交银行中 */
    SUBMITTING(2),
    /** 已提交银行，等待结果 */
    SUBMITED(3),
    /** 交易未确认 */
    UNKNOWN(4),
    /** 交易成功 */
    SUCCESS(12),
    /** 交易失败 */
    FAIL(13);

    private final int id;

    PaymentState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * 英文名，即枚举名，存入付款记录的状态名。
     */
    public String getEnName() {
        return name();
    }

    /**
     * 中文说明，作为付款记录的状态说明展示给用户。
     */
    public String getCnName() {
        switch (this) {
            case INITIAL:
                return ResManager.loadKDString("银企云已接收", "PaymentState_0", "ebg-aqap-business");
            case PACKAGED:
                return ResManager.loadKDString("已打包待提交", "PaymentState_1", "ebg-aqap-business");
            case SUBMITTING:
                return ResManager.loadKDString("提交银行中", "PaymentState_2", "ebg-aqap-business");
            case SUBMITED:
                return ResManager.loadKDString("已提交银行", "PaymentState_3", "ebg-aqap-business");
            case UNKNOWN:
                return ResManager.loadKDString("交易未确认", "PaymentState_4", "ebg-aqap-business");
            case SUCCESS:
                return ResManager.loadKDString("交易成功", "PaymentState_5", "ebg-aqap-business");
            default:
                return ResManager.loadKDString("交易失败", "PaymentState_6", "ebg-aqap-business");
        }
    }

    /**
     * 按状态id取枚举；id 为空或未定义时抛出 IllegalArgumentException。
     */
    public static PaymentState getEnumById(Integer id) {
        if (id != null) {
            for (PaymentState state : values()) {
                if (state.id == id) {
                    return state;
                }
            }
        }
        throw new IllegalArgumentException(String.format(
                ResManager.loadKDString("未定义的付款状态：%s。", "PaymentState_7", "ebg-aqap-business"), id));
    }
}
