/*
 * What a bank version supports, read from the bank settings in the store (off by default).
 * 银行版本能力配置：是否支持电子回单、电票。
 */
package kd.ebg.aqap.common.utils;

import kd.ebg.aqap.common.framework.properties.ParamStore;

public final class BankConfigUtils {

    private BankConfigUtils() {
    }

    public static boolean isHasReceipt(String bankVersionID) {
        return ParamStore.getBoolean("has_receipt", bankVersionID, false);
    }

    public static boolean isHasNote(String bankVersionID) {
        return ParamStore.getBoolean("has_note", bankVersionID, false);
    }
}
