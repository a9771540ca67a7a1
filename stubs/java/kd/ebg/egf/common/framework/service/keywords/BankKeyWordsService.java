/* Stand-in for the framework's bank keyword service: a small working replacement over the platform store. */
package kd.ebg.egf.common.framework.service.keywords;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 银行关键字（实体 ebg_bankkeywords）：用于判断收付双方是否同行。
 * Keywords of a bank version, used to tell whether two banks are the same bank.
 */
public class BankKeyWordsService {

    public static final String ENTITY = "ebg_bankkeywords";

    private static final BankKeyWordsService INSTANCE = new BankKeyWordsService();

    public static BankKeyWordsService getInstance() {
        return INSTANCE;
    }

    /**
     * 银行版本的关键字；没有时为空列表
     */
    public List<String> getKeyWords(String bankVersionID) {
        List<String> keyWords = new ArrayList<>(4);
        if (bankVersionID == null || bankVersionID.isEmpty()) {
            return keyWords;
        }
        DynamicObjectCollection rows = QueryServiceHelper.query(ENTITY, "keyword", new QFilter("bank_version_id", "=", bankVersionID).toArray());
        for (DynamicObject row : rows) {
            String keyWord = row.getString("keyword");
            if (keyWord != null && !keyWord.trim().isEmpty() && !keyWords.contains(keyWord.trim())) {
                keyWords.add(keyWord.trim());
            }
        }
        return keyWords;
    }
}
