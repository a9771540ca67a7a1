/*
 * Bank pay-status-query plugin, asked from the bank bundle by type: queries one submitted bank
 * batch and returns its payments with the states the bank answered.
 * 银行付款状态查询插件。
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;

public interface IQueryPay {

    /**
     * 查询付款状态；返回的付款信息已由插件设置状态（可通过 CommonPayStatusMatchUtil 匹配）
     */
    EBBankPayResponse doBiz(BankPayRequest bankPayRequest);
}
