/* Rules of the pay schedule and the pay-status schedule: windows, locks, nodes, switches, batch checks. */
package kd.ebg.aqap.business.payment.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.ServerSocket;
import java.time.LocalDateTime;

import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.PayFixture;
import org.junit.Test;

public class PaySchedulesTest extends PayFixture {

    /**
     * A heartbeat 10 minutes old counts as a dead node in these tests, and one 1 minute old counts
     * as alive.
     */
    static final String DEAD = "node-dead";

    static void node(String id, int minutesAgo) {
        row("aqap_node", "node_id", id, "heartbeat_time", LocalDateTime.now().minusMinutes(minutesAgo));
    }

    /**
     * Stores A1..An, each in its own batch BBi. The states show that each starts at status 1.
     */
    static void packaged(int n) {
        for (int i = 1; i <= n; i++) {
            store(pay("A" + i, "BB" + i, PAYEE));
        }
    }

    /** Runs the job while batch bb is locked. */
    void locked(String job, String bb) throws Exception {
        // The check must return false before the job runs. The lock is released in finally, so a
        // failing job does not leave the batch blocked for later tests.
        assertFalse(CachePayStorage.checkSubmitLock(bb));
        try {
            job(job);
        } finally {
            CachePayStorage.releaseSubmitLock(bb);
        }
    }

    @Test
    public void payKeepsTo8HoursAndTheSubmitLock() throws Exception {
        packaged(3);
        set("A1", "update_time", LocalDateTime.now().minusHours(8).minusMinutes(1));
        // A1 was last updated just over 8 hours ago and is skipped. A2 sits in the locked batch
        // BB2 and stays 1. Only A3 is sent (3).
        locked("pay", "BB2");
        assertEquals("1;1;3", states("A1", "A2", "A3"));
        locked("pay", "BB3"); // 任务已释放锁
    }

    @Test
    public void payTakesOverInvalidNodes() throws Exception {
        node(DEAD, 10);
        node("node-alive", 1);
        packaged(4);
        set("A1", "ebg_id", DEAD, "status", 2);
        set("A2", "ebg_id", DEAD);
        set("A3", "ebg_id", DEAD, "insert_time", LocalDateTime.now().minusHours(9));
        set("A4", "ebg_id", "node-alive");
        // A1 was stuck submitting (2) on the dead node and becomes 4 while keeping that node. A2,
        // still 1 on the dead node, is taken over and sent. A3 was inserted 9 hours ago and is
        // left at 1. A4 belongs to a live node and is untouched.
        job("pay");
        assertEquals("4|node-dead;3;1|node-dead;1|node-alive", states("A1", "A2", "A3", "A4"));
    }

    @Test
    public void paySwitches() throws Exception {
        node(DEAD, 10);
        packaged(3);
        set("A2", "ebg_id", DEAD, "status", 2);
        set("A3", "ebg_id", DEAD);
        // With payment_allow off, nothing changes at all. With only submit_payment_allow off, this
        // node's own A1 stays 1, while the dead node's stuck A2 becomes 4 and its A3 is sent.
        param("payment_allow", "false", null);
        job("pay");
        assertEquals("1;2|node-dead;1|node-dead", states("A1", "A2", "A3"));
        param("payment_allow", "true", null);
        param("submit_payment_allow", "false", null);
        job("pay");
        assertEquals("1;4|node-dead;3", states("A1", "A2", "A3"));
    }

    @Test
    public void payChecksChannelAccountAndLogin() throws Exception {
        // A1's account is not on file and A2's login is disabled, so both stay 1 in both runs. A3
        // is sent only once bank_pay_allow for SIMBANK_DC is true.
        PaymentInfo noAccount = pay("A1", "BB1", PAYEE), disabledLogin = pay("A2", "BB2", PAYEE);
        noAccount.setAccNo("6222000000000003");
        disabledLogin.setBankLoginID("SIMBANK_DC-003");
        store(noAccount, disabledLogin, pay("A3", "BB3", PAYEE));
        param("bank_pay_allow", "false", "SIMBANK_DC");
        job("pay");
        assertEquals("1;1;1", states("A1", "A2", "A3"));
        param("bank_pay_allow", "true", "SIMBANK_DC");
        job("pay");
        assertEquals("1;1;3", states("A1", "A2", "A3"));
    }

    @Test
    public void payLeavesBatchUnknownWhenBankNotReached() throws Exception {
        packaged(1);
        int closed;
        // A port that was bound and then closed has nothing listening, so the bank cannot be
        // reached. The batch ends at 4 (unknown), not as a failure.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        change("ebg_banklogin", "bank_login_id", "SIMBANK_DC-001", "port", closed);
        job("pay");
        assertEquals("4", states("A1"));
    }

    /** A1..An sent by the pay job and updated 2 minutes ago; query time limit 60 s. */
    void submitted(int n) throws Exception {
        // After the pay job each payment is at 3. Moving update_time back 2 minutes puts them past
        // the 60-second query limit, so they are due for querying.
        packaged(n);
        job("pay");
        param("query_pay_time_limit", "60", null);
        for (int i = 1; i <= n; i++) {
            set("A" + i, "update_time", LocalDateTime.now().minusMinutes(2));
        }
    }

    @Test
    public void queryTimeAndDayLimitsOwnNodeFirst() throws Exception {
        submitted(5);
        LocalDateTime fourDaysAgo = LocalDateTime.now().minusDays(4);
        set("A1", "insert_time", fourDaysAgo);
        set("A2", "insert_time", fourDaysAgo, "status", 4);
        set("A3", "status", 4);
        set("A4", "update_time", LocalDateTime.now());
        set("A5", "ebg_id", "node-other");
        // A1 is 4 days old but still at 3, and it is queried to 12. A2 is equally old but unknown
        // (4), and it stays 4. A3, a recent 4, is queried to 12. A4 was just updated and is not
        // due yet. A5 belongs to another node and is left alone while this node has due work.
        job("queryPay");
        assertEquals("12;4;12;3;3|node-other", states("A1", "A2", "A3", "A4", "A5"));
        // 本节点没有到期的付款时，认领其他节点的付款并查询
        set("A2", "update_time", LocalDateTime.now());
        job("queryPay");
        assertEquals("12", states("A5"));
    }

    @Test
    public void querySkipsLockedAndFailedChecks() throws Exception {
        submitted(3);
        set("A2", "acc_no", CHILD);
        change("ebg_bankacnt", "acc_no", CHILD, "acc_no", "deleted");
        locked("queryPay", "BB1");
        assertEquals("3;3;12", states("A1", "A2", "A3"));
        // A disabled login and then bank_pay_allow set to false each keep A1 at 3. Only after both
        // are restored does the query take it to 12.
        change("ebg_banklogin", "bank_login_id", "SIMBANK_DC-001", "enable", "0");
        job("queryPay");
        change("ebg_banklogin", "bank_login_id", "SIMBANK_DC-001", "enable", "1");
        param("bank_pay_allow", "false", "SIMBANK_DC");
        job("queryPay");
        assertEquals("3", states("A1"));
        param("bank_pay_allow", "true", "SIMBANK_DC");
        job("queryPay");
        assertEquals("12", states("A1"));
    }
}
