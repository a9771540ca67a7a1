/* Stand-in for the framework's ISO currency repository: a small working replacement over the platform store. */
package kd.ebg.egf.common.repository.currency;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.currency.IsoCurrency;

/**
 * ISO 币种表（实体 ebg_isocurrency）。
 * The ISO currencies the gateway supports.
 */
public class IsoCurrencyRepository {

    public static final String ENTITY = "ebg_isocurrency";

    private static final IsoCurrencyRepository INSTANCE = new IsoCurrencyRepository();

    public static IsoCurrencyRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 直接读存储中的全部币种（不经缓存）
     */
    public List<IsoCurrency> findAllWithoutCache() {
        List<IsoCurrency> currencies = new ArrayList<>(16);
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, "iso_code", null)) {
            String isoCode = row.getString("iso_code");
            if (isoCode != null && !isoCode.trim().isEmpty()) {
                IsoCurrency currency = new IsoCurrency();
                currency.setIsoCode(isoCode.trim());
                currencies.add(currency);
            }
        }
        return currencies;
    }
}
