/*
 * Link-pay request: money moves from the parent account through child accounts to the payees.
 * 联动支付请求。
 */
package kd.ebg.aqap.common.entity.biz.linkpay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class LinkPayRequest extends EBRequest {

    /** 报文体 */
    private LinkPayRequestBody body;
    /** 扩展数据（JSON文本） */
    private String extData;

    public LinkPayRequestBody getBody() {
        return body;
    }

    public void setBody(LinkPayRequestBody body) {
        this.body = body;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
