/*
 * Current/fixed deposit operation response.
 * 活定期业务响应。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed;

import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * Adds only a body to the inherited EBResponse. body stays null until setBody is called, so a
 * reader should check it before using details.
 */
public class CurrentAndFixedResponse extends EBResponse {

    /** 报文体 */
    private CurrentAndFixedRespBody body;

    public CurrentAndFixedRespBody getBody() {
        return body;
    }

    public void setBody(CurrentAndFixedRespBody body) {
        this.body = body;
    }
}
