/*
 * Answer to a pay result query; the body lists the batch's payments.
 * 付款结果查询响应。
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.aqap.common.entity.biz.pay.PayBody;
import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryPayResponse extends EBResponse {

    /** 报文体 */
    private PayBody body;

    public PayBody getBody() {
        return body;
    }

    public void setBody(PayBody body) {
        this.body = body;
    }
}
