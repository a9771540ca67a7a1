/* Stand-in for the framework's bank account service: a small working replacement over the platform store. */
package kd.ebg.egf.common.framework.service.acnt;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.repository.currency.MappingCurrencyRepository;

/**
 * 银行账户查询与删除（实体 ebg_bankacnt，由账号同步写入）。
 * Reads and deletes the maintained bank accounts (entity ebg_bankacnt, written by the account sync).
 */
public class BankAcntService {

    public static final String ENTITY = "ebg_bankacnt";

    private static final BankAcntService INSTANCE = new BankAcntService();

    public static BankAcntService getInstance() {
        return INSTANCE;
    }

    /**
     * 按账号查账户（不区分客户）；没有时返回 null
     */
    public BankAcnt selectByAccNo(String accNo) {
        if (accNo == null || accNo.isEmpty()) {
            return null;
        }
        return toModel(QueryServiceHelper.queryOne(ENTITY, "*", new QFilter("acc_no", "=", accNo).toArray()));
    }

    /**
     * 按客户号与账号查账户；没有时返回 null
     */
    public BankAcnt selectByCustomIDAndAccNo(String accNo, String customID) {
        if (accNo == null || accNo.isEmpty()) {
            return null;
        }
        QFilter filter = QFilter.of("acc_no=? and custom_id=?", accNo, customID);
        return toModel(QueryServiceHelper.queryOne(ENTITY, "*", filter.toArray()));
    }

    /**
     * 前置机所属银行版本是否配置了该币种的银行币种映射
     */
    public boolean currencySupported(String currency, String bankLoginId, String customId) {
        BankLogin login = BankLoginService.getInstance().getByCustomIdAndLoginId(customId, bankLoginId);
        if (login == null || currency == null) {
            return false;
        }
        return MappingCurrencyRepository.getInstance().getBankMappingCurrency(currency, login.getBankVersionId()) != null;
    }

    /**
     * 删除该账号的账户记录，返回删除条数
     */
    public int deleteByAccNo(String accNo) {
        return DeleteServiceHelper.delete(ENTITY, new QFilter("acc_no", "=", accNo).toArray());
    }

    private BankAcnt toModel(DynamicObject row) {
        if (row == null) {
            return null;
        }
        BankAcnt acnt = new BankAcnt();
        acnt.setCustomID(row.getString("custom_id"));
        acnt.setAccNo(row.getString("acc_no"));
        acnt.setAccName(row.getString("acc_name"));
        acnt.setCurrency(row.getString("currency"));
        acnt.setBankLoginId(row.getString("bank_login_id"));
        acnt.setBankVersionId(row.getString("bank_version_id"));
        acnt.setBankShortName(row.getString("bank_short_name"));
        acnt.setBankName(row.getString("bank_name"));
        acnt.setCnapname(row.getString("cnapname"));
        acnt.setCnaps(row.getString("cnaps"));
        acnt.setBranchNo(row.getString("branch_no"));
        acnt.setAreaCode(row.getString("area_code"));
        acnt.setBankAddress(row.getString("bank_address"));
        acnt.setCity(row.getString("city"));
        acnt.setProvince(row.getString("province"));
        acnt.setCountry(row.getString("country"));
        acnt.setHasReceipt(row.getBoolean("has_receipt"));
        acnt.setHasNote(row.getBoolean("has_note"));
        acnt.setHasEcny(row.getBoolean("has_ecny"));
        acnt.setAccEcnyLevel(row.getString("acc_ecny_level"));
        acnt.setAccEcnyType(row.getString("acc_ecny_type"));
        acnt.setProxy(toProxy(row.get("proxy")));
        return acnt;
    }

    /**
     * 代理账户列：JSON 数组文本（或已是列表）
     */
    private List<BankAcnt.Proxy> toProxy(Object value) {
        if (value == null) {
            return new ArrayList<>(0);
        }
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        if (text.trim().isEmpty()) {
            return new ArrayList<>(0);
        }
        return JSON.parseArray(text, BankAcnt.Proxy.class);
    }
}
