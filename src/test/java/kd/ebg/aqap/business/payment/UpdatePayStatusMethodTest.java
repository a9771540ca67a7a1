/* Rules of the manual status update (job 6): request refusals, per-detail refusals, ordinary messages, link-pay steps. */
package kd.ebg.aqap.business.payment;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusBody;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusDetail;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusRequest;
import kd.ebg.aqap.it.ConvertFixture;
import kd.ebg.egf.common.entity.base.EBHeader;
import org.junit.Test;

public class UpdatePayStatusMethodTest extends ConvertFixture {

    static final String DENY = "当前联动支付交易中下拨结果未确认，该笔交易无法完成，不允许修改为成功状态。建议您将单据状态修改为失败后，重新发起一笔对外支付完成本次付款。";

    /** A stored payment of batch B; linkDetail null = ordinary payment; kv = more columns. */
    static void payment(String detail, String linkDetail, String type, int status, Object... kv) {
        row("aqap_bd_paymentinfo", "id", detail, "batch_seq_id", "B", "detail_seq_id", detail, "linkpay_detail_seq_id", linkDetail,
                "linkpay_type", type, "status", status);
        for (int i = 0; i < kv.length; i += 2) {
            DynamicObject r = rows("aqap_bd_paymentinfo", detail);
            r.set((String) kv[i], kv[i + 1]);
            SaveServiceHelper.save("aqap_bd_paymentinfo", r);
        }
    }

    static void linkRecord(String detail) {
        row("aqap_bd_linkpaymentinfo", "batch_seq_id", "B", "detail_seq_id", detail, "eb_status", "BANK_UNKNOWN", "eb_status_msg", "未确认");
    }

    static DynamicObject rows(String entity, String id) {
        return QueryServiceHelper.queryOne(entity, "*", new QFilter("detail_seq_id", "=", id).toArray());
    }

    /** details "batch|detail|status|operator|reason"; answers "updateStatus|ebStatus|message" per detail, or the refusal. */
    static String update(int total, String... details) {
        List<PayStatusDetail> list = new ArrayList<>();
        for (String d : details) {
            String[] f = d.split("\\|", -1);
            PayStatusDetail detail = new PayStatusDetail();
            detail.setBatchSeqID(f[0]);
            detail.setDetailSeqID(f[1]);
            detail.setModifyStatus(Integer.parseInt(f[2]));
            detail.setOperator(f[3]);
            detail.setUpdateReason(f[4]);
            list.add(detail);
        }
        PayStatusRequest request = new PayStatusRequest();
        request.setHeader(new EBHeader());
        request.setBody(new PayStatusBody());
        request.getBody().setTotalCount(total);
        request.getBody().setDetails(list);
        String[] answer = {null};
        String refused = failure(() -> answer[0] = answer(new UpdatePayStatusMethod().executeClientRequest(request, null).getBody().getDetails()));
        return refused != null ? refused : answer[0];
    }

    static String answer(List<PayStatusDetail> details) {
        StringBuilder sb = new StringBuilder();
        for (PayStatusDetail d : details) {
            sb.append(sb.length() == 0 ? "" : ";").append(d.getUpdateStatus()).append('|').append(d.getEbStatus()).append('|').append(d.getEbStatusMsg());
        }
        return sb.toString();
    }

    @Test
    public void refusesBadRequestsBeforeWriting() {
        payment("s1", null, null, 4);
        String[][] cases = {
                {"B|s1|4|张三|r", "IllegalArgumentException: 修改状态枚举有误。"},
                {"B||12|张三|r", "IllegalArgumentException: 明细号不能为空。"},
                {"B|s1|12||r", "IllegalArgumentException: 操作员不能为空。"},
                {"B|s1|12|张三|", "IllegalArgumentException: 修改理由不能为空。"},
                {"|s1|12|张三|r", "IllegalArgumentException: 批次号不能为空。"},
                {"X|s1|12|张三|r", "IllegalStateException: 批次号不存在，请检查。"}};
        for (String[] c : cases) {
            assertEquals(c[1], update(1, c[0]));
        }
        assertEquals("IllegalArgumentException: 更新笔数与实际不符。", update(2, "B|s1|12|张三|r"));
        String[] many = new String[51];
        Arrays.fill(many, "B|s1|12|张三|r");
        assertEquals("IllegalArgumentException: 修改付款明细数量不允许超过50条。", update(51, many));
        assertEquals(4, rows("aqap_bd_paymentinfo", "s1").get("status"));
    }

    @Test
    public void refusesDetailsThatCannotBeChanged() {
        payment("s1", null, null, 3);
        payment("s2", null, null, 4);
        row("aqap_bd_paymentinfo", "id", "s2b", "batch_seq_id", "B", "detail_seq_id", "s2", "status", 4);
        linkRecord("l1");
        payment("t1", "l1", "linkPay_transDown", 4);
        linkRecord("l2");
        payment("t2", "l2", "linkPay_pay", 3);
        linkRecord("l3");
        linkRecord("l3");
        assertEquals("BANK_FAIL|BANK_PROCESSING|修改状态失败，当前付款状态不在可修改状态范围内。;BANK_FAIL|null|查询无此付款记录。;"
                        + "BANK_FAIL|null|查询出多条记录放弃更新操作。;BANK_FAIL|BANK_UNKNOWN|" + DENY + ";"
                        + "BANK_FAIL|BANK_UNKNOWN|修改状态失败，当前付款状态不允许修改。;BANK_FAIL|null|查询出多条记录放弃更新操作。",
                update(6, "B|s1|12|张|r", "B|s9|12|张|r", "B|s2|12|张|r", "B|l1|12|张|r", "B|l2|13|张|r", "B|l3|13|张|r"));
        assertEquals(4, rows("aqap_bd_paymentinfo", "t1").get("status"));
    }

    @Test
    public void ordinaryPaymentMessageKeepsTheBankReason() {
        payment("s1", null, null, 13, "status_msg", "交易失败", "bank_msg", "拒收", "bank_status", "F");
        payment("s2", null, null, 4, "status_msg", "交易未确认", "error_msg", "通讯超时");
        assertEquals("BANK_SUCCESS|BANK_SUCCESS|修改状态完成(银行状态：F，银行返回信息：拒收;银企云：交易失败，原因：拒收。);"
                        + "BANK_SUCCESS|BANK_FAIL|修改状态完成(;银企云：交易未确认，通讯超时。)",
                update(2, "B|s1|12|张|r", "B|s2|13|张|r"));
        DynamicObject r = rows("aqap_bd_paymentinfo", "s1");
        assertEquals("12|13|MANUAL|张|r", r.get("status") + "|" + r.get("back_status") + "|" + r.get("update_operation") + "|" + r.get("operator") + "|" + r.get("reason"));
    }

    @Test
    public void linkPayStepAndRecordChangeTogetherByStepType() {
        String[][] cases = {
                {"linkPay_pay", "12", "BANK_SUCCESS|手工修改，支付已成功。|1"},
                {"linkPay_pay", "13", "BANK_FAIL|手工修改，支付已失败，请人工完成资金上划。|0"},
                {"linkPay_transDown", "13", "BANK_FAIL|手工修改，支付已失败。|0"},
                {"linkPay_transUp", "12", "BANK_FAIL|联动支付第二步对外支付已失败，资金上划手工修改为支付成功。|0"},
                {"linkPay_transUp", "13", "BANK_FAIL|联动支付第二步对外支付已失败，资金上划手工修改为支付失败，需要手工完成资金上划。|0"}};
        for (int i = 0; i < cases.length; i++) {
            linkRecord("l" + i);
            payment("done" + i, "l" + i, "linkPay_transDown", 12);
            payment("t" + i, "l" + i, cases[i][0], 4);
            String msg = cases[i][2].substring(0, cases[i][2].lastIndexOf('|'));
            assertEquals("BANK_SUCCESS|" + msg, update(1, "B|l" + i + "|" + cases[i][1] + "|张|r"));
            DynamicObject link = rows("aqap_bd_linkpaymentinfo", "l" + i);
            assertEquals(cases[i][2], link.get("eb_status") + "|" + link.get("eb_status_msg") + "|" + link.get("back_bank_status"));
            DynamicObject step = rows("aqap_bd_paymentinfo", "t" + i);
            assertEquals(cases[i][1] + "|MANUAL|12", step.get("status") + "|" + step.get("update_operation") + "|" + rows("aqap_bd_paymentinfo", "done" + i).get("status"));
        }
    }
}
