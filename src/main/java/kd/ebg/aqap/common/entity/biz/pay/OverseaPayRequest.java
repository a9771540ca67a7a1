/*
 * Oversea (cross-border) pay request.
 * 境外付款请求。
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

/**
 * Adds a body and an extension string to the fields inherited from EBRequest. Both start null and
 * are stored exactly as set, with no checks.
 */
public class OverseaPayRequest extends EBRequest {

    /** 报文体 */
    private OverseaPayBody body;
    /** 扩展数据（JSON文本） */
    private String extData;

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }

    public String getExtData() {
        return extData;
    }

    /**
     * Kept as raw text; nothing here parses it or checks that it is JSON.
     */
    public void setExtData(String extData) {
        this.extData = extData;
    }
}
