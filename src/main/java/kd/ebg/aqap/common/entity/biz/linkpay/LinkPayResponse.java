/*
 * Link-pay response: the request header and a body with one outcome per detail.
 * 联动支付响应。
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import kd.ebg.egf.common.entity.base.EBResponse;

public class LinkPayResponse extends EBResponse {

    /** 报文体 */
    private LinkPayRequestBody body;

    public LinkPayRequestBody getBody() {
        return body;
    }

    public void setBody(LinkPayRequestBody body) {
        this.body = body;
    }
}
