/*
 * Oversea pay response.
 * 境外付款响应。
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * Holds the same OverseaPayBody type that OverseaPayRequest carries, so one body class serves both
 * directions; the body stays null until it is set.
 */
public class OverseaPayResponse extends EBResponse {

    /** 报文体 */
    private OverseaPayBody body;

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }
}
