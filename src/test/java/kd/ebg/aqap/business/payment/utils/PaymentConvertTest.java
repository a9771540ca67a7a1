/*
 * Exercises PaymentConvert in both directions: a PayRequest becomes PaymentInfo records, their
 * states are set through EBGBusinessUtils, and the same records become a pay response and a query
 * response. Each test binds a context with ConvertFixture.context and saves store rows before
 * converting, because the conversion reads the payer account, the currency mapping and the bank
 * keywords from them. The other tests cover the count and total checks, where idempotency is read
 * from, the same-bank and same-city rules, and the status message text.
 */
package kd.ebg.aqap.business.payment.utils;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.pay.PayBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequestBody;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.ConvertFixture;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.model.bank.BankAcnt;
import org.junit.Test;

/** Pay request -> payments -> pay/query responses. */
public class PaymentConvertTest extends ConvertFixture {

    /**
     * The payee account number and name are derived from seq, so D1 gives the payee name PayeeD1.
     * The amount keeps the scale of its string, so "200.0" has one decimal.
     */
    static PayDetail detail(String seq, String amount, String bank, String city) {
        PayDetail d = new PayDetail();
        d.setDetailSeqID(seq);
        d.setIncomeAccNo("62\u200b22" + seq);
        d.setIncomeAccName("Payee" + seq);
        d.setIncomeBankName(bank);
        d.setIncomeCity(city);
        d.setAmount(new BigDecimal(amount));
        return d;
    }

    /**
     * The total count is always details.length, so the count check passes unless a test overrides
     * it. The total is a string that is checked against the sum of the amounts, and reqExt and
     * bodyExt fill the two ext data slots whose precedence is tested below.
     */
    static PayRequest request(String total, String reqExt, String bodyExt, PayDetail... details) {
        EBHeader h = new EBHeader();
        h.setCustomId("C1");
        h.setCurrency("CNY");
        h.setSubBizType("pay");
        PayBody body = new PayBody();
        body.setBatchSeqID("B1");
        body.setTotalCount(details.length);
        body.setTotalAmount(total);
        body.setExtData(bodyExt);
        body.setDetails(new ArrayList<>(Arrays.asList(details)));
        PayRequest r = new PayRequest();
        r.setHeader(h);
        r.setBody(body);
        r.setExtData(reqExt);
        return r;
    }

    @Test
    public void convertsRequestAndAnswersPayAndQuery() {
        context("T1PC");
        row("ebg_mappingcurrency", "bank_version_id", "T1PC", "iso_code", "CNY", "mapping_code", "RMB");
        // With this keyword saved for T1PC, d1's bank name, which begins with it, counts as the
        // payer's bank.
        row("ebg_bankkeywords", "bank_version_id", "T1PC", "keyword", "T1银行");
        PayDetail d1 = detail("D1", "100", "T1银行深圳分行", "Shenzhen City");
        d1.setAgentAccNo("A9");
        d1.setIncomeType("Individual");
        // This booking time is in the past. The check on p1 below expects the converted booking
        // time to be no earlier than before, which is taken just ahead of the conversion.
        d1.setBookingTime(LocalDateTime.now().minusDays(1));
        d1.setExtData("{\"paybillcreator\":\"u1\"}");
        // 300.00 equals 100 plus 200.0, so the total check passes. D2's bank and city match
        // neither the payer account nor any keyword.
        PayRequest req = request("300.00", "{\"idempotency\":true}", null, d1, detail("D2", "200.0", "Other", "Beijing"));
        LocalDateTime before = LocalDateTime.now();

        List<PaymentInfo> infos = PaymentConvert.convertPay(req);

        PaymentInfo p1 = infos.get(0);
        PaymentInfo p2 = infos.get(1);
        // Serial numbers follow detail order from 1, and the account is the bound payer account
        // 100. The currency is mapped to RMB while the ISO code stays CNY, and the amount is
        // scaled to 100.00. agentAccNo is stored as a sys value, and paybillcreator is taken from
        // d1's ext data.
        assertEquals("1|2|C1|100|T1PC|RMB|CNY|100.00|A9|u1", String.join("|", p1.getBankSerialNo(), p2.getBankSerialNo(), p1.getCustomID(),
                p1.getAccNo(), p1.getBankVersionID(), p1.getCurrency(), p1.getIsoCurrencyCode(), p1.getAmount().toString(),
                p1.getSys("agentAccNo"), p1.getPaybillCreator()));
        assertTrue(p1.getIdempotency() && p2.getIdempotency());
        assertTrue(p1.is2SameBank() && p1.is2SameCity() && p1.is2Individual());
        assertFalse(p2.is2SameBank() || p2.is2SameCity() || p2.is2Individual());
        assertFalse(p1.getBookingTime().isBefore(before));

        // A FAIL state with code E1 must come back as BANK_FAIL with the reason inside the
        // prefixed message, and SUCCESS as BANK_SUCCESS.
        EBGBusinessUtils.setPaymentFailState(p1, "", "E1", "no money");
        EBGBusinessUtils.setPaymentState(p2, PaymentState.SUCCESS, null, null, null);
        // The response keeps the request's batch id, its total string and the detail order, and
        // each ebSeqId is the payment's id.
        PayBody body = PaymentConvert.convertToResponse(infos, req).getBody();
        PayDetail r1 = body.getDetails().get(0);
        assertEquals("B1|300.00|BANK_FAIL|D1|" + p1.getId() + "|银企云：交易失败。原因：no money|BANK_SUCCESS", String.join("|", body.getBatchSeqID(),
                body.getTotalAmount(), r1.getEbStatus(), r1.getDetailSeqID(), r1.getEbSeqId(), r1.getEbStatusMsg(), body.getDetails().get(1).getEbStatus()));

        QueryPayRequest q = new QueryPayRequest();
        q.setBody(new QueryPayRequestBody());
        q.getBody().setBatchSeqId("B1");
        // Biz data set on a payment after conversion appears as that detail's ext data JSON in the
        // query response.
        p2.setBiz("refund", "R7");
        PayBody qb = PaymentConvert.convertToResponse(infos, q).getBody();
        assertEquals("B1", qb.getBatchSeqID());
        assertEquals("{\"refund\":\"R7\"}", qb.getDetails().get(1).getExtData());
    }

    @Test
    public void rejectsWrongCountOrTotal() {
        context("T1PC");
        PayRequest req = request("100", null, null, detail("D1", "100", "x", "y"));
        // One detail against a declared count of two; the message names both counts, the submitted
        // count first.
        req.getBody().setTotalCount(2);
        assertEquals("IllegalArgumentException: 提交的付款单总数（1）和该批次指示的总笔数（2）不符。", failure(() -> PaymentConvert.convertPay(req)));
        // 100.01 against a computed 100.00 fails the pre-check, and the computed sum is printed
        // with two decimals.
        assertEquals("EBPreCheckException: 接入方传的总金额 ：100.01。与计算后的总金额不符 ：100.00。",
                failure(() -> PaymentConvert.convertPay(request("100.01", null, null, detail("D1", "100", "x", "y")))));
    }

    @Test
    public void idempotencyComesFromRequestExtDataFirst() {
        context("T1PC");
        // A null request ext data falls back to the body ext data. A request ext data that is
        // present wins even without the key, and with neither the flag is false.
        String on = "{\"idempotency\":true}";
        assertTrue(PaymentConvert.convertPay(request("1", null, on, detail("D1", "1", "x", "y"))).get(0).getIdempotency());
        assertFalse(PaymentConvert.convertPay(request("1", "{}", on, detail("D1", "1", "x", "y"))).get(0).getIdempotency());
        assertFalse(PaymentConvert.convertPay(request("1", null, null, detail("D1", "1", "x", "y"))).get(0).getIdempotency());
    }

    @Test
    public void sameBankAndSameCityRules() {
        BankAcnt acnt = context("T1SB");
        PaymentInfo info = new PaymentInfo();
        info.setIncomeBankName("T1 Bank Shenzhen");
        // With no keyword rows for T1SB, this name still matches the account's bank name T1 Bank.
        assertTrue(PaymentConvert.isSameBank(acnt, info));
        info.setIncomeBankName("甲银行");
        assertFalse(PaymentConvert.isSameBank(acnt, info));
        row("ebg_bankkeywords", "bank_version_id", "T1SB", "keyword", "甲银行分行");
        // The same name matches once the keyword row is saved, so the earlier false result was not
        // kept.
        assertTrue(PaymentConvert.isSameBank(acnt, info));
        assertTrue(PaymentConvert.isSameBank(acnt, info, new ArrayList<>()));
        info.setIncomeBankName(null);
        // A null bank name does not match, even through the overload.
        assertFalse(PaymentConvert.isSameBank(acnt, info, new ArrayList<>()));

        info.setIncomeCity("shenzhen");
        // The city comparison ignores case.
        assertTrue(PaymentConvert.isSameCity(acnt, info));
        info.setIncomeCity("Guangzhou");
        assertFalse(PaymentConvert.isSameCity(acnt, info));
    }

    @Test
    public void statusMessageRules() {
        PaymentInfo p = new PaymentInfo();
        EBGBusinessUtils.setPaymentState(p, PaymentState.SUBMITED, "已提交银行，等待", null, null);
        // The state's own message is not echoed; the text is built from the SUBMITED state alone.
        assertEquals("银企云：已提交银行。", PaymentConvert.getEbStatusMsg(p));
        p.setErrorMsg("timeout");
        assertEquals("银企云：已提交银行，timeout。", PaymentConvert.getEbStatusMsg(p));
        p.setBookPayFlag(true);
        p.setBookingTime(LocalDateTime.of(2030, 1, 2, 3, 4));
        // The booking flag with a time puts the booking date, without its time, ahead of the state
        // text.
        assertEquals("银企云：本笔付款为预约付款，预约日期为2030-01-02；已提交银行，timeout。", PaymentConvert.getEbStatusMsg(p));
    }
}
