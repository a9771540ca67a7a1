/* Fixture of the payment job tests: host + bank, accounts PARENT and CHILD, stored payments, settled pools. */
package kd.ebg.aqap.it;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import org.junit.Before;

/**
 * Base of the payment job tests. Before each test it syncs PARENT and CHILD and sets
 * query_pay_time_limit to 0. Its helpers store payments, post link-pay requests and run jobs, then
 * settle() the pools, so assertions see finished work.
 */
public abstract class PayFixture extends HostFixture {

    /**
     * REFUSED is the payee whose payments come back with a "收款账户拒收" refusal in PaymentJobsTest.
     */
    public static final String PARENT = "6222000000000001", CHILD = "6222000000000002", CHILD2 = "6222000000000003", PAYEE = "6222999900000001",
            REFUSED = "6222999900000009", PAYMENTS = "aqap_bd_paymentinfo", LINKS = "aqap_bd_linkpaymentinfo";

    @Before
    public void syncAccounts() throws Exception {
        // The JSON is left open after accNo, so each account closes it with its number and "'}".
        String acc = "{'accName':'公司','currency':'RMB','bankLoginId':'SIMBANK_DC-001','bankName':'模拟银行','city':'北京','accNo':'";
        post("syncAccount", "{'header':{'customId':'CUST1'},'body':{'operationCode':1,'totalCount':2,'accounts':["
                + acc + PARENT + "'}," + acc + CHILD + "'}]}}");
        assertEquals(200, status);
        // Any earlier query_pay_time_limit row without a bank version is replaced by one with
        // value 0.
        param("query_pay_time_limit", "0", null);
    }

    /** A packaged payment of 10.00 from PARENT; batch "B" + the detail's first letter. */
    public static PaymentInfo pay(String detail, String bankBatch, String payee) {
        // pay("A1", "BB1", PAYEE) gives batchSeqID "BA", detailSeqID and bankSerialNo "A1", and
        // bank batch BB1. Quotes are swapped to double before parsing.
        return JSON.parseObject(("{'customID':'CUST1','accNo':'" + PARENT + "','bankVersionID':'SIMBANK_DC','bankLoginID':'SIMBANK_DC-001',"
                + "'batchSeqID':'B" + detail.charAt(0) + "','detailSeqID':'" + detail
                + "','bankBatchSeqID':'" + bankBatch + "','bankSerialNo':'" + detail + "','incomeAccNo':'" + payee + "','incomeAccName':'收款公司',"
                + "'amount':10.00,'implClassName':'kd.ebg.aqap.banks.sim.SimPayImpl','status':1}").replace('\'', '"'), PaymentInfo.class);
    }

    public static void store(PaymentInfo... infos) {
        // The varargs are copied into a resizable ArrayList before saving.
        PaymentInfoService.getInstance().save(new ArrayList<>(Arrays.asList(infos)));
    }

    /** POST /linkPay of batch L1 via CHILD: details d1, d2 ... of 100.00 to the payees; waits for the transfer-downs. */
    public void linkPay(String... payees) throws Exception {
        linkPayVia("", payees);
    }

    /** The same, via CHILD and the further child accounts (body fields, e.g. "'childAcnt2':'...',"). */
    public void linkPayVia(String moreChildAcnts, String... payees) throws Exception {
        // Payee i becomes detail "d" + (i + 1) of 100.00; two payees give d1, d2, totalCount 2 and
        // totalAmount "200.00". moreChildAcnts must end with a comma, since 'details' follows it
        // directly.
        StringBuilder ds = new StringBuilder();
        for (int i = 0; i < payees.length; i++) {
            ds.append(i == 0 ? "" : ",").append("{'detailBizNo':'X','incomeAccName':'收款公司','amount':100.00,'detailSeqID':'d")
                    .append(i + 1).append("','incomeAccNo':'").append(payees[i]).append("'}");
        }
        post("linkPay", "{'header':{'customId':'CUST1','accNo':'" + PARENT + "','currency':'CNY','bizSeqID':'L1','requestTime':1700000000000},"
                + "'body':{'batchSeqID':'L1','totalCount':" + payees.length + ",'totalAmount':'" + payees.length * 100 + ".00','parentAcnt':'"
                + PARENT + "','childAcnt1':'" + CHILD + "'," + moreChildAcnts + "'details':[" + ds + "]}}");
        assertEquals(200, status);
        // settle() lets the transfer-downs run before the caller checks anything.
        settle();
    }

    public static String link(String detail) {
        // Gives "type|eb_status|eb_status_msg|back_bank_status" of the detail's link row.
        return cols(LINKS, detail, "linkpay_type", "eb_status", "eb_status_msg", "back_bank_status");
    }

    /** Columns of the stored row of this detail id, '|'-joined. */
    public static String cols(String entity, String detail, String... cols) {
        // Takes the first matching row; with no match get(0) throws and fails the test.
        DynamicObject r = rows(entity, "detail_seq_id", detail).get(0);
        StringBuilder sb = new StringBuilder();
        for (String c : cols) {
            // A missing column appears as "null", from append(Object).
            sb.append(sb.length() == 0 ? "" : "|").append(r.get(c));
        }
        return sb.toString();
    }

    public static DynamicObject set(String detail, Object... kv) {
        return change(PAYMENTS, "detail_seq_id", detail, kv);
    }

    /**
     * kv alternates column and value, e.g. ("status", 13, "bank_msg", "拒收"). The changes reach the
     * store only through the save below.
     */
    public static DynamicObject change(String entity, String column, Object value, Object... kv) {
        DynamicObject r = rows(entity, column, value).get(0);
        for (int i = 0; i < kv.length; i += 2) {
            r.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(entity, r);
        return r;
    }

    /** Payment statuses (with "|owner" if not this node), ';'-joined. */
    public static String states(String... details) {
        StringBuilder sb = new StringBuilder();
        for (String d : details) {
            // "|ebg-node-1" is stripped, so payments owned by that node show just their status,
            // and others show "status|owner".
            sb.append(sb.length() == 0 ? "" : ";").append(cols(PAYMENTS, d, "status", "ebg_id").replace("|ebg-node-1", ""));
        }
        return sb.toString();
    }

    public static void param(String key, String value, String bankVersion) {
        // Deleting the key and version first leaves exactly one row per key and bank version.
        DeleteServiceHelper.delete("aqap_param", new QFilter("key", "=", key).and(new QFilter("bank_version", "=", bankVersion)).toArray());
        row("aqap_param", "key", key, "value", value, "bank_version", bankVersion);
    }

    public void job(String name) throws Exception {
        post("job/" + name, "{}");
        assertEquals(200, status);
        settle();
    }

    public static void settle() throws Exception {
        // Both logins are settled, each query pool before its pay pool.
        for (String login : new String[]{"SIMBANK_DC-001", "SIMBANK_DC-003"}) {
            drain((ThreadPoolExecutor) EBThreadPools.getQueryPayThreadPool("CUST1", login));
            drain((ThreadPoolExecutor) EBThreadPools.getPayThreadPool("CUST1", login));
        }
    }

    /** Once every thread of the FIFO pool runs one of these, all earlier tasks have ended. */
    private static void drain(ThreadPoolExecutor pool) throws Exception {
        // The barrier needs as many parties as the pool's maximum size, so it trips only when that
        // many threads each run a barrier task at once. The 10-second timeout bounds each wait.
        CyclicBarrier all = new CyclicBarrier(pool.getMaximumPoolSize());
        pool.invokeAll(Collections.nCopies(pool.getMaximumPoolSize(), () -> all.await(10, TimeUnit.SECONDS)));
    }
}
