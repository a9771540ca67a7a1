/*
 * Pay response: the request header echoed and a body whose details carry each payment's status.
 * 付款响应。
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBResponse;

public class PayResponse extends EBResponse {

    /** 报文体 */
    private PayBody body;

    public PayBody getBody() {
        return body;
    }

    public void setBody(PayBody body) {
        this.body = body;
    }
}
