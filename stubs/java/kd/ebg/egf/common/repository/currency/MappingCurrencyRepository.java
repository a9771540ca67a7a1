/* Stand-in for the framework's currency mapping repository: a small working replacement over the platform store. */
package kd.ebg.egf.common.repository.currency;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 币种映射（实体 ebg_mappingcurrency）：银行版本为空的行是客户端币种代码与 ISO 代码的对应，
 * 有银行版本的行是该银行对某 ISO 币种使用的代码。
 * Currency mappings: rows without a bank version map client codes to ISO codes; rows with one give that bank's code.
 */
public class MappingCurrencyRepository {

    public static final String ENTITY = "ebg_mappingcurrency";

    private static final MappingCurrencyRepository INSTANCE = new MappingCurrencyRepository();

    public static MappingCurrencyRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 客户端币种代码转 ISO 代码；无映射时原样返回。cache 为本次调用的缓存（代码 -> 结果）
     */
    public String getISOMappingCurrency(String currency, Map<String, String> cache) {
        if (currency == null || currency.isEmpty()) {
            return currency;
        }
        return cache.computeIfAbsent("iso:" + currency, key -> {
            DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "iso_code",
                    QFilter.of("(bank_version_id is null or bank_version_id=?) and mapping_code=?", "", currency).toArray());
            return row == null || isBlank(row.getString("iso_code")) ? currency : row.getString("iso_code");
        });
    }

    /**
     * ISO 代码转客户端币种代码；无映射时原样返回。cache 为本次调用的缓存（代码 -> 结果）
     */
    public String getBizMappingCurrency(String isoCurrency, Map<String, String> cache) {
        if (isoCurrency == null || isoCurrency.isEmpty()) {
            return isoCurrency;
        }
        return cache.computeIfAbsent("biz:" + isoCurrency, key -> {
            DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "mapping_code",
                    QFilter.of("(bank_version_id is null or bank_version_id=?) and iso_code=?", "", isoCurrency).toArray());
            return row == null || isBlank(row.getString("mapping_code")) ? isoCurrency : row.getString("mapping_code");
        });
    }

    /**
     * 银行版本对该 ISO 币种使用的代码；未配置时返回 null
     */
    public String getBankMappingCurrency(String isoCurrency, String bankVersionID) {
        if (isBlank(isoCurrency) || isBlank(bankVersionID)) {
            return null;
        }
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "mapping_code",
                QFilter.of("bank_version_id=? and iso_code=?", bankVersionID, isoCurrency).toArray());
        return row == null || isBlank(row.getString("mapping_code")) ? null : row.getString("mapping_code");
    }

    /**
     * 银行版本的银行币种代码对应的 ISO 代码；未配置时返回 null
     */
    public String getIsoByBankMappingCurrency(String bankCurrency, String bankVersionID) {
        if (isBlank(bankCurrency) || isBlank(bankVersionID)) {
            return null;
        }
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "iso_code",
                QFilter.of("bank_version_id=? and mapping_code=?", bankVersionID, bankCurrency).toArray());
        return row == null || isBlank(row.getString("iso_code")) ? null : row.getString("iso_code");
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
