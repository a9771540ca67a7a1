/* Rules of the manual status update: refusals; link-pay step and record change together by step type. */
package kd.ebg.aqap.business.payment;

import static kd.ebg.aqap.business.payment.utils.LinkPayUtils.*;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusDetail;
import kd.ebg.aqap.common.entity.biz.paystatus.PayStatusRequest;
import kd.ebg.aqap.it.PayFixture;
import org.junit.Test;

/**
 * Each test seeds payment and link-pay rows through the PayFixture helpers. It then calls
 * UpdatePayStatusMethod with a request built from compact pipe-separated strings and compares the
 * flattened answer.
 */
public class UpdatePayStatusMethodTest extends PayFixture {

    /** A payment of batch B (linkDetail null = ordinary) with more columns kv. */
    static void payment(String detail, String linkDetail, String type, int status, Object... kv) {
        // The id and detail_seq_id both take the detail value. The set call afterwards can
        // override columns, which is how s2b ends up sharing detail_seq_id s2 with another row.
        row(PAYMENTS, "id", detail, "batch_seq_id", "B", "detail_seq_id", detail, "linkpay_detail_seq_id", linkDetail, "linkpay_type", type, "status", status);
        set(detail, kv);
    }

    static void linkRecord(String detail) {
        // Link records start at BANK_UNKNOWN in batch B. Calling this twice for the same detail
        // makes two records, which the duplicate-record case relies on.
        row(LINKS, "batch_seq_id", "B", "detail_seq_id", detail, "eb_status", "BANK_UNKNOWN");
    }

    /** details "batch|detail|status|operator|reason"; answers "updateStatus|ebStatus|message;..." or the refusal. */
    static String update(int total, String... details) {
        StringBuilder ds = new StringBuilder();
        for (String d : details) {
            // The limit of -1 keeps trailing empty fields. "B|s1|12|op|" therefore still yields
            // five values, the last of them an empty reason.
            ds.append(String.format(",{'batchSeqID':'%s','detailSeqID':'%s','modifyStatus':%s,'operator':'%s','updateReason':'%s'}", (Object[]) d.split("\\|", -1)));
        }
        // The fixture JSON is written with single quotes, and these are turned into double quotes
        // before parsing. substring(1) drops the leading comma, so at least one detail must be
        // passed.
        PayStatusRequest request = JSON.parseObject(("{'header':{},'body':{'totalCount':" + total + ",'details':[" + ds.substring(1) + "]}}")
                .replace('\'', '"'), PayStatusRequest.class);
        StringBuilder sb = new StringBuilder();
        // As the assertions show, failure returns a thrown exception as "Type: message". It
        // returns null when the call completes, and then the collected details are answered
        // instead.
        String refused = failure(() -> {
            for (PayStatusDetail d : new UpdatePayStatusMethod().executeClientRequest(request, null).getBody().getDetails()) {
                sb.append(sb.length() == 0 ? "" : ";").append(d.getUpdateStatus()).append('|').append(d.getEbStatus()).append('|').append(d.getEbStatusMsg());
            }
        });
        return refused != null ? refused : sb.toString();
    }

    @Test
    public void refusesBadRequests() {
        payment("s1", null, null, 4);
        // Each case breaks exactly one field. A target of 4 is refused as a bad status value; the
        // tests use only 12 and 13 as targets.
        String[][] cases = {{"B|s1|4|op|r", "修改状态枚举有误。"}, {"B||12|op|r", "明细号不能为空。"}, {"B|s1|12||r", "操作员不能为空。"},
                {"B|s1|12|op|", "修改理由不能为空。"}, {"|s1|12|op|r", "批次号不能为空。"}};
        for (String[] c : cases) {
            assertEquals("IllegalArgumentException: " + c[1], update(1, c[0]));
        }
        // An unknown batch surfaces as IllegalStateException, unlike the field checks. totalCount
        // must equal the number of details sent, and 51 details exceed the limit of 50.
        assertEquals("IllegalStateException: 批次号不存在，请检查。", update(1, "X|s1|12|op|r"));
        assertEquals("IllegalArgumentException: 更新笔数与实际不符。", update(2, "B|s1|12|op|r"));
        String[] many = new String[51];
        Arrays.fill(many, "B|s1|12|op|r");
        assertEquals("IllegalArgumentException: 修改付款明细数量不允许超过50条。", update(51, many));
    }

    @Test
    public void refusesDetailsThatCannotBeChanged() {
        // Refusals per detail do not fail the request. Each detail answers BANK_FAIL with its own
        // reason, in request order. s1 is still at 3 (processing). s9 does not exist. s2 matches
        // two rows. l1's current step is a transfer-down, which cannot be set to success. l2's pay
        // step is at 3. l3 has two link records. l4 has two pay steps. The link cases report the
        // link record's BANK_UNKNOWN.
        payment("s1", null, null, 3);
        payment("s2", null, null, 4);
        payment("s2b", null, null, 4, "detail_seq_id", "s2");
        linkRecord("l1");
        payment("t1", "l1", "linkPay_transDown", 4);
        linkRecord("l2");
        payment("t2", "l2", "linkPay_pay", 3);
        linkRecord("l3");
        linkRecord("l3");
        linkRecord("l4");
        payment("t4", "l4", "linkPay_pay", 4);
        payment("t5", "l4", "linkPay_pay", 4);
        assertEquals("BANK_FAIL|BANK_PROCESSING|修改状态失败，当前付款状态不在可修改状态范围内。;BANK_FAIL|null|查询无此付款记录。;"
                        + "BANK_FAIL|null|查询出多条记录放弃更新操作。;BANK_FAIL|BANK_UNKNOWN|" + LINKPAY_TRANSDOWN_DENY_SUCCESS_MANUAL
                        + ";BANK_FAIL|BANK_UNKNOWN|修改状态失败，当前付款状态不允许修改。;BANK_FAIL|null|查询出多条记录放弃更新操作。;BANK_FAIL|BANK_UNKNOWN|修改状态失败，当前付款状态不允许修改。",
                update(7, "B|s1|12|op|r", "B|s9|12|op|r", "B|s2|12|op|r", "B|l1|12|op|r", "B|l2|13|op|r", "B|l3|13|op|r", "B|l4|12|op|r"));
    }

    @Test
    public void linkPayStepAndRecordChangeTogetherByStepType() {
        // Columns: step type, target status, expected link eb_status, expected message and
        // back_bank_status. Only a manual success on the outward pay step makes the link succeed
        // with 1. A transfer-up ends the link as BANK_FAIL even when it succeeds, because the
        // money went back.
        String[][] cases = {{"linkPay_pay", "12", "BANK_SUCCESS", LINKPAY_STATUS_SUCCESS_MANUAL, "1"},
                {"linkPay_pay", "13", "BANK_FAIL", LINKPAY_PAY_STATUS_FAIL_MANUAL, "0"},
                {"linkPay_transDown", "13", "BANK_FAIL", LINKPAY_STATUS_FAIL_MANUAL, "0"},
                {"linkPay_transUp", "12", "BANK_FAIL", LINKPAY_STATUS_FAIL_TRANSUP_SUCCESS_MANUAL, "0"},
                {"linkPay_transUp", "13", "BANK_FAIL", LINKPAY_STATUS_FAIL_TRANSUP_FAIL_MANUAL, "0"}};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            linkRecord("l" + i);
            // The finished transfer-down at 12 should stay 12. The last column checks that only
            // the current step at 4 is set to the target status and marked MANUAL.
            payment("done" + i, "l" + i, "linkPay_transDown", 12);
            payment("t" + i, "l" + i, c[0], 4);
            assertEquals("BANK_SUCCESS|" + c[2] + "|" + c[3], update(1, "B|l" + i + "|" + c[1] + "|op|r"));
            assertEquals(c[2] + "|" + c[3] + "|" + c[4] + "|" + c[1] + "|MANUAL|12", cols(LINKS, "l" + i, "eb_status", "eb_status_msg", "back_bank_status")
                    + "|" + cols(PAYMENTS, "t" + i, "status", "update_operation") + "|" + cols(PAYMENTS, "done" + i, "status"));
        }
    }
}
