/* Stand-in for the framework's client service contract: a small working replacement. */
package kd.ebg.egf.common.framework.biz;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.entity.base.EBResponse;

/**
 * 网关调用的业务方法：先转换请求币种，再执行业务，最后转换响应币种。
 * The gateway calls mappingCurrency(request) -> executeClientRequest -> mappingCurrency(response) under the
 * EBContext it built (with the header's account when needCheckAccNo is true).
 */
public interface EBServiceMethod<REQ extends EBRequest, RESP extends EBResponse> {

    RESP executeClientRequest(REQ request, EBContext context);

    /**
     * 请求币种映射，默认不变
     */
    default REQ mappingCurrency(REQ request) {
        return request;
    }

    /**
     * 响应币种映射，默认不变
     */
    default RESP mappingCurrency(RESP response) {
        return response;
    }

    /**
     * 网关是否需要按报文头校验并载入账户
     */
    boolean needCheckAccNo();

    /**
     * 业务名称
     */
    String bizName();
}
