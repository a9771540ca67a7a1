/*
 * Builds localized, user-facing messages for balance query errors, detail query errors and general
 * response errors. Each method loads a template by its key from the "ebg-aqap-business" resource
 * group through ResManager.loadKDString. Where the template has placeholders, String.format fills
 * them from the arguments. Both currency-mismatch messages go through
 * getCurrencyNotEqualTipsWithError, which adds two numbered remedy lines. No state is kept between
 * calls.
 */
package kd.ebg.aqap.business.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ShowTipUtil {

    //region ----------------- 余额查询提示 ------------------

    public static String getBalanceEmptyTips(String bankParam) {
        // String.format puts the argument into the single %s, and a null argument appears as the
        // text "null".
        return String.format(
                ResManager.loadKDString("银行账号余额查询异常：银行返回的当前余额%s为空，请查看银企云日志。",
                        "ShowTipUtil_0",
                        "ebg-aqap-business",
                        new Object[0]),
                bankParam);

    }

    /**
     * Returned as loaded, with no formatting step.
     */
    public static String getAmountErrorFormatTips() {
        return ResManager.loadKDString("金额必须是两位小数。",
                "ShowTipUtil_10",
                "ebg-aqap-business",
                new Object[0]);
    }

    /**
     * Same content as the matching "Tips" method, without the query-error prefix and the hint to
     * see the log.
     */
    public static String getBalanceEmptyThrowTips(String bankParam) {
        return String.format(ResManager.loadKDString("银行返回的当前余额%s为空。",
                "ShowTipUtil_1",
                "ebg-aqap-business",
                new Object[0]),
                bankParam);
    }

    public static String getBankAccNoEmptyTips(String bankParam) {
        return String.format(ResManager.loadKDString("银行账号余额查询异常：银行返回的账号%s为空，请查看银企云日志。",
                "ShowTipUtil_2",
                "ebg-aqap-business",
                new Object[0]),
                bankParam);

    }

    public static String getBankAccNoEmptyThrowTips(String bankParam) {
        return String.format(ResManager.loadKDString("银行返回的账号%s为空。",
                "ShowTipUtil_3",
                "ebg-aqap-business",
                new Object[0]),
                bankParam);
    }

    public static String getBankCurrencyEmptyTips(String bankParam) {
        return String.format(ResManager.loadKDString("银行账号余额查询异常：银行返回的币种%s为空，请查看银企云日志。",
                "ShowTipUtil_4",
                "ebg-aqap-business",
                new Object[0]),
                bankParam);

    }

    public static String getBankCurrencyEmptyThrowTips(String bankParam) {
        return String.format(
                ResManager.loadKDString("银行返回的币种%s为空。",
                        "ShowTipUtil_5",
                        "ebg-aqap-business",
                        new Object[0]),
                bankParam);
    }

    /**
     * The argument is the account number the bank returned, shown in the message.
     */
    public static String getBankAccNoNotEqualTips(String bankAcntNo) {
        return String.format(ResManager.loadKDString("银行账号余额查询异常：银行返回的账号%s与请求账号不一致，请查看银企云日志。",
                "ShowTipUtil_6",
                "ebg-aqap-business",
                new Object[0]),
                bankAcntNo);
    }

    public static String getQueryDateTimeErrorTips(String time) {
        return String.format(ResManager.loadKDString("银行账号余额查询异常：银行返回历史余额日期%s格式不正确，请查看银企云日志。",
                "ShowTipUtil_7",
                "ebg-aqap-business",
                new Object[0]),
                time);

    }

    /**
     * The template ends with a lead-in for suggested fixes, and the appended remedy lines complete
     * it.
     */
    public static String getBankCurrencyNotEqualThrowTips(String value) {
        String msg = String.format(ResManager.loadKDString("异常信息：银行返回的币种%s与业务查询币种不一致。建议解决方案：",
                "ShowTipUtil_8",
                "ebg-aqap-business",
                new Object[0]),
                value);

        return getCurrencyNotEqualTipsWithError(msg);
    }

    //endregion


    //region ----------------- 明细查询提示 ------------------

    public static String getDetailCDFlagErrorTips(String value) {

        return String.format(ResManager.loadKDString("响应数据存在不合规信息，借贷标识返回非正常值：%s。",
                "ShowTipUtil_11",
                "ebg-aqap-business",
                new Object[0]),
                value);

    }

    public static String getDetailTransDateParseErrorTips(String value) {
        return String.format(ResManager.loadKDString("响应数据存在不合规信息，解析返回日期/时间异常：%s。",
                "ShowTipUtil_12",
                "ebg-aqap-business",
                new Object[0]),
                value);
    }

    public static String getDetailAmountEmptyErrorTips() {

        // Messages with no placeholder skip String.format, so a literal % in the text is never
        // treated as a format sign.
        return ResManager.loadKDString("响应数据存在不合规信息，交易金额为空值。",
                "ShowTipUtil_19",
                "ebg-aqap-business",
                new Object[0]);
    }

    public static String getDetailAmountErrorTips() {

        return ResManager.loadKDString("响应数据存在不合规信息，收款金额与付款金额同时存在。",
                "ShowTipUtil_17",
                "ebg-aqap-business",
                new Object[0]);
    }

    public static String getDetailCurrencyEmptyTips() {

        return ResManager.loadKDString("响应数据存在不合规信息，返回币种为空值。",
                "ShowTipUtil_18",
                "ebg-aqap-business",
                new Object[0]);

    }

    public static String getDetailTransDateEmptyErrorTips() {

        return ResManager.loadKDString("响应数据存在不合规信息，返回交易日期为空值。",
                "ShowTipUtil_20",
                "ebg-aqap-business",
                new Object[0]);
    }


    //endregion


    //region ----------------- 通用提示 ------------------
    public static String getResponseErrorTips(String returnCode, String returnMsg) {

        // An empty or null code becomes a fixed phrase. Any other code is wrapped in the "请求响应码%s"
        // template before it goes into the final message.
        if (StringUtils.isEmpty(returnCode)) {
            returnCode = ResManager.loadKDString("请求响应码为空", "ShowTipUtil_13",
                    "ebg-aqap-business", new Object[0]);
        } else {
            returnCode = String.format(ResManager.loadKDString("请求响应码%s", "ShowTipUtil_14",
                    "ebg-aqap-business", new Object[0]), returnCode);
        }

        // Only an empty message is replaced; a non-empty one is used as it is.
        if (StringUtils.isEmpty(returnMsg)) {
            returnMsg = ResManager.loadKDString("请求报错信息为空", "ShowTipUtil_15",
                    "ebg-aqap-business", new Object[0]);
        }
        // The positional %1$s and %2$s keep code and message in their places even if a translated
        // template swaps their order. For code "E01" and message "timeout" the result reads
        // "响应数据存在不合规信息，请求响应码E01：timeout。".
        return String.format(ResManager.loadKDString("响应数据存在不合规信息，%1$s：%2$s。",
                "ShowTipUtil_16",
                "ebg-aqap-business",
                new Object[0]),
                returnCode, returnMsg);

    }

    public static String getSubBizTypeCheckMsg(String bizType) {
        return String.format(
                ResManager.loadKDString("未实现该种业务类型%s，请检查该业务类型是否正确。",
                        "ShowTipUtil_21",
                        "ebg-aqap-business",
                        new Object[0]),
                bizType);

    }

    public static String getCurrencyNotEqualTips(String reqCurrency, String bankCurrency) {

        // The template takes the request currency first and the bank currency second.
        String error = String.format(ResManager.loadKDString("异常信息：业务上送的币种%1$s与银行响应的币种%2$s不一致。建议解决方案：",
                "BalanceMethod_8",
                "ebg-aqap-business",
                new Object[0]),
                reqCurrency, bankCurrency);

        return getCurrencyNotEqualTipsWithError(error);

    }

    /**
     * Joins the error and the two remedy lines with "\r\n", giving three lines in all.
     */
    public static String getCurrencyNotEqualTipsWithError(String errorMsg) {

        String firstRemedy = ResManager.loadKDString("1、【银企全局参数配置】设置参数\"余额明细返回币种是否取请求币种\"选择为是，重新操作；",
                "BalanceMethod_81",
                "ebg-aqap-business",
                new Object[0]);

        String secondRemedy = ResManager.loadKDString("2、联系银行解决响应数据币种不正确的问题后，再设置参数\"余额明细返回币种是否取请求币种\"选择为否。",
                "BalanceMethod_82",
                "ebg-aqap-business",
                new Object[0]);
        StringBuilder sb = new StringBuilder();
        sb.append(errorMsg).append("\r\n").append(firstRemedy).append("\r\n").append(secondRemedy);

        return sb.toString();

    }

    //endregion

}
