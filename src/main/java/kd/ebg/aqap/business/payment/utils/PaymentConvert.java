/*
 * Turns an incoming pay request into one PaymentInfo per detail line and later turns processed
 * PaymentInfo objects back into pay or query responses. convertPay reads the header, body and the
 * bank account held in EBContext, so that context must already carry an account before it is
 * called. For each detail it copies the detail's fields, then stamps batch, currency, serial, ID
 * and flag values. It calls isSameBank and isSameCity along the way, and at the end checks the
 * count and the summed amounts against the batch totals. convert2Body and getEbStatusMsg run the
 * reverse path, building PayDetail entries whose status text is composed from the stored state and
 * messages.
 */
package kd.ebg.aqap.business.payment.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.id.ID;
import kd.ebg.aqap.business.detail.item.TransTypeEnum;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.pay.PayBody;
import kd.ebg.aqap.common.entity.biz.pay.PayDetail;
import kd.ebg.aqap.common.entity.biz.pay.PayRequest;
import kd.ebg.aqap.common.entity.biz.pay.PayResponse;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayRequest;
import kd.ebg.aqap.common.entity.biz.querypay.QueryPayResponse;
import kd.ebg.aqap.common.entity.biz.status.EbStatus;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.keywords.BankKeyWordsService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PaymentConvert {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentConvert.class);

    /**
     * Returns the converted list in the same order as the request details, or throws before
     * returning when the detail count or the summed amount disagrees with the batch header.
     */
    public static List<PaymentInfo> convertPay(PayRequest payRequest) {
        logger.info("付款请求转换为付款对象");

        //请求体
        PayBody body = payRequest.getBody();
        //业务类型
        String bizType = payRequest.getHeader().getBizType();

        //业务子类型
        String subBizType = payRequest.getHeader().getSubBizType();
        //客户号，或者说上级平台号
        String customID = payRequest.getHeader().getCustomId();
        String currency = payRequest.getHeader().getCurrency();
        //付款笔数
        int totalCount = body.getTotalCount();
        //付款金额
        BigDecimal totalAmount = CheckUtil.checkBigDecimal(body.getTotalAmount(),
                ResManager.loadKDString("请求里的付款总金额。", "PaymentConvert_0", "ebg-aqap-business",
                        new Object[0]));
        //付款批次号
        String batchSeqID = body.getBatchSeqID();
        //子订单信息
        List<PayDetail> payDetails = body.getDetails();

        EBContext context = EBContext.getContext();
        BankAcnt bankAcnt = context.getBankAcnt();
        //请求时间毫秒数
        long requestTimeStamp = payRequest.getHeader().getRequestTime();
        // The epoch milliseconds are read as local time in the server's default zone, so the same
        // request time can give different LocalDateTime values on hosts in different zones.
        LocalDateTime requestTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(requestTimeStamp),
                ZoneId.systemDefault());

        // This check runs before any detail is converted. For example, totalCount 3 with 2 details
        // fails with a message that shows 2 submitted against 3 declared.
        Preconditions.checkArgument(totalCount == payDetails.size(),
                String.format(ResManager.loadKDString("提交的付款单总数（%1$s）和该批次指示的总笔数（%2$s）不符。",
                        "PaymentConvert_20", "ebg-aqap-business", new Object[0]),
                        payDetails.size(), totalCount));
        //实际付款金额
        BigDecimal actualTotalAmount = new BigDecimal("0.00");
        List<PaymentInfo> paymentInfos = new ArrayList<>(payDetails.size());
        int bankSerialNo = 1;
        // Holds the same context account as bankAcnt. This one supplies city, province and
        // country, while bankAcnt is copied wholesale later in the loop.
        BankAcnt acnt = EBContext.getContext().getBankAcnt();
        boolean idempotency = false;
        // The idempotency flag is batch-wide and taken from the request-level extData first. When
        // that text is non-empty but lacks the key, the body's extData is not consulted and the
        // flag stays false.
        if (StringUtils.isNotEmpty(payRequest.getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        } else if (StringUtils.isNotEmpty(payRequest.getBody().getExtData())) {
            JSONObject jsonObject = JSONObject.parseObject(payRequest.getBody().getExtData());
            if (jsonObject.containsKey("idempotency")) {
                idempotency = jsonObject.getBoolean("idempotency");
            }
        }

        // Caches the bank currency code per ISO code. Every detail uses the same header currency,
        // so convert2Bank runs at most once per call.
        Map<String, String> currencyMap = new HashMap<>(16);
        // Shared across all details so that isSameBank loads the bank's keywords only once per
        // batch. It starts empty, which is what triggers the load.
        List<String> bankKeyWords = new ArrayList<>(16);
        for (PayDetail detail : payDetails) {
            PaymentInfo info = new PaymentInfo();
            paymentInfos.add(info);
            String extData = detail.getExtData();
            if (StringUtils.isNotEmpty(extData)) {
                // The raw detail extData is kept on the info, and only the four known keys below
                // are lifted into typed fields. Other keys stay only inside that raw text.
                info.setReversedSysField(extData);
                JSONObject jsonObject = JSONObject.parseObject(extData);
                if (jsonObject != null && jsonObject.containsKey("paybillcreator")) {
                    String paybillcreator = jsonObject.getString("paybillcreator");
                    info.setPaybillCreator(paybillcreator);
                }
                if (jsonObject != null && jsonObject.containsKey("paybillauditor")) {
                    String paybillauditor = jsonObject.getString("paybillauditor");
                    info.setPaybillAuditor(paybillauditor);
                }
                if (jsonObject != null && jsonObject.containsKey("applyname")) {
                    String applyname = jsonObject.getString("applyname");
                    info.setApplyName(applyname);
                }
                if (jsonObject != null && jsonObject.containsKey("applyphone")) {
                    String applyphone = jsonObject.getString("applyphone");
                    info.setApplyPhone(applyphone);
                }
            }
            info.setIdempotency(idempotency);
            info.setAccCity(acnt.getCity());
            info.setAccProvince(acnt.getProvince());
            info.setAccCountry(acnt.getCountry());
            // Serial numbers are assigned in request order starting at 1, so three details get
            // "1", "2" and "3".
            info.setBankSerialNo(String.valueOf(bankSerialNo++));
            FieldUtils.fieldsCopy(detail, info); // 复制公共字段
            // The booking time read here is whatever the detail copy left on info. A null or past
            // time is replaced with the current time, so a detail booked for yesterday is treated
            // as booked now.
            LocalDateTime bookingTime = info.getBookingTime();
            if (bookingTime == null || bookingTime.isBefore(LocalDateTime.now())) {
                info.setBookingTime(LocalDateTime.now());
            }

            // 指定付款账号
            if (StringUtils.isNotEmpty(detail.getAgentAccNo())) {
                PaymentInfoSysFiled.set(info, "agentAccNo", detail.getAgentAccNo());
            }
            info.setBatchSeqID(batchSeqID);//设置批次
            info.setBizType(bizType);//业务类型
            info.setSubBizType(subBizType);//业务子类型
            info.setTotalAmount(totalAmount);//总金额
            info.setTotalCount(totalCount);//总笔数
            // Matching ignores case, so "Individual" or "INDIVIDUAL" gives true. A null or any
            // other income type gives false.
            if ("individual".equalsIgnoreCase(detail.getIncomeType())) {
                info.setIndividual(Boolean.TRUE);
            } else {
                info.setIndividual(Boolean.FALSE);
            }
            info.setSys("incomeType", detail.getIncomeType());
            info.setEmails(detail.getEmail());
            info.setRequestTime(requestTime);
            info.setRequestSeq(Sequence.genSequence());//生成流水号
            info.setInsertBatchSeq(payRequest.getBody().getBatchSeqID());
            info.setDetailBizNo(detail.getDetailBizNo());

            // A fresh long ID per detail. convert2Body later echoes it back as the detail's
            // ebSeqId.
            info.setId(String.valueOf(ID.genLongId()));
            //透传请求信息到插件端
            info.setTransUp(detail.getTransUp());
            // Runs after the detail copy and the fields set above, so account fields are applied
            // on top of them. customID is set afterwards so this copy cannot replace it.
            FieldUtils.fieldsCopy(bankAcnt, info); //银行账户信息拷贝
            info.setCustomID(customID);
            String bankCurrency = "";
            if (!currencyMap.containsKey(currency)) {
                bankCurrency = CurrencyUtils.convert2Bank(currency);
                currencyMap.put(currency, bankCurrency);
            } else {
                bankCurrency = currencyMap.get(currency);
            }
            info.setCurrency(bankCurrency);
            info.setPayCurrency(bankCurrency);
            info.setIsoCurrencyCode(currency);

            String detailSeqID = detail.getDetailSeqID();
            info.setDetailSeqID(detailSeqID);

            //去除收方账号中的零宽空格
            String incomeAccNo = info.getIncomeAccNo();
            // Requires that an income account number was copied from the detail, otherwise
            // replaceAll throws NullPointerException. The cleaned value is stored back on info
            // only inside the branch below.
            incomeAccNo = incomeAccNo.replaceAll("\u200b", "");
            // BOCHK_DC 海外付款使用转数快时，回填收方账号和收方银行名称
            if (("overseaPay".equalsIgnoreCase(subBizType)) && (context.getBankVersionID()
                    .equalsIgnoreCase("BOCHK_DC"))
                    && (StringUtils.isNotEmpty(info.getUseCN()) && (ResManager
                    .loadKDString("转数快", "PaymentConvert_8", "ebg-aqap-business",
                            new Object[0])).equalsIgnoreCase(info.getUseCN().trim()))) {
                info.setIncomeAccNo(incomeAccNo);
                info.setIncomeBankName(detail.getIncomeBankName());
            }
            // Passes the amount back through CheckUtil as a string, so info must already hold a
            // non-null amount. The checked value replaces it before it is added to the running
            // total.
            info.setAmount(CheckUtil.checkBigDecimal(info.getAmount().toString(),
                    ResManager.loadKDString("付款金额", "PaymentConvert_13", "ebg-aqap-business",
                            new Object[0])));

            // Uses the three-argument overload with the batch-shared keyword list, so only the
            // first detail pays for the keyword lookup.
            info.setSameBank(isSameBank(bankAcnt, info, bankKeyWords));
            info.setSameCity(isSameCity(bankAcnt, info));

            info.setMobiles(detail.getMobile());
            info.setEmails(detail.getEmail());
            info.setIncomeCnaps(PaymentUtil.cleanInvisibleChars(detail.getIncomeCnapsCode()));
            info.setIncomeBranchNo(detail.getIncomeBranchNo());
            info.setIncomeBranchName(detail.getIncomeBranchName());
            info.setAbstractMsg(detail.getAbstractMsg());

            // Sums the per-detail amounts as they are checked. The comparison after the loop uses
            // compareTo, so 100.0 and 100.00 count as equal.
            actualTotalAmount = actualTotalAmount.add(info.getAmount());

            info.setMerge(detail.isMergeFlag());
            info.setForce(detail.isForce());
            info.setUrgent(detail.isUrgent());
            //请求没传入收方地区码时置为""
            if (StringUtils.isEmpty(detail.getIncomeAreaCode())) {
                info.setIncomeAreaCode("");
            }
            //去空格
            info.setExplanation(
                    StringUtils.isNotEmpty(info.getExplanation()) ? info.getExplanation().trim() : "");
            info.setCertType(detail.getCertType());
            info.setCertNum(detail.getCertNum());
            info.setPayeeUse(detail.getPayeeUse());
            info.setIncomeBankCountryCodeWords(detail.getIncomeBankCountryCodeWords());
        }
        // A mismatch rejects the whole batch even though every PaymentInfo was already built. The
        // message shows both the declared and the computed total.
        if (actualTotalAmount.compareTo(totalAmount) != 0) {
            throw EBExceiptionUtil.preCheckException(
                    String.format(ResManager.loadKDString("接入方传的总金额 ：%s。", "PaymentConvert_27",
                            "ebg-aqap-business", new Object[0]), totalAmount)
                            + String.format(ResManager.loadKDString("与计算后的总金额不符 ：%s。", "PaymentConvert_28",
                            "ebg-aqap-business", new Object[0]), actualTotalAmount));
        }
        return paymentInfos;
    }

    /**
     * 同行。付款账户所属银行名称比较根据EBContext中的银行里的银行名称与超空间中的收方银行名称来判定
     */
    public static boolean isSameBank(BankAcnt acnt, PaymentInfo info) {
        String bankVersionID = acnt.getBankVersionId();//银行版本号
        String bankName = acnt.getBankName();//付款账户银行名称
        String incomeBankName = info.getIncomeBankName(); //收款银行全称
        //判断付款账号所有银行名称包含在超空间的账号银行名称
        if (StringUtils.isNotEmpty(incomeBankName) && StringUtils.isNotEmpty(bankName) && (bankName
                .equalsIgnoreCase(incomeBankName) || incomeBankName.contains(bankName))) {
            return true;
        }
        if (StringUtils.isEmpty(incomeBankName)) {
            return false;
        }

        List<String> keyWords = BankBundleManager.getInstance().getKeyWords(bankVersionID);
        //从内存中优先获取关键字
        if (keyWords == null || keyWords.isEmpty()) {
            //从数据库中取
            keyWords = BankKeyWordsService.getInstance().getKeyWords(bankVersionID);
            //刷新keyWord
            if (keyWords != null && !keyWords.isEmpty()) {
                BankBundleManager.getInstance().setKeyWords(bankVersionID, keyWords);
            }
        }
        //如果数据库中没有关键字，从Bundle的plugin中获取
        if (keyWords == null || keyWords.isEmpty()) {
            //从插件中获取，刷新本地
            keyWords = BankBundleManager.getInstance().getBankKeyWords(bankVersionID);
            // The plugin result is stored even when it is empty, and the loop below still iterates
            // over it.
            BankBundleManager.getInstance().setKeyWords(bankVersionID, keyWords);
        }
        for (String keyWord : keyWords
        ) {
            // Containment is checked both ways and is case-sensitive. A keyword that appears
            // inside the payee bank name counts, and so does a payee name that appears inside a
            // keyword.
            if (incomeBankName.contains(keyWord) || keyWord.contains(incomeBankName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同行。付款账户所属银行名称比较根据EBContext中的银行里的银行名称与超空间中的收方银行名称来判定
     * 同一批次的关键字只需查询一次，缓存在传入的列表中，无需一笔一笔去查询
     */
    public static boolean isSameBank(BankAcnt acnt, PaymentInfo info, List<String> bankKeyWords) {
        String bankVersionID = acnt.getBankVersionId();
        String incomeBankName = info.getIncomeBankName(); //收款银行全称
        if (StringUtils.isEmpty(bankVersionID) || StringUtils.isEmpty(incomeBankName)) {
            return false;
        }
        if (bankKeyWords.size() == 0) {
            //优先取数据库配置
            bankKeyWords.addAll(BankKeyWordsService.getInstance().getKeyWords(bankVersionID));
            if (bankKeyWords.size() == 0) {
                //数据库没配置，从Bundle的plugin中获取
                bankKeyWords.addAll(BankBundleManager.getInstance().getBankKeyWords(bankVersionID));
            }
        }
        for (String keyWord : bankKeyWords) {
            if (incomeBankName.contains(keyWord) || keyWord.contains(incomeBankName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false if either city is blank. Otherwise it is true on equality ignoring case, or
     * when either name contains the other, case-sensitive: "Shenzhen" against "Shenzhen City" is
     * true.
     */
    public static boolean isSameCity(BankAcnt acnt, PaymentInfo info) {
        //付款账户所属地区比较根据EBContext中的BankAcnt里的城市和超空间中的收方城市来判定
        String payCity = acnt.getCity();
        String incomeCity = info.getIncomeCity();
        if (StrUtil.isBlank(payCity) || StrUtil.isBlank(incomeCity)) {
            return false;
        }
        if (payCity.equalsIgnoreCase(incomeCity)
                || payCity.contains(incomeCity)
                || incomeCity.contains(payCity)) {
            return true;
        }
        return false;
    }

    /**
     * Echoes the request header. The batch ID, totals, fee type and rollback flag are taken from
     * the original request rather than recomputed from the payment infos.
     */
    public static PayResponse convertToResponse(List<PaymentInfo> paymentInfos,
                                                PayRequest payRequest) {
        PayResponse response = new PayResponse();
        response.setHeader(payRequest.getHeader());
        PayBody body = convert2Body(paymentInfos);
        body.setBatchSeqID(payRequest.getBody().getBatchSeqID());
        body.setTotalAmount(payRequest.getBody().getTotalAmount());
        body.setTotalCount(payRequest.getBody().getTotalCount());
        body.setFeeType(payRequest.getBody().getFeeType());
        body.setBatchRollBack(payRequest.getBody().getBatchRollBack());
        response.setBody(body);
        return response;
    }

    /**
     * Only the batch ID is set on the body. Totals and counts are left at whatever convert2Body
     * produced.
     */
    public static QueryPayResponse convertToResponse(List<PaymentInfo> paymentInfos,
                                                     QueryPayRequest queryPayRequest) {
        QueryPayResponse response = new QueryPayResponse();
        response.setHeader(queryPayRequest.getHeader());
        PayBody body = convert2Body(paymentInfos);
        body.setBatchSeqID(queryPayRequest.getBody().getBatchSeqId());
        response.setBody(body);
        return response;
    }

    /**
     * Builds one detail per info in list order. The copy runs first, so the explicit setters after
     * it decide the final values of those fields.
     */
    public static PayBody convert2Body(List<PaymentInfo> paymentInfos) {
        PayBody body = new PayBody();
        List<PayDetail> details = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo p : paymentInfos
        ) {
            PayDetail detail = new PayDetail();
            FieldUtils.fieldsCopy(p, detail);
            detail.setMergeFlag(p.getMerge());
            detail.setKdFlagID(p.getKdFlagID());
            detail.setBookPayFlag(p.isBookPayFlag());
            details.add(detail);
            // The detail is already in the list, so the setters after add still modify the
            // returned entry.
            detail.setBankMsg(p.bankMsgDetails());
            detail.setEbSeqId(p.getId());
            // The stored numeric status is mapped to a PaymentState, then to the EB status whose
            // name is returned.
            detail.setEbStatus(
                    EbStatus.convertBankState2EBG(PaymentState.getEnumById(p.getStatus())).getName());
            detail.setTransUp(p.getTransUp());
            detail.setEbStatusMsg(getEbStatusMsg(p));
            detail.setReversed1(p.getReversed1());
            //退票流水单号放在extData中
            String refundNo = p.getBiz(TransTypeEnum.REFUND.getName());
            // Only when a refund serial is recorded does extData become a one-entry JSON keyed by
            // the refund type name. Otherwise extData keeps whatever the copy set.
            if (StringUtils.isNotEmpty(refundNo)) {
                Map<String, String> jsonMap = new HashMap<>(1);
                jsonMap.put(TransTypeEnum.REFUND.getName(), refundNo);
                detail.setExtData(JsonUtil.toJsonLine(jsonMap));
            }
        }
        body.setDetails(details);
        return body;
    }

    /**
     * Builds the caller-facing status text from statusMsg, adding a booking-date prefix for
     * scheduled payments and then the bank or error reason.
     */
    public static String getEbStatusMsg(PaymentInfo p) {
        String tip = p.getStatusMsg();
        // For scheduled payments the date is formatted as yyyy-MM-dd and placed before the
        // original status text.
        if (p.isBookPayFlag() && p.getBookingTime() != null) {
            String payDate = p.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
            tip = String.format(ResManager.loadKDString("本笔付款为预约付款，预约日期为%1$s；%2$s", "PaymentConvert_3",
                    "ebg-aqap-business", new Object[0]), payDate, tip);
        }
        String ebStatusMsg;
        // A failed payment with a bank message always shows that bank reason, and the error text
        // is then not used.
        if (PaymentState.FAIL.getId() == p.getStatus() && !StringUtils.isEmpty(p.getBankMsg())) {
            ebStatusMsg = String.format(ResManager.loadKDString("银企云：%s。", "PaymentConvert_24",
                    "ebg-aqap-business", new Object[0]), tip)
                    + String.format(ResManager.loadKDString("原因：%s", "PaymentConvert_25",
                    "ebg-aqap-business", new Object[0]), p.getBankMsg());
        } else if (StringUtils.isEmpty(p.getErrorMsg()) || p.getErrorMsg()
                .startsWith(p.getStatusMsg())) {
            ebStatusMsg = String.format(ResManager.loadKDString("银企云：%s。", "PaymentConvert_24",
                    "ebg-aqap-business", new Object[0]), tip);
        } else {
            ebStatusMsg = String.format(
                    ResManager.loadKDString("银企云：%1$s，%2$s。", "PaymentConvert_26",
                            "ebg-aqap-business", new Object[0]), tip,
                    p.getErrorMsg());
        }
        return StringUtils.norm(ebStatusMsg);
    }
}
