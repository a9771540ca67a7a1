/*
 * Query of an oversea pay batch's results.
 * 境外付款结果查询请求。
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryOverseaPayRequest extends EBRequest {

    /** 报文体 */
    private QueryOverseaPayRequestBody body;

    public QueryOverseaPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryOverseaPayRequestBody body) {
        this.body = body;
    }
}
