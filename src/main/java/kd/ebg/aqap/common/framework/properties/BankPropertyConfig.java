/*
 * Per-bank-version settings, read from the store with defaults in code.
 * 银行参数：银行支付通道开关（默认打开）、付款摘要特殊字符池。
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads bank settings by bank version id through ParamStore, each call passing the default used
 * when nothing is stored.
 */
public final class BankPropertyConfig {

    private BankPropertyConfig() {
    }

    /**
     * 银行版本的支付通道是否打开
     */
    public static boolean isBankPayAllow(String bankVersionID) {
        return ParamStore.getBoolean("bank_pay_allow", bankVersionID, true);
    }

    /**
     * 提交银企时的摘要特殊字符池，各项以空白分隔；未配置时为空
     */
    public static List<String> getExplanationSpecialCharPool(String bankVersionID) {
        String pool = ParamStore.getValue("explanation_special_char_pool", bankVersionID, "").trim();
        if (pool.isEmpty()) {
            return new ArrayList<>(0);
        }
        // Trimming first keeps the split from producing a leading empty item; for example " # @ "
        // gives ["#", "@"].
        return new ArrayList<>(Arrays.asList(pool.split("\\s+")));
    }
}
