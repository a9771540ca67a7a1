/*
 * Country lookup in entity bd_country (number, simplespell, name, twocountrycode): a country given
 * by any of these resolves to its codes; an unknown country gives null.
 * 国家代码工具：按编码、简拼、名称或两位代码匹配国家。
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfo(String country) {
        // Blank or whitespace-only input returns null before any query is made.
        if (StringUtils.isEmpty(country) || country.trim().isEmpty()) {
            return null;
        }
        String key = country.trim();
        // The trimmed key is matched as typed against number, simple spelling and name, but
        // uppercased for the two-letter code, so "cn" can match "CN".
        QFilter filter = QFilter.of("number=? or simplespell=? or name=? or twocountrycode=?",
                key, key, key, key.toUpperCase(Locale.ENGLISH));
        DynamicObject row = QueryServiceHelper.queryOne("bd_country", "number,simplespell,name,twocountrycode", filter.toArray());
        if (row == null) {
            return null;
        }
        // Simple spelling is used only for matching; the result carries just the two-letter code,
        // number and name.
        CountryISOCode code = new CountryISOCode();
        code.setTwoCountryCode(row.getString("twocountrycode"));
        code.setNumber(row.getString("number"));
        code.setName(row.getString("name"));
        return code;
    }
}
