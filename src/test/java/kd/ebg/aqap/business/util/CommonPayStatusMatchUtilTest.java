/*
 * Tests how CommonPayStatusMatchUtil writes bank reply rows onto PaymentInfo records by a key
 * built for each match rule, and how its three-factor check reverts a result whose account, name
 * or amount disagree. pay builds a submitted payment, bank stamps a state, a status name and a
 * message on a reply row, and handle runs HandlePayStatus and lists the resulting state names. The
 * expectations show that keys are concatenations with amounts at two decimals. Payments that share
 * a key only get a bank state when the counts and the states agree.
 */
package kd.ebg.aqap.business.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.ConvertFixture;
import org.junit.Test;

/** Matching bank status replies to payments. */
public class CommonPayStatusMatchUtilTest extends ConvertFixture {

    /**
     * Every payment starts as SUBMITED, so a payment that handle leaves SUBMITED was not matched.
     */
    static PaymentInfo pay(String serial, String acc, String name, String amount, String exp) {
        PaymentInfo p = new PaymentInfo();
        p.setBankSerialNo(serial);
        p.setIncomeAccNo(acc);
        p.setIncomeAccName(name);
        p.setAmount(new BigDecimal(amount));
        p.setExplanation(exp);
        p.setStatus(PaymentState.SUBMITED.getId());
        return p;
    }

    /**
     * The message is "m" plus the state id, so each reply's message can be traced to its state.
     */
    static BankResPaymentInfo bank(BankResPaymentInfo b, PaymentState state) {
        b.setPaymentState(state);
        b.setBankStatus(state.name());
        b.setBankMsg("m" + state.getId());
        return b;
    }

    /** Runs the match and gives the payments' state names, comma separated. */
    static String handle(String rule, List<PaymentInfo> infos, BankResPaymentInfo... rows) {
        // The call returns the list it was given and updates the payments in place.
        assertSame(infos, CommonPayStatusMatchUtil.HandlePayStatus(new MatchPayStatusModel(rule, Arrays.asList(rows)), infos));
        StringJoiner states = new StringJoiner(",");
        for (PaymentInfo p : infos) {
            states.add(PaymentState.getEnumById(p.getStatus()).name());
        }
        return states.toString();
    }

    /**
     * The two payments are identical except for the serial, so they share every key but the SEQ
     * one.
     */
    static List<PaymentInfo> twins() {
        return Arrays.asList(pay("1", "A1", "N1", "9.00", "x"), pay("2", "A1", "N1", "9.00", "x"));
    }

    @Test
    public void writesBankStatesOntoMatchingPayments() {
        List<PaymentInfo> infos = Arrays.asList(pay("1", "A1", "N1", "100.00", "x"), pay("2", "A2", "N2", "5.50", "x"), pay("3", "A3", "N3", "1.00", "x"));
        // Reply A9 matches nothing, so payment 3 stays SUBMITED. "5.5" matches 5.50 because the
        // bank keys are scaled to two decimals.
        assertEquals("SUCCESS,FAIL,SUBMITED", handle("ACCOUNT_NAME_AMOUNT", infos,
                bank(new BankResPaymentInfo("A1", "N1", "100"), PaymentState.SUCCESS),
                bank(new BankResPaymentInfo("A2", "N2", "5.5"), PaymentState.FAIL),
                bank(new BankResPaymentInfo("A9", "N9", "1"), PaymentState.SUCCESS)));
        // The bank status and message are copied onto the matched payment.
        assertEquals("FAIL|m13", infos.get(1).getBankStatus() + "|" + infos.get(1).getBankMsg());
    }

    @Test
    public void eachRuleBuildsItsOwnKey() {
        PaymentInfo p = pay("7", "A1", "N1", "100.00", "rent");
        // ACCOUNT_AMOUNT joins account and amount, SEQ puts the serial first, EXP appends the
        // explanation, and an unknown rule such as ANY falls back to account, name and amount.
        assertEquals("A1100.00", CommonPayStatusMatchUtil.getKeyByPaymentInfo(p, "ACCOUNT_AMOUNT"));
        assertEquals("7A1N1100.00", CommonPayStatusMatchUtil.getKeyByPaymentInfo(p, "ACCOUNT_NAME_AMOUNT_SEQ"));
        assertEquals("A1N1100.00rent", CommonPayStatusMatchUtil.getKeyByPaymentInfo(p, "ACCOUNT_NAME_AMOUNT_EXP"));
        assertEquals("A1N1100.00", CommonPayStatusMatchUtil.getKeyByPaymentInfo(p, "ANY"));
        // The two-argument, three-argument and four-argument constructors mirror those keys, and
        // "100.0" becomes 100.00.
        assertEquals("A1100.00", new BankResPaymentInfo("A1", "100").getBankMatchKey());
        assertEquals("A1N1100.00", new BankResPaymentInfo("A1", "N1", "100.0").getBankMatchKey());
        assertEquals("A1N1100.00rent", new BankResPaymentInfo("A1", "N1", "100", "rent").getBankMatchKey());
        // 仅账号+金额：户名不同也匹配；用途不同则不匹配
        List<PaymentInfo> infos = Arrays.asList(pay("1", "A1", "Other", "100.00", "rent"));
        // ACCOUNT_AMOUNT ignores the name, so the payee Other still matches.
        assertEquals("UNKNOWN", handle("ACCOUNT_AMOUNT", infos, bank(new BankResPaymentInfo("A1", "100"), PaymentState.UNKNOWN)));
        // The explanations fee and rent differ, so the FAIL reply is not applied and the payment
        // keeps the UNKNOWN state from the previous call.
        assertEquals("UNKNOWN", handle("ACCOUNT_NAME_AMOUNT_EXP", infos, bank(new BankResPaymentInfo("A1", "Other", "100", "fee"), PaymentState.FAIL)));
        // 带银行序号：同收款信息的两笔按序号区分
        BankResPaymentInfo seq2 = new BankResPaymentInfo();
        // The key is serial 2 followed by A1, N1 and 9.00, so only the second twin becomes
        // SUCCESS.
        seq2.setBankMatchKey("2A1N19.00");
        assertEquals("SUBMITED,SUCCESS", handle("ACCOUNT_NAME_AMOUNT_SEQ", twins(), bank(seq2, PaymentState.SUCCESS)));
    }

    @Test
    public void paymentsSharingAKeyGetOneCommonStateOrStayUnknown() {
        BankResPaymentInfo a = new BankResPaymentInfo("A1", "N1", "9");
        BankResPaymentInfo b = new BankResPaymentInfo("A1", "N1", "9");
        List<PaymentInfo> infos = Arrays.asList(pay("1", "A1", "N1", "9.00", "x"), pay("2", "A1", "N1", "9.00", "x"), pay("3", "A3", "N3", "1.00", "x"));
        assertEquals("SUCCESS,SUCCESS,FAIL", handle("ACCOUNT_NAME_AMOUNT", infos, bank(a, PaymentState.SUCCESS),
                bank(b, PaymentState.SUCCESS), bank(new BankResPaymentInfo("A3", "N3", "1"), PaymentState.FAIL)));
        // Conflicting states for one key leave both payments UNKNOWN.
        assertEquals("UNKNOWN,UNKNOWN", handle("ACCOUNT_NAME_AMOUNT", twins(), bank(a, PaymentState.SUCCESS), bank(b, PaymentState.FAIL)));
        infos = twins();
        // One reply for two payments also gives UNKNOWN, with an error message naming both counts.
        assertEquals("UNKNOWN,UNKNOWN", handle("ACCOUNT_NAME_AMOUNT", infos, bank(a, PaymentState.SUCCESS)));
        assertTrue(infos.get(1).getErrorMsg().contains("2笔付款，银行返回1笔"));
        // 下一次查询不受上次相同key的银行数据影响
        assertEquals("FAIL", handle("ACCOUNT_NAME_AMOUNT", Arrays.asList(pay("1", "A1", "N1", "9.00", "x")), bank(a, PaymentState.FAIL)));
    }

    @Test
    public void threeFactorCheckSendsMismatchBackToSubmitted() {
        PaymentInfo p = pay("1", "A1", "N1", "10.50", "x");
        EBGBusinessUtils.setPaymentState(p, PaymentState.SUCCESS, null, "B", null);
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "A2", "N2", "10.5", false);
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "A1", "N1", "10.5", true);
        // None of these three calls changes the status: a mismatch with the flag false, full
        // agreement, and an empty account with null name and amount.
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "", null, null);
        assertEquals(Integer.valueOf(12), p.getStatus());
        // A mismatched account with the flag true sets the status to 3 and replaces the bank
        // message but keeps the bank status B.
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "A2", null, null, true);
        assertEquals(Integer.valueOf(3), p.getStatus());
        assertEquals("B|疑似银行返回序号有误，银行返回账户号不匹配。", p.getBankStatus() + "|" + p.getBankMsg());
        // The three-argument form also reacts to a mismatch, here the amount 10.51 against 10.50.
        CommonPayStatusMatchUtil.checkPayStatusWith3Factor(p, "A2", "N2", "10.51");
        assertEquals("疑似银行返回序号有误，银行返回金额不匹配。", p.getBankMsg());
    }
}
