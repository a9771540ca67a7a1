/*
 * Body of a current/fixed deposit result query.
 * 活定期业务结果查询报文体。
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

public class QueryCurAndFixedReqBody {

    /** 批次流水号 */
    private String batchSeqId;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }
}
