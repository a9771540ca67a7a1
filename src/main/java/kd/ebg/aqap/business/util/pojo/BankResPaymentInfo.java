/*
 * Turns one bank response record into a match key and the status fields that go with it. Each
 * constructor fills a throwaway PaymentInfo with only the fields that one matching mode uses, then
 * asks CommonPayStatusMatchUtil to derive the key for that mode. Payment state, bank message and
 * bank status stay null until the caller sets them.
 */
package kd.ebg.aqap.business.util.pojo;

import java.math.BigDecimal;

import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class BankResPaymentInfo {

    private String bankMatchKey;
    private PaymentState paymentState;
    private String bankMsg;
    private String bankStatus;

    /**
     * Leaves every field null, so the match key must be supplied later through setBankMatchKey.
     */
    public BankResPaymentInfo() {
    }

    //对应ACCOUNT_NAME_AMOUNT_EXP模式
    public BankResPaymentInfo(String incomeAccNo, String incomeAccName, String amount, String explanation) {
        PaymentInfo tempInfo = new PaymentInfo();
        tempInfo.setIncomeAccNo(incomeAccNo);
        tempInfo.setIncomeAccName(incomeAccName);
        // setScale(2) without a rounding mode pads "100" to 100.00 and "1.5" to 1.50, but throws
        // ArithmeticException for "1.234". A null or non-numeric amount throws before that point.
        tempInfo.setAmount(new BigDecimal(amount).setScale(2));
        tempInfo.setExplanation(explanation);
        // The mode string and the fields set above go together; changing one without the other
        // alters which values feed the key.
        bankMatchKey = CommonPayStatusMatchUtil.getKeyByPaymentInfo(tempInfo, "ACCOUNT_NAME_AMOUNT_EXP");
    }

    //对应ACCOUNT_NAME_AMOUNT模式
    public BankResPaymentInfo(String incomeAccNo, String incomeAccName, String amount) {
        PaymentInfo tempInfo = new PaymentInfo();
        tempInfo.setIncomeAccNo(incomeAccNo);
        tempInfo.setIncomeAccName(incomeAccName);
        // The same two-decimal rule applies here.
        tempInfo.setAmount(new BigDecimal(amount).setScale(2));
        bankMatchKey = CommonPayStatusMatchUtil.getKeyByPaymentInfo(tempInfo, "ACCOUNT_NAME_AMOUNT");
    }

    //对应ACCOUNT_AMOUNT模式
    public BankResPaymentInfo(String incomeAccNo, String amount) {
        PaymentInfo tempInfo = new PaymentInfo();
        tempInfo.setIncomeAccNo(incomeAccNo);
        // The same two-decimal rule applies here.
        tempInfo.setAmount(new BigDecimal(amount).setScale(2));
        bankMatchKey = CommonPayStatusMatchUtil.getKeyByPaymentInfo(tempInfo, "ACCOUNT_AMOUNT");
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMatchKey() {
        return bankMatchKey;
    }

    public void setBankMatchKey(String bankMatchKey) {
        this.bankMatchKey = bankMatchKey;
    }

    @Override
    public String toString() {
        return "BankResPaymentInfo{" +
                "bankMatchKey='" + bankMatchKey + '\'' +
                ", paymentState=" + paymentState +
                ", bankMsg='" + bankMsg + '\'' +
                ", bankStatus='" + bankStatus + '\'' +
                '}';
    }
}
