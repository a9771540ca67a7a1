/*
 * What a pay or pay-status-query plugin gets: one bank batch of payments with its header.
 * 提交给银行插件的一个银行批次的付款。
 */
package kd.ebg.aqap.business.payment.bank;

import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * Carries one bank batch to IPay or IQueryPay plugins: header, payments, totals and bank batch
 * sequence ID. The totals are stored as the caller sets them and are not derived from the list
 * here.
 */
public class BankPayRequest {

    private BankHeader header;
    private List<PaymentInfo> paymentInfos;
    /**
     * Defaults to 0 and totalAmount to null until set.
     */
    private int totalCount;
    private BigDecimal totalAmount;
    private String bankBatchSeqID;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }

    public void setPaymentInfos(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }
}
