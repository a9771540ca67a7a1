/*
 * 账号同步时银行版本提供的扩展：按城市查银行自己的地区码。
 * Bank-version hook used by account sync: the bank's own area code for a city.
 */
package kd.ebg.aqap.business.account.atomic;

import java.util.Map;

public interface ISyncAccount {

    /**
     * 查询城市在本银行的地区码
     *
     * @param city 账号所在城市
     * @return 结果表，键 "AREACODE" 为地区码（查不到时值为 null）
     */
    Map<String, String> getAreaCodeAndCnap(String city);
}
