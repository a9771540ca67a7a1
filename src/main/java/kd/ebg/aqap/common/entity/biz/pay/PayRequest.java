/*
 * Pay request: header, batch body and optional request-level extension data.
 * 付款请求。
 */
package kd.ebg.aqap.common.entity.biz.pay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class PayRequest extends EBRequest {

    /** 报文体 */
    private PayBody body;
    /** 扩展数据（JSON文本） */
    private String extData;

    public PayBody getBody() {
        return body;
    }

    public void setBody(PayBody body) {
        this.body = body;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
