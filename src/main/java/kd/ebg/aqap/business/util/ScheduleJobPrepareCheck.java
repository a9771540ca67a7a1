/*
 * Checks a scheduled job makes before it hands a bank batch to a pool: the paying account is
 * still maintained and the bank login (front-end machine) still exists and is enabled.
 * 调度任务提交前检查：账号与前置机是否可用。
 */
package kd.ebg.aqap.business.util;

import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.framework.service.bank.BankLoginService;
import kd.ebg.egf.common.model.bank.login.BankLogin;

public class ScheduleJobPrepareCheck {

    /**
     * 前置机启用标志
     */
    private static final String ENABLE = "1";

    private ScheduleJobPrepareCheck() {
    }

    /**
     * 账号未删除
     */
    public static boolean checkAcntEnable(String accNo, String customerId) {
        return BankAcntService.getInstance().selectByCustomIDAndAccNo(accNo, customerId) != null;
    }

    /**
     * 前置机存在且已启用
     */
    public static boolean checkBankLoginEnable(String bankLoginId, String customerId) {
        BankLogin login = BankLoginService.getInstance().getByCustomIdAndLoginId(customerId, bankLoginId);
        return login != null && ENABLE.equals(login.getEnable());
    }
}
