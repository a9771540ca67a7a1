/*
 * Bank pay plugin: sends one packaged bank batch and returns the payments with the states the
 * bank answered. The class is named by PaymentInfo.implClassName and needs a public no-argument
 * constructor.
 * 银行付款插件。
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public interface IPay {

    /**
     * 提交付款；返回的付款信息已由插件设置状态（EBGBusinessUtils.setPaymentState），未设置的视为已提交待查询。
     * 插件在 EBContext 中记录处理进度（IBankService.PROCESS_*）：进度为打包或连接中时抛出的异常按付款失败处理，
     * 其他异常按交易未确认处理。
     */
    EBBankPayResponse doBiz(BankPayRequest bankPayRequest);
}
