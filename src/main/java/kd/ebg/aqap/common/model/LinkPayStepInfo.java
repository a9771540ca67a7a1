/*
 * A link-pay detail together with the first payment made for it (transfer-down or native payment).
 * 联动支付步骤信息。
 */
package kd.ebg.aqap.common.model;

import java.util.List;

public class LinkPayStepInfo {

    /** 联动支付明细（一个步骤对应一条） */
    private List<LinkPaymentInfo> linkPayDetails;
    /** 第一步付款 */
    private PaymentInfo stepOnePayment;

    public List<LinkPaymentInfo> getLinkPayDetails() {
        return linkPayDetails;
    }

    public void setLinkPayDetails(List<LinkPaymentInfo> linkPayDetails) {
        this.linkPayDetails = linkPayDetails;
    }

    public PaymentInfo getStepOnePayment() {
        return stepOnePayment;
    }

    public void setStepOnePayment(PaymentInfo stepOnePayment) {
        this.stepOnePayment = stepOnePayment;
    }
}
