/*
 * How a bank version carries out a link payment: natively in the bank plugin, or step by step
 * (transfer down, pay out, transfer back up on failure). Read per bank version from the store;
 * the stepwise route is the default.
 * 联动支付配置：原生联动支付或分步骤联动支付。
 */
package kd.ebg.aqap.common.framework.properties;

public enum LinkPayConfig {

    // 原生联动支付
    NATIVE_LINK_PAY("nativeLinkPay"),
    // 分步骤联动支付
    STEP_LINK_PAY("stepLinkPay");

    private final String key;

    LinkPayConfig(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * 银行版本的联动支付配置
     */
    public static String getConfig(String bankVersionID) {
        return ParamStore.getValue("link_pay_config", bankVersionID, STEP_LINK_PAY.getKey());
    }
}
