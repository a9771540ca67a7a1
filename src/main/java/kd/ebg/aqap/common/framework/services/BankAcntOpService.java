/*
 * Writes bank accounts synchronised from the business side into entity ebg_bankacnt (one row per
 * account, columns = snake_case of BankAcnt's fields), the rows BankAcntService reads. An account
 * is identified by account number and customer; saving an existing one updates its row.
 * 银行账号维护服务：同步账号的新增与更新。
 */
package kd.ebg.aqap.common.framework.services;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankAcntOpService {

    private static final String ENTITY = "ebg_bankacnt";
    private static final BankAcntOpService INSTANCE = new BankAcntOpService();

    public static BankAcntOpService getInstance() {
        return INSTANCE;
    }

    /**
     * 保存账号：已存在时allowUpdate为true则更新原记录（保留主键），否则拒绝。
     * storedRows缓存本次同步中已读取/保存的账号行（键：客户_账号）。
     */
    public void executeSave(BankAcnt acnt, boolean allowUpdate, Map<String, DynamicObject> storedRows) {
        DynamicObject row = RowMapper.toRow(acnt);
        String accNo = row.getString("acc_no");
        String customID = row.getString("custom_id");
        String key = customID + "_" + accNo;
        DynamicObject stored = storedRows.get(key);
        if (stored == null) {
            QFilter filter = new QFilter("acc_no", "=", accNo).and(new QFilter("custom_id", "=", customID));
            stored = QueryServiceHelper.queryOne(ENTITY, "*", filter.toArray());
        }
        if (stored != null) {
            if (!allowUpdate) {
                throw EBExceiptionUtil.duplicateException(String.format(ResManager.loadKDString("账号%s已存在。",
                        "BankAcntOpService_0", "ebg-aqap-business"), accNo));
            }
            row = RowMapper.write(acnt, stored);
        } else {
            row.set("id", String.valueOf(ID.genLongId()));
        }
        SaveServiceHelper.save(ENTITY, row);
        storedRows.put(key, row);
    }
}
