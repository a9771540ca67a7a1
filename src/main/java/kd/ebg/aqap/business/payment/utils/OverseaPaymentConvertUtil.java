/*
 * Converts oversea (cross-border) payments between their own request and response shapes and the
 * generic PayRequest and PaymentInfo models. getPayRequest turns an incoming OverseaPayRequest
 * into a PayRequest. complementOverseaPayDetail then copies the oversea-only fields onto
 * PaymentInfo records that match the request's details by list position, and collects per-detail
 * validation failures. On the way back, convert2OverseaPaymentResponse and
 * getQueryOverseaPayResponse both rebuild detail lists through convertInfos2OverseaPaymentBody,
 * which shares one currency cache across the details of a single call. handleOverseaPayIncomeAccNo
 * can rewrite payee account numbers in place, and it does so only when a system property enables
 * it.
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.exception.IllegalPaymentResult;
import kd.ebg.aqap.business.payment.exception.InvalidPaymentResult;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayBody;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayDetail;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.pay.OverseaPayResponse;
import kd.ebg.aqap.common.entity.biz.pay.PayBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayRequestBody;
import kd.ebg.aqap.common.entity.biz.querypay.QueryOverseaPayResponse;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Holds only static helpers and static state, so the logger, the compiled pattern and the
 * localized label are shared by every caller.
 */
public class OverseaPaymentConvertUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaPaymentConvertUtil.class);
    /**
     * Matches one or more digits, then SA or CU, then exactly three uppercase letters, and group 1
     * captures the digits. For example, "001234SAHKD" gives group(1) "001234", while "001234SAhkd"
     * or "SAHKD" do not match because the letters must be uppercase and at least one digit is
     * required.
     */
    private static final Pattern HSBC_OVERSEA_PAY_PATTERN = Pattern.compile("^(\\d+)(SA|CU)[A-Z]{3}$");
    /**
     * Loaded once when the class initialises and reused as the section label in not-null check
     * messages. getPaymentDetail loads the text again on every call.
     */
    public static final String PAYMENT_DETAIL = getPaymentDetail();

    public static String getPaymentDetail() {
        return ResManager.loadKDString("支付明细", "OverseaPaymentConvertUtil_0", "ebg-aqap-business");
    }

    /**
     * 境外付款BOE 转 PaymentRequest
     * @param request
     * @return
     */
    public static PayRequest getPayRequest(OverseaPayRequest request) {
        // The body is attached before it is filled; this works because the same PayBody object is
        // filled in afterward.
        PayRequest payRequest = new PayRequest();
        PayBody payBody = new PayBody();
        payRequest.setBody(payBody);
        //header
        payRequest.setHeader(request.getHeader());
        //extdata
        payRequest.setExtData(request.getExtData());
        //payBody
        OverseaPayBody overseaBody = request.getBody();
        // Only batch-level fields are copied here. The per-detail data goes through
        // overseaPayDetailConvertPayDetail, so the request body and its details list must both be
        // non-null.
        payBody.setBatchBizNo(overseaBody.getBatchBizNo());
        payBody.setBatchSeqID(overseaBody.getBatchSeqID());
        //详情
        payBody.setDetails(overseaPayDetailConvertPayDetail(overseaBody.getDetails()));
        payBody.setFeeType(overseaBody.getFeeType());
        payBody.setThirdAccNo(overseaBody.getThirdAccNo());
        payBody.setTotalAmount(overseaBody.getTotalAmount());
        payBody.setTotalCount(overseaBody.getTotalCount());
        payBody.setVerifyField(overseaBody.getVerifyField());
        payBody.setExtData(overseaBody.getExtData());
        return payRequest;
    }

    /**
     * 补充境外支付信息
     * @param paymentInfoList 转换后的Eb通用交易信息
     * @param request
     * @param paymentResult
     */
    public static void complementOverseaPayDetail(List<PaymentInfo> paymentInfoList, OverseaPayRequest request,
                                                  InvalidPaymentResult paymentResult) {
        // Precondition: paymentInfoList must be in the same order as details and at least as long,
        // because entry i of each list is paired by index.
        List<OverseaPayDetail> details = request.getBody().getDetails();
        // Gathers failures for all details instead of stopping at the first bad one. The decision
        // about what to do with them is made after the loop.
        IllegalPaymentResult illegalPaymentResult = new IllegalPaymentResult();
        for (int i = 0; i < details.size(); i++) {
            OverseaPayDetail detail = details.get(i);
            PaymentInfo info = paymentInfoList.get(i);
            // If a check throws, the remaining assignments for this detail are skipped and the
            // failure is recorded, while the loop continues with the next detail. Only the two
            // caught exception types are handled this way; any other exception leaves the method.
            try {
                //境外
                info.setPayerFeeAccNo(detail.getPayerFeeAccNo());//境外支付 付款方收费账号
                info.setPayerFeeCurrency(detail.getPayerFeeCurrency());//境外支付 付款方收费币种
                info.setPayerFeeType(detail.getPayerFeeType());//境外支付 付款方收费方式
                // The message formats i + 1, so the first detail is reported as number 1, the
                // second as 2, and so on.
                info.setActualAmount(CheckUtil.checkBigDecimal(detail.getActualAmount(),
                                                               String.format(ResManager.loadKDString("第%s笔的实际交易金额",
                                                                                                     "OverseaPaymentConvertUtil_12",
                                                                                                     "ebg-aqap-business"),
                                                                             i + 1)));//实际交易金额
                // The payment currency is required for every detail whatever the sub-business
                // type. PAYMENT_DETAIL and the index i go into the failure message.
                info.setPayCurrency(CheckUtil.checkStringNotNull(detail.getPayCurrency(),
                                                                 ResManager.loadKDString("支付币种（收款币种）",
                                                                                         "OverseaPaymentConvertUtil_3",
                                                                                         "ebg-aqap-business"),
                                                                 PAYMENT_DETAIL, i));
                info.setPayeeBankCode(detail.getIncomeBankCode());

                // Only the "overseaPay" sub-business type requires an exchange rate and an income
                // country and validates the country codes. Other sub-types fall through and copy
                // these values unchecked.
                if ("overseaPay".equals(request.getHeader().getSubBizType())) {
                    info.setExchangeRate(CheckUtil.checkStringNotNull(detail.getExchangeRate(),
                                                                      ResManager.loadKDString("协定汇率不为空",
                                                                                              "OverseaPaymentConvertUtil_4",
                                                                                              "ebg-aqap-business"),
                                                                      PAYMENT_DETAIL, i));
                    info.setIncomeCountry(CheckUtil.checkStringNotNull(detail.getIncomeCountry(),
                                                                       ResManager.loadKDString("境外支付收款方国家",
                                                                                               "OverseaPaymentConvertUtil_5",
                                                                                               "ebg-aqap-business"),
                                                                       PAYMENT_DETAIL, i));

                    //国家校验
                    CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(detail.getIncomeCountry());
                    // An income country that ISOCountryUtils cannot resolve is rejected with
                    // EBServiceException. The catch below records it against this detail's
                    // DetailSeqID.
                    if (null == code) {
                        throw new EBServiceException(
                                String.format(ResManager.loadKDString(
                                        "收款方国家：%s格式不对，或未能从国家代码表中匹配。",
                                        "OverseaPaymentConvertUtil_13", "ebg-aqap-business"),
                                              detail.getIncomeCountry()));
                    }

                    // The proxy bank country is optional and is validated only when present; the
                    // same code variable is reused for the lookup.
                    if (!StringUtils.isEmpty(detail.getProxyBankCountry())) {
                        code = ISOCountryUtils.getInstance().getCountryInfo(detail.getProxyBankCountry());
                        if (null == code) {
                            throw new EBServiceException(String.format(ResManager.loadKDString(
                                    "代理行国家：%s格式不对，或未能从国家代码表中匹配。",
                                    "OverseaPaymentConvertUtil_14", "ebg-aqap-business"),
                                                                       detail.getProxyBankCountry()));
                        }
                    }

                }

                // Assigned for every sub-type, so details that are not "overseaPay" still carry
                // whatever rate they supplied, without any check.
                info.setExchangeRate(detail.getExchangeRate());
                info.setTransactionRemarks(detail.getTransactionRemarks());

                // Proxy, fee, cheque and third-party fields through serviceLevel are passed
                // unconditionally, so a null in the detail is handed to the setter as is.
                info.setProxyAccNo(detail.getProxyAccNo());
                info.setProxyAccName(detail.getProxyAccName());

                info.setProxyBankCountry(detail.getProxyBankCountry());
                info.setProxyBankArea(detail.getProxyBankArea());
                info.setProxyBankSwiftCode(detail.getProxyBankSwiftCode());//代理行/清算行CMS号码（swift码）
                info.setProxyBankName(detail.getProxyBankName());//代理行/清算行名称
                info.setProxyBankAddress(detail.getProxyBankAddress());

                info.setProxyFeeType(detail.getProxyFeeType());//境外支付 代理行收费方式
                info.setProxyFeeCurrency(detail.getProxyFeeCurrency());//境外支付 代理行收费币种
                info.setIncomeBankAddress(detail.getIncomeBankAddress());//收款人开户行地址

                // Unlike the fields above, this field and the guarded ones that follow are set
                // only when the detail value is non-empty. An empty or null value therefore leaves
                // whatever the PaymentInfo already held.
                if (StringUtils.isNotEmpty(detail.getIncomeAddress())) {
                    info.setIncomeAddress(detail.getIncomeAddress());//收款人地址
                }

                info.setIncomeBankLocalClearingCode(detail.getIncomeBankLocalClearingCode());//收款人开户行清算代码
                info.setIncomeBankLocalClearingBranchCode(detail.getIncomeBankLocalClearingBranchCode());//清算分行代码
                info.setIncomeBankLocalClearingBranchSubCode(detail.getIncomeBankLocalClearingBranchsubCode());//清算支局代码

                info.setChequeType(detail.getChequeType());//支票种类

                info.setDeliveryMethod(detail.getDeliveryMethod());//送票方式

                info.setThirdBankAddress(detail.getReceiverAddress());//三方收款人开户行地址
                info.setThirdAccName(detail.getReceiverName());//	三方收款人名称
                // chequeUsage has no dedicated setter on PaymentInfo here, so it is stored through
                // PaymentInfoSysFiled under the key "chequeUsage".
                PaymentInfoSysFiled.set(info, "chequeUsage", detail.getChequeUsage());//兑付行扣账备注
                info.setPaymentMethod(detail.getPaymentMethod());//兑付方式
                info.setServiceLevel(detail.getServiceLevel());//业务等级
                if (!StringUtils.isEmpty(detail.getExContract())) {
                    info.setExContract(detail.getExContract());//交易合同号
                }

                if (!StringUtils.isEmpty(detail.getSettlementMethod())) {
                    info.setSettlementMethod(detail.getSettlementMethod());//结算方式
                }

                if (StringUtils.isNotEmpty(detail.getBeneCountryCode())) {
                    info.setBeneCountryCode(detail.getBeneCountryCode());//境内国外标识
                }
                if (StringUtils.isNotEmpty(detail.getBeneFPSId())) {
                    info.setBeneFPSId(detail.getBeneFPSId());//香港FPS标识
                }
                if (StringUtils.isNotEmpty(detail.getIsNotify())) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case. For
                    // example, "TRUE" gives true, while "yes" or "1" give false.
                    info.setNotify(Boolean.parseBoolean(detail.getIsNotify()));//是否通知收款方
                }
                if (StringUtils.isNotEmpty(detail.getBeneEmail())) {
                    info.setBeneEmail(detail.getBeneEmail());//收款人邮件
                }
                if (StringUtils.isNotEmpty(detail.getApplyName())) {
                    info.setApplyName(detail.getApplyName());//付款申请人姓名
                }
                if (StringUtils.isNotEmpty(detail.getApplyPhone())) {
                    info.setApplyPhone(detail.getApplyPhone());//付款申请人电话
                }
                // Only a true flag is copied. A false flag leaves the PaymentInfo's existing value
                // untouched instead of resetting it.
                if (detail.isDiffCurrency()) {
                    info.setDiffCurrency(detail.isDiffCurrency());//是否多币种
                }
                if (StringUtils.isNotEmpty(detail.getExchangeCurrency())) {
                    info.setExchangeCurrency(detail.getExchangeCurrency());//交易货币币种
                }
                if (StringUtils.isNotEmpty(detail.getPayProperty())) {
                    info.setPayProperty(detail.getPayProperty());//自贸区货物标识
                }
                // Same rule as the multi-currency flag: only true is written.
                if (detail.isBondGoodsFlag()) {
                    info.setBondGoodsFlag(detail.isBondGoodsFlag());//保税货物标识
                }
                if (StringUtils.isNotEmpty(detail.getContractNo())) {
                    info.setContractNo(detail.getContractNo());//合同号码
                }
                if (StringUtils.isNotEmpty(detail.getInvoiceNo())) {
                    info.setInvoiceNo(detail.getInvoiceNo());//发票号码
                }
                if (StringUtils.isNotEmpty(detail.getPayAttribute())) {
                    info.setPayAttribute(detail.getPayAttribute());//贷款属性
                }
                if (StringUtils.isNotEmpty(detail.getBusinessTypeCode())) {
                    info.setBusinessTypeCode(detail.getBusinessTypeCode());//业务类型编码
                }
                if (StringUtils.isNotEmpty(detail.getTxCode())) {
                    info.setTxCode(detail.getTxCode());//交易编码
                }
                if (StringUtils.isNotEmpty(detail.getSocialCode())) {
                    info.setSocialCode(detail.getSocialCode());//社保和医保类交易编码
                }
                if (StringUtils.isNotEmpty(detail.getFileList())) {
                    info.setFileList(detail.getFileList());//文件列表
                }
                if (StringUtils.isNotEmpty(detail.getPayerAddress())) {
                    info.setPayerAddress(detail.getPayerAddress());//付款人地址
                }
                if (StringUtils.isNotEmpty(detail.getTxPostscript())) {
                    info.setTxPostscript(detail.getTxPostscript());//交易附言
                }
                if (StringUtils.isNotEmpty(detail.getContractAmount())) {
                    info.setContractAmount(detail.getContractAmount());//合同金额
                }
                if (StringUtils.isNotEmpty(detail.getTxAmount())) {
                    info.setTxAmount(detail.getTxAmount());//交易金额
                }
                if (StringUtils.isNotEmpty(detail.getDeclareFlag())) {
                    info.setDeclareFlag(detail.getDeclareFlag());//境外汇报标识
                }
                if (StringUtils.isNotEmpty(detail.getPayerProvince())) {
                    info.setPayerProvince(detail.getPayerProvince());//付款方省
                }
                if (StringUtils.isNotEmpty(detail.getPayerCity())) {
                    info.setPayerCity(detail.getPayerCity());//付款方市
                }
                if (StringUtils.isNotEmpty(detail.getAuthFileNo())) {
                    info.setAuthFileNo(detail.getAuthFileNo());//授权文件号
                }
                if (StringUtils.isNotEmpty(detail.getDeclNo())) {
                    info.setDeclNo(detail.getDeclNo());//报关单号
                }
                if (StringUtils.isNotEmpty(detail.getOrigDeclNo())) {
                    info.setOrigDeclNo(detail.getOrigDeclNo());//原始报关单号
                }
                if (StringUtils.isNotEmpty(detail.getResidentIndicator())) {
                    info.setResidentIndicator(detail.getResidentIndicator());
                }

            } catch (EBPreCheckException | EBServiceException e) {
                // Failures are keyed by DetailSeqID, so a detail without one is recorded under
                // whatever that getter returns.
                illegalPaymentResult.addIllegalPayment(detail.getDetailSeqID(), e.getMessage());
            }
        }

        // Example with three details where the second fails its country check. With batch
        // rollback, the whole call throws a pre-check exception carrying the summary text, and
        // nothing is added to paymentResult. Without rollback, the failure is added below and the
        // other two details proceed. In both cases the first and third PaymentInfo have already
        // been filled in.
        if (illegalPaymentResult.isHasIllegal() && paymentResult.isBatchRollBack()) {
            throw EBExceiptionUtil.preCheckException(illegalPaymentResult.toString());
        }
        // The result is added even when no detail failed, so callers always receive the collected
        // result.
        paymentResult.addIllegalPaymentResult(illegalPaymentResult);
    }

    /**
     * Each PayDetail is filled by FieldUtils.copyFields from the matching OverseaPayDetail, and
     * order is preserved. The capacity 16 is only an initial size, not a limit.
     */
    private static List<PayDetail> overseaPayDetailConvertPayDetail(List<OverseaPayDetail> overseaPayDetails) {
        List<PayDetail> payDetails = new ArrayList<>(16);
        for (OverseaPayDetail overseaPayDetail : overseaPayDetails) {
            PayDetail payDetail = new PayDetail();
            FieldUtils.copyFields(overseaPayDetail, payDetail, null);
            payDetails.add(payDetail);
        }
        return payDetails;
    }

    /**
     * Eb通用信息 转 境外付款返回信息
     * @param paymentInfos Eb通用信息
     * @param request 原始请求信息
     * @return 境外付款返回信息
     */
    public static OverseaPayResponse convert2OverseaPaymentResponse(List<PaymentInfo> paymentInfos,
                                                                    OverseaPayRequest request) {
        // The response reuses the request header. The batch totals below come from the request,
        // not from paymentInfos, so they echo what was asked for even if fewer infos come back.
        OverseaPayResponse rsp = new OverseaPayResponse();
        rsp.setHeader(request.getHeader());

        OverseaPayBody body = convertInfos2OverseaPaymentBody(paymentInfos);
        // Overrides the batch id that convertInfos2OverseaPaymentBody took from the first
        // PaymentInfo, so the response echoes the request's own id.
        body.setBatchSeqID(request.getBody().getBatchSeqID());
        body.setTotalAmount(request.getBody().getTotalAmount());
        body.setTotalCount(request.getBody().getTotalCount());
        body.setFeeType(request.getBody().getFeeType());
        body.setBatchRollBack(request.getBody().getBatchRollBack());
        rsp.setBody(body);

        return rsp;
    }

    /**
     * Eb通用信息 转 境外付款详情返回信息
     * @param paymentInfo Eb通用信息
     * @param currencyMap 币种信息
     * @return
     */
    public static OverseaPayDetail paymentInfo2OverseaPaymentDetail(PaymentInfo paymentInfo,
                                                                    Map<String, String> currencyMap) {
        // currencyMap is both read and written. Callers pass one map across all details of a batch
        // so that each currency code is converted only once. The info's amount must be non-null
        // because it is turned into a string.
        OverseaPayDetail detail = new OverseaPayDetail();

        detail.setBatchSeqID(paymentInfo.getBatchSeqID());
        detail.setDetailSeqID(paymentInfo.getDetailSeqId());
        detail.setDetailBizNo(paymentInfo.getDetailBizNo());

        detail.setIncomeAccNo(paymentInfo.getIncomeAccNo());
        detail.setIncomeAccName(paymentInfo.getIncomeAccName());
        // is2Individual true maps to "individual"; anything else maps to "company".
        detail.setIncomeType(paymentInfo.is2Individual() ? "individual" : "company");
        detail.setIncomeBankName(paymentInfo.getIncomeBankName());
        detail.setIncomeBankAddress(paymentInfo.getIncomeBankAddress());
        detail.setIncomeCountry(paymentInfo.getIncomeCountry());
        detail.setIncomeProvince(paymentInfo.getIncomeProvince());
        detail.setIncomeCity(paymentInfo.getIncomeCity());
        detail.setIncomeAreaCode(paymentInfo.getIncomeAreaCode());

        detail.setIncomeCnapsCode(paymentInfo.getIncomeCnaps());
        detail.setIncomeSwiftCode(paymentInfo.getIncomeSwiftCode());

        detail.setAmount(paymentInfo.getAmount().toString());

        detail.setUrgent(paymentInfo.getUrgent());
        detail.setForce(paymentInfo.getForce());
        detail.setUseCN(paymentInfo.getUseCn());
        detail.setExplanation(paymentInfo.getExplanation());

        detail.setPayerFeeAccNo(paymentInfo.getPayerFeeAccNo());
        detail.setPayerFeeCurrency(paymentInfo.getPayerFeeCurrency());
        detail.setPayerFeeType(paymentInfo.getPayerFeeType());

        detail.setExchangeRate(paymentInfo.getExchangeRate());
        // The actual amount is set only when present. Multi-currency payments return the separate
        // pay actual amount string unchanged. Otherwise the value is rendered with two decimals,
        // rounded half up, for example 100.5 becomes "100.50" and 7.125 becomes "7.13".
        if (null != paymentInfo.getActualAmount()) {
            if (paymentInfo.isDiffCurrency()) {
                detail.setActualAmount(paymentInfo.getPayActualAmount());
            } else {
                detail.setActualAmount(paymentInfo.getActualAmount().setScale(2, RoundingMode.HALF_UP).toString());
            }
        }
        detail.setIncomeBankCode(paymentInfo.getPayeeBankCode());

        detail.setTransactionRemarks(paymentInfo.getTransactionRemarks());

        detail.setProxyAccNo(paymentInfo.getProxyAccNo());
        detail.setProxyAccName(paymentInfo.getProxyAccName());

        detail.setProxyBankCountry(paymentInfo.getProxyBankCountry());
        detail.setProxyBankArea(paymentInfo.getProxyBankArea());
        detail.setProxyBankSwiftCode(paymentInfo.getProxyBankSwiftCode());
        detail.setProxyBankName(paymentInfo.getProxyBankName());
        detail.setProxyBankAddress(paymentInfo.getProxyBankAddress());

        detail.setProxyFeeType(paymentInfo.getProxyFeeType());
        detail.setProxyFeeCurrency(paymentInfo.getProxyFeeCurrency());
        //收款币种
        String currency = "";
        // Example: the first detail in EUR-like code X misses the map, so
        // CurrencyUtils.convert2Iso runs and its result is stored under X. Later details with X
        // read the stored value without converting again.
        if (!currencyMap.containsKey(paymentInfo.getPayCurrency())) {
            currency = CurrencyUtils.convert2Iso(paymentInfo.getPayCurrency());
            currencyMap.putIfAbsent(paymentInfo.getPayCurrency(), currency);
        } else {
            currency = currencyMap.get(paymentInfo.getPayCurrency());
        }
        detail.setPayCurrency(currency);

        detail.setExContract(paymentInfo.getExContract());

        detail.setVerifyField("");
        detail.setEbSeqId(paymentInfo.getId());
        // The stored status id is first mapped to a PaymentState, then through
        // EbStatus.convertBankState2EBG, and the resulting enum's name is what the caller sees.
        String state = EbStatus.convertBankState2EBG(PaymentState.getEnumById(paymentInfo.getStatus())).getName();
        detail.setEbStatus(state);
        String ebStatusMsg = PaymentConvert.getEbStatusMsg(paymentInfo);
        detail.setEbStatusMsg(ebStatusMsg);
        detail.setBankBatchSeqId(paymentInfo.getBankBatchSeqId());
        detail.setBankDetailSeqId(paymentInfo.getBankDetailSeqId());
        detail.setKdFlagID(paymentInfo.getKdFlagID());
        detail.setBankStatus(paymentInfo.getBankStatus());
        // The bank message is prefixed with a localized title only when non-empty (see addTitle);
        // an empty or null message is passed through as is.
        detail.setBankMsg(addTitle(ResManager.loadKDString("银行返回", "OverseaPaymentConvertUtil_10",
                                                           "ebg-aqap-business"), paymentInfo.getBankMsg()));
        detail.setAmount(paymentInfo.getAmount().toString());
        // The detail's ext data is filled from the info's reversed system field, not from the
        // request's ext data.
        detail.setExtData(paymentInfo.getReversedSysField());
        detail.setAbstractMsg(paymentInfo.getAbstractMsg());
        detail.setAuthFileNo(paymentInfo.getAuthFileNo());
        detail.setDeclNo(paymentInfo.getDeclNo());
        detail.setOrigDeclNo(paymentInfo.getOrigDeclNo());

        return detail;
    }

    /**
     * Joins the title and content with a colon. For example, title "T" and content "rejected" give
     * "T:rejected", while null or empty content is returned unchanged with no title.
     */
    private static String addTitle(String title, String content) {
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        return title + ":" + content;
    }

    /**
     * QueryOverseaPayRequest 转 PaymentInfo
     * @param requset
     * @return 查询请求所要查询的支付记录信息
     */
    public static List<PaymentInfo> convertQueryOverseaPayment2Info(QueryOverseaPayRequest requset) {
        // Builds a single-element list whose only populated field is the batch id, which serves as
        // the key for looking up the batch's payments.
        List<PaymentInfo> paymentInfos = new ArrayList<>(16);
        PaymentInfo paymentInfo = new PaymentInfo();
        // A missing body fails the check with the label "QueryPayRequestBody" before the batch id
        // is read.
        QueryOverseaPayRequestBody body = (QueryOverseaPayRequestBody)CheckUtil.checkObjectNotNull(requset.getBody(),
                                                                                                   "QueryPayRequestBody");

        String batchSeqID = CheckUtil.checkStringNotNull(body.getBatchSeqId(), ResManager.loadKDString(
                "批次流水号(batchSeqID)。", "OverseaPaymentConvertUtil_11", "ebg-aqap-business"),
                                                         "QueryPayRequestBody",
                                                         -1
                                                        );
        paymentInfo.setBatchSeqID(batchSeqID);
        paymentInfos.add(paymentInfo);

        return paymentInfos;
    }

    /**
     * 可构建查询结果(能获取到EbStatus即可)
     * @param paymentInfoList
     * @param request
     * @return EbStatus、银行状态、银行流水号、银行返回信息等
     */
    public static QueryOverseaPayResponse getQueryOverseaPayResponse(List<PaymentInfo> paymentInfoList,
                                                                     QueryOverseaPayRequest request) {
        // The body is rebuilt from the stored infos. Its batch id is then replaced with the one
        // from the query request, so the caller sees the id it asked about.
        QueryOverseaPayResponse response = new QueryOverseaPayResponse();
        response.setHeader(request.getHeader());

        response.setBody(convertInfos2OverseaPaymentBody(paymentInfoList));
        response.getBody().setBatchSeqID(request.getBody().getBatchSeqId());

        return response;
    }

    /**
     * Precondition: paymentInfos must hold at least one element, since the batch id is read from
     * the first one. A new currency cache is created on each call, so conversions are never shared
     * between batches.
     */
    private static OverseaPayBody convertInfos2OverseaPaymentBody(List<PaymentInfo> paymentInfos) {
        OverseaPayBody payBody = new OverseaPayBody();
        List<OverseaPayDetail> details = new ArrayList<>(paymentInfos.size());
        payBody.setDetails(details);
        payBody.setBatchSeqID(paymentInfos.get(0).getBatchSeqId());

        //缓存币种转换
        Map<String, String> currencyMap = new HashMap<>(16);
        // Details keep the same order as paymentInfos, so position i in the response matches
        // position i in the input list.
        for (int i = 0; i < paymentInfos.size(); i++) {
            OverseaPayDetail detail = paymentInfo2OverseaPaymentDetail(paymentInfos.get(i), currencyMap);
            details.add(detail);
        }
        payBody.setVerifyField("");
        return payBody;
    }

    public static void handleOverseaPayIncomeAccNo(List<PaymentInfo> validPaymentInfos) {
        // When the property is off, the method does nothing and the account numbers are left
        // exactly as they are.
        boolean openReceiveAccountModifyFlag  = SystemPropertyConfig.isOpenReceiveAccountModifyFlag();
        if (openReceiveAccountModifyFlag) {
            // 匹配数字后跟 SA 或 CU 再跟三位大写字母的账号，属于 HSBCHK_CMP 渠道时只保留数字部分。
            BankAcntService bankAcntService = BankAcntService.getInstance();
            for (PaymentInfo paymentInfo : validPaymentInfos) {
                String incomeAccNo = paymentInfo.getIncomeAccNo();
                // incomeAccNo must be non-null here, because Pattern.matcher rejects null input
                // with a NullPointerException.
                Matcher matcher = HSBC_OVERSEA_PAY_PATTERN.matcher(incomeAccNo);
                if (matcher.matches()) {
                    // The lookup uses the full, unshortened number. Only when a bank account with
                    // that number exists and has the literal version id is the number cut down.
                    // For example, "987654CUUSD" becomes "987654".
                    BankAcnt bankAcnt = bankAcntService.selectByAccNo(incomeAccNo);
                    if ((null != bankAcnt)
                            && "HSBCHK_CMP".equals(bankAcnt.getBankVersionId())) {
                        String matchedAccNo = matcher.group(1);
                        // Mutates the PaymentInfo in place, so the caller's list objects carry the
                        // shortened number after this call returns.
                        paymentInfo.setIncomeAccNo(matchedAccNo);
                    }
                }
            }
        }
    }
}
