/*
 * Status view of one link-pay detail: the overall status and the payment of every step taken.
 * 联动支付查询明细。
 */
package kd.ebg.aqap.common.entity.biz.querylinkpay;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;

/**
 * Reports one link-pay detail, identified by detailSeqID and detailBizNo. It gives one status and
 * message for the whole chain, while details holds a LinkPayDetail for each step so each step's
 * payment can be read on its own.
 */
public class QueryLinkPayDetail {

    /** 明细流水号 */
    private String detailSeqID;
    /** 明细业务号 */
    private String detailBizNo;
    /** 联动支付整体状态 */
    private String status;
    /** 联动支付整体状态说明 */
    private String statusMsg;
    /** 各步骤付款 */
    private List<LinkPayDetail> details;

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * The overall result is kept apart in status and statusMsg, so it does not have to be derived
     * from these entries. The list stays null until setDetails is called.
     */
    public List<LinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<LinkPayDetail> details) {
        this.details = details;
    }
}
