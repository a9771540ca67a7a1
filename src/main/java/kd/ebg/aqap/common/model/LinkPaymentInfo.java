/*
 * One link-pay detail as stored: the account chain from the parent through child accounts 1..5 to the
 * payee, the current step type and the overall EB status shown to the caller.
 * 联动支付信息（联动支付记录）。
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * State is plain fields, checked by nothing, except sysField. That field holds JSON text read and
 * written one key at a time through getSys and setSys; every other member only stores or returns a
 * value.
 */
public class LinkPaymentInfo {

    /** 联动支付记录主键 */
    private String id;
    /** 客户号 */
    private String customID;
    /** 批次流水号 */
    private String batchSeqID;
    /** 明细流水号 */
    private String detailSeqID;
    /** 明细业务号 */
    private String detailBizNo;
    /** 母账号 */
    private String parentAcnt;
    /** 子账号1 */
    private String childAcnt1;
    /** 子账号2 */
    private String childAcnt2;
    /** 子账号3 */
    private String childAcnt3;
    /** 子账号4 */
    private String childAcnt4;
    /** 子账号5 */
    private String childAcnt5;
    /** 最终收款账号 */
    private String payeeAccNo;
    /** 最终收款户名 */
    private String payeeAccName;
    /** 最终收款银行名称 */
    private String payeeBankName;
    /** 最终收款行联行号 */
    private String payeeCnaps;
    /** 金额 */
    private BigDecimal amount;
    /** 币种（请求币种） */
    private String currency;
    /** 用途/摘要 */
    private String explanation;
    /** 当前步骤类型：linkPay_transDown/linkPay_pay/linkPay_transUp/linkPay_native */
    private String linkpayType;
    /** 联动支付整体银企状态 */
    private String ebStatus;
    /** 联动支付整体状态说明 */
    private String ebStatusMsg;
    /** 在途或成功时为'1'，失败后变更 */
    private String backBankStatus;
    /** 系统扩展字段（JSON文本） */
    private String sysField;
    /** 入库时间 */
    private LocalDateTime insertTime;
    /** 更新时间 */
    private LocalDateTime updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    /**
     * The accessor name ends in Id while the field ends in ID. Under JavaBeans naming, tools that
     * map by getter name see the property as batchSeqId.
     */
    public String getBatchSeqId() {
        return batchSeqID;
    }

    public void setBatchSeqId(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    public String getDetailSeqId() {
        return detailSeqID;
    }

    public void setDetailSeqId(String detailSeqID) {
        this.detailSeqID = detailSeqID;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getParentAcnt() {
        return parentAcnt;
    }

    public void setParentAcnt(String parentAcnt) {
        this.parentAcnt = parentAcnt;
    }

    /**
     * The chain is held in five fixed slots rather than a list, and slots never set stay null. The
     * class does not check that a filled slot follows a filled one.
     */
    public String getChildAcnt1() {
        return childAcnt1;
    }

    public void setChildAcnt1(String childAcnt1) {
        this.childAcnt1 = childAcnt1;
    }

    public String getChildAcnt2() {
        return childAcnt2;
    }

    public void setChildAcnt2(String childAcnt2) {
        this.childAcnt2 = childAcnt2;
    }

    public String getChildAcnt3() {
        return childAcnt3;
    }

    public void setChildAcnt3(String childAcnt3) {
        this.childAcnt3 = childAcnt3;
    }

    public String getChildAcnt4() {
        return childAcnt4;
    }

    public void setChildAcnt4(String childAcnt4) {
        this.childAcnt4 = childAcnt4;
    }

    public String getChildAcnt5() {
        return childAcnt5;
    }

    public void setChildAcnt5(String childAcnt5) {
        this.childAcnt5 = childAcnt5;
    }

    public String getPayeeAccNo() {
        return payeeAccNo;
    }

    public void setPayeeAccNo(String payeeAccNo) {
        this.payeeAccNo = payeeAccNo;
    }

    public String getPayeeAccName() {
        return payeeAccName;
    }

    public void setPayeeAccName(String payeeAccName) {
        this.payeeAccName = payeeAccName;
    }

    public String getPayeeBankName() {
        return payeeBankName;
    }

    public void setPayeeBankName(String payeeBankName) {
        this.payeeBankName = payeeBankName;
    }

    public String getPayeeCnaps() {
        return payeeCnaps;
    }

    public void setPayeeCnaps(String payeeCnaps) {
        this.payeeCnaps = payeeCnaps;
    }

    /**
     * The amount keeps whatever scale the caller gave. Compare with compareTo, not equals, because
     * 100 and 100.00 differ under equals.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * The step type is free text and the values listed on the field are not checked. Code
     * switching on it needs a default branch for null or other values.
     */
    public String getLinkpayType() {
        return linkpayType;
    }

    public void setLinkpayType(String linkpayType) {
        this.linkpayType = linkpayType;
    }

    public String getEbStatus() {
        return ebStatus;
    }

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
     * Returns whatever was set last; this class never sets '1' itself or changes the value on
     * failure.
     */
    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getSysField() {
        return sysField;
    }

    /**
     * Replaces the whole JSON text, including every key written earlier through setSys, so when
     * the two are mixed the later call wins.
     */
    public void setSysField(String sysField) {
        this.sysField = sysField;
    }

    public LocalDateTime getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(LocalDateTime insertTime) {
        this.insertTime = insertTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 读取系统扩展字段中的值（如 payFailReason），没有时为 null。
     */
    public String getSys(String key) {
        // Parses sysField on every call and returns the key's value. A null or empty sysField
        // returns null without parsing, and so does a missing key. Example: with
        // {"payFailReason":"timeout"}, getSys("payFailReason") gives "timeout" and getSys("other")
        // gives null.
        return ExtFields.get(sysField, key);
    }

    /**
     * 写入系统扩展字段，值为 null 时移除该键。
     */
    public void setSys(String key, String value) {
        // The field is assigned only after the new text is built, so if the current text cannot be
        // parsed as JSON the parse error propagates and sysField keeps its old value. Example:
        // from null, setSys("a","1") gives {"a":"1"}, and setSys("b","2") gives {"a":"1","b":"2"}
        // in insertion order. Calling setSys("a",null) and then setSys("b",null) removes both and
        // sets sysField back to null.
        this.sysField = ExtFields.put(sysField, key, value);
    }
}
