/* Link pay through POST /linkPay (LinkPayMethod), stepwise and native routes. */
package kd.ebg.aqap.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.banks.sim.SimNativeLinkPayImpl;
import kd.ebg.aqap.banks.sim.SimPayImpl;
import kd.ebg.aqap.banks.sim.SimPretreat;
import kd.ebg.aqap.banks.sim.SimQueryPayImpl;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import org.junit.Before;
import org.junit.Test;

/**
 * Integration tests of the link-pay request: each test posts a batch and then checks the answer,
 * the stored link details (LINKS) and the stored payments (PAYMENTS), sometimes after drain() has
 * let the pools run.
 */
public class LinkPayJobTest extends HostFixture {

    /**
     * All three numbers are synced as CUST1 accounts before each test. PARENT is both the header
     * account and parentAcnt, CHILD is childAcnt1, and CHILD2 appears only as childAcnt2 in the
     * native-route test.
     */
    static final String PARENT = "6222000000000001", CHILD = "6222000000000002", CHILD2 = "6222000000000003";
    static final String LINKS = "aqap_bd_linkpaymentinfo", PAYMENTS = "aqap_bd_paymentinfo";

    @Before
    public void syncAccounts() throws Exception {
        // fresh() calls this again after restart(), so the accounts exist in every seeded state
        // too.
        StringBuilder accounts = new StringBuilder();
        for (String acc : new String[]{PARENT, CHILD, CHILD2}) {
            // The separator is empty for the first account, so the list reads "a,b,c" with no
            // leading comma; totalCount 3 must match these three accounts.
            accounts.append(accounts.length() == 0 ? "" : ",").append(SyncAccountJobTest.acc(acc, "'city':'深圳'"));
        }
        post("syncAccount", "{'header':{'customId':'CUST1'},'body':{'operationCode':1,'totalCount':3,'accounts':[" + accounts + "]}}");
        assertEquals(200, status);
    }

    /**
     * detailBizNo is derived from seq, so d("d1", "1.00") carries "BIZ-d1", the business number
     * that the BIZ seed row reuses.
     */
    static JSONObject d(String seq, String amount) {
        return json("{'detailSeqID':'" + seq + "','detailBizNo':'BIZ-" + seq + "','incomeAccNo':'6222999900000001',"
                + "'incomeAccName':'收款公司','incomeBankName':'模拟银行深圳分行','amount':" + amount + ",'explanation':'货款'}");
    }

    /** A batch from PARENT via CHILD; extra overrides body fields, its "header" header fields, "reqExt" sets the request's extData. */
    JSONObject linkPay(String batch, String extra, JSONObject... details) throws Exception {
        // totalAmount is the exact sum of the detail amounts; for example, 1.00 + 2.00 gives
        // "3.00", with BigDecimal keeping scale 2. The batch is therefore consistent unless extra
        // overrides totalAmount.
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject d : details) {
            total = total.add(d.getBigDecimal("amount"));
        }
        JSONObject req = json("{'header':{'customId':'CUST1','accNo':'" + PARENT + "','currency':'CNY','requestTime':1700000000000},'body':{'batchSeqID':'"
                + batch + "','parentAcnt':'" + PARENT + "','childAcnt1':'" + CHILD + "','totalCount':" + details.length + ",'totalAmount':'" + total + "'}}");
        // extra is wrapped in braces and parsed on its own, so it uses the same single-quoted
        // field syntax as the request.
        JSONObject body = req.getJSONObject("body"), over = json("{" + extra + "}");
        body.put("details", details);
        // "header" is removed from over before body.putAll, so header overrides never reach the
        // body. When it is absent, an empty object is merged and the header is unchanged.
        req.getJSONObject("header").putAll(over.containsKey("header") ? (JSONObject) over.remove("header") : new JSONObject());
        // Removing reqExt here also keeps it out of the body, unlike a body-level "extData" field,
        // which stays in over.
        req.put("extData", over.remove("reqExt"));
        // Fields left in over are applied last, so "'totalCount':3" replaces the computed count of
        // 2.
        body.putAll(over);
        return post("linkPay", req.toJSONString());
    }

    static PaymentInfo payment(String batch, String detailSeq) {
        List<PaymentInfo> found = PaymentInfoService.getInstance().selectByBatchSeqIDAndLinkpayDetailSeqId(batch, detailSeq);
        // The assert fails the test unless the batch and detail match exactly one payment.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** A field of the i-th detail of an answer. */
    static String at(JSONObject answer, int i, String field) {
        return answer.getJSONObject("body").getJSONArray("details").getJSONObject(i).getString(field);
    }

    /**
     * rows holds '|'-separated seeds of the form entity{json}; for example,
     * "aqap_param{'key':'payment_allow','value':'false'}" saves one aqap_param row with two
     * columns.
     */
    void fresh(String rows) throws Exception {
        restart();
        syncAccounts();
        // "".split would give one empty element, and its substring(-1) would throw, so an empty
        // string is mapped to no seeds.
        for (String r : rows.isEmpty() ? new String[0] : rows.split("\\|")) {
            DynamicObject row = new DynamicObject();
            // The entity name is the text before the first '{'. Each field of the JSON object
            // after it becomes a column of the new row.
            json(r.substring(r.indexOf('{'))).forEach(row::set);
            SaveServiceHelper.save(r.substring(0, r.indexOf('{')), row);
        }
    }

    @Test
    public void storesAndSendsTransferDowns() throws Exception {
        // The answer comes back with a processing status for both details before anything is sent
        // to the bank.
        JSONObject answer = linkPay("B1", "", d("d1", "100.00"), d("d2", "200.00"));
        for (int i = 0; i < 2; i++) {
            assertEquals("EB_PROCESSING 银企云已接收 linkPay_transDown", at(answer, i, "ebStatus") + " " + at(answer, i, "ebStatusMsg") + " " + at(answer, i, "type"));
        }
        // The link rows exist before drain(), and insertion order makes index 1 the d2 row.
        List<DynamicObject> links = rows(LINKS, "batch_seq_id", "B1");
        assertEquals(2, links.size());
        assertEquals("1 linkPay_transDown", links.get(1).getString("back_bank_status") + " " + links.get(1).getString("linkpay_type"));
        drain();
        // 下拨已交付款线程池并由银行受理
        PaymentInfo p = payment("B1", "d2");
        // The transfer-down payment goes from PARENT to CHILD for the detail's amount, not to the
        // detail's payee.
        assertEquals(PARENT + ">" + CHILD + " 200.00 3 受理成功", p.getAccNo() + ">" + p.getIncomeAccNo() + " " + p.getAmount() + " " + p.getStatus() + " " + p.getBankMsg());
    }

    @Test
    public void sameBatchTwiceAtOnceIsStoredOnce() throws Exception {
        // Twenty rounds, each with a new batch id, raise the chance that the two requests overlap;
        // exactly one link row and one payment must survive each round.
        for (int i = 0; i < 20; i++) {
            String batch = "C" + i;
            Thread other = new Thread(() -> {
                try {
                    linkPay(batch, "", d("d1", "1.00"));
                } catch (Exception e) {
                    // The exception ends only the other thread, so the counts below are what
                    // decides the round.
                    throw new IllegalStateException(e);
                }
            });
            other.start();
            linkPay(batch, "", d("d1", "1.00"));
            other.join();
            // The batch id is the assert message, so a failing round names itself.
            assertEquals(batch, 1, rows(LINKS, "batch_seq_id", batch).size());
            assertEquals(batch, 1, rows(PAYMENTS, "batch_seq_id", batch).size());
        }
    }

    /**
     * ONE + key + "','value':'v'}" forms an aqap_param seed row; BANK ends it with bank_version
     * SIMBANK_DC instead. IDEM escapes its quotes because it sits inside a single-quoted string
     * value of extra.
     */
    static final String ONE = "aqap_param{'key':'", BANK = "','bank_version':'SIMBANK_DC'}", IDEM = "\\'idempotency\\':true";
    /**
     * The seeded detail of batch OLD shares business number BIZ-d1 with d("d1"); the digit
     * appended after back_bank_status, followed by "'}", completes the row.
     */
    static final String BIZ = "aqap_bd_linkpaymentinfo{'batch_seq_id':'OLD','detail_biz_no':'BIZ-d1','back_bank_status':'";

    /** Each check answers with its own message and stores nothing; "" = accepted. */
    @Test
    public void checksAnswerWithTheirOwnMessages() throws Exception {
        // Each case is seed rows, extra, and the expected message part, where "" means accepted.
        // The BIZ cases show that idempotency in reqExt refuses an in-flight number only when
        // back_bank_status is 1. The same flag in the body's extData is refused differently,
        // unless reqExt is also given.
        String[][] cases = {
                {"", "'header':{'currency':'USD'}", "联动支付不支持外币：USD。"},
                {ONE + "payment_allow','value':'false'}", "", "支付通道为关闭状态"},
                {ONE + "bank_pay_allow','value':'false" + BANK, "", "银行[SIMBANK_DC]支付通道为关闭状态"},
                {"ebg_bankversion{'id':'ebg_bankversion-0','bank_version_id':'SIMBANK_DC','foreign':true}", "", "不支持联动支付的银行版本：SIMBANK_DC。"},
                {"ebg_bankacnt{'acc_no':'E1','custom_id':'CUST1','bank_version_id':'SIM_ECNY','bank_login_id':'SIMBANK_DC-001'}",
                        "'header':{'accNo':'E1'},'parentAcnt':'E1'", "不支持联动支付的银行版本：SIM_ECNY。"},
                {"", "'childAcnt1':'C9'", "账号C9未在银企云维护"},
                {"ebg_bankacnt{'acc_no':'C8','custom_id':'CUST1','bank_version_id':'OTHER_DC'}", "'childAcnt1':'C8'", "只支持母子账户为同行"},
                {"ebg_bankacnt{'acc_no':'C8','custom_id':'CUST1','bank_version_id':'OTHER_DC'}|ebg_bankkeywords{'bank_version_id':'OTHER_DC','keyword':'SIMBANK'}",
                        "'childAcnt1':'C8'", ""},
                {"", "'totalCount':3", "（2）和该批次指示的总笔数（3）"},
                {"", "'totalAmount':'2.50'", "总金额2.50与明细金额合计3.00不符"},
                {"aqap_bd_linkpaymentinfo{'batch_seq_id':'L'}", "", "联动支付批量流水号[L]重复。"},
                {BIZ + "1'}", "'reqExt':'{" + IDEM + "}'", "在途的业务号[BIZ-d1]"},
                {BIZ + "1'}", "'extData':'{" + IDEM + "}'", "疑似重复被拦截"},
                {BIZ + "0'}", "'reqExt':'{" + IDEM + "}'", ""},
                {BIZ + "1'}", "'reqExt':'{}','extData':'{" + IDEM + "}'", ""},
                {BIZ + "1'}", "", ""}};
        for (String[] c : cases) {
            // fresh() resets the host for each case, so batch "L" and the seeds of one case never
            // reach the next.
            fresh(c[0]);
            // Every case posts 1.00 and 2.00, so the expected messages quote a count of 2 and a
            // sum of 3.00.
            String msg = refusal(linkPay("L", c[1], d("d1", "1.00"), d("d2", "2.00")));
            // Accepted cases check only the HTTP status; the refusal text is then ignored.
            assertTrue(c[2] + " <> " + msg, c[2].isEmpty() ? status == 200 : msg.contains(c[2]));
            // An accepted batch stores one link row and one payment per detail, 2 + 2 = 4; a
            // refused one stores none. The seeded link rows carry no custom_id.
            int stored = c[2].isEmpty() ? 2 : 0;
            assertEquals(c[2], stored + stored, rows(LINKS, "custom_id", "CUST1").size() + rows(PAYMENTS, "custom_id", "CUST1").size());
        }
    }

    /** Batch rollback on: one bad detail refuses all; off: it is answered failed and only the others are stored and sent. */
    @Test
    public void batchRollBackOnAndOff() throws Exception {
        // Each entry makes d2 invalid: either its payee is the CHILD account, or its explanation
        // contains '#', which the seeded special-character pool lists.
        String[][] bad = {{"'incomeAccNo':'" + CHILD + "'", "收款账号不能是联动支付的母子账号。"}, {"'explanation':'a#b'", "摘要包含不规范的特殊字符"}};
        for (String[] b : bad) {
            for (boolean rollBack : new boolean[]{true, false}) {
                fresh(ONE + "explanation_special_char_pool','value':'#" + BANK);
                // fluentPutAll overwrites only d2's named field, so d1 stays valid.
                JSONObject answer = linkPay("R", "'batchRollBack':" + rollBack, d("d1", "1.00"), d("d2", "2.00").fluentPutAll(json("{" + b[0] + "}")));
                List<DynamicObject> links = rows(LINKS, "batch_seq_id", "R");
                if (rollBack) {
                    // The refusal must be prefixed with "[d2]:" to name the offending detail.
                    assertTrue(refusal(answer), refusal(answer).startsWith("[d2]:") && refusal(answer).contains(b[1]) && links.isEmpty());
                } else {
                    // With rollBack false, d1 stays processing while d2 is answered BANK_FAIL.
                    // Only d1 gets a link row and a payment.
                    assertEquals("EB_PROCESSING BANK_FAIL", at(answer, 0, "ebStatus") + " " + at(answer, 1, "ebStatus"));
                    assertTrue(at(answer, 1, "ebStatusMsg").contains(b[1]));
                    assertEquals("d1 1", links.get(0).getString("detail_seq_id") + " " + links.size());
                    assertEquals(1, rows(PAYMENTS, "batch_seq_id", "R").size());
                }
            }
        }
    }

    /** Native setting and a native plugin class: one native payment per detail from the last child; otherwise stepwise. */
    @Test
    public void nativeRouteWhenSetAndImplemented() throws Exception {
        // get(0) requires the link_pay_config row to exist after restart; only its value is
        // changed.
        DynamicObject setting = rows("aqap_param", "key", "link_pay_config").get(0);
        setting.set("value", "nativeLinkPay");
        SaveServiceHelper.save("aqap_param", setting);
        // With a second child account, the native payment starts from the last child, CHILD2, and
        // pays the detail's payee directly.
        JSONObject answer = linkPay("N", "'childAcnt2':'" + CHILD2 + "'", d("d1", "1.00"), d("d2", "2.00"));
        assertEquals("linkPay_native", at(answer, 1, "type"));
        assertEquals("linkPay_native", rows(LINKS, "detail_seq_id", "d1").get(0).getString("linkpay_type"));
        drain();
        PaymentInfo p = payment("N", "d2");
        assertEquals(CHILD2 + ">6222999900000001 " + CHILD + "," + CHILD2 + " " + SimNativeLinkPayImpl.class.getName() + " 3",
                p.getAccNo() + ">" + p.getIncomeAccNo() + " " + p.getSys("linkPayChildAcnts") + " " + p.getImplClassName() + " " + p.getStatus());

        // The setting still says nativeLinkPay, but native payments now get a non-native class, so
        // the route falls back to a stepwise transfer-down from PARENT.
        usePretreat(LinkPayUtils.LINKPAY_TYPE_NATIVE);
        assertEquals("linkPay_transDown", at(linkPay("N2", "", d("d1", "1.00")), 0, "type"));
        assertEquals(PARENT, payment("N2", "d1").getAccNo());
    }

    /** The stepwise route needs the plugin's transfer-up (whole batch) and outward payment (per detail). */
    @Test
    public void stepwiseNeedsEveryStep() throws Exception {
        usePretreat(LinkPayUtils.LINKPAY_TYPE_TRANSUP);
        // A missing transfer-up refuses the whole batch, so batch "S" is not stored and can be
        // posted again.
        assertEquals("银行版本[SIMBANK_DC]缺少[上划]功能实现，联动支付无法进行", refusal(linkPay("S", "", d("d1", "1.00"))));
        usePretreat(LinkPayUtils.LINKPAY_TYPE_PAY);
        // A missing outward payment is answered per detail instead. No link row is stored in
        // either case.
        assertTrue(at(linkPay("S", "", d("d1", "1.00")), 0, "ebStatusMsg").contains("缺少[对外支付]"));
        assertEquals(0, rows(LINKS, "batch_seq_id", "S").size());
    }

    static void usePretreat(String drop) {
        // drop is set before registering, so the bundle's Pretreat sees it from the first payment
        // on.
        Pretreat.drop = drop;
        BankBundleManager.getInstance().register("SIMBANK_DC", "SIM", Arrays.asList("模拟银行", "SIMBANK"),
                Arrays.asList(Pretreat.class, SimPayImpl.class, SimNativeLinkPayImpl.class, SimQueryPayImpl.class));
    }

    /** The sample bank's pretreatment, but payments of type drop get no class (native ones a class that is not native). */
    public static class Pretreat extends SimPretreat {
        /**
         * volatile, because the test thread writes it while appendData may run on pool threads.
         */
        static volatile String drop;

        @Override
        public void appendData(PaymentInfo info) {
            super.appendData(info);
            // For native payments the class is replaced by the plain payment class; for other
            // types it is cleared to null.
            if (info.getLinkpayType().equals(drop)) {
                info.setImplClassName(LinkPayUtils.LINKPAY_TYPE_NATIVE.equals(drop) ? SimPayImpl.class.getName() : null);
            }
        }
    }
}
