package kd.ebg.aqap.business.currentandfixed.util;

import static org.junit.Assert.*;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedReqDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedReqBody;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel.CancelNotificationReqDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel.CurrentAndFixedExRequest;
import kd.ebg.aqap.common.entity.biz.querycurandfixed.QueryCurAndFixedReqBody;
import kd.ebg.aqap.common.entity.biz.querycurandfixed.QueryCurAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.aqap.it.ConvertFixture;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import org.junit.Test;

/** Current/fixed deposit request/response conversion. */
public class CurAndFixedConvertTest extends ConvertFixture {

    /**
     * Every checked field is valid here, so each rejection case changes exactly one field and the
     * message points to that field.
     */
    static CurAndFixedReqDetail detail(String inftyp) {
        CurAndFixedReqDetail d = new CurAndFixedReqDetail();
        d.setDetailSeqID("D1");
        d.setAccNo("6001");
        d.setAccName("Co");
        d.setAcntBank("T1 Bank");
        d.setFixedAccNo("7001");
        d.setAmount("5000");
        d.setCurrency("CNY");
        d.setInftyp(inftyp);
        return d;
    }

    static CurrentAndFixedRequest request(String sub, CurAndFixedReqDetail... details) {
        EBHeader h = new EBHeader();
        h.setCustomId("C1");
        h.setCurrency("CNY");
        h.setSubBizType(sub);
        CurrentAndFixedRequest r = new CurrentAndFixedRequest();
        r.setHeader(h);
        r.setBody(new CurrentAndFixedReqBody());
        r.getBody().setBatchSeqId("CB1");
        r.getBody().setDetails(Arrays.asList(details));
        return r;
    }

    static String rejection(CurrentAndFixedRequest r) {
        return failure(() -> CurAndFixedConvert.convert(r));
    }

    @Test
    public void convertsDepositRequestAndBankAnswers() {
        context("T1CF");
        // Maps ISO CNY to bank code 01 for version T1CF, which is why the converted record's
        // currency is "01".
        row("ebg_mappingcurrency", "bank_version_id", "T1CF", "iso_code", "CNY", "mapping_code", "01");
        CurrentAndFixedRequest req = request("currentToNotice", detail("07"));
        List<CurAndFixedInfo> infos = CurAndFixedConvert.convert(req);
        CurAndFixedInfo info = infos.get(0);
        // Amount "5000" is written with two decimals as "5000.00", and currency is mapped to "01";
        // reqNbr and ntEndDate come out as empty strings, since a null would join as "null".
        assertEquals("5000.00|01|L1|C1|CB1||", String.join("|", info.getAmount(), info.getCurrency(), info.getBankLoginId(),
                info.getCustomId(), info.getBatchSeqId(), info.getReqNbr(), info.getNtEndDate()));

        // These fields stand for what the bank fills in on a successful answer.
        info.setTranDate(LocalDateTime.of(2030, 5, 6, 7, 8, 9));
        info.setTranTime(LocalDateTime.of(2030, 5, 6, 7, 8, 9));
        info.setStatus(CurAndFixedState.SUCCESS.getId());
        info.setNotifyId("N1");
        EBBankCurAndFixedResponse bank = new EBBankCurAndFixedResponse();
        bank.setHeader(new BankHeader());
        bank.getHeader().setBankCurrency("CNY");
        bank.setBatchSeqId("CB1");
        bank.setDetails(infos);

        CurAndFixedRespDetail d = CurAndFixedConvert.convert(bank).getBody().getDetails().get(0);
        // The notice type "07" returns as fixedNo, and 2030-05-06 07:08:09 is written as date
        // "20300506" and time "20300506 07:08:09".
        assertEquals("1|CNY|07|12|20300506|20300506 07:08:09",
                String.join("|", d.getOpType(), d.getCurrency(), d.getFixedNo(), d.getStatus(), d.getTranDate(), d.getTranTime()));

        CurAndFixedRespDetail q = CurAndFixedConvert.convertQuery(bank).getBody().getDetails().get(0);
        // Unlike the result details, query details keep the bank code "01", give the status by
        // name, and report fixed account 7001 as advise account.
        assertEquals("01|BANK_SUCCESS|N1|7001", String.join("|", q.getCurrency(), q.getStatus(), q.getNotifyId(), q.getAdviseAccNo()));

        CurrentAndFixedResponse rsp = CurAndFixedConvert.convertToResponse(infos, req.getHeader());
        assertEquals("CB1", rsp.getBody().getBatchSeqId());
        CurAndFixedRespDetail r = rsp.getBody().getDetails().get(0);
        assertEquals("CNY||BANK_SUCCESS|5000.00", String.join("|", r.getCurrency(), r.getFixedNo(), r.getStatus(), r.getAmount()));

        QueryCurAndFixedRequest query = new QueryCurAndFixedRequest();
        query.setBody(new QueryCurAndFixedReqBody());
        query.getBody().setBatchSeqId("CB1");
        assertEquals("CB1", CurAndFixedConvert.convert(query).getBatchSeqId());

        CurrentAndFixedExRequest cancel = new CurrentAndFixedExRequest();
        EBHeader h = new EBHeader();
        h.setCustomId("C1");
        h.setLogBizSeqID("LOG1");
        cancel.setHeader(h);
        // The name is fully qualified because the cancel body shares its simple name with the
        // imported deposit body.
        cancel.setBody(new kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel.CurrentAndFixedReqBody());
        cancel.getBody().setBatchSeqId("X1");
        CancelNotificationReqDetail c = new CancelNotificationReqDetail();
        c.setNotifyId("N1");
        cancel.getBody().setDetails(Collections.singletonList(c));
        BankCurAndFixedRequest bankReq = CurAndFixedConvert.convert(cancel);
        // The header's logBizSeqID becomes the bank header's bizSeqID.
        assertEquals("X1|LOG1|N1", bankReq.getBatchSeqId() + "|" + bankReq.getHeader().getBizSeqID() + "|" + bankReq.getCafInfos().get(0).getNotifyId());
    }

    @Test
    public void checksNoticeTypeAccountAndAmount() {
        context("T1CF");
        // A notice type of only whitespace counts as empty.
        assertEquals("IllegalArgumentException: 通知类型不能为空。", rejection(request("currentToNotice", detail(" "))));
        // The capitalised subtype still reaches the notice-type check, and the one-digit "7" is
        // rejected where "07" passes.
        assertEquals("IllegalArgumentException: 通知类型有误，仅支持一天、七天通知类型。", rejection(request("CurrentToNotice", detail("7"))));
        // currentToFixed does not check the notice type, so a null type converts without error.
        assertNull(rejection(request("currentToFixed", detail(null))));
        CurAndFixedReqDetail bad = detail("01");
        bad.setAccNo("60-01");
        // A hyphen in the current account number is rejected, and the message repeats the number.
        assertEquals("IllegalArgumentException: 活期账号包含非法字符。60-01。", rejection(request("currentToFixed", bad)));
        bad = detail("01");
        bad.setAccName(" ");
        // One bad detail rejects the whole request, even after a valid one.
        assertEquals("IllegalArgumentException: 户名不能为空。", rejection(request("currentToFixed", detail("01"), bad)));
        bad = detail("01");
        bad.setAmount(null);
        assertEquals("IllegalArgumentException: 金额不能为空", rejection(request("currentToFixed", bad)));
        bad.setAmount("1.234");
        // Three decimals fail the amount precision pre-check, which raises a different exception
        // type than the field checks.
        assertTrue(rejection(request("currentToFixed", bad)).startsWith("EBPreCheckException: 请求中的金额的小数位数"));
        // A subtype that is not recognised raises a service exception, not an argument error.
        assertEquals("EBServiceException: 不支持的活定期业务子类型：fixedToNotice。", rejection(request("fixedToNotice", detail("01"))));
    }
}
