/*
 * Field checks for incoming requests: amounts, required strings and objects, account numbers.
 * A failed check throws a pre-check exception whose message names the field.
 * 请求字段校验工具。
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Static request checks that throw a localized pre-check exception naming the field when a value
 * fails; only checkNumber answers with a boolean instead of throwing. checkBigDecimal is the one
 * that also normalizes its result, to exactly two decimals.
 */
public class CheckUtil {

    private static final String SOURCE = "ebg-aqap-business";

    private CheckUtil() {
    }

    /**
     * 金额校验：不能为空、必须是数字、不能为负、小数不超过两位；返回两位小数的金额
     */
    public static BigDecimal checkBigDecimal(String value, String fieldDesc) {
        // A null, empty or whitespace-only string all get the same "cannot be empty" message.
        if (StringUtils.isEmpty(value) || value.trim().isEmpty()) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("%s不能为空。", "CheckUtil_0", SOURCE), fieldDesc));
        }
        BigDecimal amount;
        try {
            // The trimmed text is parsed, so " 12.5 " is accepted; BigDecimal also reads exponent
            // forms, e.g. "1E+2" becomes 100.
            amount = new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("%1$s不是合法的数字：%2$s。", "CheckUtil_1", SOURCE), fieldDesc, value), e);
        }
        // Only negatives are rejected here; zero passes.
        if (amount.signum() < 0) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("%1$s不能为负数：%2$s。", "CheckUtil_2", SOURCE), fieldDesc, value));
        }
        try {
            // UNNECESSARY throws when rounding would change the value: "10.5" gives 10.50 and
            // "1.230" gives 1.23, but "1.234" fails with the two-decimal message.
            return amount.setScale(2, RoundingMode.UNNECESSARY);
        } catch (ArithmeticException e) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("%1$s的小数位数不能超过两位：%2$s。", "CheckUtil_3", SOURCE), fieldDesc, value), e);
        }
    }

    /**
     * 必填字符串校验；index为明细下标（从0起），小于0表示不在明细中
     */
    public static String checkStringNotNull(String value, String fieldDesc, String section, int index) {
        if (StringUtils.isEmpty(value) || value.trim().isEmpty()) {
            // index is shown one-based, so index 0 is reported as detail 1; a negative index drops
            // the detail number from the message.
            String msg = index >= 0
                    ? String.format(ResManager.loadKDString("%1$s第%2$s笔：%3$s不能为空。", "CheckUtil_4", SOURCE), section, index + 1, fieldDesc)
                    : String.format(ResManager.loadKDString("%1$s：%2$s不能为空。", "CheckUtil_5", SOURCE), section, fieldDesc);
            throw EBExceiptionUtil.preCheckException(msg);
        }
        // Returns the value untrimmed, with any surrounding spaces.
        return value;
    }

    /**
     * 必填对象校验，返回原对象
     */
    public static Object checkObjectNotNull(Object value, String fieldDesc) {
        if (value == null) {
            // Reuses message key CheckUtil_0, the same text as an empty amount.
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("%s不能为空。", "CheckUtil_0", SOURCE), fieldDesc));
        }
        return value;
    }

    /**
     * 账号只能由数字组成
     */
    public static boolean checkNumber(String accNo) {
        // null and "" both count as not a number.
        if (StringUtils.isEmpty(accNo)) {
            return false;
        }
        for (int i = 0; i < accNo.length(); i++) {
            char c = accNo.charAt(i);
            // Only ASCII 0 to 9 pass; signs, spaces, letters and full-width digits make the result
            // false.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
