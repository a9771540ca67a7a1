/* Rules of the pay-status schedule (job 4): time and day limits, own node first, lock, account/login/channel checks. */
package kd.ebg.aqap.business.payment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.LocalDateTime;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.PayFixture;
import org.junit.Test;

public class QueryPayScheduleJobTest extends PayFixture {

    static final String ME = "ebg-node-1";

    /** Payments A1..An, one bank batch each, sent to the bank by the pay job (all SUBMITED). */
    void submitted(int n) throws Exception {
        for (int i = 1; i <= n; i++) {
            store(pay("A" + i, "BB" + i, PAYEE));
        }
        job("pay");
        param("query_pay_time_limit", "60", null);
        for (int i = 1; i <= n; i++) {
            set("A" + i, "update_time", LocalDateTime.now().minusMinutes(2));
        }
    }

    @Test
    public void queriesOwnDuePaymentsWithinTheDayLimitBeforeOthers() throws Exception {
        submitted(5);
        LocalDateTime fourDaysAgo = LocalDateTime.now().minusDays(4);
        set("A1", "insert_time", fourDaysAgo);
        set("A2", "insert_time", fourDaysAgo, "status", 4);
        set("A3", "status", 4);
        set("A4", "update_time", LocalDateTime.now());
        set("A5", "ebg_id", "node-other");
        job("queryPay");
        assertEquals("12|" + ME + ";4|" + ME + ";12|" + ME + ";3|" + ME + ";3|node-other", states("A1", "A2", "A3", "A4", "A5"));
        // 本节点没有到期的付款时，认领其他节点的付款并查询
        set("A2", "update_time", LocalDateTime.now());
        job("queryPay");
        assertEquals("12|" + ME, states("A5"));
    }

    @Test
    public void skipsLockedBatchesAndFailedChecks() throws Exception {
        PaymentInfo child = pay("A3", "BB3", PAYEE);
        child.setAccNo(CHILD);
        store(child);
        submitted(2);
        set("A2", "bank_login_id", "SIMBANK_DC-003");
        set("A3", "update_time", LocalDateTime.now().minusMinutes(2));
        DeleteServiceHelper.delete("ebg_bankacnt", new QFilter("acc_no", "=", CHILD).toArray());
        assertFalse(CachePayStorage.checkSubmitLock("BB1"));
        try {
            job("queryPay");
        } finally {
            CachePayStorage.releaseSubmitLock("BB1");
        }
        assertEquals("3|" + ME + ";3|" + ME + ";3|" + ME, states("A1", "A2", "A3"));
        param("bank_pay_allow", "false", "SIMBANK_DC");
        job("queryPay");
        assertEquals("3|" + ME, states("A1"));
        param("bank_pay_allow", "true", "SIMBANK_DC");
        job("queryPay");
        assertEquals("12|" + ME, states("A1"));
    }
}
