/*
 * Look-ups made while one link-pay request or step is handled, kept so each is made once:
 * bank currency codes and bank accounts by number.
 * 联动支付处理过程中的临时缓存：银行币种、银行账户。
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class LinkPayTempCache {

    private final Map<String, String> bankCurrencies = new HashMap<>(4);

    private final Map<String, BankAcnt> bankAcnts = new HashMap<>(8);

    /**
     * ISO币种转为当前银行的币种代码
     */
    public String getBankCurrency(String isoCurrency) {
        return bankCurrencies.computeIfAbsent(isoCurrency, CurrencyUtils::convert2Bank);
    }

    /**
     * 按账号取已维护的银行账户，不存在时为null
     */
    public BankAcnt getBankAcnt(String accNo) {
        if (!bankAcnts.containsKey(accNo)) {
            bankAcnts.put(accNo, BankAcntService.getInstance().selectByAccNo(accNo));
        }
        return bankAcnts.get(accNo);
    }
}
