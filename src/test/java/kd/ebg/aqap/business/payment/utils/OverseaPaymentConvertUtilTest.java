/*
 * Covers conversion of oversea payment requests into PaymentInfo and back, the detail checks that
 * fill an InvalidPaymentResult, the query conversions, and the switch that shortens an HSBC payee
 * account. seed puts bank version T1OS in context and adds one country row and an HKD currency
 * mapping to code 13, which the details and responses rely on. A request passes through
 * getPayRequest and PaymentConvert.convertPay before complementOverseaPayDetail checks and
 * completes each payment. The response conversions then read the same payments back.
 */
package kd.ebg.aqap.business.payment.utils;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayBody;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequestBody;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.it.ConvertFixture;
import kd.ebg.egf.common.entity.base.EBHeader;
import org.junit.Before;
import org.junit.Test;

/** Oversea pay request/response conversion. */
public class OverseaPaymentConvertUtilTest extends ConvertFixture {

    @Before
    public void seed() {
        context("T1OS");
        row("bd_country", "number", "344", "simplespell", "XG", "name", "中国香港", "twocountrycode", "HK");
        row("ebg_mappingcurrency", "bank_version_id", "T1OS", "iso_code", "HKD", "mapping_code", "13");
    }

    /**
     * Each detail carries amounts written as 100.5 and pay currency 13, the code seeded for HKD.
     * The income country is chosen by each test.
     */
    static OverseaPayDetail detail(String seq, String country) {
        OverseaPayDetail d = new OverseaPayDetail();
        d.setDetailSeqID(seq);
        d.setIncomeAccNo("88" + seq);
        d.setAmount("100.5");
        d.setActualAmount("100.5");
        d.setPayCurrency("13");
        d.setExchangeRate("1");
        d.setIncomeCountry(country);
        return d;
    }

    /**
     * totalAmount is fixed at 100.50 whatever the details, and the header currency is HKD.
     */
    static OverseaPayRequest request(String sub, OverseaPayDetail... details) {
        EBHeader h = new EBHeader();
        h.setCustomId("C1");
        h.setCurrency("HKD");
        h.setSubBizType(sub);
        OverseaPayBody body = new OverseaPayBody();
        body.setBatchSeqID("OB1");
        body.setTotalCount(details.length);
        body.setTotalAmount("100.50");
        body.setDetails(new ArrayList<>(Arrays.asList(details)));
        OverseaPayRequest r = new OverseaPayRequest();
        r.setHeader(h);
        r.setBody(body);
        return r;
    }

    /**
     * Returns which of the given detail ids the result still counts as valid after the checks.
     */
    static List<String> valid(InvalidPaymentResult result, String... seqs) {
        List<LinkPaymentInfo> links = new ArrayList<>();
        for (String seq : seqs) {
            LinkPaymentInfo l = new LinkPaymentInfo();
            l.setDetailSeqId(seq);
            links.add(l);
        }
        return result.getValidLinkPaymentDetailSeqList(links);
    }

    @Test
    public void convertsOverseaRequestAndAnswer() {
        OverseaPayDetail d = detail("D1", "hk");
        // The lowercase country "hk" is accepted, isNotify "TRUE" becomes true, and chequeUsage
        // ends up among the sys values.
        d.setIsNotify("TRUE");
        d.setChequeUsage("rent");
        OverseaPayRequest req = request("overseaPay", d);
        PayRequest payRequest = OverseaPaymentConvertUtil.getPayRequest(req);
        List<PaymentInfo> infos = PaymentConvert.convertPay(payRequest);
        InvalidPaymentResult result = new InvalidPaymentResult(true);
        OverseaPaymentConvertUtil.complementOverseaPayDetail(infos, req, result);
        PaymentInfo p = infos.get(0);
        assertEquals("100.50/100.50/true/rent", p.getAmount() + "/" + p.getActualAmount() + "/" + p.getNotify() + "/" + p.getSys("chequeUsage"));
        assertEquals(Arrays.asList("D1"), valid(result, "D1"));

        // In the response, pay currency 13 maps back to HKD and the amounts read 100.50. FAIL
        // becomes BANK_FAIL, the bank message gets the 银行返回: prefix, and ebSeqId is the payment
        // id.
        EBGBusinessUtils.setPaymentState(p, PaymentState.FAIL, null, "E", "closed");
        OverseaPayDetail out = OverseaPaymentConvertUtil.convert2OverseaPaymentResponse(infos, req).getBody().getDetails().get(0);
        assertEquals("HKD 100.50/100.50", out.getPayCurrency() + " " + out.getAmount() + "/" + out.getActualAmount());
        assertEquals("BANK_FAIL|银行返回:closed|" + p.getId(), out.getEbStatus() + "|" + out.getBankMsg() + "|" + out.getEbSeqId());
    }

    @Test
    public void collectsPerDetailFailuresOrRollsBackBatch() {
        OverseaPayDetail noCurrency = detail("D3", "HK");
        noCurrency.setPayCurrency(" ");
        OverseaPayDetail badProxy = detail("D4", "中国香港");
        badProxy.setProxyBankCountry("ZZ");
        // A country is accepted by number (344), by two-letter code or by name (中国香港), while
        // Atlantis is not. D3 has a blank pay currency and D4 an unknown proxy-bank country, so
        // with false only D1 stays valid.
        OverseaPayRequest req = request("overseaPay", detail("D1", "344"), detail("D2", "Atlantis"), noCurrency, badProxy);
        List<PaymentInfo> infos = Arrays.asList(new PaymentInfo(), new PaymentInfo(), new PaymentInfo(), new PaymentInfo());
        InvalidPaymentResult kept = new InvalidPaymentResult(false);
        OverseaPaymentConvertUtil.complementOverseaPayDetail(infos, req, kept);
        assertEquals(Arrays.asList("D1"), valid(kept, "D1", "D2", "D3", "D4"));
        // D3 was rejected, but its actual amount was still filled with 100.50, so completion goes
        // on past a failed check.
        assertEquals(new BigDecimal("100.50"), infos.get(2).getActualAmount());
        // With true the same input throws one EBPreCheckException that lists each failure with a
        // [detail] prefix.
        String msg = failure(() -> OverseaPaymentConvertUtil.complementOverseaPayDetail(infos, req, new InvalidPaymentResult(true)));
        assertTrue(msg, msg.startsWith("EBPreCheckException: [D2]:收款方国家：Atlantis") && msg.contains("[D4]:代理行国家：ZZ"));
        // 非境外汇款子类型不校验国家和汇率
        OverseaPayDetail other = detail("D5", "Atlantis");
        other.setExchangeRate(null);
        InvalidPaymentResult r = new InvalidPaymentResult(true);
        OverseaPaymentConvertUtil.complementOverseaPayDetail(Arrays.asList(new PaymentInfo()), request("crossPay", other), r);
        assertEquals(Arrays.asList("D5"), valid(r, "D5"));
    }

    @Test
    public void queryRequestAndResponse() {
        QueryOverseaPayRequest q = new QueryOverseaPayRequest();
        // The query conversion refuses a null body and then a body without a batch id, naming
        // batchSeqID. Once the batch id is set, it yields payments that carry it.
        assertEquals("EBPreCheckException: QueryPayRequestBody不能为空。", failure(() -> OverseaPaymentConvertUtil.convertQueryOverseaPayment2Info(q)));
        q.setBody(new QueryOverseaPayRequestBody());
        assertTrue(failure(() -> OverseaPaymentConvertUtil.convertQueryOverseaPayment2Info(q)).contains("batchSeqID"));
        q.getBody().setBatchSeqId("OB9");
        assertEquals("OB9", OverseaPaymentConvertUtil.convertQueryOverseaPayment2Info(q).get(0).getBatchSeqID());

        // With diffCurrency true, the actual amount is taken as the text "HKD 7". SUBMITED becomes
        // BANK_PROCESSING, 13 maps to HKD, and the bank message stays null.
        PaymentInfo p = new PaymentInfo();
        p.setAmount(new BigDecimal("7"));
        p.setActualAmount(new BigDecimal("7"));
        p.setPayActualAmount("HKD 7");
        p.setDiffCurrency(true);
        p.setPayCurrency("13");
        p.setStatus(PaymentState.SUBMITED.getId());
        OverseaPayBody body = OverseaPaymentConvertUtil.getQueryOverseaPayResponse(Arrays.asList(p), q).getBody();
        assertEquals("OB9", body.getBatchSeqID());
        OverseaPayDetail o = body.getDetails().get(0);
        assertEquals("HKD 7|BANK_PROCESSING|HKD|null", o.getActualAmount() + "|" + o.getEbStatus() + "|" + o.getPayCurrency() + "|" + o.getBankMsg());
        // 同币种的实际金额（如汇率折算后）四舍五入到两位小数
        p.setDiffCurrency(false);
        p.setActualAmount(new BigDecimal("7.125"));
        assertEquals("7.13", OverseaPaymentConvertUtil.getQueryOverseaPayResponse(Arrays.asList(p), q).getBody().getDetails().get(0).getActualAmount());
    }

    @Test
    public void shortensHsbcIncomeAccNoOnlyWhenSwitchedOn() {
        // Only accounts of bank version HSBCHK_CMP are changed, and only while
        // open_receive_account_modify_flag is true: 987654CUUSD becomes 987654.
        row("ebg_bankacnt", "acc_no", "987654CUUSD", "custom_id", "C1", "bank_version_id", "HSBCHK_CMP");
        row("ebg_bankacnt", "acc_no", "123SAHKD", "custom_id", "C1", "bank_version_id", "OTHER");
        PaymentInfo hsbc = new PaymentInfo();
        hsbc.setIncomeAccNo("987654CUUSD");
        PaymentInfo other = new PaymentInfo();
        other.setIncomeAccNo("123SAHKD");
        List<PaymentInfo> infos = Arrays.asList(hsbc, other);
        OverseaPaymentConvertUtil.handleOverseaPayIncomeAccNo(infos);
        assertEquals("987654CUUSD", hsbc.getIncomeAccNo());
        // The flag added after the first call takes effect on the second, so the parameter is read
        // on each call.
        row("aqap_param", "key", "open_receive_account_modify_flag", "value", "true");
        OverseaPaymentConvertUtil.handleOverseaPayIncomeAccNo(infos);
        assertEquals("987654", hsbc.getIncomeAccNo());
        assertEquals("123SAHKD", other.getIncomeAccNo());
    }
}
