/* Rules of the pay schedule (job 3): 8-hour window, submit lock, invalid nodes, switches and batch checks. */
package kd.ebg.aqap.business.payment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.LocalDateTime;

import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.PayFixture;
import org.junit.Test;

public class PayScheduleJobTest extends PayFixture {

    static final String ME = "ebg-node-1", DEAD = "node-dead";

    /** A node that last beat the given number of minutes ago. */
    static void node(String id, int minutesAgo) {
        row("aqap_node", "node_id", id, "heartbeat_time", LocalDateTime.now().minusMinutes(minutesAgo));
    }

    @Test
    public void sendsOnlyRecentUnlockedBatchesAndReleasesTheLock() throws Exception {
        store(pay("A1", "BB1", PAYEE), pay("A2", "BB2", PAYEE), pay("A3", "BB3", PAYEE));
        set("A1", "update_time", LocalDateTime.now().minusHours(8).minusMinutes(1));
        assertFalse(CachePayStorage.checkSubmitLock("BB2"));
        try {
            job("pay");
        } finally {
            CachePayStorage.releaseSubmitLock("BB2");
        }
        assertEquals("1|" + ME + ";1|" + ME + ";3|" + ME, states("A1", "A2", "A3"));
        assertFalse("lock of BB3 released by the task", CachePayStorage.checkSubmitLock("BB3"));
        CachePayStorage.releaseSubmitLock("BB3");
    }

    @Test
    public void invalidNodeSubmittingTurnsUnknownAndItsRecentPackagedBatchIsClaimed() throws Exception {
        node(DEAD, 10);
        node("node-alive", 1);
        store(pay("A1", "BB1", PAYEE), pay("A2", "BB2", PAYEE), pay("A3", "BB3", PAYEE), pay("A4", "BB4", PAYEE));
        set("A1", "ebg_id", DEAD, "status", 2);
        set("A2", "ebg_id", DEAD);
        set("A3", "ebg_id", DEAD, "insert_time", LocalDateTime.now().minusHours(9));
        set("A4", "ebg_id", "node-alive");
        job("pay");
        assertEquals("4|" + DEAD + ";3|" + ME + ";1|" + DEAD + ";1|node-alive", states("A1", "A2", "A3", "A4"));
    }

    @Test
    public void switchesStopTheRightPasses() throws Exception {
        node(DEAD, 10);
        store(pay("A1", "BB1", PAYEE), pay("A2", "BB2", PAYEE), pay("A3", "BB3", PAYEE));
        set("A2", "ebg_id", DEAD, "status", 2);
        set("A3", "ebg_id", DEAD);
        param("payment_allow", "false", null);
        job("pay");
        assertEquals("1|" + ME + ";2|" + DEAD + ";1|" + DEAD, states("A1", "A2", "A3"));
        // 支付调度开关只管本节点的付款，失效节点的付款照常处理
        param("payment_allow", "true", null);
        param("submit_payment_allow", "false", null);
        job("pay");
        assertEquals("1|" + ME + ";4|" + DEAD + ";3|" + ME, states("A1", "A2", "A3"));
        param("submit_payment_allow", "true", null);
        param("bank_pay_allow", "false", "SIMBANK_DC");
        job("pay");
        assertEquals("1|" + ME, states("A1"));
        param("bank_pay_allow", "true", "SIMBANK_DC");
        job("pay");
        assertEquals("3|" + ME, states("A1"));
    }

    @Test
    public void skipsBatchesOfMissingAccountsAndDisabledLogins() throws Exception {
        PaymentInfo noAccount = pay("A1", "BB1", PAYEE);
        noAccount.setAccNo("6222000000000003");
        PaymentInfo disabledLogin = pay("A2", "BB2", PAYEE);
        disabledLogin.setBankLoginID("SIMBANK_DC-003");
        store(noAccount, disabledLogin, pay("A3", "BB3", PAYEE));
        job("pay");
        assertEquals("1|" + ME + ";1|" + ME + ";3|" + ME, states("A1", "A2", "A3"));
    }
}
