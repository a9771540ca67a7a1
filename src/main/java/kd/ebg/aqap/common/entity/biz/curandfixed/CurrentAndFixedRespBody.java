/*
 * Body of a current/fixed deposit response.
 * 活定期业务响应报文体。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import java.util.List;

/**
 * Batch-level wrapper for the response lines. Its serial field is named batchSeqId, unlike
 * batchSeqID in CurAndFixedRespDetail, so bean-based mapping treats the two as different property
 * names.
 */
public class CurrentAndFixedRespBody {

    /** 批次流水号 */
    private String batchSeqId;
    /** 批次业务号 */
    private String batchBizNo;
    /** 总笔数（文本） */
    private String totalCount;
    /** 响应明细 */
    private List<CurAndFixedRespDetail> details;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getBatchBizNo() {
        return batchBizNo;
    }

    public void setBatchBizNo(String batchBizNo) {
        this.batchBizNo = batchBizNo;
    }

    /**
     * totalCount is kept as text, unlike the int count in the link-pay and oversea bodies, and a
     * value such as "3" is not checked against details.size() here.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<CurAndFixedRespDetail> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedRespDetail> details) {
        this.details = details;
    }
}
