/*
 * 活定期业务的银行响应：银行头（含银行币种）、批次号与银行处理后的业务信息。
 * Bank-side response of current/fixed deposit business: bank header (with the bank currency),
 * batch id and the info records as the bank left them.
 */
package kd.ebg.aqap.business.currentandfixed.bank;

import java.util.List;

import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

public class EBBankCurAndFixedResponse {

    private BankHeader header;
    /** 批次号 */
    private String batchSeqId;
    /** 银行处理后的业务信息 */
    private List<CurAndFixedInfo> details;

    public BankHeader getHeader() {
        return header;
    }

    public void setHeader(BankHeader header) {
        this.header = header;
    }

    public String getBatchSeqId() {
        return batchSeqId;
    }

    public void setBatchSeqId(String batchSeqId) {
        this.batchSeqId = batchSeqId;
    }

    public List<CurAndFixedInfo> getDetails() {
        return details;
    }

    public void setDetails(List<CurAndFixedInfo> details) {
        this.details = details;
    }
}
