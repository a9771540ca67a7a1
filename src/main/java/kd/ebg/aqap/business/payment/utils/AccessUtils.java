/*
 * Whether a payment request may be accepted at all: the global payment switch, the bank's pay
 * channel and a maintained paying account in the context.
 * 付款准入校验。
 */
package kd.ebg.aqap.business.payment.utils;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class AccessUtils {

    private static final String SOURCE = "ebg-aqap-business";

    private AccessUtils() {
    }

    /**
     * 不允许付款时抛出预检异常
     */
    public static void checkPaymentAllowed(EBContext context) {
        if (!SystemPropertyConfig.PAYMENT_ALLOW.getCurrentValueAsBoolean()) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("支付通道为关闭状态，不允许进行支付。", "AccessUtils_0", SOURCE));
        }
        if (context.getAcnt() == null) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("付款账号未在银企云维护，请在业务端同步银行账号。", "AccessUtils_1", SOURCE));
        }
        String bankVersionID = context.getBankVersionID();
        if (!BankPropertyConfig.isBankPayAllow(bankVersionID)) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("银行[%s]支付通道为关闭状态，不允许进行支付。", "AccessUtils_2", SOURCE), bankVersionID));
        }
    }
}
