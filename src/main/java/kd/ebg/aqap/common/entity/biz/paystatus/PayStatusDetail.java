/*
 * One payment whose status is set by hand (modifyStatus 12 success / 13 fail) and, in the answer, the
 * outcome of that change.
 * 手工修改付款状态明细。
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

/**
 * Carries one payment through a manual status change. The caller fills the two sequence ids, the
 * target status, the operator and the reason, and the same object comes back in the answer with
 * updateStatus, ebStatus and ebStatusMsg filled. The target ids 12 and 13 match PaymentState
 * SUCCESS and FAIL.
 */
public class PayStatusDetail {

    /** 批次流水号 */
    private String batchSeqID;
    /** 明细流水号 */
    private String detailSeqID;
    /** 目标状态：12成功，13失败 */
    private int modifyStatus;
    /** 操作员 */
    private String operator;
    /** 修改理由 */
    private String updateReason;
    /** 修改结果：BANK_SUCCESS/BANK_FAIL */
    private String updateStatus;
    /** 修改后的银企状态 */
    private String ebStatus;
    /** 修改结果说明 */
    private String ebStatusMsg;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public int getModifyStatus() {
        return modifyStatus;
    }

    /**
     * Any int is kept here with no range check. Turning it into a state through
     * PaymentState.getEnumById throws IllegalArgumentException for an id that no state has.
     */
    public void setModifyStatus(int modifyStatus) {
        this.modifyStatus = modifyStatus;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getUpdateReason() {
        return updateReason;
    }

    public void setUpdateReason(String updateReason) {
        this.updateReason = updateReason;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }
}
