/*
 * Manual payment status update request.
 * 手工修改付款状态请求。
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * Pairs the inherited request header with a PayStatusBody that lists the payments whose status is
 * to be set by hand.
 */
public class PayStatusRequest extends EBRequest {

    /** 报文体 */
    private PayStatusBody body;

    public PayStatusBody getBody() {
        return body;
    }

    public void setBody(PayStatusBody body) {
        this.body = body;
    }
}
