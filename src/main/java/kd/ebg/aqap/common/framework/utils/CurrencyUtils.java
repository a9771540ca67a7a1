/*
 * Currency codes between the business side (ISO codes) and a bank (the bank version's own codes),
 * through the currency mappings of MappingCurrencyRepository. A currency without a mapping is
 * passed on unchanged, as banks that use ISO codes need no mapping.
 * 币种转换：ISO币种与银行币种互转。
 */
package kd.ebg.aqap.common.framework.utils;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;
import kd.ebg.egf.common.utils.string.StringUtils;

public final class CurrencyUtils {

    private CurrencyUtils() {
    }

    /**
     * ISO币种转为当前上下文银行版本的银行币种
     */
    public static String convert2Bank(String isoCurrency) {
        EBContext context = EBContext.getContext();
        return convert2Bank(isoCurrency, context.getBankVersionID(), context.getCustomID());
    }

    /**
     * ISO币种转为银行币种；映射按银行版本配置，对所有客户相同
     */
    public static String convert2Bank(String isoCurrency, String bankVersionID, String customID) {
        if (StringUtils.isEmpty(isoCurrency)) {
            return isoCurrency;
        }
        String bankCurrency = MappingCurrencyRepository.getInstance().getBankMappingCurrency(isoCurrency, bankVersionID);
        return StringUtils.isEmpty(bankCurrency) ? isoCurrency : bankCurrency;
    }

    /**
     * 当前上下文银行版本的银行币种转为ISO币种
     */
    public static String convert2Iso(String bankCurrency) {
        if (StringUtils.isEmpty(bankCurrency)) {
            return bankCurrency;
        }
        String isoCurrency = MappingCurrencyRepository.getInstance()
                .getIsoByBankMappingCurrency(bankCurrency, EBContext.getContext().getBankVersionID());
        return StringUtils.isEmpty(isoCurrency) ? bankCurrency : isoCurrency;
    }
}
