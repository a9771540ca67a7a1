/*
 * Amount sums over payments.
 * 付款金额汇总。
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentAmountUtils {

    private PaymentAmountUtils() {
    }

    /**
     * 付款金额合计（两位小数）；金额为空的付款不计入
     */
    public static BigDecimal getTotalAmount(List<PaymentInfo> paymentInfos) {
        // Starts at zero, so an empty list yields 0.00 after scaling.
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo info : paymentInfos) {
            // Payments without an amount are skipped rather than failing the sum; they still count
            // toward a package's total count elsewhere.
            if (info.getAmount() != null) {
                total = total.add(info.getAmount());
            }
        }
        // Rounding happens once, at the end: 10.005 + 0.004 = 10.009 becomes 10.01 with HALF_UP.
        return total.setScale(2, RoundingMode.HALF_UP);
    }
}
