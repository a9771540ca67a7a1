/*
 * Body of an account sync: operation code, count and accounts.
 * 账号同步报文体。
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import java.util.List;

/**
 * Carries one sync operation for a list of accounts. operationCode says whether they are added or
 * updated (1) or deleted (2), and totalCount states how many accounts are sent.
 */
public class SyncAccountBody {

    /** 操作码：1新增或修改，2删除 */
    private int operationCode;
    /** 账号数量 */
    private int totalCount;
    /** 账号列表 */
    private List<Account> accounts;

    public int getOperationCode() {
        return operationCode;
    }

    /**
     * Any int is kept; values other than 1 and 2 are not turned away here.
     */
    public void setOperationCode(int operationCode) {
        this.operationCode = operationCode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }
}
