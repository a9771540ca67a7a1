/* Stand-in for the framework's codeless configuration service: a small working replacement over the platform store. */
package kd.ebg.egf.common.framework.service.codeless;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.codeless.CodeLess;

/**
 * 无代码配置查询（实体 ebg_codeless）。
 * Reads the codeless configuration of a bank version, interface and business code.
 */
public class CodeLessService {

    public static final String ENTITY = "ebg_codeless";

    private static final CodeLessService INSTANCE = new CodeLessService();

    public static CodeLessService getInstance() {
        return INSTANCE;
    }

    /**
     * 没有匹配的配置时返回 null
     */
    public CodeLess getCodeLessByBankVersionIDAndInterfaceCode(String bankVersionID, String interfaceCode, String bizCode) {
        QFilter filter = QFilter.of("bank_version_id=? and interface_code=? and biz_code=?", bankVersionID, interfaceCode, bizCode);
        DynamicObject row = QueryServiceHelper.queryOne(ENTITY, "*", filter.toArray());
        if (row == null) {
            return null;
        }
        CodeLess codeLess = new CodeLess();
        codeLess.setNeedPage(row.get("need_page") == null ? null : row.getBoolean("need_page"));
        codeLess.setFirstPage(row.getString("first_page"));
        codeLess.setRequestTemplate(row.getString("request_template"));
        codeLess.setResponseConfig(row.getString("response_config"));
        codeLess.setNextPagePath(row.getString("next_page_path"));
        codeLess.setLastPagePath(row.getString("last_page_path"));
        codeLess.setLastPageValue(row.getString("last_page_value"));
        codeLess.setTotalPagePath(row.getString("total_page_path"));
        return codeLess;
    }
}
