/*
 * Static helpers for the linked-payment flow, whose stages are named by the linkPay_transDown,
 * linkPay_pay and linkPay_transUp types. Localized status texts are offered as constants and as
 * getters, and some getters have overloads that embed a failure reason. The remaining helpers
 * prepare payment records before submission: initializing a new record, filling a bank address
 * from region fields, picking the deepest child account in a chain, building the routing log and
 * setting the individual flag from the sub business type, and copying a pay detail into a link-pay
 * detail. compensation moves the link-pay type of a stored record forward to match the type of a
 * payment record.
 */
package kd.ebg.aqap.business.payment.utils;

import java.time.LocalDateTime;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayDetail;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequestBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Holds no instance state, so every member is used statically; the only shared data are the
 * constants below and the cache reached through LinkPayCacheFactory.
 */
public class LinkPayUtils {
    /**
     * Stage identifiers of a linked payment, compared case-insensitively by compensation, which
     * spells out the same literals instead of using these constants.
     */
    public static final String LINKPAY_TYPE_TRANSDOWN = "linkPay_transDown";
    public static final String LINKPAY_TYPE_TRANSUP = "linkPay_transUp";
    public static final String LINKPAY_TYPE_PAY = "linkPay_pay";
    public static final String LINKPAY_TYPE_NATIVE = "linkPay_native";
    /**
     * Each status constant is resolved through ResManager once, when the class is initialized, so
     * it keeps the text loaded at that moment; calling the matching getter resolves the text again
     * on every call.
     */
    public static final String LINKPAY_STATUS_PROCESSING = getLinkPayStatusProcessing();
    public static final String LINKPAY_STATUS_SUCCESS = getLinkPayStatusSuccess();
    public static final String LINKPAY_STATUS_FAIL = getLinkPayStatusFail();
    public static final String LINKPAY_STATUS_SUCCESS_MANUAL = getLinkPayStatusSuccessManual();
    public static final String LINKPAY_TRANSDOWN_STATUS_SUCCESS_MANUAL = getLinkPayTransDownStatusSuccessManual();
    public static final String LINKPAY_TRANSDOWN_DENY_SUCCESS_MANUAL = getLinkPayTransDownDenySuccessManual();
    public static final String LINKPAY_STATUS_FAIL_MANUAL = getLinkPayStatusFailManual();
    public static final String LINKPAY_PAY_STATUS_FAIL_MANUAL = getLinkPay_PayStatusFailManual();
    public static final String LINKPAY_STATUS_FAIL_TRANSDOWN = getLinkPayStatusFailTransDown();
    public static final String LINKPAY_STATUS_UNKNOWN_TRANSDOWN = getLinkPayStatusUnknownTransDown();
    public static final String LINKPAY_STATUS_UNKNOWN_PAY = getLinkPayStatusUnknownPay();
    public static final String LINKPAY_STATUS_UNKNOWN_TRANSUP = getLinkPayStatusUnknownTransUp();
    public static final String LINKPAY_STATUS_FAIL_TRANSUP = getLinkPayStatusFailTransUp();
    public static final String LINKPAY_STATUS_FAIL_TRANSUP_FAIL = getLinkPayStatusFailTransUpFail();
    public static final String LINKPAY_STATUS_FAIL_TRANSUP_SUCCESS_MANUAL = getLinkpayStatusFailTransupSuccessManual();
    public static final String LINKPAY_STATUS_FAIL_TRANSUP_FAIL_MANUAL = getLinkpayStatusFailTransupFailManual();
    public static final String LINKPAY_STATUS_FAIL_TRANSUP_SUCCESS = getLinkPayStatusFailTransUpSuccess();
    public static final String LINKPAY_STATUS_FAIL_BATCH_FAIL = getLinkPayStatusFailTBatchFail();
    public static final String LINKPAY_STATUS_ACCEPTED = getLinkPayStatusAccepted();
    public static final String LINKPAY_STATUS_UNKNOWN = getLinkPayStatusUnknown();
    /**
     * Key name for the request serial number of the transDown step; nothing in this class reads
     * it.
     */
    public static final String LINKPAY_TRANSDOWN_CODE = "linkPay_transDown_RqstSerialNo";

    public static String getLinkPayStatusProcessing() {
        return ResManager.loadKDString("银行处理中", "LinkPayUtils_0", "ebg-aqap-business");
    }

    public static String getLinkPayStatusSuccess() {
        return ResManager.loadKDString("支付已成功", "LinkPayUtils_1", "ebg-aqap-business");
    }

    public static String getLinkPayStatusFail() {
        return ResManager.loadKDString("支付已失败", "LinkPayUtils_2", "ebg-aqap-business");
    }

    /**
     * Overload that fills the %s slot of the localized template with the reason; because
     * String.format is used, a null reason is printed as the word "null" rather than causing an
     * error.
     */
    public static String getLinkPayStatusFail(String failReason) {
        return String.format(ResManager.loadKDString("支付已失败，原因：%s。", "LinkPayUtils_2_r", "ebg-aqap-business"), failReason);
    }

    public static String getLinkPayStatusSuccessManual() {
        return ResManager.loadKDString("手工修改，支付已成功。", "LinkPayUtils_3", "ebg-aqap-business");
    }

    public static String getLinkPayTransDownStatusSuccessManual() {
        return ResManager.loadKDString("手工修改下拨付款为交易成功，联动支付整体仍为失败，不会自动触发对外付款。", "LinkPayUtils_3_r", "ebg-aqap-business");
    }

    public static String getLinkPayTransDownDenySuccessManual() {
        return ResManager.loadKDString("当前联动支付交易中下拨结果未确认，该笔交易无法完成，不允许修改为成功状态。建议您将单据状态修改为失败后，重新发起一笔对外支付完成本次付款。", "LinkPayUtils_3_s", "ebg-aqap-business");
    }

    public static String getLinkPayStatusFailManual() {
        return ResManager.loadKDString("手工修改，支付已失败。", "LinkPayUtils_4", "ebg-aqap-business");
    }

    public static String getLinkPay_PayStatusFailManual() {
        return ResManager.loadKDString("手工修改，支付已失败，请人工完成资金上划。", "LinkPayUtils_4_r", "ebg-aqap-business");
    }

    /**
     * Declared final unlike its neighbours; for a static method this only stops subclasses from
     * hiding it, and the template text and call pattern match the others.
     */
    public static final String getLinkPayStatusFailTransDown() {
        return ResManager.loadKDString("联动支付第一步资金下拨失败。", "LinkPayUtils_20", "ebg-aqap-business");
    }

    public static String getLinkPayStatusFailTransDown(String failReason) {
        return String.format(ResManager.loadKDString("联动支付第一步资金下拨失败，原因：%s。", "LinkPayUtils_20_r", "ebg-aqap-business"), failReason);
    }

    public static String getLinkPayStatusUnknownTransDown() {
        return ResManager.loadKDString("联动支付第一步资金下拨支付未确认。", "LinkPayUtils_11", "ebg-aqap-business");
    }

    public static String getLinkPayStatusUnknownTransDown(String failReason) {
        return String.format(ResManager.loadKDString("联动支付第一步资金下拨支付未确认，原因：%s。", "LinkPayUtils_11_r", "ebg-aqap-business"), failReason);
    }

    public static String getLinkPayStatusUnknownPay() {
        return ResManager.loadKDString("联动支付第一步资金下拨支付成功，对外支付未确认。", "LinkPayUtils_12", "ebg-aqap-business");
    }

    public static String getLinkPayStatusUnknownPay(String failReason) {
        return String.format(ResManager.loadKDString("联动支付第一步资金下拨支付成功，对外支付未确认，原因：%s。", "LinkPayUtils_12_r", "ebg-aqap-business"), failReason);
    }

    public static String getLinkPayStatusUnknownTransUp() {
        return ResManager.loadKDString("联动支付第二步对外支付已失败，资金上划支付未确认。", "LinkPayUtils_13", "ebg-aqap-business");
    }

    public static String getLinkPayStatusUnknownTransUp(String failReason) {
        return String.format(ResManager.loadKDString("联动支付第二步对外支付已失败，资金上划支付未确认，原因：%s。", "LinkPayUtils_13_r", "ebg-aqap-business"), failReason);
    }

    public static String getLinkPayStatusFailTransUp() {
        return ResManager.loadKDString("联动支付第二步对外支付已失败，资金正在上划中。", "LinkPayUtils_5", "ebg-aqap-business");
    }

    public static String getLinkPayStatusFailTransUpFail() {
        return ResManager.loadKDString("联动支付第二步对外支付已失败，且资金上划失败。", "LinkPayUtils_6", "ebg-aqap-business");
    }

    /**
     * Uses positional placeholders %1$s and %2$s so a translated template can reorder the
     * external-payment reason and the transUp reason while callers still pass them in this order.
     */
    public static String getLinkPayStatusFailTransUpFail(String payFailReason, String transUpFailReason) {
        return String.format(ResManager.loadKDString("联动支付第二步对外支付失败，原因：%1$s。资金自动上划失败，原因：%2$s。", "LinkPayUtils_6_r", "ebg-aqap-business"), payFailReason, transUpFailReason);
    }

    public static String getLinkpayStatusFailTransupSuccessManual() {
        return ResManager.loadKDString("联动支付第二步对外支付已失败，资金上划手工修改为支付成功。", "LinkPayUtils_17", "ebg-aqap-business");
    }

    public static String getLinkpayStatusFailTransupFailManual() {
        return ResManager.loadKDString("联动支付第二步对外支付已失败，资金上划手工修改为支付失败，需要手工完成资金上划。", "LinkPayUtils_18", "ebg-aqap-business");
    }

    public static String getLinkPayStatusFailTransUpSuccess() {
        return ResManager.loadKDString("联动支付第二步对外支付已失败，资金上划成功。", "LinkPayUtils_7", "ebg-aqap-business");
    }

    public static String getLinkPayStatusFailTransUpSuccess(String failReason) {
        return String.format(ResManager.loadKDString("联动支付第二步对外支付失败，原因：%s。资金自动上划成功。", "LinkPayUtils_7_r", "ebg-aqap-business"), failReason);
    }

    public static String getLinkPayStatusFailTBatchFail() {
        return ResManager.loadKDString("联动支付第二步支付已失败，资金不上划(批量对外)。", "LinkPayUtils_8", "ebg-aqap-business");
    }

    public static String getLinkPayStatusAccepted() {
        return ResManager.loadKDString("银企云已接收", "LinkPayUtils_9", "ebg-aqap-business");
    }

    public static String getLinkPayStatusUnknown() {
        return ResManager.loadKDString("交易未确认", "LinkPayUtils_10", "ebg-aqap-business");
    }

    /**
     * Business type and sub type strings for payments that belong to a linked payment;
     * SUB_BIZ_TYPE_LINKPAY is one of the sub types that pretreatment accepts without changing the
     * individual flag, compared case-insensitively.
     */
    public static final String BIZ_TYPE_PAY = "pay";
    public static final String SUB_BIZ_TYPE_LINKPAY = "pay_for_linkpay";
    public static final String LINKPAY = "linkPay";

    /**
     * Prepares a fresh payment record: the caller's currency code is mapped to the bank's currency
     * through the shared link-pay temp cache, both timestamps are set, and both last-request
     * markers get the same fixed initial value.
     */
    public static void initLinkPaymentInfo(PaymentInfo paymentInfo, String currency) {
        LinkPayTempCache linkPayTempCache = LinkPayCacheFactory.getInstance().getLinkPayTempCache();
        // The mapping is done by LinkPayTempCache, so the record stores whatever code the cache
        // returns for this currency, not the caller's value.
        String bankCurr = linkPayTempCache.getBankCurrency(currency);
        paymentInfo.setCurrency(bankCurr);
        // A single now value is taken so the insert time and update time of a new record are
        // exactly equal.
        LocalDateTime now = LocalDateTime.now();
        paymentInfo.setInsertTime(now);
        paymentInfo.setUpdateTime(now);
        paymentInfo.setLastSubmitRequestReq("00000000");
        paymentInfo.setLastSyncRequestReq("00000000");
    }

    /**
     * Fills an empty bank address from the first non-empty region field, in the order city,
     * province, country. The same object is changed and returned. Example: address "", city "",
     * province "P1" gives address "P1". An existing address is never overwritten.
     */
    public static BankAcnt convertAddress(BankAcnt bankAcnt) {
        String bankAddress = bankAcnt.getBankAddress();
        String city = bankAcnt.getCity();
        String province = bankAcnt.getProvince();
        String country = bankAcnt.getCountry();
        if (!StringUtils.isEmpty(bankAddress)) {
            return bankAcnt;
        } else if (!StringUtils.isEmpty(city)) {
            bankAcnt.setBankAddress(city);
            return bankAcnt;
        } else if (!StringUtils.isEmpty(province)) {
            bankAcnt.setBankAddress(province);
            return bankAcnt;
        } else if (!StringUtils.isEmpty(country)) {
            bankAcnt.setBankAddress(country);
            return bankAcnt;
        } else {
            // Throws a service exception when all four fields are empty; the message joins two
            // localized parts, one naming the bank and one naming the account number whose region
            // must be maintained.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("请维护%s", "LinkPayUtils_14", "ebg-aqap-business"), bankAcnt.getBankName()) +
                    String.format(ResManager.loadKDString("账号%s的开户地区信息。", "LinkPayUtils_15", "ebg-aqap-business"), bankAcnt.getAccNo()));
        }
    }

    /**
     * Returns the deepest filled child account of the request body by checking slot 5 down to slot
     * 1. Example: slots 1="A" and 2="B" with 3 to 5 null gives "B". It returns null when every
     * slot is null. Only null counts as absent here, so an empty string in a higher slot wins.
     */
    public static String getLastChildAcnt(LinkPayRequest linkpayRequest) {
        LinkPayRequestBody body = linkpayRequest.getBody();
        String lastChildAcnt = null;
        if (body.getChildAcnt5() != null) {
            lastChildAcnt = body.getChildAcnt5();
        } else if (body.getChildAcnt4() != null) {
            lastChildAcnt = body.getChildAcnt4();
        } else if (body.getChildAcnt3() != null) {
            lastChildAcnt = body.getChildAcnt3();
        } else if (body.getChildAcnt2() != null) {
            lastChildAcnt = body.getChildAcnt2();
        } else if (body.getChildAcnt1() != null) {
            lastChildAcnt = body.getChildAcnt1();
        }

        return lastChildAcnt;
    }

    /**
     * Same lookup over a stored link-payment record, but isNotEmpty is used, so an empty or null
     * slot is skipped. Example: slot 3="" and slot 2="B" gives "B", where the request overload
     * would return "" for an empty slot 3.
     */
    public static String getLastChildAcnt(LinkPaymentInfo linkPaymentInfo) {
        String lastChildAcnt = null;
        if (StringUtils.isNotEmpty(linkPaymentInfo.getChildAcnt5())) {
            lastChildAcnt = linkPaymentInfo.getChildAcnt5();
        } else if (StringUtils.isNotEmpty(linkPaymentInfo.getChildAcnt4())) {
            lastChildAcnt = linkPaymentInfo.getChildAcnt4();
        } else if (StringUtils.isNotEmpty(linkPaymentInfo.getChildAcnt3())) {
            lastChildAcnt = linkPaymentInfo.getChildAcnt3();
        } else if (StringUtils.isNotEmpty(linkPaymentInfo.getChildAcnt2())) {
            lastChildAcnt = linkPaymentInfo.getChildAcnt2();
        } else if (StringUtils.isNotEmpty(linkPaymentInfo.getChildAcnt1())) {
            lastChildAcnt = linkPaymentInfo.getChildAcnt1();
        }

        return lastChildAcnt;
    }

    /**
     * Writes a readable routing log header into the record's package key, then sets or checks the
     * individual flag from the sub business type. The package key is stored before validation, so
     * a record with an unsupported sub type still carries the log when the exception is thrown.
     */
    public static void pretreatment(PaymentInfo info) {
        StringBuilder packageKey = new StringBuilder();
        // Lines are separated with CRLF, and each property line below is "label=value", where the
        // label comes from getPaymentPropertyTranslate.
        packageKey.append("\r\n").append("--------").append(ResManager.loadKDString("付款路由日志", "PaymentUtil_2", "ebg-aqap-business")).append("---------").append("\r\n").append("\r\n");
        packageKey.append(getPaymentPropertyTranslate("bizType")).append(info.getBizType()).append(" | ");
        packageKey.append(getPaymentPropertyTranslate("subBizType")).append(info.getSubBizType()).append("\r\n");
        packageKey.append(getPaymentPropertyTranslate("individual")).append(info.is2Individual()).append("\r\n");
        packageKey.append(getPaymentPropertyTranslate("sameBank")).append(info.is2SameBank()).append("\r\n");
        packageKey.append(getPaymentPropertyTranslate("sameCity")).append(info.is2SameCity()).append("\r\n");
        packageKey.append(getPaymentPropertyTranslate("urgent")).append(info.is2Urgent()).append("\r\n");
        packageKey.append(getPaymentPropertyTranslate("is2Merge")).append(info.is2Merge()).append("\r\n");
        // The usage text comes from getUseCN on the record, logged as-is and possibly null.
        packageKey.append(getPaymentPropertyTranslate("useCn")).append(info.getUseCN()).append("\r\n");
        packageKey.append("-----------").append(ResManager.loadKDString("付款路由链路", "PaymentUtil_3", "ebg-aqap-business")).append("----------").append("\r\n");
        info.setPackageKey(packageKey.toString());

        // Sub business types with empty branches are supported but leave the individual flag unchanged
        if (BizName.Pay.INDIVIDUAL.name().equalsIgnoreCase(info.getSubBizType())) {
            // Individual and salary sub types force the individual flag to true. Company,
            // capital-allocation and agent-pay sub types force it to false.
            info.setIndividual(true);
        } else if (BizName.Pay.COMPANY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(false);
        } else if (BizName.Pay.PAY_FOR_CAPITAL_ALLOCATION.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(false);
        } else if (BizName.Pay.INCOME.name().equalsIgnoreCase(info.getSubBizType())) {
        } else if (BizName.Pay.SALARY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(true);
        } else if (BizName.Pay.PAY_FOR_LINKPAY.name().equalsIgnoreCase(info.getSubBizType())) {
        } else if (BizName.Pay.PAY_FOR_AGENTPAY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(false);
        } else if (BizName.PAY.name().equalsIgnoreCase(info.getSubBizType())) {
        } else if (BizName.Pay.PAY_FOR_SALARY.name().equalsIgnoreCase(info.getSubBizType())) {
            info.setIndividual(true);
        } else if (!BizName.OVERSEAPAY.name().equalsIgnoreCase(info.getSubBizType())) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("不支持的子业务类型:%s。", "LinkPayUtils_16", "ebg-aqap-business"), info.getSubBizType()));
        }
    }

    /**
     * Turns a property key into a log label ending in "=": any "=" in the key is removed, then the
     * translated label is used if the map from IPretreat has one, otherwise the key itself.
     * Example: "bizType" with no map entry gives "bizType=".
     */
    private static String getPaymentPropertyTranslate(String key) {
        Map<String, String> paymentPropertyTranslateMap = IPretreat.getPaymentPropertyTranslateMap();
        key = key.replaceAll("=", "");
        return paymentPropertyTranslateMap.containsKey(key) ? paymentPropertyTranslateMap.get(key) + "=" : key + "=";
    }

    /**
     * Builds a new LinkPayDetail and copies the payee, amount, scheduling, contact, status and
     * bank serial fields one by one. Fields missing from this list are not copied, so a new field
     * on PayDetail must be added here to reach the link-pay detail.
     */
    public static LinkPayDetail convertPaymentDetail2LinkPayDetail(PayDetail paymentDetail) {
        LinkPayDetail linkPayDetail = new LinkPayDetail();
        linkPayDetail.setDetailSeqID(paymentDetail.getDetailSeqID());
        linkPayDetail.setDetailBizNo(paymentDetail.getDetailBizNo());
        linkPayDetail.setIncomeAccNo(paymentDetail.getIncomeAccNo());
        linkPayDetail.setIncomeAccName(paymentDetail.getIncomeAccName());
        linkPayDetail.setIncomeType(paymentDetail.getIncomeType());
        linkPayDetail.setIncomeBankName(paymentDetail.getIncomeBankName());
        linkPayDetail.setIncomeBankAddress(paymentDetail.getIncomeBankAddress());
        linkPayDetail.setIncomeCountry(paymentDetail.getIncomeCountry());
        linkPayDetail.setIncomeProvince(paymentDetail.getIncomeProvince());
        linkPayDetail.setIncomeCity(paymentDetail.getIncomeCity());
        linkPayDetail.setIncomeAreaCode(paymentDetail.getIncomeAreaCode());
        linkPayDetail.setIncomeCnapsCode(paymentDetail.getIncomeCnapsCode());
        linkPayDetail.setIncomeSwiftCode(paymentDetail.getIncomeSwiftCode());
        linkPayDetail.setAmount(paymentDetail.getAmount());
        linkPayDetail.setBookingTime(paymentDetail.getBookingTime());
        linkPayDetail.setUrgent(paymentDetail.isUrgent());
        linkPayDetail.setForce(paymentDetail.isForce());
        linkPayDetail.setExplanation(paymentDetail.getExplanation());
        linkPayDetail.setMobile(paymentDetail.getMobile());
        linkPayDetail.setEmail(paymentDetail.getEmail());
        linkPayDetail.setVerifyField(paymentDetail.getVerifyField());
        linkPayDetail.setEbSeqId(paymentDetail.getEbSeqId());
        linkPayDetail.setEbStatus(paymentDetail.getEbStatus());
        linkPayDetail.setEbStatusMsg(paymentDetail.getEbStatusMsg());
        linkPayDetail.setBankBatchSeqId(paymentDetail.getBankBatchSeqId());
        linkPayDetail.setUseCode(paymentDetail.getUseCode());
        linkPayDetail.setUseCN(paymentDetail.getUseCN());
        linkPayDetail.setBankDetailSeqId(paymentDetail.getBankDetailSeqId());
        linkPayDetail.setResponseSerialNo(paymentDetail.getResponseSerialNo());
        return linkPayDetail;
    }

    /**
     * Moves the link-pay type of the stored record forward to match the payment record. If the
     * payment is at linkPay_pay while the stored record is still at linkPay_transDown, the stored
     * record becomes linkPay_pay. If the payment is at linkPay_transUp, the stored record becomes
     * linkPay_transUp whatever its current type. All other combinations leave it unchanged.
     */
    public static void compensation(LinkPaymentInfo linkPaymentInfo, PaymentInfo paymentInfo) {
        // The literals equal LINKPAY_TYPE_PAY and LINKPAY_TYPE_TRANSDOWN, and the check ignores
        // case; calling equalsIgnoreCase on the literal keeps a null type on either record from
        // throwing.
        if ("linkPay_pay".equalsIgnoreCase(paymentInfo.getLinkpayType()) && "linkPay_transDown".equalsIgnoreCase(linkPaymentInfo.getLinkpayType())) {
            linkPaymentInfo.setLinkpayType("linkPay_pay");
        } else if ("linkPay_transUp".equalsIgnoreCase(paymentInfo.getLinkpayType())) {
            linkPaymentInfo.setLinkpayType("linkPay_transUp");
        }
    }
}
