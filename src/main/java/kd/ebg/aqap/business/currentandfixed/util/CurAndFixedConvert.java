/*
 * Converts current/fixed deposit traffic between the interface request and response objects and
 * the internal CurAndFixedInfo records used on the bank side. On the way in, the
 * CurrentAndFixedRequest overload checks each detail and builds one info per detail. It copies
 * request fields, leaves every bank-filled field as an empty string and converts the currency to
 * its bank form. The CurrentAndFixedExRequest and QueryCurAndFixedRequest overloads build a
 * BankCurAndFixedRequest instead. On the way out, convert(EBBankCurAndFixedResponse),
 * convertToResponse and convertQuery map info lists back into response details, and differ in
 * where currency and status come from. The only shared state is EBContext, which the first
 * overload reads for the bank login id.
 */
package kd.ebg.aqap.business.currentandfixed.util;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.currentandfixed.CurAndFixedBizType;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.business.lang.MultiLang;
import kd.ebg.aqap.business.payment.utils.CheckUtil;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedReqDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurAndFixedRespDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedReqBody;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedRespBody;
import kd.ebg.aqap.common.entity.biz.curandfixed.CurrentAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel.CancelNotificationReqDetail;
import kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel.CurrentAndFixedExRequest;
import kd.ebg.aqap.common.entity.biz.querycurandfixed.QueryCurAndFixedRequest;
import kd.ebg.aqap.common.entity.biz.querycurandfixed.QueryCurAndFixedRespBody;
import kd.ebg.aqap.common.entity.biz.querycurandfixed.QueryCurAndFixedResponse;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Has only static methods and no fields, so calls do not depend on each other's order except that
 * info records passed outward must have been filled, including tranDate and tranTime.
 */
public class CurAndFixedConvert {

    /**
     * Builds the list by walking the details in order and running every Preconditions check before
     * filling a record. A failed check throws IllegalArgumentException out of the loop, so one bad
     * detail rejects the whole batch and nothing is returned. An empty details list returns an
     * empty list.
     */
    public static List<CurAndFixedInfo> convert(CurrentAndFixedRequest request) {
        CurrentAndFixedReqBody requestBody = request.getBody();
        EBHeader requestHeader = request.getHeader();
        String subBizType = request.getHeader().getSubBizType();
        // 请求明细
        List<CurAndFixedReqDetail> details = request.getBody().getDetails();
        List<CurAndFixedInfo> infos = new ArrayList<>(1);
        EBContext context = EBContext.getContext();
        // The code is looked up once per batch because every detail shares the header's sub type;
        // it decides below whether the notice-type checks run.
        String code = CurAndFixedBizType.findCodeByName(subBizType).getCode();
        for (CurAndFixedReqDetail detail : details) {
            CurAndFixedInfo curAndFixedInfo = new CurAndFixedInfo();

            String accNo = detail.getAccNo();
            String accName = detail.getAccName();
            String acntBank = detail.getAcntBank();
            String amount = detail.getAmount();

            // The checks run in a fixed order, so the message thrown is the one for the first
            // failing field: account number, then name, then bank, then notice type, then amount,
            // then the character check on accNo.
            Preconditions.checkArgument(StrUtil.isNotBlank(accNo), MultiLang.getAccountEmptyTip());
            Preconditions.checkArgument(StrUtil.isNotBlank(accName), MultiLang.getAccountNameEmptyTip());
            Preconditions.checkArgument(StrUtil.isNotBlank(acntBank), MultiLang.getAccountCnapEmptyTip());
            // The code is compared to "2" ignoring case; any other code skips both notice-type
            // checks, so inftyp may then be blank.
            if ("2".equalsIgnoreCase(code)) {
                // 通知存款，通知类型不能为空，且只能是1天或者7天。
                String inftyp = detail.getInftyp();
                Preconditions.checkArgument(StrUtil.isNotBlank(inftyp), ResManager.loadKDString("通知类型不能为空。", "CurAndFixedConvert_0", "ebg-aqap-business", new Object[0]));
                // Only the exact two-character values pass; for example "1" or "7" fails this
                // check even though "01" and "07" pass.
                Preconditions.checkArgument("01".equalsIgnoreCase(inftyp) || "07".equalsIgnoreCase(inftyp), ResManager.loadKDString("通知类型有误，仅支持一天、七天通知类型。", "CurAndFixedConvert_1", "ebg-aqap-business", new Object[0]));
            }
            // Only null is rejected here; a blank or non-numeric amount passes this line and is
            // left to checkBigDecimal when the amount is stored.
            Preconditions.checkArgument(Objects.nonNull(amount), ResManager.loadKDString("金额不能为空", "CurAndFixedConvert_2", "ebg-aqap-business", new Object[0]));
            // Only the current account number gets this character check; fixedAccNo is copied
            // later without one. The offending number is placed into the message through %s.
            Preconditions.checkArgument(CheckUtil.checkNumber(accNo), String.format(ResManager.loadKDString("活期账号包含非法字符。%s。", "CurAndFixedConvert_5", "ebg-aqap-business", new Object[0]), accNo));
            /**
             * 设置值
             */
            curAndFixedInfo.setAmount(CheckUtil.checkBigDecimal(detail.getAmount(), ResManager.loadKDString("请求中的金额", "CurAndFixedConvert_4", "ebg-aqap-business", new Object[0])).toString());
            // 失败信息
            curAndFixedInfo.setErrorMsg("");
            curAndFixedInfo.setBackErrorMsg("");
            curAndFixedInfo.setBankMsg("");
            /*
             * 信息头
             */
            curAndFixedInfo.setCustomId(requestHeader.getCustomId());
            curAndFixedInfo.setBatchSeqId(requestBody.getBatchSeqId());
            curAndFixedInfo.setDetailSeqId(detail.getDetailSeqID());
            curAndFixedInfo.setDetailBizNo(detail.getDetailBizNo());
            // A missing or empty request number is stored as "" so the record never carries a null
            // here; the same pattern is used for ntEndDate below.
            if (StringUtils.isEmpty(detail.getReqNbr())) {
                curAndFixedInfo.setReqNbr("");
            } else {
                // 不为空。
                curAndFixedInfo.setReqNbr(detail.getReqNbr());
            }
            curAndFixedInfo.setBackBankStatus("");
            curAndFixedInfo.setBankVersion("");
            // Read from the EBContext bound to the current call, so the context must be set up
            // before this method runs.
            curAndFixedInfo.setBankLoginId(context.getBankLoginID());

            curAndFixedInfo.setSubBizType(requestHeader.getSubBizType());

            curAndFixedInfo.setFixedAccNo(detail.getFixedAccNo());
            curAndFixedInfo.setInftyp(detail.getInftyp());
            curAndFixedInfo.setAccNo(detail.getAccNo());
            curAndFixedInfo.setExplanation(detail.getExplanation());
            curAndFixedInfo.setDrawType(detail.getDrawType());
            curAndFixedInfo.setAccName(detail.getAccName());
            curAndFixedInfo.setAcntBank(detail.getAcntBank());
            curAndFixedInfo.setAcntBankNo(detail.getAcntBankNo());
            curAndFixedInfo.setFixedAccName(detail.getFixedAccName());
            curAndFixedInfo.setFixedAcntBank(detail.getFixedAcntBank());
            curAndFixedInfo.setFixedAcntBankNo(detail.getFixedAcntBankNo());
            curAndFixedInfo.setDepositTermValue(detail.getDepositTermValue());
            curAndFixedInfo.setNextDepositType(detail.getNextDepositType());
            curAndFixedInfo.setNextDepositTermValue(detail.getNextDepositTermValue());
            /*
             * 银行返回数据，赋予 空值。
             */
            curAndFixedInfo.setOpenDate("");
            curAndFixedInfo.setCloseDate("");
            curAndFixedInfo.setRateDate("");
            curAndFixedInfo.setEndIntDate("");
            curAndFixedInfo.setEndDate("");
            curAndFixedInfo.setExpireOp("");
            curAndFixedInfo.setRate("");
            curAndFixedInfo.setFixInt("");
            curAndFixedInfo.setFixTaxInt("");
            curAndFixedInfo.setFixActInt("");
            curAndFixedInfo.setCloseInt("");
            curAndFixedInfo.setBankStatus("");
            curAndFixedInfo.setBankStatusMsg("");

            // The two now() calls are separate, so the two values can differ slightly. Both are
            // full LocalDateTime values that the response converters later format, one as
            // "yyyyMMdd" and one as "yyyyMMdd HH:mm:ss".
            curAndFixedInfo.setTranDate(LocalDateTime.now());
            curAndFixedInfo.setTranTime(LocalDateTime.now());

            curAndFixedInfo.setPriceNo(detail.getPriceNo());
            // 转换为银行币种。
            String currency = detail.getCurrency();
            // The stored currency is already the bank code, which is why convertQuery can return
            // info.getCurrency() directly.
            curAndFixedInfo.setCurrency(CurrencyUtils.convert2Bank(currency));


            // Only endDate goes into ntEndDate; the separate endDate field was set to "" above and
            // is left for bank data.
            String endDate = detail.getEndDate();
            if (StringUtils.isEmpty(endDate)) {
                curAndFixedInfo.setNtEndDate("");
            } else {
                curAndFixedInfo.setNtEndDate(endDate);
            }
            curAndFixedInfo.setReleaseType(detail.getReleaseType());

            infos.add(curAndFixedInfo);
        }

        return infos;
    }


    /**
     * 将 银行返回的 数据，变为接口约定的响应。
     */
    public static CurrentAndFixedResponse convert(EBBankCurAndFixedResponse response) {
        // Fills only the body; no header is set on the returned response. Status is copied as the
        // raw value's text with no mapping, unlike convertToResponse and convertQuery, which map
        // it through CurAndFixedState and EbStatus.
        CurrentAndFixedResponse currentAndFixedResponse = new CurrentAndFixedResponse();

        List<CurAndFixedInfo> details = response.getDetails();
        // One currency for the whole response, taken from the response header's bank currency and
        // used for every detail instead of each info's own currency.
        String isoCurrency = response.getHeader().getBankCurrency();

        List<CurAndFixedRespDetail> res = new ArrayList<>(1);

        for (CurAndFixedInfo info : details) {
            CurAndFixedRespDetail rsp = new CurAndFixedRespDetail();
            rsp.setDetailSeqID(info.getDetailSeqId());
            rsp.setOpType(CAFUtil.getOpTyp(info.getSubBizType()));
            rsp.setAccNo(info.getAccNo());
            rsp.setAccName(info.getAccName());
            rsp.setAcntBank(info.getAcntBank());
            rsp.setAcntBankNo(info.getAcntBankNo());

            rsp.setFixedAcntBank(info.getFixedAcntBank());
            rsp.setFixedAcntBankNo(info.getFixedAcntBankNo());
            // 返回的币种为银行币种。
            rsp.setCurrency(isoCurrency);

            // Here both fixedNo and advisef take the notice type, whereas convertToResponse sets
            // fixedNo to "".
            rsp.setFixedNo(info.getInftyp());
            rsp.setAdvisef(info.getInftyp());

            rsp.setDepositTermValue(info.getDepositTermValue());
            rsp.setNextDepositTermValue(info.getNextDepositTermValue());

            // tranDate and tranTime must be non-null; records built by the first convert overload
            // always have them, and a null value would throw on format.
            rsp.setTranDate(info.getTranDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            rsp.setTranTime(info.getTranTime().format(DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss")));

            rsp.setOpenDate(info.getOpenDate());
            rsp.setCloseDate(info.getCloseDate());
            rsp.setCloseDate(info.getCloseDate());
            rsp.setRateDate(info.getRateDate());
            rsp.setEndDate(info.getEndDate());

            rsp.setRate(info.getRate());
            rsp.setFixInt(info.getFixInt());
            rsp.setFixTaxInt(info.getFixTaxInt());
            rsp.setFixActInt(info.getFixActInt());
            rsp.setCloseInt(info.getCloseInt());

            rsp.setStatus(String.valueOf(info.getStatus()));
            rsp.setStatusMsg(info.getStatusMsg());
            rsp.setBankStatus(info.getBankStatus());
            rsp.setBankStatusMsg(info.getBankStatusMsg());

            res.add(rsp);
        }

        CurrentAndFixedRespBody currentAndFixedRespBody = new CurrentAndFixedRespBody();
        currentAndFixedRespBody.setDetails(res);
        // The total is the detail count as text; for example, three infos give "3".
        currentAndFixedRespBody.setTotalCount(res.size() + "");
        currentAndFixedRespBody.setBatchSeqId(response.getBatchSeqId());
        currentAndFixedResponse.setBody(currentAndFixedRespBody);

        return currentAndFixedResponse;
    }

    /**
     * The given header is attached as-is and also supplies the currency for every detail, so
     * ebHeader must be non-null when the list has any entries. Status is mapped from the info's
     * stored id into the EB status set, and accBal and amount are passed through as they are.
     */
    public static CurrentAndFixedResponse convertToResponse(List<CurAndFixedInfo> curAndFixedInfos, EBHeader ebHeader) {
        CurrentAndFixedResponse res = new CurrentAndFixedResponse();
        res.setHeader(ebHeader);

        CurrentAndFixedRespBody body = new CurrentAndFixedRespBody();
        List<CurAndFixedRespDetail> details = new ArrayList<>(1);

        for (CurAndFixedInfo info : curAndFixedInfos) {
            CurAndFixedRespDetail curAndFixedRespDetail = new CurAndFixedRespDetail();
            curAndFixedRespDetail.setReqNbr(info.getReqNbr());
            curAndFixedRespDetail.setBatchSeqID(info.getBatchSeqId());
            curAndFixedRespDetail.setDetailBizNo(info.getDetailBizNo());
            curAndFixedRespDetail.setDetailSeqID(info.getDetailSeqId());
            // 根据子类型，填写不同的操作类型
            curAndFixedRespDetail.setOpType(CAFUtil.getOpTyp(info.getSubBizType()));
            curAndFixedRespDetail.setAccNo(info.getAccNo());
            curAndFixedRespDetail.setAccName(info.getAccName());
            curAndFixedRespDetail.setFixedAccNo(info.getFixedAccNo());
            curAndFixedRespDetail.setAcntBank(info.getAcntBank());
            curAndFixedRespDetail.setAcntBankNo(info.getAcntBankNo());

            curAndFixedRespDetail.setFixedAccName(info.getFixedAccName());
            curAndFixedRespDetail.setFixedAcntBank(info.getFixedAcntBank());
            curAndFixedRespDetail.setFixedAcntBankNo(info.getFixedAcntBankNo());
            // res.getHeader() is the ebHeader set above, so this is the caller's header currency,
            // not the info's bank currency.
            curAndFixedRespDetail.setCurrency(res.getHeader().getCurrency());

            // fixedNo is left blank here, and the fixed account number is reported through
            // adviseAccNo instead.
            curAndFixedRespDetail.setFixedNo("");
            curAndFixedRespDetail.setAdviseAccNo(info.getFixedAccNo());

            // 返回通知类型。
            curAndFixedRespDetail.setAdvisef(info.getInftyp());
            curAndFixedRespDetail.setDepositTermValue(info.getDepositTermValue());
            curAndFixedRespDetail.setNextDepositType(info.getNextDepositType());
            curAndFixedRespDetail.setNextDepositTermValue(info.getNextDepositTermValue());
            curAndFixedRespDetail.setTranDate(info.getTranDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            curAndFixedRespDetail.setTranTime(info.getTranTime().format(DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss")));

            curAndFixedRespDetail.setOpenDate(info.getOpenDate());
            curAndFixedRespDetail.setCloseDate(info.getCloseDate());
            curAndFixedRespDetail.setRateDate(info.getRateDate());
            curAndFixedRespDetail.setEndIntDate(info.getEndIntDate());
            curAndFixedRespDetail.setEndDate(info.getEndDate());
            curAndFixedRespDetail.setExpireOp(info.getExpireOp());
            curAndFixedRespDetail.setRate(info.getRate());
            curAndFixedRespDetail.setFixInt(info.getFixInt());
            curAndFixedRespDetail.setFixTaxInt(info.getFixTaxInt());
            curAndFixedRespDetail.setFixActInt(info.getFixActInt());
            curAndFixedRespDetail.setCloseInt(info.getCloseInt());

            // Two lookups: the stored status id is turned into a CurAndFixedState, and that is
            // converted to an EB status before being written as text.
            curAndFixedRespDetail.setStatus(String.valueOf(EbStatus.convertBankState2EBG(CurAndFixedState.getEnumById(info.getStatus()))));

            curAndFixedRespDetail.setStatusMsg(info.getStatusMsg());
            curAndFixedRespDetail.setBankStatus(info.getBankStatus());
            curAndFixedRespDetail.setBankStatusMsg(info.getBankStatusMsg());
            curAndFixedRespDetail.setAccBal(info.getAccBal());
            curAndFixedRespDetail.setAmount(info.getAmount());
            details.add(curAndFixedRespDetail);
        }

        body.setDetails(details);
        // Batch ids are taken from the first detail only, so all infos are expected to belong to
        // one batch. Both fields get that detail's batchSeqID. With an empty list, both stay unset
        // while details is still set to the empty list.
        if (!details.isEmpty()) {
            body.setBatchSeqId(details.get(0).getBatchSeqID());
            body.setBatchBizNo(details.get(0).getBatchSeqID());
        }
        res.setBody(body);
        return res;
    }

    /**
     * The returned request carries only the batch sequence id from the query body; no header or
     * info list is set on it.
     */
    public static BankCurAndFixedRequest convert(QueryCurAndFixedRequest queryCurAndFixedRequest) {
        BankCurAndFixedRequest bankCurAndFixedRequest = new BankCurAndFixedRequest();
        String batchSeqId = queryCurAndFixedRequest.getBody().getBatchSeqId();

        bankCurAndFixedRequest.setBatchSeqId(batchSeqId);

        return bankCurAndFixedRequest;
    }

    /**
     * Works like convert(EBBankCurAndFixedResponse) but takes the currency from each info and maps
     * status the same way convertToResponse does. It also adds reqNbr, expireOp, accBal, amount
     * and, when present, notifyId.
     */
    public static QueryCurAndFixedResponse convertQuery(EBBankCurAndFixedResponse response) {
        QueryCurAndFixedResponse queryCurAndFixedResponse = new QueryCurAndFixedResponse();

        List<CurAndFixedInfo> details = response.getDetails();

        List<CurAndFixedRespDetail> res = new ArrayList<>(1);

        for (CurAndFixedInfo info : details) {
            CurAndFixedRespDetail rsp = new CurAndFixedRespDetail();
            rsp.setDetailSeqID(info.getDetailSeqId());
            rsp.setOpType(CAFUtil.getOpTyp(info.getSubBizType()));
            rsp.setReqNbr(info.getReqNbr());

            rsp.setAccNo(info.getAccNo());
            rsp.setAccName(info.getAccName());
            rsp.setAcntBank(info.getAcntBank());
            rsp.setAcntBankNo(info.getAcntBankNo());
            rsp.setFixedAccNo(info.getFixedAccNo());
            rsp.setFixedAcntBank(info.getFixedAcntBank());
            rsp.setFixedAcntBankNo(info.getFixedAcntBankNo());

            rsp.setCurrency(info.getCurrency());

            // 通知类型
            rsp.setAdvisef(info.getInftyp());
            rsp.setAdviseAccNo(info.getFixedAccNo());

            rsp.setDepositTermValue(info.getDepositTermValue());
            rsp.setNextDepositType(info.getNextDepositType());
            rsp.setNextDepositTermValue(info.getNextDepositTermValue());

            rsp.setExpireOp(info.getExpireOp());

            rsp.setTranDate(info.getTranDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            rsp.setTranTime(info.getTranTime().format(DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss")));

            rsp.setOpenDate(info.getOpenDate());
            rsp.setCloseDate(info.getCloseDate());
            rsp.setRateDate(info.getRateDate());
            rsp.setEndDate(info.getEndDate());

            rsp.setRate(info.getRate());
            rsp.setFixInt(info.getFixInt());
            rsp.setFixTaxInt(info.getFixTaxInt());
            rsp.setFixActInt(info.getFixActInt());
            rsp.setCloseInt(info.getCloseInt());

            rsp.setStatus(String.valueOf(EbStatus.convertBankState2EBG(CurAndFixedState.getEnumById(info.getStatus()))));
            rsp.setStatusMsg(info.getStatusMsg());
            rsp.setBankStatus(info.getBankStatus());
            rsp.setBankStatusMsg(info.getBankStatusMsg());
            rsp.setAccBal(info.getAccBal());
            rsp.setAmount(info.getAmount());

            // 有通知Id时才返回。
            if (!StringUtils.isEmpty(info.getNotifyId())) {
                rsp.setNotifyId(info.getNotifyId());
            }
            res.add(rsp);
        }

        QueryCurAndFixedRespBody currentAndFixedRespBody = new QueryCurAndFixedRespBody();
        currentAndFixedRespBody.setDetails(res);
        currentAndFixedRespBody.setTotalCount(res.size() + "");
        currentAndFixedRespBody.setBatchSeqId(response.getBatchSeqId());
        queryCurAndFixedResponse.setBody(currentAndFixedRespBody);

        return queryCurAndFixedResponse;
    }

    /**
     * Builds a bank request for the cancel-notification body without any validation. The bank
     * header copies the interface header's type, customer and client fields. Each detail becomes
     * an info holding only the fixed-account fields and notifyId, and all other info fields keep
     * their defaults.
     */
    public static BankCurAndFixedRequest convert(CurrentAndFixedExRequest request) {
        BankCurAndFixedRequest bankCurAndFixedRequest = new BankCurAndFixedRequest();

        kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel.CurrentAndFixedReqBody body = request.getBody();
        BankHeader header = new BankHeader();
        bankCurAndFixedRequest.setHeader(header);
        header.setBizType(request.getHeader().getBizType());
        // The bank header's business sequence id comes from the interface header's log business
        // sequence id.
        header.setBizSeqID(request.getHeader().getLogBizSeqID());
        header.setCustomerID(request.getHeader().getCustomId());
        header.setSubBizType(request.getHeader().getSubBizType());
        header.setClientName(request.getHeader().getClientName());
        header.setClientVersion(request.getHeader().getClientVersion());

        List<CancelNotificationReqDetail> details = body.getDetails();
        List<CurAndFixedInfo> infos = new ArrayList<>(1);
        for (CancelNotificationReqDetail detail : details) {
            CurAndFixedInfo curAndFixedInfo = new CurAndFixedInfo();
            curAndFixedInfo.setFixedAccNo(detail.getFixedAccNo());
            curAndFixedInfo.setFixedAcntBank(detail.getFixedAcntBank());
            curAndFixedInfo.setFixedAcntBankNo(detail.getFixedAcntBankNo());
            curAndFixedInfo.setFixedAccName(detail.getFixedAccName());
            curAndFixedInfo.setNotifyId(detail.getNotifyId());

            infos.add(curAndFixedInfo);
        }
        bankCurAndFixedRequest.setHeader(header);
        bankCurAndFixedRequest.setCafInfos(infos);
        // The batch sequence id comes from the body, not from any detail.
        bankCurAndFixedRequest.setBatchSeqId(body.getBatchSeqId());

        return bankCurAndFixedRequest;
    }

}
