/*
 * Covers the static helpers that bank plugins use to find a payment in a batch and to write its
 * status fields. pay builds each PaymentInfo at SUBMITTING, so the assertions can show which
 * fields a setter overwrites, which it keeps and which earlier status it moves into the
 * back-status fields. The first test covers lookups and the single-payment setters. The second
 * covers truncation and the array and list overloads.
 */
package kd.ebg.aqap.business.payment.utils;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import org.junit.Test;

/** Payment state helpers and lookups for bank plugins. */
public class EBGBusinessUtilsTest {

    static PaymentInfo pay(String batch, String serial, String detail, String acc, String amount) {
        PaymentInfo p = new PaymentInfo();
        p.setBankBatchSeqID(batch);
        p.setBankSerialNo(serial);
        p.setBankDetailSeqID(detail);
        p.setIncomeAccNo(acc);
        p.setAmount(new BigDecimal(amount));
        // Starting at SUBMITTING is what makes the later back status read 2 / 提交银行中 after the
        // first state change.
        p.setStatus(PaymentState.SUBMITTING.getId());
        p.setStatusMsg(PaymentState.SUBMITTING.getCnName());
        return p;
    }

    @Test
    public void pluginSetsStatesAndFindsPayments() {
        PaymentInfo a = pay("BB1", "1", "X1", "A1", "100.00");
        PaymentInfo b = pay("BB1", "2", "X2", "A2", "100.12");
        List<PaymentInfo> infos = Arrays.asList(a, b);
        // Lookups ignore case ("bb1", "x1", "a2") and work by batch plus serial, by detail id
        // alone, or by payee account plus amount. 100.129 finds 100.12 but 100.13 does not, so the
        // given amount is cut to two places rather than rounded. A stored 100.1 is not found by
        // 100.10.
        assertSame(b, EBGBusinessUtils.selectPaymentInfo(infos, "bb1", "2"));
        assertSame(a, EBGBusinessUtils.selectPaymentInfo(infos.toArray(new PaymentInfo[0]), "x1"));
        assertSame(b, EBGBusinessUtils.selectPaymentInfo(infos, "a2", new BigDecimal("100.129")));
        assertNull(EBGBusinessUtils.selectPaymentInfo(infos, "BB1", "3"));
        assertNull(EBGBusinessUtils.selectPaymentInfo(infos, "X9"));
        assertNull(EBGBusinessUtils.selectPaymentInfo(infos, "A2", new BigDecimal("100.13")));
        a.setAmount(new BigDecimal("100.1"));
        assertNull(EBGBusinessUtils.selectPaymentInfo(infos, "A1", new BigDecimal("100.10")));
        // Runs of whitespace collapse and the ends are trimmed, so "  done\n now " becomes "done
        // now". Status, name and message come from SUCCESS, and the previous 2 / 提交银行中 moves into
        // the back status. The operation is SYSTEM and the bank status becomes 0000.
        EBGBusinessUtils.setPaymentState(a, PaymentState.SUCCESS, "  done\n now ", "0000", "ok");
        assertEquals("12|SUCCESS|交易成功|done now|2|提交银行中|SYSTEM|0000", a.getStatus() + "|" + String.join("|", a.getStatusName(),
                a.getStatusMsg(), a.getErrorMsg(), a.getBackStatus().toString(), a.getBackStatusMsg(), a.getUpdateOperation(), a.getBankStatus()));
        // A blank message falls back to 交易失败, and a null bank status leaves the bank status null.
        EBGBusinessUtils.setPaymentFailState(b, null, " ", null);
        assertEquals("13|交易失败|null", b.getStatus() + "|" + b.getErrorMsg() + "|" + b.getBankStatus());
    }

    @Test
    public void stateSettersKeepOrReplaceFieldsAsDocumented() {
        PaymentInfo p = pay("BB1", "1", "X1", "A1", "1.00");
        p.setBankStatus("S0");
        p.setBankMsg("M0");
        String longMsg = String.join("", java.util.Collections.nCopies(300, "e"));
        // A 300-character message is cut to 246 characters plus "...", 249 in all, while a message
        // of exactly 250 is kept whole. An empty bank status and a null bank message keep S0 and
        // M0.
        EBGBusinessUtils.setPaymentState(p, PaymentState.UNKNOWN, longMsg, "", null);
        assertEquals(longMsg.substring(0, 246) + "...|S0|M0", p.getErrorMsg() + "|" + p.getBankStatus() + "|" + p.getBankMsg());
        EBGBusinessUtils.setPaymentState(p, PaymentState.FAIL, longMsg.substring(0, 250), null, null);
        assertEquals(250, p.getErrorMsg().length());
        // With a null state the status stays 13 and S1 is not written, while the back status now
        // reads 13.
        EBGBusinessUtils.setPaymentState(p, null, "x", "S1", "M1");
        assertEquals("13|13|S0", p.getStatus() + "|" + p.getBackStatus() + "|" + p.getBankStatus());

        PaymentInfo q = pay("BB1", "2", "X2", "A2", "1.00");
        List<PaymentInfo> both = Arrays.asList(p, q);
        // In the array overload a tab becomes a space, and the update time is set.
        EBGBusinessUtils.setPaymentFailState(both.toArray(new PaymentInfo[0]), "a\tb", "E", "bad");
        assertEquals("a b", q.getErrorMsg());
        assertNotNull(q.getUpdateTime());
        // The list overload with only nulls leaves q's back status at 13 and its bank status at E.
        EBGBusinessUtils.setPaymentState(both, PaymentState.SUCCESS, null, null, null);
        assertEquals("13|E", q.getBackStatus() + "|" + q.getBankStatus());
        // Unlike setPaymentState, this replaces the bank status with the null passed in. The
        // status stays the 12 set just before.
        EBGBusinessUtils.setPaymentsWithoutStauts(both, "人工", null, null);
        assertEquals("12|人工|null", q.getStatus() + "|" + q.getStatusMsg() + "|" + q.getBankStatus());
        LocalDateTime t = LocalDateTime.of(2030, 1, 1, 0, 0);
        // Besides setting the time, this resets the status message to the state's own name, so the
        // earlier 人工 becomes 交易成功.
        EBGBusinessUtils.setPaymentUpdateTimeAndStatus(both, t);
        assertEquals("交易成功", q.getStatusMsg());
        assertEquals(t, p.getUpdateTime());
        EBGBusinessUtils.setBankRefId(both, "REF");
        assertEquals("REF", p.getBankRefID());
        // The response wraps the very list passed in, not a copy.
        assertSame(both, EBGBusinessUtils.buildQueryPayResponse(both).getPaymentInfos());
    }
}
