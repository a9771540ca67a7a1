/*
 * Finds payments whose bank result still has to be queried and hands each bank batch to a query
 * thread pool. execute checks the global payment switch and loads rows with
 * selectByStatusAndOwnIsMe. Only when that returns nothing does it load rows with
 * selectByStatusAndOwnIsNotMe and take them over. process keeps the rows that qualify, groups them
 * by bank batch sequence ID and calls submitQueryPay once per group, with one PayCheckCache shared
 * by all groups of a run. submitQueryPay sets up the logging context, runs account, login and
 * channel checks, skips locked batches and submits a BankQueryPayTask.
 */
package kd.ebg.aqap.business.payment.schedule;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankQueryPayTask;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class QueryPayScheduleJob extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayScheduleJob.class);

    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // These MDC keys tag every log line written by this thread during the run as schedule
        // output, and record whether schedule logging is switched on.
        MDC.put("schedule", "true");
        MDC.put("scheduleLog", String.valueOf(SystemPropertyConfig.isScheduleLogOpen()));
        // The context is stored here so that submitQueryPay can take its trace ID from
        // RequestContext.get().
        RequestContext.set(requestContext);
        logger.monitorInfo("queryPay Schedule");

        // When PAYMENT_ALLOW is off, the job returns before reading any payment.
        boolean isPaymentAllowed = SystemPropertyConfig.PAYMENT_ALLOW.getCurrentValueAsBoolean();
        if (!isPaymentAllowed) {
            logger.monitorInfo("Global param PAYMENT_ALLOW is not open");
            return;
        }
        int seconds = SystemPropertyConfig.getQueryPayTimeLimit();
        // The time limit is in seconds and is counted back from now: a limit of 300 at 10:00:00
        // passes 09:55:00 to both selects, and limitNum caps how many rows they return.
        LocalDateTime updateTime = LocalDateTime.now().minus(seconds, ChronoUnit.SECONDS);
        int limitNum = BusinessPropertyConfig.getQueryPayLimitNum();
        List<PaymentInfo> need2QueryPaymentInfos = PaymentInfoService.getInstance().selectByStatusAndOwnIsMe(updateTime, limitNum);
        if (!need2QueryPaymentInfos.isEmpty()) {
            // The false flag means ownership is not changed for these rows.
            process(need2QueryPaymentInfos, false);
        } else {
            //如果没有自己的，就取非自己的
            need2QueryPaymentInfos = PaymentInfoService.getInstance().selectByStatusAndOwnIsNotMe(updateTime, limitNum);
            // The true flag makes process move ownership of these rows before querying. This also
            // runs when the fallback list is empty, and process then does nothing.
            process(need2QueryPaymentInfos, true);
        }
    }

    /**
     * Rows that pass the filter are queried in groups. With isModifyOwnToMe set, ownership of
     * every group is changed before the first group is submitted.
     */
    private void process(List<PaymentInfo> paymentInfos, boolean isModifyOwnToMe) {
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        int days = BusinessPropertyConfig.getQueryPayLimitDays();
        // The day limit applies only to UNKNOWN rows. With 3 days, an UNKNOWN row inserted 4 days
        // ago is dropped, while a SUBMITED row is kept whatever its age.
        LocalDateTime limitTime = LocalDateTime.now().minus(days, ChronoUnit.DAYS);
        paymentInfos = paymentInfos.stream().filter(paymentInfo ->
                (!paymentInfo.getInsertTime().isBefore(limitTime) && paymentInfo.getStatus().equals(PaymentState.UNKNOWN.getId())) // 非过期的未知状态
                        || paymentInfo.getStatus().equals(PaymentState.SUBMITED.getId())) // 所有已提交的
                .collect(Collectors.toList());

        if (!paymentInfos.isEmpty()) {
            PayCheckCache payCheckCache = new PayCheckCache();
            // Collectors.groupingBy rejects null keys, so every remaining row needs a non-null
            // bank batch sequence ID.
            Map<String, List<PaymentInfo>> batches = paymentInfos.stream().collect(Collectors.groupingBy(PaymentInfo::getBankBatchSeqID));//按bankBatchSeqID分组
            if (isModifyOwnToMe) {
                paymentInfoService.modifyOwnToMe(batches);
                for (Iterator<Map.Entry<String, List<PaymentInfo>>> iterator = batches.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, List<PaymentInfo>> batch = iterator.next();
                    String bankBatchSeqId = batch.getKey();
                    List<PaymentInfo> queryPayList = batch.getValue();
                    // Each group has its own try block, so a failure in one batch, even an Error,
                    // is logged and the loop goes on with the next batch.
                    try {
                        if (!queryPayList.isEmpty()) {
                            submitQueryPay(queryPayList, payCheckCache);
                        }
                    } catch (Throwable e) {
                        logger.monitorInfo("modifyOwnToMe error, bankBatchSeqId:" + bankBatchSeqId, e);
                    }
                }
            } else {
                for (Map.Entry<String, List<PaymentInfo>> entry : batches.entrySet()) {
                    logger.monitorInfo(String.format("submit to pay thread pool，batchSeqID = %s", entry.getKey()));
                    try {
                        submitQueryPay(entry.getValue(), payCheckCache);
                    } catch (Throwable e) {
                        logger.monitorInfo("submit to queryPay thread pool error, batchSeqID = " + entry.getKey(), e);
                    }
                }
            }
            // The cache lives for one run only and is cleared after every group has been handled.
            payCheckCache.clear();
        }
    }

    /**
     * The list must not be empty, because the first row is read without a check and stands for the
     * whole group, whose rows share one bank batch sequence ID.
     */
    public void submitQueryPay(List<PaymentInfo> paymentInfos, PayCheckCache payCheckCache) {
        // 取第一笔的信息，因为数据都是根据bankBatchSeqId分组的
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String accNo = paymentInfo.getAccNo();
        String bankVersion = paymentInfo.getBankVersionID();
        String customerId = paymentInfo.getCustomID();
        String batchSeqId = paymentInfo.getBatchSeqId();
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(accNo);
        bankAcnt.setBankLoginId(paymentInfo.getBankLoginID());
        bankAcnt.setBankVersionId(bankVersion);

        // The current epoch milliseconds serve as the trace ID only when no request context is set
        // on this thread.
        String traceId = String.valueOf(System.currentTimeMillis());
        if (RequestContext.get() != null) {
            traceId = RequestContext.get().getTraceId();
        }
        String subBizType = "";
        // A linkpayType that is not blank after trimming marks the query as linkPay; otherwise
        // subBizName stays empty.
        if (paymentInfo.getLinkpayType() != null && StringUtils.isNotEmpty(paymentInfo.getLinkpayType().trim())) {
            subBizType = "linkPay";
        }
        EBContext context = EBContext.builder().createTime(System.currentTimeMillis()).customID(customerId).requestSeqID("")
                .bizName("queryPay").subBizName(subBizType).bankVersionID(bankVersion).bankLoginID(paymentInfo.getBankLoginID())
                .bizSeqID(batchSeqId).logBizSeqID(Sequence.gen18Sequence()).logRequestSeqID(traceId)
                .loggerBatchNo(batchSeqId).loggerDetailNo(paymentInfo.getBankBatchSeqID()).loggerBankNo(Sequence.gen18Sequence())
                .schedule(true).build();
        context.setBankAcnt(bankAcnt);
        // MDC values left by the previous batch are cleared before this batch's context is
        // applied, so log lines are not tagged with another batch.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.infoIndex("查询付款调度—>{}", batchSeqId);
        // The message is reset so the finally block logs only what was recorded for this batch.
        payCheckCache.clearLogMessage();
        try {
            // 账号删除检查
            if (!payCheckCache.isAccountEnable(accNo)) {
                String message = String.format(ResManager.loadKDString("查询付款调度—>当前批次%1$s的账号%2$s不存在或已被删除，过滤此批次的同步付款记录，不提交异步线程池。", "QueryPayScheduleJob_0", "ebg-aqap-business", new Object[0]),
                        paymentInfo.getBankBatchSeqId(), paymentInfo.getAccNo());
                payCheckCache.setLogMessage(message);
                return;
            }
            // 登录删除检查
            if (!payCheckCache.isBankLoginEnable(paymentInfo.getBankLoginID())) {
                String message = String.format(ResManager.loadKDString("查询付款调度—>当前批次%1$s的前置机%2$s不存在或已被删除，过滤此批次的同步付款记录，不提交异步线程池。", "QueryPayScheduleJob_1", "ebg-aqap-business", new Object[0]),
                        paymentInfo.getBankBatchSeqId(), paymentInfo.getBankLoginID());
                payCheckCache.setLogMessage(message);
                return;
            }

            // 判断银行版本的支付通道是否打开
            if (!payCheckCache.isBankPayEnable(bankVersion)) {
                String message = String.format(ResManager.loadKDString("银行[%s]支付通道为关闭状态，不允许进行支付。", "QueryPayScheduleJob_2", "ebg-aqap-business", new Object[0]), bankVersion);
                payCheckCache.setLogMessage(message);
            } else {
                Map<String, String> runningParams = new HashMap<>(16);
                // The flag is passed as the string "true" or "false", taken from the clock when
                // the batch is submitted.
                runningParams.put("isUserHandled", String.valueOf(this.isUserHandled()));
                context.setRunningParams(runningParams);
                // The context gets its running parameters before it is set as the current context
                // and before the request is built.
                EBContext.setContext(context);
                String message = String.format(ResManager.loadKDString("准备提交同步付款状态调度记录数：%s。", "QueryPayScheduleJob_3", "ebg-aqap-business", new Object[0]), paymentInfos.size());
                payCheckCache.setLogMessage(message);
                BankPayRequest request = prepareBankPayRequest(paymentInfos);
                String bankLoginId = paymentInfo.getBankLoginID();
                String bankBatchSeqID = paymentInfo.getBankBatchSeqID();
                // When checkSubmitLock reports a lock for this bank batch, no second query task is
                // submitted for it in this run.
                if (CachePayStorage.checkSubmitLock(bankBatchSeqID)) {
                    message = String.format(ResManager.loadKDString("查询付款正在处理中，批次号为%s，查询付款任务不提交线程池。", "QueryPayScheduleJob_4", "ebg-aqap-business", new Object[0]), bankBatchSeqID);
                    payCheckCache.setLogMessage(message);
                } else {
                    message = String.format(ResManager.loadKDString("查询付款提交线程池（%1$s,%2$s）。", "QueryPayScheduleJob_5", "ebg-aqap-business", new Object[0]), customerId, bankLoginId);
                    payCheckCache.setLogMessage(message);

                    // The task ID returned for this schedule context is attached to the task
                    // before it is submitted.
                    String taskID = EBThreadPools.createScheduleBizTask(context);
                    BankQueryPayTask bankQueryPayTask = new BankQueryPayTask(request, context);
                    bankQueryPayTask.setTaskId(taskID);
                    // The pool is chosen by customer ID and bank login ID.
                    EBThreadPools.getQueryPayThreadPool(customerId, bankLoginId).submit(bankQueryPayTask);

                    message = ResManager.loadKDString("查询付款提交线程池:完成。", "QueryPayScheduleJob_6", "ebg-aqap-business", new Object[0]);
                    payCheckCache.setLogMessage(message);
                }
            }
        } finally {
            // Running in finally, this log line is written on early returns and when submission
            // throws.
            logger.info(payCheckCache.getLogMessage());
        }
    }

    /**
     * 当前分钟数在1到9之间时视为人工处理
     *
     * @return 是否人工处理
     */
    private boolean isUserHandled() {
        // For example, 10:05 counts as user handled, while 10:00 and 10:10 do not.
        LocalDateTime now = LocalDateTime.now();
        int minute = now.getMinute();
        return minute >= 1 && minute <= 9;
    }

    private BankPayRequest prepareBankPayRequest(List<PaymentInfo> paymentInfos) {
        BankPayRequest bankPayRequest = new BankPayRequest();
        // An empty list gives a request with no payments, totals or header.
        if (paymentInfos.size() > 0) {
            PaymentInfo info = paymentInfos.get(0);
            bankPayRequest.setPaymentInfos(paymentInfos);
            bankPayRequest.setTotalCount(paymentInfos.size());
            // The total count is the number of rows in the group, and the total amount is the sum
            // that PaymentAmountUtils works out over them.
            bankPayRequest.setTotalAmount(PaymentAmountUtils.getTotalAmount(paymentInfos));
            bankPayRequest.setBankBatchSeqID(info.getBankBatchSeqID());
            bankPayRequest.setHeader(getHeader(info));
        }

        return bankPayRequest;
    }

    /**
     * The bank batch sequence ID goes into bizSeqID and the batch sequence ID into logBizSeqID.
     * logRequestSeqID is the current epoch milliseconds, not the trace ID in the context, and each
     * call generates a new requestSeqID.
     */
    private BankHeader getHeader(PaymentInfo info) {
        BankHeader header = new BankHeader();
        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        header.setCustomerID(info.getCustomID());
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        header.setSubBizType(info.getSubBizType());
        header.setBizSeqID(info.getBankBatchSeqID());
        header.setLogBizSeqID(info.getBatchSeqID());
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setClientName("ebc_bankQueryPayTask");
        header.setClientVersion("1.0");
        return header;
    }
}
