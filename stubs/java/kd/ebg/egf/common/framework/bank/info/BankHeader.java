/* Stand-in for the framework's bank-request header: a small working replacement. */
package kd.ebg.egf.common.framework.bank.info;

import kd.ebg.egf.common.model.bank.BankAcnt;

/**
 * 发往银行插件的请求头：客户、前置机、银行版本、业务类型、流水号及付款账户。
 * Header of a request handed to a bank plugin.
 */
public class BankHeader {

    /** 客户号 */
    private String customerID;
    /** 前置机号 */
    private String bankLoginID;
    /** 银行版本 */
    private String bankVersionID;
    /** 银行币种代码 */
    private String bankCurrency;
    /** 业务类型 */
    private String bizType;
    /** 辅助业务类型 */
    private String subBizType;
    /** 业务流水号（银行批次号） */
    private String bizSeqID;
    /** 日志业务流水号 */
    private String logBizSeqID;
    /** 日志请求流水号 */
    private String logRequestSeqID;
    /** 请求流水号 */
    private String requestSeqID;
    /** 客户端名称 */
    private String clientName;
    /** 客户端版本 */
    private String clientVersion;
    /** 付款账户 */
    private BankAcnt acnt;

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public void setBankCurrency(String bankCurrency) {
        this.bankCurrency = bankCurrency;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }
}
