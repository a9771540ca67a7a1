/*
 * What a pay or pay-status-query plugin returns: the batch's payments carrying the bank's states.
 * 银行插件返回的付款结果。
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class EBBankPayResponse {

    private List<PaymentInfo> paymentInfos;

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }
}
