/*
 * Answer to a manual status update: the request body with each detail's outcome.
 * 手工修改付款状态响应。
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

import kd.ebg.egf.common.entity.base.EBResponse;

public class PayStatusResponse extends EBResponse {

    /** 报文体 */
    private PayStatusBody body;

    public PayStatusBody getBody() {
        return body;
    }

    public void setBody(PayStatusBody body) {
        this.body = body;
    }
}
