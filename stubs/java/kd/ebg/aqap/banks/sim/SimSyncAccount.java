/* Stand-in (sample bank bundle SIMBANK_DC): account-sync hook of the sample bank. */
package kd.ebg.aqap.banks.sim;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.business.account.atomic.ISyncAccount;

/**
 * 账号同步：按本行自己的地区码表给出城市的地区码（城市名可带"市"）。
 * The sample bank's own area code of a city, from its own table.
 */
public class SimSyncAccount implements ISyncAccount {

    private static final Map<String, String> AREA_CODES = new HashMap<>(16);

    static {
        AREA_CODES.put("北京", "0100");
        AREA_CODES.put("上海", "0200");
        AREA_CODES.put("天津", "0300");
        AREA_CODES.put("重庆", "0400");
        AREA_CODES.put("广州", "1101");
        AREA_CODES.put("深圳", "1102");
        AREA_CODES.put("杭州", "1201");
        AREA_CODES.put("南京", "1301");
        AREA_CODES.put("成都", "1401");
        AREA_CODES.put("武汉", "1501");
    }

    @Override
    public Map<String, String> getAreaCodeAndCnap(String city) {
        String name = city == null ? "" : city.trim();
        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        Map<String, String> result = new HashMap<>(2);
        result.put("AREACODE", AREA_CODES.get(name));
        return result;
    }
}
