/*
 * Batch part of a pay request or response: batch ids, totals and the detail list.
 * 付款批次报文体。
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.util.List;

/**
 * Holds batch-level values next to the PayDetail list. The totals are plain fields, so nothing
 * here keeps totalCount or totalAmount in step with the details.
 */
public class PayBody {

    /** 批次流水号 */
    private String batchSeqID;
    /** 批次业务号 */
    private String batchBizNo;
    /** 总笔数 */
    private int totalCount;
    /** 总金额（文本，按两位小数校验） */
    private String totalAmount;
    /** 手续费承担方式 */
    private String feeType;
    /** 批量异常时是否整批回滚 */
    private Boolean batchRollBack;
    /** 第三方账号 */
    private String thirdAccNo;
    /** 校验字段 */
    private String verifyField;
    /** 批次扩展数据（JSON文本） */
    private String extData;
    /** 付款明细 */
    private List<PayDetail> details;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Being an int, an unset count reads as 0, which cannot be told apart from a batch explicitly
     * given a count of zero.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Text rather than BigDecimal, unlike PayDetail's amount, so convert it before checking it
     * against the details: new BigDecimal("150.00") compares equal via compareTo to details
     * summing 100.00 and 50.00.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    /**
     * Returns the boxed value, so null means not set and unboxing it directly throws
     * NullPointerException, unlike PayDetail's flag getters, which turn null into false.
     */
    public Boolean getBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(Boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public String getThirdAccNo() {
        return thirdAccNo;
    }

    public void setThirdAccNo(String thirdAccNo) {
        this.thirdAccNo = thirdAccNo;
    }

    public String getVerifyField() {
        return verifyField;
    }

    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public List<PayDetail> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list reference, and the getter returns that same list, so later changes
     * to it by either side show up here.
     */
    public void setDetails(List<PayDetail> details) {
        this.details = details;
    }
}
