/*
 * Current/fixed deposit operation request.
 * 活定期业务请求。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * Adds only a body to the inherited EBRequest. The body type resolves to the same-package
 * CurrentAndFixedReqBody, whose details are CurAndFixedReqDetail lines.
 */
public class CurrentAndFixedRequest extends EBRequest {

    /** 报文体 */
    private CurrentAndFixedReqBody body;

    public CurrentAndFixedReqBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedReqBody body) {
        this.body = body;
    }
}
