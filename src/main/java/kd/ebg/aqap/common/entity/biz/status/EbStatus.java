/*
 * Status reported to the caller (EB status). Bank-side states (PaymentState, CurAndFixedState) are
 * converted to it: not yet at the bank -> EB_PROCESSING, at the bank -> BANK_PROCESSING, then
 * BANK_UNKNOWN, BANK_SUCCESS or BANK_FAIL.
 * 银企状态。
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum EbStatus {

    /** 银企云处理中（尚未提交银行） */
    EB_PROCESSING,
    /** 银行处理中 */
    BANK_PROCESSING,
    /** 交易未确认 */
    BANK_UNKNOWN,
    /** 交易成功 */
    BANK_SUCCESS,
    /** 交易失败 */
    BANK_FAIL;

    /**
     * 状态名，即返回给调用方的状态码。
     */
    public String getName() {
        return name();
    }

    /**
     * 付款状态转为银企状态。
     */
    public static EbStatus convertBankState2EBG(PaymentState state) {
        switch (state) {
            case SUBMITED:
                return BANK_PROCESSING;
            case UNKNOWN:
                return BANK_UNKNOWN;
            case SUCCESS:
                return BANK_SUCCESS;
            case FAIL:
                return BANK_FAIL;
            default:
                // INITIAL、PACKAGED、SUBMITTING：还在银企云内处理
                return EB_PROCESSING;
        }
    }

    /**
     * 活定期业务状态转为银企状态。
     */
    public static EbStatus convertBankState2EBG(CurAndFixedState state) {
        switch (state) {
            case UNKNOWN:
                return BANK_UNKNOWN;
            case SUCCESS:
                return BANK_SUCCESS;
            case FAIL:
                return BANK_FAIL;
            default:
                return BANK_PROCESSING;
        }
    }
}
