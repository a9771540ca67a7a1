/*
 * Per-run cache of the query-pay job's checks (account maintained, bank login enabled, bank pay
 * channel open), so each is looked up once per run, plus the log text of the batch in hand.
 * 查询付款调度一次运行内的检查结果缓存及当前批次日志。
 */
package kd.ebg.aqap.business.payment.schedule;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLogin;

/**
 * One instance serves one run of the query-pay job: it caches account, bank-login and pay-channel
 * answers in plain maps with no synchronization, so it belongs to a single thread.
 * isBankLoginEnable reads the accounts cached by isAccountEnable, so accounts must be checked
 * first; clear() must be called between runs or stale answers carry over.
 */
public class PayCheckCache {

    /**
     * Compared with BankLogin.getEnable(); any other value, or a missing login, counts as
     * disabled.
     */
    private static final String ENABLE = "1";

    /**
     * 账号 -> 银行账户（null 表示已删除）
     */
    private final Map<String, BankAcnt> accounts = new HashMap<>(16);
    /**
     * Bank login id to result; a false answer is cached too, so asking before any account of that
     * login was checked fixes false until clear().
     */
    private final Map<String, Boolean> bankLogins = new HashMap<>(16);
    /**
     * Bank version id to whether BankPropertyConfig allows payment for it.
     */
    private final Map<String, Boolean> bankPays = new HashMap<>(16);
    private final StringBuilder logMessage = new StringBuilder();

    public boolean isAccountEnable(String accNo) {
        // containsKey is used instead of get so that a null lookup result, an account not found,
        // is cached as well and not queried again in this run.
        if (!accounts.containsKey(accNo)) {
            accounts.put(accNo, BankAcntService.getInstance().selectByAccNo(accNo));
        }
        return accounts.get(accNo) != null;
    }

    /**
     * 前置机按其账户所属客户查询，故须先检查过使用该前置机的账号
     */
    public boolean isBankLoginEnable(String bankLoginId) {
        return bankLogins.computeIfAbsent(bankLoginId, id -> {
            // Takes the first cached, existing account that uses this login and queries the login
            // under that account's customer; deleted accounts (null values) are skipped.
            for (BankAcnt acnt : accounts.values()) {
                if (acnt != null && id.equals(acnt.getBankLoginId())) {
                    BankLogin login = BankLoginService.getInstance().getByCustomIdAndLoginId(acnt.getCustomID(), id);
                    return login != null && ENABLE.equals(login.getEnable());
                }
            }
            return false;
        });
    }

    public boolean isBankPayEnable(String bankVersionID) {
        // Each bank version is looked up once per run; later calls read the cached Boolean.
        return bankPays.computeIfAbsent(bankVersionID, BankPropertyConfig::isBankPayAllow);
    }

    /**
     * 追加一条日志（以"；"分隔）
     */
    public void setLogMessage(String message) {
        // The separator goes only between entries, so "a" then "b" give "a；b" with no leading
        // separator.
        if (logMessage.length() > 0) {
            logMessage.append("；");
        }
        logMessage.append(message);
    }

    public String getLogMessage() {
        return logMessage.toString();
    }

    public void clearLogMessage() {
        logMessage.setLength(0);
    }

    /**
     * 本次运行结束，清空全部缓存
     */
    public void clear() {
        // Empties all three caches and the log so the next run reads fresh data.
        accounts.clear();
        bankLogins.clear();
        bankPays.clear();
        clearLogMessage();
    }
}
