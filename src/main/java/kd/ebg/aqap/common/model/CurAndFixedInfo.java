/*
 * One current/fixed deposit operation as processed on the bank side: the request values, and the dates,
 * rates, interest and status the bank fills in.
 * 活定期业务信息。
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDateTime;

/**
 * Plain mutable holder with no declared constructor, so the default no-argument constructor leaves
 * every field null until a setter runs. Each setter stores its argument as given, with no null
 * check, trimming or format check. Each getter hands back the stored reference, so the values read
 * are only as valid as what callers put in.
 */
public class CurAndFixedInfo {

    /** 客户号 */
    private String customId;
    /** 批次流水号 */
    private String batchSeqId;
    /** 明细流水号 */
    private String detailSeqId;
    /** 明细业务号 */
    private String detailBizNo;
    /** 请求编号 */
    private String reqNbr;
    /** 业务子类型 */
    private String subBizType;
    /** 银行版本号 */
    private String bankVersion;
    /** 前置机登录id */
    private String bankLoginId;
    /** 活期账号 */
    private String accNo;
    /** 活期户名 */
    private String accName;
    /** 活期开户行 */
    private String acntBank;
    /** 活期开户行行号 */
    private String acntBankNo;
    /** 定期/通知账号 */
    private String fixedAccNo;
    /** 定期/通知户名 */
    private String fixedAccName;
    /** 定期/通知开户行 */
    private String fixedAcntBank;
    /** 定期/通知开户行行号 */
    private String fixedAcntBankNo;
    /** 银行币种 */
    private String currency;
    /** 金额（两位小数文本） */
    private String amount;
    /** 通知类型：01一天，07七天 */
    private String inftyp;
    /** 通知编号 */
    private String notifyId;
    /** 用途/摘要 */
    private String explanation;
    /** 支取方式 */
    private String drawType;
    /** 存期 */
    private String depositTermValue;
    /** 续存方式 */
    private String nextDepositType;
    /** 续存存期 */
    private String nextDepositTermValue;
    /** 价格编号 */
    private String priceNo;
    /** 通知到期日（请求） */
    private String ntEndDate;
    /** 解约方式 */
    private String releaseType;
    /** 交易日期 */
    private LocalDateTime tranDate;
    /** 交易时间 */
    private LocalDateTime tranTime;
    /** 开户日 */
    private String openDate;
    /** 销户日 */
    private String closeDate;
    /** 起息日 */
    private String rateDate;
    /** 止息日 */
    private String endIntDate;
    /** 到期日 */
    private String endDate;
    /** 到期处理方式 */
    private String expireOp;
    /** 利率 */
    private String rate;
    /** 定期利息 */
    private String fixInt;
    /** 利息税 */
    private String fixTaxInt;
    /** 实付利息 */
    private String fixActInt;
    /** 销户利息 */
    private String closeInt;
    /** 账户余额 */
    private String accBal;
    /** 状态id（见 CurAndFixedState） */
    private Integer status;
    /** 状态说明 */
    private String statusMsg;
    /** 银行状态 */
    private String bankStatus;
    /** 银行状态说明 */
    private String bankStatusMsg;
    /** 上一次的银行状态 */
    private String backBankStatus;
    /** 银行返回信息 */
    private String bankMsg;
    /** 错误信息 */
    private String errorMsg;
    /** 上一次的错误信息 */
    private String backErrorMsg;

    /**
     * The customer number is stored as text and not checked against any other field. Nothing here
     * keeps it consistent with the batch or detail numbers, so a caller building a record sets
     * each of them itself.
     */
    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    /**
     * Batch and detail serial numbers are independent strings. The class does not derive one from
     * the other or check that a detail belongs to the batch, so any pairing rule lives with the
     * caller.
     */
    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public String getDetailSeqId() {
        return detailSeqId;
    }

    public void setDetailSeqId(String detailSeqId) {
        this.detailSeqId = detailSeqId;
    }

    public String getDetailBizNo() {
        return detailBizNo;
    }

    public void setDetailBizNo(String detailBizNo) {
        this.detailBizNo = detailBizNo;
    }

    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    /**
     * The current-account side and the fixed or notice side are held in two parallel groups of
     * four fields, and nothing ties a group together. Setting a new account number leaves the old
     * name, bank and bank number in place until they are set too.
     */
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

    public String getAcntBank() {
        return acntBank;
    }

    public void setAcntBank(String acntBank) {
        this.acntBank = acntBank;
    }

    public String getAcntBankNo() {
        return acntBankNo;
    }

    public void setAcntBankNo(String acntBankNo) {
        this.acntBankNo = acntBankNo;
    }

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getFixedAccName() {
        return fixedAccName;
    }

    public void setFixedAccName(String fixedAccName) {
        this.fixedAccName = fixedAccName;
    }

    public String getFixedAcntBank() {
        return fixedAcntBank;
    }

    public void setFixedAcntBank(String fixedAcntBank) {
        this.fixedAcntBank = fixedAcntBank;
    }

    public String getFixedAcntBankNo() {
        return fixedAcntBankNo;
    }

    public void setFixedAcntBankNo(String fixedAcntBankNo) {
        this.fixedAcntBankNo = fixedAcntBankNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the amount as text exactly as stored, with no parsing, rounding or scale check, so
     * "100" and "100.00" both come back unchanged. A caller needing arithmetic must parse it, for
     * example with new BigDecimal(getAmount()).
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Accepts any string, null included, and the two-decimal rule in the field comment is not
     * enforced. Formatting to two places, e.g. 12.5 to "12.50", is the caller's job before this
     * call.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The notice type is returned as stored and the values listed on the field are not validated
     * here. Code switching on it must also cover null and unexpected codes.
     */
    public String getInftyp() {
        return inftyp;
    }

    public void setInftyp(String inftyp) {
        this.inftyp = inftyp;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    /**
     * Deposit term, renewal type and renewal term are separate strings. The class does not check
     * that a renewal term is set only when a renewal type is, so each combination is left to the
     * caller.
     */
    public String getDepositTermValue() {
        return depositTermValue;
    }

    public void setDepositTermValue(String depositTermValue) {
        this.depositTermValue = depositTermValue;
    }

    public String getNextDepositType() {
        return nextDepositType;
    }

    public void setNextDepositType(String nextDepositType) {
        this.nextDepositType = nextDepositType;
    }

    public String getNextDepositTermValue() {
        return nextDepositTermValue;
    }

    public void setNextDepositTermValue(String nextDepositTermValue) {
        this.nextDepositTermValue = nextDepositTermValue;
    }

    public String getPriceNo() {
        return priceNo;
    }

    public void setPriceNo(String priceNo) {
        this.priceNo = priceNo;
    }

    /**
     * The requested notice end date is text with no fixed format here, unlike the LocalDateTime
     * transaction fields, so any comparison with another date has to parse it first.
     */
    public String getNtEndDate() {
        return ntEndDate;
    }

    public void setNtEndDate(String ntEndDate) {
        this.ntEndDate = ntEndDate;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    /**
     * Although the field holds the transaction date, its type is LocalDateTime, so the value
     * carries a time part too. Take toLocalDate() when only the day matters.
     */
    public LocalDateTime getTranDate() {
        return tranDate;
    }

    public void setTranDate(LocalDateTime tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * The transaction time is a separate LocalDateTime, and the class does not keep it on the same
     * day as the transaction date; both are stored as given.
     */
    public LocalDateTime getTranTime() {
        return tranTime;
    }

    public void setTranTime(LocalDateTime tranTime) {
        this.tranTime = tranTime;
    }

    /**
     * Open, close, value, interest-end and maturity dates are all plain strings. Ordering them by
     * string comparison only works when every value uses the same fixed-width layout, such as
     * eight-digit year-month-day text.
     */
    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public String getEndIntDate() {
        return endIntDate;
    }

    public void setEndIntDate(String endIntDate) {
        this.endIntDate = endIntDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExpireOp() {
        return expireOp;
    }

    public void setExpireOp(String expireOp) {
        this.expireOp = expireOp;
    }

    /**
     * The rate is returned as text, not a number, so its scale and whether it is a percent or a
     * fraction are whatever the setter received.
     */
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Interest, interest tax and paid interest are three independent strings, and the class does
     * not compute paid interest from the other two. A value such as interest 10.00 minus tax 0.00
     * giving 10.00 holds only if whoever set them made it so.
     */
    public String getFixInt() {
        return fixInt;
    }

    public void setFixInt(String fixInt) {
        this.fixInt = fixInt;
    }

    public String getFixTaxInt() {
        return fixTaxInt;
    }

    public void setFixTaxInt(String fixTaxInt) {
        this.fixTaxInt = fixTaxInt;
    }

    public String getFixActInt() {
        return fixActInt;
    }

    public void setFixActInt(String fixActInt) {
        this.fixActInt = fixActInt;
    }

    public String getCloseInt() {
        return closeInt;
    }

    public void setCloseInt(String closeInt) {
        this.closeInt = closeInt;
    }

    public String getAccBal() {
        return accBal;
    }

    public void setAccBal(String accBal) {
        this.accBal = accBal;
    }

    /**
     * Returns a boxed Integer that is null until set. Unboxing it, as in int s = getStatus(), then
     * throws NullPointerException, so check for null first.
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * Storing a new status does not touch statusMsg, bankStatus or any other field, so a caller
     * changing state sets the message alongside it.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusMsg() {
        return bankStatusMsg;
    }

    public void setBankStatusMsg(String bankStatusMsg) {
        this.bankStatusMsg = bankStatusMsg;
    }

    /**
     * The previous bank status is not filled in automatically. A caller who wants the old value
     * must copy getBankStatus() into setBackBankStatus before overwriting the bank status, or the
     * old value is lost.
     */
    public String getBackBankStatus() {
        return backBankStatus;
    }

    public void setBackBankStatus(String backBankStatus) {
        this.backBankStatus = backBankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Like the previous bank status, the previous error message is only what a caller copied here;
     * setErrorMsg never moves the old text across.
     */
    public String getBackErrorMsg() {
        return backErrorMsg;
    }

    public void setBackErrorMsg(String backErrorMsg) {
        this.backErrorMsg = backErrorMsg;
    }
}
