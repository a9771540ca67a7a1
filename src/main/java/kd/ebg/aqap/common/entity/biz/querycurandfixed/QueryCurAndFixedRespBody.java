/*
 * Body of a current/fixed deposit result query answer.
 * 活定期业务结果查询响应报文体。
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;

/**
 * Holds the results of one current/fixed deposit batch, keyed by batchSeqId, with each operation's
 * outcome in its own CurAndFixedRespDetail.
 */
public class QueryCurAndFixedRespBody {

    /** 批次流水号 */
    private String batchSeqId;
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

    /**
     * The count is text, unlike the int totalCount of other bodies, so a reader must parse it and
     * handle a null or non-numeric value itself.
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
