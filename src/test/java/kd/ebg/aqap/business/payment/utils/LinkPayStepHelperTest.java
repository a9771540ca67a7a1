/* Rules of the link-pay chain: step result -> link-pay status and message, next-step choice, status view. */
package kd.ebg.aqap.business.payment.utils;

import static kd.ebg.aqap.business.payment.utils.LinkPayUtils.*;
import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.PayFixture;
import kd.ebg.egf.common.context.EBContext;
import org.junit.Test;

/**
 * Drives LinkPayStepHelper with hand-made step results and with real jobs, then reads back the
 * link record and the steps it created for batch L1.
 */
public class LinkPayStepHelperTest extends PayFixture {

    /**
     * Short names for the three step types of a link-pay chain.
     */
    static final String DOWN = LINKPAY_TYPE_TRANSDOWN, PAY = LINKPAY_TYPE_PAY, UP = LINKPAY_TYPE_TRANSUP;

    /**
     * The steps tests reach through get(0) are the detail's first step, the transfer-down created
     * when the link payment was accepted.
     */
    static List<PaymentInfo> steps(String detail) {
        return PaymentInfoService.getInstance().selectByBatchSeqIDAndLinkpayDetailSeqId("L1", detail);
    }

    /** The detail's transfer-down, made the given step and result, to doNextStep as the tasks pass it. */
    static void result(String detail, String type, String payer, String payee, int state, String bankMsg, String op) {
        // Rewrites the first stored step in memory so it looks like any step type, accounts and
        // result. The context is set to customer CUST1 and batch L1 before the step is handed
        // over.
        PaymentInfo p = steps(detail).get(0);
        p.setLinkpayType(type);
        p.setAccNo(payer);
        p.setIncomeAccNo(payee);
        p.setStatus(state);
        p.setBankMsg(bankMsg);
        p.setUpdateOperation(op);
        EBContext.setContext(EBContext.builder().customID("CUST1").bizSeqID("L1").build());
        LinkPayStepHelper.doNextStep(new ArrayList<>(Collections.singletonList(p)));
    }

    /**
     * Lists payer>payee and relativeId for each step of the given type, which shows which next
     * steps were created and what they point back to.
     */
    static String made(String detail, String type) {
        String made = "";
        for (PaymentInfo p : steps(detail)) {
            made += type.equals(p.getLinkpayType()) ? p.getAccNo() + ">" + p.getIncomeAccNo() + " " + p.getRelativeId() + ";" : "";
        }
        return made;
    }

    @Test
    public void stepResultsSetTheLinkPayStatusAndMessage() throws Exception {
        linkPay(PAYEE, PAYEE);
        param("payment_allow", "false", null);
        // Columns: detail, step type, payer, payee, state, bank message and expected link summary.
        // The summary's last field stays 1 while the chain can still succeed and turns 0 once it
        // has failed. A failed pay step (拒收) turns the link into a processing transfer-up. A later
        // failed transfer-up quotes both 拒收 and 冻结. A failed native step is reported under the
        // transfer-down type.
        Object[][] table = {
                {"d1", DOWN, PARENT, CHILD, 3, null, DOWN + "|BANK_PROCESSING|" + LINKPAY_STATUS_PROCESSING + "|1"},
                {"d1", DOWN, PARENT, CHILD, 4, "超时", DOWN + "|BANK_UNKNOWN|" + getLinkPayStatusUnknownTransDown("超时") + "|1"},
                {"d1", PAY, CHILD, PAYEE, 4, "超时", PAY + "|BANK_UNKNOWN|" + getLinkPayStatusUnknownPay("超时") + "|1"},
                {"d1", PAY, CHILD, PAYEE, 13, "拒收", UP + "|BANK_PROCESSING|" + LINKPAY_STATUS_FAIL_TRANSUP + "|1"},
                {"d1", UP, CHILD, PARENT, 13, "冻结", UP + "|BANK_FAIL|" + getLinkPayStatusFailTransUpFail("拒收", "冻结") + "|0"},
                {"d2", DOWN, PARENT, CHILD, 13, "不足", DOWN + "|BANK_FAIL|" + getLinkPayStatusFailTransDown("不足") + "|0"},
                {"d2", LINKPAY_TYPE_NATIVE, PARENT, PAYEE, 13, "拒收", DOWN + "|BANK_FAIL|" + getLinkPayStatusFail("拒收") + "|0"}};
        for (Object[] c : table) {
            result((String) c[0], (String) c[1], (String) c[2], (String) c[3], (Integer) c[4], (String) c[5], null);
            assertEquals(c[6], link((String) c[0]));
        }
        // 只有对外支付失败生成上划（关联该付款），其余结果不生成下一步
        assertEquals(CHILD + ">" + PARENT + " " + steps("d1").get(0).getId() + ";", made("d1", UP));
        // d2's failed transfer-down created nothing, so it still has just one step.
        assertEquals(1, steps("d2").size());
    }

    @Test
    public void transferDownSuccessLeadsToOneOutwardPaymentUnlessSetByHand() throws Exception {
        linkPay(PAYEE, PAYEE);
        // A transfer-down success creates one pay step from CHILD to PAYEE, linked to the
        // transfer-down's id. The replay makes no second one, and the MANUAL success on d2 makes
        // none at all.
        String downId = steps("d1").get(0).getId();
        result("d1", DOWN, PARENT, CHILD, 12, null, null);
        settle();
        // 重复的结果（并发时记录仍是下拨）按关联付款号去重
        change(LINKS, "detail_seq_id", "d1", "linkpay_type", DOWN);
        result("d1", DOWN, PARENT, CHILD, 12, null, null);
        result("d2", DOWN, PARENT, CHILD, 12, null, "MANUAL");
        settle();
        assertEquals(CHILD + ">" + PAYEE + " " + downId + ";", made("d1", PAY));
        assertEquals("", made("d2", PAY));
        // 手工更新的其他结果照常进入联动流程：对外支付手工成功即联动成功
        result("d2", PAY, CHILD, PAYEE, 12, null, "MANUAL");
        // A manual success on the outward pay step finishes the link as a success with 1.
        assertEquals(PAY + "|BANK_SUCCESS|" + LINKPAY_STATUS_SUCCESS + "|1", link("d2"));
    }

    @Test
    public void statusViewMarksStaleSubmissionsUnknownAndMovesFinishedStepsOn() throws Exception {
        linkPay(PAYEE, PAYEE);
        String d1 = steps("d1").get(0).getDetailSeqID(), d2 = steps("d2").get(0).getDetailSeqID();
        set(d1, "status", 2, "submit_success_time", LocalDateTime.now().minusMinutes(21));
        set(d2, "status", 2, "submit_success_time", LocalDateTime.now().minusMinutes(19));
        LinkPayDetail view = view("d1");
        view("d2");
        assertEquals("4;2", states(d1, d2));
        // 下拨未成功时明细号取联动支付记录的
        assertEquals("d1|" + DOWN + "|" + PARENT + ">" + CHILD, view.getDetailSeqID() + "|" + view.getType() + "|" + view.getPayerAccNo() + ">" + view.getIncomeAccNo());
        // set returns the updated row. Marking the transfer-down a success and viewing again moves
        // the chain on to a pay step linked to it.
        String downId = set(d1, "status", 12).getString("id");
        view("d1");
        settle();
        assertEquals(CHILD + ">" + PAYEE + " " + downId + ";", made("d1", PAY));
    }

    @Test
    public void twoChildAccountsPayOutFromTheLastAndMoveBackUpToTheParent() throws Exception {
        // Registers a second child account, starts a chain through it and runs the query job five
        // times. Money goes down PARENT>CHILD>CHILD2, and the payment goes out from CHILD2, the
        // last child. When the payee refuses, the money climbs back CHILD2>CHILD>PARENT and the
        // link fails with a transfer-up success message quoting the refusal.
        post("syncAccount", "{'header':{'customId':'CUST1'},'body':{'operationCode':1,'totalCount':1,'accounts':[{'accName':'公司',"
                + "'currency':'RMB','bankLoginId':'SIMBANK_DC-001','bankName':'模拟银行','city':'北京','accNo':'" + CHILD2 + "'}]}}");
        linkPayVia("'childAcnt2':'" + CHILD2 + "',", "6222999900000007", REFUSED);
        for (int i = 0; i < 5; i++) {
            job("queryPay");
        }
        String down = DOWN + " " + PARENT + ">" + CHILD + ";" + DOWN + " " + CHILD + ">" + CHILD2 + ";";
        assertEquals(down + PAY + " " + CHILD2 + ">6222999900000007;", hops("d1"));
        assertEquals(down + PAY + " " + CHILD2 + ">" + REFUSED + ";" + UP + " " + CHILD2 + ">" + CHILD + ";" + UP + " " + CHILD + ">" + PARENT + ";", hops("d2"));
        assertEquals(PAY + "|BANK_SUCCESS|" + LINKPAY_STATUS_SUCCESS + "|1", link("d1"));
        assertEquals(UP + "|BANK_FAIL|" + getLinkPayStatusFailTransUpSuccess("收款账户拒收：" + REFUSED) + "|0", link("d2"));
    }

    static String hops(String detail) {
        String hops = "";
        for (PaymentInfo p : steps(detail)) {
            hops += p.getLinkpayType() + " " + p.getAccNo() + ">" + p.getIncomeAccNo() + ";";
        }
        return hops;
    }

    static LinkPayDetail view(String detail) {
        // The view is built for customer CUST1 and batch L1. The test takes the first detail of
        // the first result.
        EBContext.setContext(EBContext.builder().customID("CUST1").bizSeqID("L1").build());
        return LinkPayStepHelper.queryLinkPaymentDetails(LinkPaymentInfoService.getInstance().selectByBatchSeqIdAndDetailSeqId("L1", detail)).get(0).getDetails().get(0);
    }
}
