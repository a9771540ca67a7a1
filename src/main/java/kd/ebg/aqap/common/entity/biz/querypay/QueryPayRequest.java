/*
 * Query of a pay batch's results.
 * 付款结果查询请求。
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryPayRequest extends EBRequest {

    /** 报文体 */
    private QueryPayRequestBody body;

    public QueryPayRequestBody getBody() {
        return body;
    }

    public void setBody(QueryPayRequestBody body) {
        this.body = body;
    }
}
