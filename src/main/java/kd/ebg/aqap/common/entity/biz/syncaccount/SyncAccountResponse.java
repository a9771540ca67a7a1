/*
 * Account sync response.
 * 账号同步响应。
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * Returns the sync body to the caller, where each Account carries its own syncStatus and
 * syncStatusMsg.
 */
public class SyncAccountResponse extends EBResponse {

    /** 报文体 */
    private SyncAccountBody body;

    public SyncAccountBody getBody() {
        return body;
    }

    public void setBody(SyncAccountBody body) {
        this.body = body;
    }
}
