/*
 * Account sync request: add/update (operation 1) or delete (operation 2) bank accounts.
 * 账号同步请求。
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import kd.ebg.egf.common.entity.base.EBRequest;

public class SyncAccountRequest extends EBRequest {

    /** 报文体 */
    private SyncAccountBody body;

    public SyncAccountBody getBody() {
        return body;
    }

    public void setBody(SyncAccountBody body) {
        this.body = body;
    }
}
