/* Stand-in for the framework's bank version repository: a small working replacement over the platform store. */
package kd.ebg.egf.common.repository.bank;

import java.nio.charset.Charset;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 银行版本（实体 ebg_bankversion）：是否境外银行、报文字符集。
 * Bank versions: whether the bank is foreign and which charset its messages use.
 */
public class BankVersionRepository {

    public static final String ENTITY = "ebg_bankversion";

    private static final String DEFAULT_CHARSET = "UTF-8";

    private static final BankVersionRepository INSTANCE = new BankVersionRepository();

    public static BankVersionRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 是否境外银行；未登记的版本按境内处理
     */
    public boolean isForeignBank(String bankVersionID) {
        DynamicObject row = find(bankVersionID);
        return row != null && row.getBoolean("foreign");
    }

    /**
     * 报文字符集；未登记或未配置时为 UTF-8，配置了不支持的字符集时报错
     */
    public String getCharset(String bankVersionID) {
        DynamicObject row = find(bankVersionID);
        String charset = row == null ? null : row.getString("charset");
        if (charset == null || charset.trim().isEmpty()) {
            return DEFAULT_CHARSET;
        }
        return Charset.forName(charset.trim()).name();
    }

    private DynamicObject find(String bankVersionID) {
        if (bankVersionID == null || bankVersionID.isEmpty()) {
            return null;
        }
        return QueryServiceHelper.queryOne(ENTITY, "*", new QFilter("bank_version_id", "=", bankVersionID).toArray());
    }
}
