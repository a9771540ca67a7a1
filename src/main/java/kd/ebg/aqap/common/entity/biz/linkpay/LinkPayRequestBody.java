/*
 * Batch part of a link-pay request or response: the account chain (parent, child 1..5) and the details.
 * 联动支付报文体。
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import java.util.List;

/**
 * Batch wrapper for link pay: one parent account, up to five child account slots held as separate
 * fields, and the details. The slots are independent, so leaving childAcnt2 null while childAcnt3
 * is set is accepted, and no code here decides how many slots are in use.
 */
public class LinkPayRequestBody {

    /** 批次流水号 */
    private String batchSeqID;
    /** 总笔数 */
    private int totalCount;
    /** 总金额（文本） */
    private String totalAmount;
    /** 批量异常时是否整批回滚 */
    private Boolean batchRollBack;
    /** 母账号 */
    private String parentAcnt;
    /** 子账号1 */
    private String childAcnt1;
    /** 子账号2 */
    private String childAcnt2;
    /** 子账号3 */
    private String childAcnt3;
    /** 子账号4 */
    private String childAcnt4;
    /** 子账号5 */
    private String childAcnt5;
    /** 批次扩展数据（JSON文本） */
    private String extData;
    /** 联动支付明细 */
    private List<LinkPayDetail> details;

    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    /**
     * totalCount is a primitive int, so an unset count reads as 0 rather than null, and it is not
     * compared with details.size(). totalAmount stays text.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Unlike the detail flags, batchRollBack is returned as a nullable Boolean, so callers see
     * three states (TRUE, FALSE, null) and must handle null before unboxing.
     */
    public Boolean getBatchRollBack() {
        return batchRollBack;
    }

    public void setBatchRollBack(Boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public String getParentAcnt() {
        return parentAcnt;
    }

    public void setParentAcnt(String parentAcnt) {
        this.parentAcnt = parentAcnt;
    }

    public String getChildAcnt1() {
        return childAcnt1;
    }

    public void setChildAcnt1(String childAcnt1) {
        this.childAcnt1 = childAcnt1;
    }

    public String getChildAcnt2() {
        return childAcnt2;
    }

    public void setChildAcnt2(String childAcnt2) {
        this.childAcnt2 = childAcnt2;
    }

    public String getChildAcnt3() {
        return childAcnt3;
    }

    public void setChildAcnt3(String childAcnt3) {
        this.childAcnt3 = childAcnt3;
    }

    public String getChildAcnt4() {
        return childAcnt4;
    }

    public void setChildAcnt4(String childAcnt4) {
        this.childAcnt4 = childAcnt4;
    }

    public String getChildAcnt5() {
        return childAcnt5;
    }

    public void setChildAcnt5(String childAcnt5) {
        this.childAcnt5 = childAcnt5;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    /**
     * details is stored as passed: a null list stays null, and the same list object is shared with
     * the caller.
     */
    public List<LinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<LinkPayDetail> details) {
        this.details = details;
    }
}
