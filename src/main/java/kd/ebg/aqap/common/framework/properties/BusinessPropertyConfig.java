/*
 * Business limits of the payment status query, read from the store with defaults in code.
 * 业务参数：每次查询付款的最大笔数、未确认付款的查询天数。
 */
package kd.ebg.aqap.common.framework.properties;

public final class BusinessPropertyConfig {

    private BusinessPropertyConfig() {
    }

    public static int getQueryPayLimitNum() {
        return ParamStore.getInt("query_pay_limit_num", null, 500);
    }

    public static int getQueryPayLimitDays() {
        return ParamStore.getInt("query_pay_limit_days", null, 3);
    }
}
