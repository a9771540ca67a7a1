/*
 * Body of a current/fixed deposit request.
 * 活定期业务请求报文体。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.util.List;

/**
 * Groups request lines under one batch serial number. details is stored by reference, so a list
 * changed after setDetails is seen through getDetails, and a null list stays null.
 */
public class CurrentAndFixedReqBody {

    /** 批次流水号 */
    private String batchSeqId;
    /** 请求明细 */
    private List<CurAndFixedReqDetail> details;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<CurAndFixedReqDetail> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedReqDetail> details) {
        this.details = details;
    }
}
