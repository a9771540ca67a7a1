/*
 * One payment line of a pay request; in a response it also carries the EB status and bank feedback.
 * 付款明细。
 */
package kd.ebg.aqap.common.entity.biz.pay;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * Plain holder for one payment line: every setter stores its argument unchanged with no
 * validation, so null, empty or malformed values pass through to whoever reads them. The four
 * optional flags are boxed on write but read back as primitive booleans that treat null as false.
 */
public class PayDetail {

    /** 明细流水号 */
    private String detailSeqID;
    /** 明细业务号 */
    private String detailBizNo;
    /** 收款账号 */
    private String incomeAccNo;
    /** 收款户名 */
    private String incomeAccName;
    /** 收款方类型：individual/company */
    private String incomeType;
    /** 收款银行名称 */
    private String incomeBankName;
    /** 收款人开户行地址 */
    private String incomeBankAddress;
    /** 收款方国家 */
    private String incomeCountry;
    /** 收款方省份 */
    private String incomeProvince;
    /** 收款方城市 */
    private String incomeCity;
    /** 收款方地区码 */
    private String incomeAreaCode;
    /** 收款行联行号 */
    private String incomeCnapsCode;
    /** 收款行SWIFT码 */
    private String incomeSwiftCode;
    /** 金额 */
    private BigDecimal amount;
    /** 收款支行行号 */
    private String incomeBranchNo;
    /** 收款支行名称 */
    private String incomeBranchName;
    /** 收款行国家代码 */
    private String incomeBankCountryCodeWords;
    /** 预约付款时间 */
    private LocalDateTime bookingTime;
    /** 是否预约付款 */
    private Boolean bookPayFlag;
    /** 是否加急 */
    private Boolean urgent;
    /** 是否强制付款 */
    private Boolean force;
    /** 是否合并付款 */
    private Boolean mergeFlag;
    /** 用途/摘要 */
    private String explanation;
    /** 附言 */
    private String abstractMsg;
    /** 用途代码 */
    private String useCode;
    /** 用途中文 */
    private String useCN;
    /** 收款人手机号 */
    private String mobile;
    /** 收款人邮箱 */
    private String email;
    /** 证件类型 */
    private String certType;
    /** 证件号码 */
    private String certNum;
    /** 收款用途 */
    private String payeeUse;
    /** 指定付款账号 */
    private String agentAccNo;
    /** 透传到插件的请求信息 */
    private String transUp;
    /** 明细扩展数据（JSON文本） */
    private String extData;
    /** 校验字段 */
    private String verifyField;
    /** 标识号 */
    private String kdFlagID;
    /** 银企付款记录号 */
    private String ebSeqId;
    /** 银企状态 */
    private String ebStatus;
    /** 银企状态说明 */
    private String ebStatusMsg;
    /** 银行批次号 */
    private String bankBatchSeqID;
    /** 银行明细号 */
    private String bankDetailSeqID;
    /** 银行响应流水号 */
    private String responseSerialNo;
    /** 银行返回信息 */
    private String bankMsg;
    /** 保留字段1 */
    private String reversed1;

    /**
     * Every String getter, starting here, returns null until its setter is called; the class sets
     * no defaults.
     */
    public String getDetailSeqID() {
        return detailSeqID;
    }

    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeType() {
        return incomeType;
    }

    /**
     * Accepts any string, so the individual/company values noted on the field are not enforced
     * here and a misspelt type is stored as given.
     */
    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public String getIncomeProvince() {
        return incomeProvince;
    }

    public void setIncomeProvince(String incomeProvince) {
        this.incomeProvince = incomeProvince;
    }

    public String getIncomeCity() {
        return incomeCity;
    }

    public void setIncomeCity(String incomeCity) {
        this.incomeCity = incomeCity;
    }

    public String getIncomeAreaCode() {
        return incomeAreaCode;
    }

    public void setIncomeAreaCode(String incomeAreaCode) {
        this.incomeAreaCode = incomeAreaCode;
    }

    public String getIncomeCnapsCode() {
        return incomeCnapsCode;
    }

    public void setIncomeCnapsCode(String incomeCnapsCode) {
        this.incomeCnapsCode = incomeCnapsCode;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    /**
     * Returns the stored BigDecimal with its scale unchanged, so compare amounts with compareTo,
     * since equals treats 100.0 and 100.00 as different.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * No rounding or scale check is applied, so an amount like 10.005 keeps three decimals even
     * though the batch total is described as two-decimal text.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getIncomeBranchNo() {
        return incomeBranchNo;
    }

    public void setIncomeBranchNo(String incomeBranchNo) {
        this.incomeBranchNo = incomeBranchNo;
    }

    public String getIncomeBranchName() {
        return incomeBranchName;
    }

    public void setIncomeBranchName(String incomeBranchName) {
        this.incomeBranchName = incomeBranchName;
    }

    public String getIncomeBankCountryCodeWords() {
        return incomeBankCountryCodeWords;
    }

    public void setIncomeBankCountryCodeWords(String incomeBankCountryCodeWords) {
        this.incomeBankCountryCodeWords = incomeBankCountryCodeWords;
    }

    /**
     * A LocalDateTime has no zone or offset, so the moment it names depends on the zone the reader
     * assumes.
     */
    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    /**
     * Only stored: nothing here requires bookPayFlag to be true when a time is set, or requires a
     * time when the flag is true.
     */
    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    /**
     * Boolean.TRUE.equals turns both null and false into false, so this getter cannot tell an
     * unset flag from an explicit false.
     */
    public boolean isBookPayFlag() {
        return Boolean.TRUE.equals(bookPayFlag);
    }

    /**
     * Takes a Boolean while the matching getter returns boolean, so the read and write types
     * differ; null is accepted and later reads as false.
     */
    public void setBookPayFlag(Boolean bookPayFlag) {
        this.bookPayFlag = bookPayFlag;
    }

    /**
     * Same null-as-false reading as isBookPayFlag: setUrgent(null) and setUrgent(false) both make
     * this return false.
     */
    public boolean isUrgent() {
        return Boolean.TRUE.equals(urgent);
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Same null-as-false reading: only an explicit Boolean.TRUE makes this return true.
     */
    public boolean isForce() {
        return Boolean.TRUE.equals(force);
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    /**
     * Same null-as-false reading as the other flag getters.
     */
    public boolean isMergeFlag() {
        return Boolean.TRUE.equals(mergeFlag);
    }

    public void setMergeFlag(Boolean mergeFlag) {
        this.mergeFlag = mergeFlag;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getAbstractMsg() {
        return abstractMsg;
    }

    public void setAbstractMsg(String abstractMsg) {
        this.abstractMsg = abstractMsg;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertNum() {
        return certNum;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public String getPayeeUse() {
        return payeeUse;
    }

    public void setPayeeUse(String payeeUse) {
        this.payeeUse = payeeUse;
    }

    public String getAgentAccNo() {
        return agentAccNo;
    }

    public void setAgentAccNo(String agentAccNo) {
        this.agentAccNo = agentAccNo;
    }

    public String getTransUp() {
        return transUp;
    }

    /**
     * Stored as an opaque string; this class neither reads nor changes it.
     */
    public void setTransUp(String transUp) {
        this.transUp = transUp;
    }

    public String getExtData() {
        return extData;
    }

    /**
     * Raw text, not parsed or checked as JSON here. It is separate from PayBody's batch-level
     * extData, so setting one does not affect the other.
     */
    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getVerifyField() {
        return verifyField;
    }

    /**
     * Set as given; nothing in this class computes it or checks it against the other fields.
     */
    public void setVerifyField(String verifyField) {
        this.verifyField = verifyField;
    }

    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    public String getEbSeqId() {
        return ebSeqId;
    }

    public void setEbSeqId(String ebSeqId) {
        this.ebSeqId = ebSeqId;
    }

    public String getEbStatus() {
        return ebStatus;
    }

    /**
     * Free text with no fixed set of values checked here. ebStatusMsg is set separately and is not
     * kept in step with it.
     */
    public void setEbStatus(String ebStatus) {
        this.ebStatus = ebStatus;
    }

    public String getEbStatusMsg() {
        return ebStatusMsg;
    }

    public void setEbStatusMsg(String ebStatusMsg) {
        this.ebStatusMsg = ebStatusMsg;
    }

    /**
     * The accessor name ends in Id while the field ends in ID, so JavaBeans-style tools see a
     * property named bankBatchSeqId, while field-based tools see bankBatchSeqID.
     */
    public String getBankBatchSeqId() {
        return bankBatchSeqID;
    }

    /**
     * Writes bankBatchSeqID. Renaming this accessor pair or the field changes the property name
     * differently for accessor-based and field-based tools.
     */
    public void setBankBatchSeqId(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    /**
     * Has the same Id/ID case difference as the bank batch accessors, giving the property
     * bankDetailSeqId over the field bankDetailSeqID.
     */
    public String getBankDetailSeqId() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqId(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getResponseSerialNo() {
        return responseSerialNo;
    }

    public void setResponseSerialNo(String responseSerialNo) {
        this.responseSerialNo = responseSerialNo;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    /**
     * Returns the stored text unchanged; no code in this class reads or sets it except this
     * accessor pair.
     */
    public String getReversed1() {
        return reversed1;
    }

    public void setReversed1(String reversed1) {
        this.reversed1 = reversed1;
    }
}
