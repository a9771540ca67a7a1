/* Test fixture for the payment job tests (jobs 3-6): host + bank, accounts PARENT and CHILD, stored payments, settled pools. */
package kd.ebg.aqap.it;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Future;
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

public abstract class PayFixture extends HostFixture {

    public static final String PARENT = "6222000000000001", CHILD = "6222000000000002", PAYEE = "6222999900000001",
            REFUSED = "6222999900000009", PAYMENTS = "aqap_bd_paymentinfo", LINKS = "aqap_bd_linkpaymentinfo";

    @Before
    public void syncAccounts() throws Exception {
        String acc = "{'accName':'公司','currency':'RMB','bankLoginId':'SIMBANK_DC-001','bankName':'模拟银行','city':'北京','accNo':'";
        post("syncAccount", "{'header':{'customId':'CUST1'},'body':{'operationCode':1,'totalCount':2,'accounts':["
                + acc + PARENT + "'}," + acc + CHILD + "'}]}}");
        assertEquals(200, status);
        param("query_pay_time_limit", "0", null);
    }

    /** A packaged ordinary payment of PARENT in bank batch bankBatch (batch = detail's first letter). */
    public static PaymentInfo pay(String detail, String bankBatch, String payee) {
        PaymentInfo p = new PaymentInfo();
        p.setCustomID("CUST1");
        p.setAccNo(PARENT);
        p.setBankVersionID("SIMBANK_DC");
        p.setBankLoginID("SIMBANK_DC-001");
        p.setBizType("pay");
        p.setSubBizType("pay");
        p.setBatchSeqID("B" + detail.charAt(0));
        p.setDetailSeqID(detail);
        p.setBankBatchSeqID(bankBatch);
        p.setBankSerialNo(detail);
        p.setIncomeAccNo(payee);
        p.setIncomeAccName("收款公司");
        p.setAmount(new BigDecimal("10.00"));
        p.setImplClassName("kd.ebg.aqap.banks.sim.SimPayImpl");
        p.setStatus(1);
        return p;
    }

    public static void store(PaymentInfo... infos) {
        List<PaymentInfo> list = new ArrayList<>();
        for (PaymentInfo p : infos) {
            list.add(p);
        }
        PaymentInfoService.getInstance().save(list);
    }

    /** POST /linkPay, batch L1 from PARENT via CHILD, details d1, d2 ... of 100.00 to the payees; waits for the transfer-downs. */
    public void linkPay(String... payees) throws Exception {
        StringBuilder ds = new StringBuilder();
        for (int i = 0; i < payees.length; i++) {
            ds.append(i == 0 ? "" : ",").append("{'detailBizNo':'X','incomeAccName':'收款公司','incomeBankName':'模拟银行','amount':100.00,")
                    .append("'explanation':'货款','detailSeqID':'d").append(i + 1).append("','incomeAccNo':'").append(payees[i]).append("'}");
        }
        post("linkPay", "{'header':{'customId':'CUST1','accNo':'" + PARENT + "','currency':'CNY','bizSeqID':'L1','requestTime':1700000000000},"
                + "'body':{'batchSeqID':'L1','totalCount':" + payees.length + ",'totalAmount':'" + payees.length * 100 + ".00','parentAcnt':'"
                + PARENT + "','childAcnt1':'" + CHILD + "','details':[" + ds + "]}}");
        assertEquals(200, status);
        settle();
    }

    /** "type|eb status|message|back_bank_status" of the stored link-pay record. */
    public static String link(String detail) {
        DynamicObject r = rows(LINKS, "detail_seq_id", detail).get(0);
        return r.get("linkpay_type") + "|" + r.get("eb_status") + "|" + r.get("eb_status_msg") + "|" + r.get("back_bank_status");
    }

    /** Sets columns (name, value, ...) on the stored payment with this detail id. */
    public static DynamicObject set(String detail, Object... kv) {
        DynamicObject r = rows(PAYMENTS, "detail_seq_id", detail).get(0);
        for (int i = 0; i < kv.length; i += 2) {
            r.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(PAYMENTS, r);
        return r;
    }

    /** "status|owner" of stored payments, ';'-joined in the given order. */
    public static String states(String... details) {
        StringBuilder sb = new StringBuilder();
        for (String d : details) {
            DynamicObject r = rows(PAYMENTS, "detail_seq_id", d).get(0);
            sb.append(sb.length() == 0 ? "" : ";").append(r.get("status")).append('|').append(r.get("ebg_id"));
        }
        return sb.toString();
    }

    /** Replaces the setting key (of a bank version, or global when null). */
    public static void param(String key, String value, String bankVersion) {
        DeleteServiceHelper.delete("aqap_param", new QFilter("key", "=", key).and(new QFilter("bank_version", "=", bankVersion)).toArray());
        row("aqap_param", "key", key, "value", value, "bank_version", bankVersion);
    }

    /** Runs a job as the host does and waits until the query and pay pools have run all tasks it led to. */
    public void job(String name) throws Exception {
        post("job/" + name, "{}");
        assertEquals(200, status);
        settle();
    }

    public static void settle() throws Exception {
        for (String login : new String[]{"SIMBANK_DC-001", "SIMBANK_DC-003"}) {
            drain((ThreadPoolExecutor) EBThreadPools.getQueryPayThreadPool("CUST1", login));
            drain((ThreadPoolExecutor) EBThreadPools.getPayThreadPool("CUST1", login));
        }
    }

    /** Once every thread of the FIFO pool runs one of these, all earlier tasks have ended. */
    private static void drain(ThreadPoolExecutor pool) throws Exception {
        CyclicBarrier all = new CyclicBarrier(pool.getMaximumPoolSize());
        List<Future<?>> marks = new ArrayList<>();
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            marks.add(pool.submit(() -> all.await(10, TimeUnit.SECONDS)));
        }
        for (Future<?> f : marks) {
            f.get(10, TimeUnit.SECONDS);
        }
    }
}
