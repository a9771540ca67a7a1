/*
 * All rejections of one request, gathered from every check, plus the request's batch-rollback
 * flag. It tells which link-pay details are still valid and stamps the rejected ones with their
 * reason so the response reports them.
 * 一次请求的全部非法明细及批量回滚标志。
 */
package kd.ebg.aqap.business.payment.exception;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.model.LinkPaymentInfo;

public class InvalidPaymentResult {

    private final boolean batchRollBack;

    private final IllegalPaymentResult illegalPayments = new IllegalPaymentResult();

    public InvalidPaymentResult(boolean batchRollBack) {
        this.batchRollBack = batchRollBack;
    }

    public boolean isBatchRollBack() {
        return batchRollBack;
    }

    /**
     * 合并某一步骤的非法明细
     */
    public void addIllegalPaymentResult(IllegalPaymentResult result) {
        for (Map.Entry<String, String> entry : result.getIllegalPayments().entrySet()) {
            illegalPayments.addIllegalPayment(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 返回合法明细的明细流水号；非法明细被标记为银行失败并带上拒绝原因，以便返回报文逐笔告知。
     */
    public List<String> getValidLinkPaymentDetailSeqList(List<LinkPaymentInfo> linkPaymentInfos) {
        List<String> valid = new ArrayList<>(linkPaymentInfos.size());
        Map<String, String> illegal = illegalPayments.getIllegalPayments();
        for (LinkPaymentInfo info : linkPaymentInfos) {
            String reason = illegal.get(info.getDetailSeqId());
            if (reason == null) {
                valid.add(info.getDetailSeqId());
            } else {
                info.setEbStatus(EbStatus.BANK_FAIL.getName());
                info.setEbStatusMsg(reason);
            }
        }
        return valid;
    }
}
