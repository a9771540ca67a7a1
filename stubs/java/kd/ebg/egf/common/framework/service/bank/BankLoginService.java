/* Stand-in for the framework's bank login service: a small working replacement over the platform store. */
package kd.ebg.egf.common.framework.service.bank;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.bank.login.BankLogin;

/**
 * 前置机配置查询（实体 ebg_banklogin）。
 * Reads bank logins (entity ebg_banklogin) by customer and login id.
 */
public class BankLoginService {

    public static final String ENTITY = "ebg_banklogin";

    private static final BankLoginService INSTANCE = new BankLoginService();

    public static BankLoginService getInstance() {
        return INSTANCE;
    }

    /**
     * 按客户号与前置机号查前置机；没有时返回 null
     */
    public BankLogin getByCustomIdAndLoginId(String customId, String bankLoginId) {
        if (customId == null || bankLoginId == null) {
            return null;
        }
        QFilter filter = QFilter.of("custom_id=? and bank_login_id=?", customId, bankLoginId);
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "*", filter.toArray());
        if (row == null) {
            return null;
        }
        BankLogin login = new BankLogin();
        login.setKey(new BankLogin.Key(row.getString("custom_id"), row.getString("bank_login_id")));
        login.setBankLoginName(row.getString("bank_login_name"));
        login.setBankVersionId(row.getString("bank_version_id"));
        login.setBankVersionName(row.getString("bank_version_name"));
        login.setBankName(row.getString("bank_name"));
        login.setIp(row.getString("ip"));
        login.setPort(row.getInt("port"));
        login.setConfigType(row.getString("config_type"));
        login.setEnable(row.getString("enable"));
        return login;
    }
}
