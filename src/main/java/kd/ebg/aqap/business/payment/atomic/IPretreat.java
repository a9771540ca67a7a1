/*
 * Bank plugin step run on every payment before it is stored: the bank fills in what it needs and
 * names the class that will pay it (PaymentInfo.implClassName).
 * 付款预处理插件：银行补充付款数据，并指定付款实现类。
 */
package kd.ebg.aqap.business.payment.atomic;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;

public interface IPretreat {

    /**
     * 补充付款数据；必须设置实现类名 implClassName，可在 packageKey 后追加付款路由链路
     */
    void appendData(PaymentInfo paymentInfo);

    /**
     * 付款路由日志中属性名的中文标签
     */
    static Map<String, String> getPaymentPropertyTranslateMap() {
        String source = "ebg-aqap-business";
        Map<String, String> map = new HashMap<>(16);
        map.put("bizType", ResManager.loadKDString("业务类型", "IPretreat_0", source));
        map.put("subBizType", ResManager.loadKDString("子业务类型", "IPretreat_1", source));
        map.put("individual", ResManager.loadKDString("对私", "IPretreat_2", source));
        map.put("sameBank", ResManager.loadKDString("同行", "IPretreat_3", source));
        map.put("sameCity", ResManager.loadKDString("同城", "IPretreat_4", source));
        map.put("urgent", ResManager.loadKDString("加急", "IPretreat_5", source));
        map.put("is2Merge", ResManager.loadKDString("合并付款", "IPretreat_6", source));
        map.put("useCn", ResManager.loadKDString("用途", "IPretreat_7", source));
        return map;
    }
}
