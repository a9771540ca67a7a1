/*
 * One current/fixed deposit operation: the current account, the fixed (or notice) account and the terms.
 * 活定期业务请求明细。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

/**
 * Plain holder with no checks: every value, including the amount and dates, is kept as text, so
 * parsing, format and required-field rules are left to whoever reads it.
 */
public class CurAndFixedReqDetail {

    /** 明细流水号 */
    private String detailSeqID;
    /** 明细业务号 */
    private String detailBizNo;
    /** 请求编号 */
    private String reqNbr;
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
    /** 币种 */
    private String currency;
    /** 金额（文本） */
    private String amount;
    /** 通知类型：01一天，07七天 */
    private String inftyp;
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
    /** 通知到期日 */
    private String endDate;
    /** 解约方式 */
    private String releaseType;

    /**
     * The detail serial as set; nothing here ensures it is unique within a request.
     */
    public String getDetailSeqID() {
        return detailSeqID;
    }

    /**
     * Accepts any value including null; a later call overwrites the earlier one.
     */
    public void setDetailSeqID(String detailSeqID) {
        this.detailSeqID = detailSeqID;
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
     * Returns the amount text unparsed, so "100.5" and "100.50" stay different strings and
     * arithmetic needs a conversion first.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * No number check is made; a text that is not a number is only caught where it is parsed.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns the notice type code unchanged, e.g. "07"; no other code is rejected here.
     */
    public String getInftyp() {
        return inftyp;
    }

    /**
     * Stored as given; the two-digit form such as "01" must be kept by the caller, since nothing
     * pads or validates it.
     */
    public void setInftyp(String inftyp) {
        this.inftyp = inftyp;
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
     * The deposit term is a free text value; its unit and format are not fixed by this class.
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
     * The notice end date is text in whatever format the caller used; no date parsing happens
     * here.
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * Stored as given, with no check that it lies after any other date.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }
}
