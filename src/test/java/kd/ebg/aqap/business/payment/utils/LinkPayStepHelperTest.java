/* Rules of the link-pay chain (job 5): step result -> link-pay status and message, next-step choice, status view. */
package kd.ebg.aqap.business.payment.utils;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.querylinkpay.QueryLinkPayDetail;
import kd.ebg.aqap.common.framework.services.LinkPaymentInfoService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.PayFixture;
import kd.ebg.egf.common.context.EBContext;
import org.junit.Test;

public class LinkPayStepHelperTest extends PayFixture {

    static List<PaymentInfo> steps(String detail) {
        return PaymentInfoService.getInstance().selectByBatchSeqIDAndLinkpayDetailSeqId("L1", detail);
    }

    /** Feeds the detail's stored transfer-down, turned into the given step and result, to doNextStep as the tasks do. */
    static PaymentInfo result(String detail, String type, String payer, String payee, int state, String bankMsg) {
        EBContext.setContext(EBContext.builder().customID("CUST1").bizSeqID("L1").build());
        PaymentInfo p = steps(detail).get(0);
        p.setLinkpayType(type);
        p.setAccNo(payer);
        p.setIncomeAccNo(payee);
        p.setStatus(state);
        p.setBankMsg(bankMsg);
        LinkPayStepHelper.doNextStep(new ArrayList<>(Collections.singletonList(p)));
        return p;
    }

    @Test
    public void stepResultsSetTheLinkPayStatusAndMessage() throws Exception {
        linkPay(PAYEE, PAYEE);
        param("payment_allow", "false", null);
        String down = "linkPay_transDown", pay = "linkPay_pay", up = "linkPay_transUp";
        Object[][] table = {
                {"d1", down, PARENT, CHILD, 3, null, "transDown|BANK_PROCESSING|银行处理中|1"},
                {"d1", down, PARENT, CHILD, 4, "超时", "transDown|BANK_UNKNOWN|联动支付第一步资金下拨支付未确认，原因：超时。|1"},
                {"d1", pay, CHILD, PAYEE, 4, "超时", "pay|BANK_UNKNOWN|联动支付第一步资金下拨支付成功，对外支付未确认，原因：超时。|1"},
                {"d1", pay, CHILD, PAYEE, 13, "拒收", "transUp|BANK_PROCESSING|联动支付第二步对外支付已失败，资金正在上划中。|1"},
                {"d1", up, CHILD, PARENT, 13, "冻结", "transUp|BANK_FAIL|联动支付第二步对外支付失败，原因：拒收。资金自动上划失败，原因：冻结。|0"},
                {"d2", down, PARENT, CHILD, 13, "余额不足", "transDown|BANK_FAIL|联动支付第一步资金下拨失败，原因：余额不足。|0"},
                {"d2", "linkPay_native", PARENT, PAYEE, 13, "拒收", "transDown|BANK_FAIL|支付已失败，原因：拒收。|0"}};
        for (Object[] c : table) {
            result((String) c[0], (String) c[1], (String) c[2], (String) c[3], (Integer) c[4], (String) c[5]);
            assertEquals(((String) c[6]).replaceFirst("^", "linkPay_"), link((String) c[0]));
        }
        // 只有对外支付失败生成上划（关联原付款），其余结果不生成下一步
        assertEquals(CHILD + ">" + PARENT + " " + steps("d1").get(0).getId(), next("d1", up));
        assertEquals(1, steps("d2").size());
    }

    static String next(String detail, String type) {
        StringBuilder sb = new StringBuilder();
        for (PaymentInfo p : steps(detail)) {
            if (type.equals(p.getLinkpayType())) {
                sb.append(sb.length() == 0 ? "" : ";").append(p.getAccNo()).append('>').append(p.getIncomeAccNo()).append(' ').append(p.getRelativeId());
            }
        }
        return sb.toString();
    }

    @Test
    public void successOfTheTransferDownLeadsToOneOutwardPaymentUnlessSetByHand() throws Exception {
        linkPay(PAYEE, PAYEE);
        String downId = steps("d1").get(0).getId();
        result("d1", "linkPay_transDown", PARENT, CHILD, 12, null);
        // 重复的结果（如并发时仍见到下拨状态的记录）按关联付款号去重
        DynamicObject record = rows(LINKS, "detail_seq_id", "d1").get(0);
        record.set("linkpay_type", "linkPay_transDown");
        SaveServiceHelper.save(LINKS, record);
        result("d1", "linkPay_transDown", PARENT, CHILD, 12, null);
        settle();
        assertEquals(CHILD + ">" + PAYEE + " " + downId, next("d1", "linkPay_pay"));
        assertEquals("linkPay_pay", link("d1").split("\\|")[0]);
        PaymentInfo manual = steps("d2").get(0);
        manual.setUpdateOperation("MANUAL");
        manual.setStatus(12);
        LinkPayStepHelper.doNextStep(new ArrayList<>(Collections.singletonList(manual)));
        assertEquals("", next("d2", "linkPay_pay"));
    }

    @Test
    public void statusViewMarksStaleSubmissionsUnknownAndMovesFinishedStepsOn() throws Exception {
        linkPay(PAYEE, PAYEE);
        set(steps("d1").get(0).getDetailSeqID(), "status", 2, "submit_success_time", LocalDateTime.now().minusMinutes(21));
        set(steps("d2").get(0).getDetailSeqID(), "status", 2, "submit_success_time", LocalDateTime.now().minusMinutes(19));
        List<QueryLinkPayDetail> view = LinkPayStepHelper.queryLinkPaymentDetails(LinkPaymentInfoService.getInstance().selectByBatchSeqIdAndDetailSeqId("L1", "d1"));
        view.addAll(LinkPayStepHelper.queryLinkPaymentDetails(LinkPaymentInfoService.getInstance().selectByBatchSeqIdAndDetailSeqId("L1", "d2")));
        assertEquals("4;2", steps("d1").get(0).getStatus() + ";" + steps("d2").get(0).getStatus());
        assertEquals("d1|linkPay_transDown|" + PARENT + ">" + CHILD, view.get(0).getDetails().get(0).getDetailSeqID() + "|"
                + view.get(0).getDetails().get(0).getType() + "|" + view.get(0).getDetails().get(0).getPayerAccNo() + ">" + view.get(0).getDetails().get(0).getIncomeAccNo());
        String downId = set(steps("d1").get(0).getDetailSeqID(), "status", 12).getString("id");
        EBContext.setContext(EBContext.builder().customID("CUST1").bizSeqID("L1").build());
        LinkPayStepHelper.queryLinkPaymentDetails(LinkPaymentInfoService.getInstance().selectByBatchSeqIdAndDetailSeqId("L1", "d1"));
        settle();
        assertEquals(CHILD + ">" + PAYEE + " " + downId, next("d1", "linkPay_pay"));
        assertEquals("linkPay_pay", link("d1").split("\\|")[0]);
    }
}
