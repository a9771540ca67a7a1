/*
 * One transaction detail (statement line) returned by a bank detail query.
 * 交易明细。
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Mutable holder whose fields all start null. Setters store references as given and getters return
 * them with no validation, so a detail row is only as complete as the code that fills it.
 */
public class DetailInfo {

    /** 账号 */
    private String accNo;
    /** 户名 */
    private String accName;
    /** 币种 */
    private String currency;
    /** 交易日期 */
    private LocalDate transDate;
    /** 交易时间 */
    private LocalDateTime transTime;
    /** 借方发生额（付款） */
    private BigDecimal debitAmount;
    /** 贷方发生额（收款） */
    private BigDecimal creditAmount;
    /** 余额 */
    private BigDecimal balance;
    /** 对方账号 */
    private String oppAccNo;
    /** 对方户名 */
    private String oppAccName;
    /** 对方银行名称 */
    private String oppBankName;
    /** 用途/摘要 */
    private String explanation;
    /** 银行流水号 */
    private String bankDetailNo;
    /** 明细结构化数据（JSON文本） */
    private String jsonMap;
    /** 回单号 */
    private String receiptNo;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The transaction date is a LocalDate while the time is a LocalDateTime, so the two are set
     * separately and nothing here checks that they fall on the same day.
     */
    public LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    public LocalDateTime getTransTime() {
        return transTime;
    }

    public void setTransTime(LocalDateTime transTime) {
        this.transTime = transTime;
    }

    /**
     * Debit and credit are separate BigDecimal fields, and the class does not require one of them
     * to be null or zero. Compare amounts with compareTo, since equals treats 5.0 and 5.00 as
     * different.
     */
    public BigDecimal getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    /**
     * The balance is stored as given and not recomputed from debit and credit. The rule that a
     * row's balance equals the prior balance plus credit minus debit is not checked here.
     */
    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getOppAccNo() {
        return oppAccNo;
    }

    public void setOppAccNo(String oppAccNo) {
        this.oppAccNo = oppAccNo;
    }

    public String getOppAccName() {
        return oppAccName;
    }

    public void setOppAccName(String oppAccName) {
        this.oppAccName = oppAccName;
    }

    public String getOppBankName() {
        return oppBankName;
    }

    public void setOppBankName(String oppBankName) {
        this.oppBankName = oppBankName;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getBankDetailNo() {
        return bankDetailNo;
    }

    public void setBankDetailNo(String bankDetailNo) {
        this.bankDetailNo = bankDetailNo;
    }

    /**
     * The JSON text is kept unparsed. Reading one value from it means parsing it, and setting it
     * replaces the whole text.
     */
    public String getJsonMap() {
        return jsonMap;
    }

    public void setJsonMap(String jsonMap) {
        this.jsonMap = jsonMap;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }
}
