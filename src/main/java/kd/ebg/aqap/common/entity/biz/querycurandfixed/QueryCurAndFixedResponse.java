/*
 * Answer to a current/fixed deposit result query.
 * 活定期业务结果查询响应。
 */
package kd.ebg.aqap.common.entity.biz.querycurandfixed;

import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryCurAndFixedResponse extends EBResponse {

    /** 报文体 */
    private QueryCurAndFixedRespBody body;

    public QueryCurAndFixedRespBody getBody() {
        return body;
    }

    public void setBody(QueryCurAndFixedRespBody body) {
        this.body = body;
    }
}
