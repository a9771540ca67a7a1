/*
 * 活定期业务的银行请求：银行头、批次号与逐笔业务信息。
 * Bank-side request of current/fixed deposit business: bank header, batch id and the info records.
 */
package kd.ebg.aqap.business.currentandfixed.bank;

import java.util.List;

import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

/**
 * Holds one current/fixed deposit batch for a bank plugin: the bank header, the batch sequence ID
 * and the per-item infos, each stored as plain mutable properties with no checks.
 */
public class BankCurAndFixedRequest {

    /**
     * Stays null until setHeader is called; the getter returns the object that was stored.
     */
    private BankHeader header;
    /** 批次号 */
    private String batchSeqId;
    /** 逐笔活定期业务信息 */
    private List<CurAndFixedInfo> cafInfos;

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

    public List<CurAndFixedInfo> getCafInfos() {
        return cafInfos;
    }

    public void setCafInfos(List<CurAndFixedInfo> cafInfos) {
        this.cafInfos = cafInfos;
    }
}
