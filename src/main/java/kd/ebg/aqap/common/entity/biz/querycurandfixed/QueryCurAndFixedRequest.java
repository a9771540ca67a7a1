/*
 * Query of a current/fixed deposit batch's results.
 * 活定期业务结果查询请求。
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import kd.ebg.egf.common.entity.base.EBRequest;

public class QueryCurAndFixedRequest extends EBRequest {

    /** 报文体 */
    private QueryCurAndFixedReqBody body;

    public QueryCurAndFixedReqBody getBody() {
        return body;
    }

    public void setBody(QueryCurAndFixedReqBody body) {
        this.body = body;
    }
}
