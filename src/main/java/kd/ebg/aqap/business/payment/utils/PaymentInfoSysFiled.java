/*
 * Writes values that PaymentInfo has no own column for into its system extension fields.
 * 把付款信息没有专门字段的值写入系统扩展字段。
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PaymentInfoSysFiled {

    private PaymentInfoSysFiled() {
    }

    /**
     * 空值不写入，避免扩展字段中出现空键
     */
    public static void set(PaymentInfo info, String key, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        info.setSys(key, value);
    }
}
