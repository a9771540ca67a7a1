/*
 * System-wide switches and limits, read from the store with defaults in code. Payment switches
 * default to on.
 * 系统级参数：支付总控开关、支付调度开关、调度日志、查询付款间隔、收方账号修正、节点心跳超时。
 */
package kd.ebg.aqap.common.framework.properties;

/**
 * Each constant pairs a store key with a default written as text. Values are read with no bank
 * version, so only rows without a bank_version count, and the store is queried again on every
 * call, so a changed row applies at the next read.
 */
public enum SystemPropertyConfig {

    // 支付总控开关
    PAYMENT_ALLOW("payment_allow", "true"),
    // 支付定时任务开关
    SUBMIT_PAYMENT_ALLOW("submit_payment_allow", "true"),
    SCHEDULE_LOG_OPEN("schedule_log_open", "false"),
    // 距上次更新多少秒后才查询付款结果
    QUERY_PAY_TIME_LIMIT("query_pay_time_limit", "60"),
    // 境外付款收方账号修正
    OPEN_RECEIVE_ACCOUNT_MODIFY_FLAG("open_receive_account_modify_flag", "false"),
    // 节点心跳超时秒数，超时的节点视为失效
    NODE_HEARTBEAT_TIMEOUT("node_heartbeat_timeout", "300");

    private final String key;
    /**
     * Kept as text and parsed by the typed getters: a boolean default other than "true" reads as
     * false.
     */
    private final String defaultValue;

    SystemPropertyConfig(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * A stored value counts as true only when it is "true" (any case) or "1", so "yes" or "on"
     * reads as false.
     */
    public boolean getCurrentValueAsBoolean() {
        return ParamStore.getBoolean(key, null, Boolean.parseBoolean(defaultValue));
    }

    /**
     * A stored value that is not a whole number, such as "60s", throws NumberFormatException here
     * instead of falling back to the default.
     */
    private int getCurrentValueAsInt() {
        return ParamStore.getInt(key, null, Integer.parseInt(defaultValue));
    }

    public static boolean isScheduleLogOpen() {
        return SCHEDULE_LOG_OPEN.getCurrentValueAsBoolean();
    }

    public static int getQueryPayTimeLimit() {
        return QUERY_PAY_TIME_LIMIT.getCurrentValueAsInt();
    }

    public static boolean isOpenReceiveAccountModifyFlag() {
        return OPEN_RECEIVE_ACCOUNT_MODIFY_FLAG.getCurrentValueAsBoolean();
    }

    public static int getNodeHeartbeatTimeout() {
        return NODE_HEARTBEAT_TIMEOUT.getCurrentValueAsInt();
    }
}
