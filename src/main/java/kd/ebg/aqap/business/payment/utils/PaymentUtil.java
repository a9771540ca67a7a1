/*
 * Payment helpers of the link-pay flow: request checks, packaging payments into bank batches,
 * the anti-duplicate check of derived payments, and the asynchronous hand-off of each bank batch
 * to the pay pool of its customer and bank login as a BankPayTask.
 * 付款工具：请求检查、打包、派生付款防重复、异步提交。
 */
package kd.ebg.aqap.business.payment.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankPayTask;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.linkpay.LinkPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBRequest;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PaymentUtil {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentUtil.class);

    /**
     * Resource project key passed to ResManager.loadKDString so the pre-check messages are loaded
     * in the user's language.
     */
    private static final String SOURCE = "ebg-aqap-business";

    /**
     * 联动支付只支持人民币
     */
    private static final String CNY = "CNY";

    private PaymentUtil() {
    }

    /**
     * 批量中有一笔异常时是否整批回滚
     */
    public static boolean isBatchPayRollBack(LinkPayRequest request) {
        // A missing body or an unset flag both mean no rollback; Boolean.TRUE.equals avoids
        // unboxing a null flag.
        return request.getBody() != null && Boolean.TRUE.equals(request.getBody().getBatchRollBack());
    }

    /**
     * 币种为空或为外币时抛出预检异常
     */
    public static void checkIsForeignCurrency(String currency) {
        if (StringUtils.isEmpty(currency)) {
            throw EBExceiptionUtil.preCheckException(ResManager.loadKDString("币种不能为空。", "PaymentUtil_0", SOURCE));
        }
        // Compared after trimming and ignoring case, so " cny " passes; "USD" throws, and the
        // message shows the value as given, untrimmed.
        if (!CNY.equalsIgnoreCase(currency.trim())) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("联动支付不支持外币：%s。", "PaymentUtil_1", SOURCE), currency));
        }
    }

    /**
     * 去除零宽字符、控制字符和首尾空白
     */
    public static String cleanInvisibleChars(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Covers U+200B through U+200F, the byte order mark U+FEFF and the word joiner U+2060;
            // isISOControl also drops tab and newline, so "a\tb" becomes "ab", not "a b".
            boolean zeroWidth = (c >= '\u200b' && c <= '\u200f') || c == '\ufeff' || c == '\u2060';
            if (!zeroWidth && !Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        // Trimming runs after filtering, so spaces that were hidden behind removed characters at
        // either end are also removed.
        return sb.toString().trim();
    }

    /**
     * 打包：付款账号、前置机、银行版本、业务类型、币种、实现类和联动支付类型都相同且允许合并的付款打成一个银行批次，
     * 不允许合并的付款各自成批。每批生成银行批次号，批内从1编顺序号，状态置为已打包。
     */
    public static Set<List<PaymentInfo>> packagePay(List<PaymentInfo> paymentInfos) {
        // LinkedHashMap keeps packages in the order of each group's first payment, so batch
        // numbers are handed out in input order.
        Map<String, List<PaymentInfo>> groups = new LinkedHashMap<>(16);
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo info = paymentInfos.get(i);
            // Mergeable payments share a key only if customer, account, bank login, bank version,
            // biz type, sub biz type, currency, impl class and link-pay type all match; a
            // non-mergeable payment gets "single|" plus its list index, which is unique, so it
            // forms a package of its own. String.join writes a null part as "null", so two nulls
            // count as equal.
            String key = info.is2Merge()
                    ? String.join("|", info.getCustomID(), info.getAccNo(), info.getBankLoginID(), info.getBankVersionID(),
                    info.getBizType(), info.getSubBizType(), info.getCurrency(), info.getImplClassName(), info.getLinkpayType())
                    : "single|" + i;
            groups.computeIfAbsent(key, k -> new ArrayList<>(4)).add(info);
        }
        Set<List<PaymentInfo>> packages = new LinkedHashSet<>(groups.values());
        for (List<PaymentInfo> pkg : packages) {
            // One 18-digit bank batch number per package; serial numbers restart at 1 in each
            // package, e.g. three merged payments get 1, 2, 3 and a single payment gets 1.
            String bankBatchSeqID = Sequence.gen18Sequence();
            int serialNo = 1;
            for (PaymentInfo info : pkg) {
                info.setBankBatchSeqID(bankBatchSeqID);
                info.setBankSerialNo(String.valueOf(serialNo++));
                info.setStatus(PaymentState.PACKAGED.getId());
                info.setStatusName(PaymentState.PACKAGED.getEnName());
                info.setStatusMsg(PaymentState.PACKAGED.getCnName());
            }
        }
        // Runs after packaging so every payment carries the total and count of the package it
        // ended up in.
        recountTotalAmount(packages);
        return packages;
    }

    /**
     * 按包重算总金额和总笔数
     */
    public static void recountTotalAmount(Set<List<PaymentInfo>> packages) {
        for (List<PaymentInfo> pkg : packages) {
            // Example: amounts 100.10, null and 50 give a total of 150.10 but a count of 3, since
            // the count is the package size including the payment without amount.
            BigDecimal total = PaymentAmountUtils.getTotalAmount(pkg);
            for (PaymentInfo info : pkg) {
                info.setTotalAmount(total);
                info.setTotalCount(pkg.size());
            }
        }
    }

    /**
     * 联动支付派生付款防重复：返回已有付款引用过的关联付款号
     */
    public static List<String> checkRepeatRelativeIDs(List<PaymentInfo> paymentInfos) {
        // Only non-empty relative ids are collected; duplicates in the input are kept and passed
        // to the query.
        List<String> relativeIds = new ArrayList<>(paymentInfos.size());
        for (PaymentInfo info : paymentInfos) {
            if (StringUtils.isNotEmpty(info.getRelativeId())) {
                relativeIds.add(info.getRelativeId());
            }
        }
        List<String> repeated = new ArrayList<>(1);
        // With no relative id there is nothing to check, so the database query is skipped and an
        // empty list is returned.
        if (relativeIds.isEmpty()) {
            return repeated;
        }
        // Each stored payment found for these ids marks its id as repeated; the contains check
        // lists an id once even when several stored payments share it. An empty result means no
        // repeat.
        for (PaymentInfo stored : PaymentInfoService.getInstance().selectByRelativeIds(relativeIds)) {
            if (!repeated.contains(stored.getRelativeId())) {
                repeated.add(stored.getRelativeId());
            }
        }
        return repeated;
    }

    /**
     * 异步提交：每个包作为一个付款任务交给其客户号+前置机的付款线程池。支付开关关闭、账号不存在或批次已在处理中时
     * 不提交，付款保持已打包状态，由付款调度再次处理。
     */
    public static void async(Set<List<PaymentInfo>> packages, EBRequest request) {
        // Global switch checked once before any package; when it is off nothing is submitted and
        // every payment stays in the packaged state set by packagePay.
        if (!SystemPropertyConfig.PAYMENT_ALLOW.getCurrentValueAsBoolean()) {
            logger.info("支付通道为关闭状态，付款保持已打包状态");
            return;
        }
        for (List<PaymentInfo> pkg : packages) {
            // Empty packages are skipped because the first payment supplies the customer, bank and
            // account for the whole package.
            if (pkg.isEmpty()) {
                continue;
            }
            PaymentInfo first = pkg.get(0);
            // Falls back to the request header's customer id when the payment has none; this id is
            // used for the account lookup, the context and the pool choice.
            String customId = StringUtils.isNotEmpty(first.getCustomID()) ? first.getCustomID() : request.getHeader().getCustomId();
            String bankVersionID = first.getBankVersionID();
            // Per-bank-version switch: a closed bank only skips this package, the loop goes on
            // with the others.
            if (!BankPropertyConfig.isBankPayAllow(bankVersionID)) {
                logger.info("银行[" + bankVersionID + "]支付通道为关闭状态，付款保持已打包状态");
                continue;
            }
            // The merge key contains customer and account, so the first payment's account stands
            // for the whole package; a null lookup leaves the package unsubmitted for the
            // scheduler to retry.
            BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(first.getAccNo(), customId);
            if (acnt == null) {
                logger.info("付款账号" + first.getAccNo() + "不存在或已被删除，付款保持已打包状态");
                continue;
            }
            String bankBatchSeqID = first.getBankBatchSeqID();
            // A held submit lock for this bank batch number means the package is skipped so the
            // same batch is not handed to a pool twice.
            if (CachePayStorage.checkSubmitLock(bankBatchSeqID)) {
                logger.info("付款正在处理中，批次号为" + bankBatchSeqID);
                continue;
            }
            EBContext context = buildContext(first, customId, request);
            context.setBankAcnt(acnt);
            BankPayTask task = new BankPayTask(buildBankPayRequest(pkg, acnt, customId, request), context);
            // The task id is set before the task is submitted, so the task carries it when the
            // pool runs it.
            task.setTaskId(EBThreadPools.createScheduleBizTask(context));
            // The pool is chosen by customer id and the first payment's bank login.
            EBThreadPools.getPayThreadPool(customId, first.getBankLoginID()).submit(task);
            logger.info(String.format("付款提交线程池（%s,%s），银行批次号%s", customId, first.getBankLoginID(), bankBatchSeqID));
        }
    }

    private static EBContext buildContext(PaymentInfo first, String customId, EBRequest request) {
        // Uses the current request's trace id when there is one, otherwise the current time in
        // milliseconds, so the log request number is never empty.
        String traceId = RequestContext.get() == null ? null : RequestContext.get().getTraceId();
        if (StringUtils.isEmpty(traceId)) {
            traceId = String.valueOf(System.currentTimeMillis());
        }
        // The business batch number comes from the first payment, falling back to the request
        // header's.
        String bizSeqID = StringUtils.isNotEmpty(first.getBatchSeqID()) ? first.getBatchSeqID() : request.getHeader().getBizSeqID();
        // subBizName is "linkPay" whenever a link-pay type is set, otherwise the biz type; both
        // logger detail and bank numbers carry the bank batch number so logs of one package can be
        // found together.
        return EBContext.builder()
                .createTime(System.currentTimeMillis())
                .customID(customId)
                .requestSeqID("")
                .bizName(first.getBizType())
                .subBizName(StringUtils.isNotEmpty(first.getLinkpayType()) ? "linkPay" : first.getBizType())
                .bankVersionID(first.getBankVersionID())
                .bankLoginID(first.getBankLoginID())
                .bizSeqID(bizSeqID)
                .logBizSeqID(Sequence.gen18Sequence())
                .logRequestSeqID(traceId)
                .loggerBatchNo(bizSeqID)
                .loggerDetailNo(first.getBankBatchSeqID())
                .loggerBankNo(first.getBankBatchSeqID())
                .build();
    }

    private static BankPayRequest buildBankPayRequest(List<PaymentInfo> pkg, BankAcnt acnt, String customId, EBRequest request) {
        PaymentInfo first = pkg.get(0);
        BankHeader header = new BankHeader();
        header.setCustomerID(customId);
        // The bank currency code is derived from the account's own currency, not from the
        // payments', with the bank version and customer of this package.
        header.setBankCurrency(CurrencyUtils.convert2Bank(acnt.getCurrency(), first.getBankVersionID(), customId));
        header.setBankLoginID(first.getBankLoginID());
        header.setBankVersionID(first.getBankVersionID());
        header.setBizType(first.getBizType());
        header.setSubBizType(first.getSubBizType());
        // Bank-side biz sequence is the bank batch number, while the log biz sequence is the
        // business batch number of the first payment.
        header.setBizSeqID(first.getBankBatchSeqID());
        header.setLogBizSeqID(first.getBatchSeqID());
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        // A new 21-digit request serial is made for every bank request.
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(acnt);
        // Keeps the caller's client name, else falls back to "ebc_bankPayTask".
        header.setClientName(StringUtils.isNotEmpty(request.getHeader().getClientName()) ? request.getHeader().getClientName() : "ebc_bankPayTask");
        header.setClientVersion("1.0");

        BankPayRequest bankPayRequest = new BankPayRequest();
        bankPayRequest.setHeader(header);
        bankPayRequest.setPaymentInfos(pkg);
        bankPayRequest.setTotalCount(pkg.size());
        // Total is summed again from the package, matching what recountTotalAmount wrote on each
        // payment.
        bankPayRequest.setTotalAmount(PaymentAmountUtils.getTotalAmount(pkg));
        bankPayRequest.setBankBatchSeqID(first.getBankBatchSeqID());
        return bankPayRequest;
    }
}
