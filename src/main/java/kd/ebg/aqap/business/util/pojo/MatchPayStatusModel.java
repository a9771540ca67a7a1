/*
 * What a pay-status-query plugin hands to CommonPayStatusMatchUtil: the match rule (which payee
 * fields form the key) and the bank's answer rows.
 * 付款状态匹配模型：匹配规则 + 银行返回记录。
 */
package kd.ebg.aqap.business.util.pojo;

import java.util.List;

public class MatchPayStatusModel {

    /**
     * ACCOUNT_AMOUNT、ACCOUNT_NAME_AMOUNT、ACCOUNT_NAME_AMOUNT_SEQ 或 ACCOUNT_NAME_AMOUNT_EXP
     */
    private final String matchRule;

    private final List<BankResPaymentInfo> bankResPaymentInfoList;

    public MatchPayStatusModel(String matchRule, List<BankResPaymentInfo> bankResPaymentInfoList) {
        this.matchRule = matchRule;
        this.bankResPaymentInfoList = bankResPaymentInfoList;
    }

    public String getMatchRule() {
        return matchRule;
    }

    public List<BankResPaymentInfo> getBankResPaymentInfoList() {
        return bankResPaymentInfoList;
    }
}
