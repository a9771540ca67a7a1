/*
 * Body of a current/fixed deposit result query.
 * 活定期业务结果查询报文体。
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

public class QueryCurAndFixedReqBody {

    /** 批次流水号 */
    private String batchSeqId;
    /** 明细流水号 */
    private String detailSeqID;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }
}
