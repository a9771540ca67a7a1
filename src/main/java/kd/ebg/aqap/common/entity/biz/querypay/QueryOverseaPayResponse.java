/*
 * Answer to an oversea pay result query.
 * 境外付款结果查询响应。
 */
package kd.ebg.aqap.common.entity.biz.querypay;

import kd.ebg.aqap.common.entity.biz.pay.OverseaPayBody;
import kd.ebg.egf.common.entity.base.EBResponse;

public class QueryOverseaPayResponse extends EBResponse {

    /** 报文体 */
    private OverseaPayBody body;

    public OverseaPayBody getBody() {
        return body;
    }

    public void setBody(OverseaPayBody body) {
        this.body = body;
    }
}
