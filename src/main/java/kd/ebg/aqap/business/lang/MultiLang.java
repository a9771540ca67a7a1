/*
 * 业务模块共用的多语言提示文本。
 * Shared user-facing tips of the business module, loaded through ResManager.
 */
package kd.ebg.aqap.business.lang;

import kd.bos.dataentity.resource.ResManager;

/**
 * Returns localized tip texts, each loaded by its own key through ResManager.loadKDString. No
 * state is held, so every call simply looks up the text again.
 */
public class MultiLang {

    /**
     * This resource project holds every key used here.
     */
    private static final String PROJECT = "ebg-aqap-business";

    private MultiLang() {
    }

    /**
     * 调用银行接口过于频繁的提示
     *
     * @param interval 银行接口调用间隔（毫秒）
     */
    public static String getLimitRateTip(long interval) {
        // The interval fills %s as given in milliseconds; 1000 yields a tip saying calls must be
        // at least 1000 milliseconds apart.
        return String.format(ResManager.loadKDString("调用银行接口过于频繁，两次调用间隔不能小于%s毫秒，请稍后再试。", "MultiLang_0", PROJECT), interval);
    }

    public static String getBankRequestDataEmptyTip() {
        return ResManager.loadKDString("银行请求报文为空。", "MultiLang_1", PROJECT);
    }

    public static String getRequestEmptyTip() {
        return ResManager.loadKDString("请求不能为空。", "MultiLang_2", PROJECT);
    }

    public static String getRequestHeaderEmptyTip() {
        return ResManager.loadKDString("请求头不能为空。", "MultiLang_3", PROJECT);
    }

    public static String getRequestBodyEmptyTip() {
        return ResManager.loadKDString("请求体不能为空。", "MultiLang_4", PROJECT);
    }

    public static String getBatchNotEmptyTip() {
        return ResManager.loadKDString("批次号不能为空。", "MultiLang_5", PROJECT);
    }

    /**
     * 批次号在付款记录中不存在的提示
     */
    public static String getBatchEmptyTip() {
        // This tip is for a batch number that was given but not found; getBatchNotEmptyTip covers
        // a missing number.
        return ResManager.loadKDString("批次号不存在，请检查。", "MultiLang_6", PROJECT);
    }

    public static String getAccountEmptyTip() {
        return ResManager.loadKDString("账号不能为空。", "MultiLang_7", PROJECT);
    }

    public static String getAccountNameEmptyTip() {
        return ResManager.loadKDString("户名不能为空。", "MultiLang_8", PROJECT);
    }

    /**
     * 开户行为空的提示
     */
    public static String getAccountCnapEmptyTip() {
        return ResManager.loadKDString("开户行不能为空。", "MultiLang_9", PROJECT);
    }
}
