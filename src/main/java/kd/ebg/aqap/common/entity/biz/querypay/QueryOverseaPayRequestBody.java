/*
 * Body of an oversea pay result query: the batch to look up.
 * 境外付款结果查询报文体。
 */
package kd.ebg.aqap.common.entity.biz.querypay;

public class QueryOverseaPayRequestBody {

    /** 批次流水号 */
    private String batchSeqID;

    public String getBatchSeqId() {
        return batchSeqID;
    }

    public void setBatchSeqId(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }
}
