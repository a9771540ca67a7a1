/*
 * Reads settings from the store (entity aqap_param: key, value, optional bank_version). A row for
 * the asked bank version wins over a row without one; an empty or missing value gives the default
 * written in code.
 * 参数读取：优先银行版本参数，其次全局参数，最后取代码默认值。
 */
package kd.ebg.aqap.common.framework.properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.utils.string.StringUtils;

public final class ParamStore {

    private static final String ENTITY = "aqap_param";

    private ParamStore() {
    }

    public static String getValue(String key, String bankVersion, String defaultValue) {
        DynamicObjectCollection rows = QueryServiceHelper.query(ENTITY, "key,value,bank_version",
                new QFilter("key", "=", key).toArray());
        String global = null;
        for (DynamicObject row : rows) {
            String value = row.getString("value");
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            String rowBankVersion = row.getString("bank_version");
            if (StringUtils.isEmpty(rowBankVersion)) {
                global = value;
            } else if (rowBankVersion.equalsIgnoreCase(bankVersion)) {
                return value;
            }
        }
        return global != null ? global : defaultValue;
    }

    public static boolean getBoolean(String key, String bankVersion, boolean defaultValue) {
        String value = getValue(key, bankVersion, String.valueOf(defaultValue)).trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getInt(String key, String bankVersion, int defaultValue) {
        return Integer.parseInt(getValue(key, bankVersion, String.valueOf(defaultValue)).trim());
    }
}
