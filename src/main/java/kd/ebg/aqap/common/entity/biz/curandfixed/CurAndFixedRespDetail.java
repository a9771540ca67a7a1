/*
 * Result of one current/fixed deposit operation or query, with the bank-filled dates, rates and interest.
 * 活定期业务响应明细。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

/**
 * Plain mutable holder for one result line of a current/fixed deposit operation. Every field is a
 * String, including dates, rates and amounts, so nothing is parsed, validated or defaulted here,
 * and a caller reading rate or amount must convert the text itself. Fields start as null and only
 * change through their setters, so an unset field and a field the bank left out look the same.
 * There is no equals, hashCode or toString, so two details with the same values are still
 * different objects.
 */
public class CurAndFixedRespDetail {

    /** 批次流水号 */
    private String batchSeqID;
    /** 明细流水号 */
    private String detailSeqID;
    /** 明细业务号 */
    private String detailBizNo;
    /** 请求编号 */
    private String reqNbr;
    /** 操作类型 */
    private String opType;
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
    /** 定期存单号 */
    private String fixedNo;
    /** 通知存款账号 */
    private String adviseAccNo;
    /** 通知类型 */
    private String advisef;
    /** 通知编号 */
    private String notifyId;
    /** 存期 */
    private String depositTermValue;
    /** 续存方式 */
    private String nextDepositType;
    /** 续存存期 */
    private String nextDepositTermValue;
    /** 交易日期 yyyyMMdd */
    private String tranDate;
    /** 交易时间 yyyyMMdd HH:mm:ss */
    private String tranTime;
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
    /** 金额 */
    private String amount;
    /** 银企状态 */
    private String status;
    /** 银企状态说明 */
    private String statusMsg;
    /** 银行状态 */
    private String bankStatus;
    /** 银行状态说明 */
    private String bankStatusMsg;

    /**
     * This getter and setter name the property batchSeqID with a capital D, while
     * CurrentAndFixedRespBody spells its own field batchSeqId, so any getter-based mapping sees
     * two different property names for the batch serial number.
     */
    public String getBatchSeqID() {
        return batchSeqID;
    }

    public void setBatchSeqID(String batchSeqID) {
        this.batchSeqID = batchSeqID;
    }

    /**
     * Nothing here checks that detailSeqID, detailBizNo or reqNbr is set or unique, so matching a
     * result to the line that was sent depends entirely on the caller.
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

    public String getReqNbr() {
        return reqNbr;
    }

    public void setReqNbr(String reqNbr) {
        this.reqNbr = reqNbr;
    }

    /**
     * opType is free text that the class does not restrict to any set of values, so which of the
     * other fields mean something for a given operation is decided outside this class.
     */
    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    /**
     * The current-account fields (accNo to acntBankNo) and the fixed/notice fields that follow sit
     * side by side with no link between them, and setting one group neither fills nor clears the
     * other.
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
     * fixedNo, adviseAccNo, advisef and notifyId are all optional text, and nothing here requires
     * either the fixed group or the notice group to be filled.
     */
    public String getFixedNo() {
        return fixedNo;
    }

    public void setFixedNo(String fixedNo) {
        this.fixedNo = fixedNo;
    }

    public String getAdviseAccNo() {
        return adviseAccNo;
    }

    public void setAdviseAccNo(String adviseAccNo) {
        this.adviseAccNo = adviseAccNo;
    }

    public String getAdvisef() {
        return advisef;
    }

    public void setAdvisef(String advisef) {
        this.advisef = advisef;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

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

    /**
     * tranDate and tranTime are stored exactly as the setters receive them, and the formats in the
     * field comments are not checked, so a value in another layout is kept unchanged and only
     * fails where a caller parses it.
     */
    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getTranTime() {
        return tranTime;
    }

    public void setTranTime(String tranTime) {
        this.tranTime = tranTime;
    }

    /**
     * openDate through endDate carry no format note and no ordering check, so, for example, an
     * endDate earlier than rateDate is accepted as is.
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
     * rate is text, so a value like "1.35" keeps its exact digits; converting it with new
     * BigDecimal(rate) gives scale 2, while a double conversion could not represent 1.35 exactly.
     */
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * fixInt, fixTaxInt and fixActInt are stored separately and never derived from one another
     * here, so a caller that needs them to agree must check that itself.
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

    /**
     * accBal and amount are text like rate, and because the setters store exactly what they get,
     * an empty string and null both stay possible and stay distinct.
     */
    public String getAccBal() {
        return accBal;
    }

    public void setAccBal(String accBal) {
        this.accBal = accBal;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * status and statusMsg hold the EB-side result, while bankStatus and bankStatusMsg hold the
     * bank's own. The two pairs are set independently, so code reading the outcome must decide
     * which pair it relies on.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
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
}
