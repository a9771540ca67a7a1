/*
 * Body of a cancel-notification request.
 * 取消通知请求报文体。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel;

import java.util.List;

/**
 * Shares its simple name with the curandfixed request body but holds CancelNotificationReqDetail
 * lines, so code that uses both must qualify one of the names. details is stored as passed, so
 * later changes to that list show through getDetails.
 */
public class CurrentAndFixedReqBody {

    /** 批次流水号 */
    private String batchSeqId;
    /** 取消通知明细 */
    private List<CancelNotificationReqDetail> details;

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<CancelNotificationReqDetail> getDetails() {
        return details;
    }

    public void setDetails(List<CancelNotificationReqDetail> details) {
        this.details = details;
    }
}
