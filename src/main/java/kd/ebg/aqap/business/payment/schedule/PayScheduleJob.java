/*
 * Scheduled task that finds payments in packaged state and hands them, one bank batch at a time,
 * to a pay thread pool looked up by customer and bank login. Each run first checks the global
 * payment switch. It then handles nodes that the node service reports as invalid: their submitting
 * payments are marked unknown, and their recent packaged payments are claimed for this node batch
 * by batch. After that, this node's own packaged payments are submitted. Every batch must pass
 * account, bank login, bank channel and submit-lock checks before a BankPayTask is built from a
 * BankPayRequest and queued, with RequestContext, EBContext and MDC set on the running thread.
 */
package kd.ebg.aqap.business.payment.schedule;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.pool.EBThreadPools;
import kd.ebg.aqap.business.payment.task.BankPayTask;
import kd.ebg.aqap.business.payment.utils.PaymentAmountUtils;
import kd.ebg.aqap.business.util.ScheduleJobPrepareCheck;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.SystemPropertyConfig;
import kd.ebg.aqap.common.framework.services.EBGNodeService;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.slf4j.MDC;

public class PayScheduleJob extends AbstractTask {

    EBGLogger logger = EBGLogger.getInstance().getLogger(PayScheduleJob.class);

    /**
     * Entry point for each scheduled run. The passed context is bound to the thread first because
     * submitPay later reads the trace ID through RequestContext.get(). Invalid-node handling runs
     * before the own-node pass, and only when the node service lists at least one invalid node.
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        RequestContext.set(requestContext);
        logger.info("付款调度 tenantid=" + requestContext.getTenantId());
        logger.info("付款调度 accountid=" + requestContext.getAccountId());
        // When the master switch is off, nothing is changed or submitted, and that includes the
        // invalid-node recovery below.
        if (!isPaymentAllowed()) {
            logger.info("支付通道为关闭状态，不允许进行支付");
            return;
        }
        List<String> nonExistences = getNonExistenceNodes();
        if (CollectionUtil.isNotEmpty(nonExistences)) {
            // Submitting records on invalid nodes are moved to unknown before their packaged
            // records are claimed, so the two steps touch records in different states.
            handleSubmittingToUnknown(nonExistences);
            submitRestartedPay(nonExistences);
        }
        submitPay();
    }

    //支付总控开关
    public boolean isPaymentAllowed() {
        return SystemPropertyConfig.PAYMENT_ALLOW.getCurrentValueAsBoolean();
    }

    //支付定时任务开关
    public boolean isSubmitAllowed() {
        // Only the own-node pass in submitPay() checks this switch. submitRestartedPay does not,
        // so invalid-node payments are still claimed and submitted while it is off.
        return SystemPropertyConfig.SUBMIT_PAYMENT_ALLOW.getCurrentValueAsBoolean();
    }

    /**
     * Returns the IDs of nodes the node service reports as invalid. When no EBGNodeService bean is
     * found it returns an empty list, which makes execute skip recovery.
     */
    public List<String> getNonExistenceNodes() {
        EBGNodeService nodeService = SpringContextUtil.getBean(EBGNodeService.class);
        if (nodeService != null) {
            return nodeService.getInValidNodes();
        }
        return new ArrayList<>(1);
    }


    /**
     * Fetches packaged payments for this node with a cutoff eight hours before now, so a run at
     * 10:00 uses 02:00. Without a service instance it returns an empty list and nothing is
     * submitted.
     */
    public List<PaymentInfo> queryPaymentInfos() {
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        if (paymentInfoService != null) {
            LocalDateTime limitTime = LocalDateTime.now().minus(8, ChronoUnit.HOURS);
            return paymentInfoService.findByStatusAndUpdateTimeAfterAndEbgID(PaymentState.PACKAGED.getId(), limitTime);
        }
        return new ArrayList<>(1);
    }

    /**
     * Collects packaged payments for every invalid node, then keeps only those whose insert time
     * is strictly after now minus eight hours, so a record inserted exactly at the cutoff is
     * dropped. The age test here is done in memory on insert time, while the own-node query hands
     * its cutoff to the service.
     */
    public List<PaymentInfo> queryOtherPaymentInfos(List<String> nonExistences) {
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        if (paymentInfoService != null) {
            for (String nodeID : nonExistences) {
                List<PaymentInfo> payInfos = paymentInfoService.findByStatusAndEbgID(PaymentState.PACKAGED.getId(), nodeID);
                paymentInfos.addAll(payInfos);
            }
            LocalDateTime eightHoursAgo = LocalDateTime.now().minus(8, ChronoUnit.HOURS);
            return paymentInfos.stream().filter(paymentInfo -> paymentInfo.getInsertTime().isAfter(eightHoursAgo)
            ).collect(Collectors.toList());
        }
        return paymentInfos;
    }

    /**
     * When PaymentInfoService.getInstance() yields null, nothing is updated, and the later claim
     * step also finds no records.
     */
    public void handleSubmittingToUnknown(List<String> nonExistences) {
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        if (paymentInfoService != null) {
            logger.info("付款调度—>修改失效节点的付款提交中为未确认");
            paymentInfoService.updateInvalidNodesFromSubmittingToUnknown(nonExistences);
        }
    }

    public void submitPay() {
        if (!isSubmitAllowed()) { // 不允许Submit
            return;
        }
        List<PaymentInfo> paymentInfos = queryPaymentInfos();
        if (!paymentInfos.isEmpty()) {
            logger.info("付款调度—>查询8小时内已打包状态的付款信息，发起付款请求。");
            logger.info(String.format("获取到本节点未提交的付款：%d条", paymentInfos.size()));
            processSubmit(paymentInfos, false);
        }
    }

    public void submitRestartedPay(List<String> nonExistences) {
        List<PaymentInfo> paymentInfos = queryOtherPaymentInfos(nonExistences);//8小时以内的数据
        if (!paymentInfos.isEmpty()) {
            logger.info("付款调度—>查询失效节点8小时内已打包状态的付款信息，发起付款请求。");
            logger.info(String.format("获取到失效节点未提交的付款:%d条", paymentInfos.size()));
            processSubmit(paymentInfos, true);
        }
    }

    /**
     * isModifyOwnToMe true means the records belong to invalid nodes and each batch must be
     * claimed before submission. False means they already belong to this node.
     */
    public void processSubmit(List<PaymentInfo> paymentInfos, boolean isModifyOwnToMe) {
        process(paymentInfos, isModifyOwnToMe);
    }

    //逻辑
    //1.判断是本节点中的还是非本节点中的
    //2.无论是哪个节点中的，按照批次号分组，
    //3.判断该分组是否可以发送

    //1.本节点中的
    //1.1本节点中的不管可不可以发送，都直接发送
    //2.非本节点中的
    //2.1判断能否被本节点尝试认领
    //2.2.能则发送，
    //2.2.1不能则放弃发送
    private void process(List<PaymentInfo> paymentInfos, boolean isModifyOwnToMe) {
        PaymentInfoService paymentInfoService = PaymentInfoService.getInstance();
        if (!paymentInfos.isEmpty()) {
            //按照批次号分组
            logger.info("付款调度处理->按照付款批次号分组");
            // Grouping by bank batch sequence ID makes each batch one request and one pay task.
            // groupingBy never yields an empty group, and submitPay(List) relies on that.
            Map<String, List<PaymentInfo>> batches = paymentInfos.stream()
                    .collect(Collectors.groupingBy(PaymentInfo::getBankBatchSeqID));
            if (isModifyOwnToMe) { //失效节点上的付款
                Iterator<Map.Entry<String, List<PaymentInfo>>> iterator = batches.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<PaymentInfo>> batch = iterator.next();
                    String bankBatchSeqId = batch.getKey();
                    List<PaymentInfo> infoList = batch.getValue();
                    try {
                        logger.info("尝试修改其他节点的付款所有者为本节点. bankBatchSeqId:{}", bankBatchSeqId);
                        // Only the records that modifyOwnToMe returns are submitted. An empty
                        // result means this node did not claim the batch, and the batch is left
                        // alone.
                        List<PaymentInfo> claimed = paymentInfoService.modifyOwnToMe(infoList, bankBatchSeqId);
                        if (!claimed.isEmpty()) {
                            submitPay(claimed);
                        }
                    } catch (Exception e) {
                        logger.error("尝试处理其他节点的付款失败, bankBatchSeqId:" + bankBatchSeqId, e);
                    }
                }
            } else {
                for (Map.Entry<String, List<PaymentInfo>> entry : batches.entrySet()) {
                    logger.info(String.format("付款提交线程池，批次号为%s", entry.getKey()));
                    submitPay(entry.getValue());
                }
            }
        }
    }

    /**
     * Requires a non-empty list. Account, bank login, bank version, biz type, customer and batch
     * IDs are all read from the first record, so every record in the group is treated as sharing
     * them. A failed check returns early, and this method changes no record state, so the batch
     * stays packaged for a later run.
     */
    private void submitPay(List<PaymentInfo> paymentInfos) {
        PaymentInfo paymentInfo = paymentInfos.get(0);
        String bankVersion = paymentInfo.getBankVersionID();
        String bizType = paymentInfo.getBizType();
        String customerId = paymentInfo.getCustomID();
        String batchSeqId = paymentInfo.getBatchSeqId();
        //找到当前调度的账户
        BankAcnt bankAcnt = new BankAcnt();
        bankAcnt.setAccNo(paymentInfo.getAccNo());
        bankAcnt.setBankLoginId(paymentInfo.getBankLoginID());
        bankAcnt.setBankVersionId(bankVersion);
        //用于日志追踪ID
        String traceId = RequestContext.get().getTraceId();
        // Without a trace ID, the log request sequence becomes the current epoch milliseconds
        // written as a decimal string.
        if (StringUtils.isEmpty(traceId)) {
            //如果这个traceid是空的，使用当前时间戳
            traceId = String.valueOf(System.currentTimeMillis());
        }
        logger.info("当前节点处理提交付款traceId为" + traceId);
        String subBizType = bizType;
        // Any non-empty link pay type sets the sub-business name to linkPay; otherwise it equals
        // bizType.
        if (StringUtils.isNotEmpty(paymentInfo.getLinkpayType())) {
            subBizType = "linkPay";
        }
        // requestSeqID is left empty here, because the header built in getHeader carries its own
        // generated request sequence. Both the detail and bank logger numbers use the bank batch
        // sequence ID.
        EBContext context = EBContext
                .builder()
                .createTime(System.currentTimeMillis())
                .customID(customerId)
                .requestSeqID("")
                .bizName(bizType)
                .subBizName(subBizType)
                .bankVersionID(bankVersion)
                .bankLoginID(paymentInfo.getBankLoginID())
                .bizSeqID(batchSeqId)
                .logBizSeqID(Sequence.gen18Sequence())
                .logRequestSeqID(traceId)
                .loggerBatchNo(batchSeqId)
                .loggerDetailNo(paymentInfo.getBankBatchSeqID())
                .loggerBankNo(paymentInfo.getBankBatchSeqID())
                .build();
        context.setBankAcnt(bankAcnt);
        // The context is bound to the thread, and the business MDC is cleared and rebuilt for each
        // batch, so log lines of one batch do not carry keys left from the previous batch in the
        // same run.
        EBContext.setContext(context);
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        MDC.put("bussiness_type", "bussiness_process");
        logger.info("付款调度—>{}",batchSeqId);
        // The account and bank login checks run before the bank-level channel switch. If any of
        // the three fails, the whole batch is filtered out.
        if (!ScheduleJobPrepareCheck.checkAcntEnable(paymentInfo.getAccNo(), customerId)) {
            logger.info("付款调度—>当前批次{}的账号{}不存在或已被删除，过滤此批次的付款记录，不提交异步线程池", paymentInfo.getBankBatchSeqId(), paymentInfo.getAccNo());
            return;
        }
        if (!ScheduleJobPrepareCheck.checkBankLoginEnable(paymentInfo.getBankLoginID(), customerId)) {
            logger.info("付款调度—>当前批次{}的前置机{}不存在或已被删除，过滤此批次的付款记录，不提交异步线程池", paymentInfo.getBankBatchSeqId(), paymentInfo.getBankLoginID());
            return;
        }

        if (!BankPropertyConfig.isBankPayAllow(bankVersion)) {
            logger.info("银行[" + bankVersion + "]支付通道为关闭状态，不允许进行支付");
            return;
        }
        logger.info("准备提交付款调度记录数：" + paymentInfos.size());
        // The bank login ID used to pick the pool comes from the account loaded in getHeader, not
        // from the payment record.
        BankPayRequest request = prepareBankPayRequest(paymentInfos);
        String bankLoginId = request.getHeader().getAcnt().getBankLoginId();
        // 在处理之前需要获取锁，如果获取不到，就说明付款正在处理中，需要过滤该批次的付款
        String bankBatchSeqID = paymentInfo.getBankBatchSeqID();
        // A true result means the batch is already being processed, so it is not queued again.
        // This check comes after the request is built, so a batch skipped here has still cost an
        // account lookup.
        if (CachePayStorage.checkSubmitLock(bankBatchSeqID)) {
            logger.info(String.format("付款正在处理中，批次号为%s，付款任务不提交付款线程池", bankBatchSeqID));
            return;
        }
        logger.info(String.format("付款提交线程池（%s,%s）", customerId, bankLoginId));
        // A schedule task ID is created from the context and attached to the task before
        // submission. The pool is looked up by customer ID and bank login ID.
        String taskID = EBThreadPools.createScheduleBizTask(context);
        BankPayTask bankPayTask = new BankPayTask(request, context);
        bankPayTask.setTaskId(taskID);
        EBThreadPools.getPayThreadPool(customerId, bankLoginId).submit(bankPayTask);
        logger.info("付款提交线程池:完成");

    }


    /**
     * Builds a request whose header and bank batch ID come from the first record and whose count
     * and total amount cover all records. An empty list yields a request with none of these set.
     */
    private BankPayRequest prepareBankPayRequest(List<PaymentInfo> paymentInfos) {
        BankPayRequest bankPayRequest = new BankPayRequest();
        if (paymentInfos.size() > 0) {
            PaymentInfo info = paymentInfos.get(0);
            bankPayRequest.setPaymentInfos(paymentInfos);
            bankPayRequest.setTotalCount(paymentInfos.size());
            bankPayRequest.setTotalAmount(PaymentAmountUtils.getTotalAmount(paymentInfos));
            bankPayRequest.setBankBatchSeqID(info.getBankBatchSeqID());
            bankPayRequest.setHeader(getHeader(info));
        }
        return bankPayRequest;
    }

    /**
     * The account is looked up through BankAcntService, and its currency is converted to the
     * bank's code for this bank version and customer. bizSeqID gets the bank batch sequence ID,
     * while logBizSeqID gets the batch sequence ID. Both the request and log sequence IDs are
     * generated fresh on each call.
     */
    private BankHeader getHeader(PaymentInfo info) {
        BankHeader header = new BankHeader();
        BankAcnt acnt = BankAcntService.getInstance().selectByCustomIDAndAccNo(info.getAccNo(), info.
                getCustomID());
        //2.get bank_version_id
        String bankVersionID = info.getBankVersionID();
        String bankLoginID = info.getBankLoginID();
        String bankCurrency = CurrencyUtils.convert2Bank(acnt.getCurrency(), info.getBankVersionID(), info.getCustomID());

        header.setCustomerID(info.getCustomID());
        header.setBankCurrency(bankCurrency);
        header.setBankLoginID(bankLoginID);
        header.setBankVersionID(bankVersionID);
        header.setBizType(info.getBizType());
        // 直联的辅助业务类型
        header.setSubBizType(info.getSubBizType());
        header.setBizSeqID(info.getBankBatchSeqID());
        header.setLogBizSeqID(info.getBatchSeqID());
        header.setLogRequestSeqID(String.valueOf(System.currentTimeMillis()));
        header.setRequestSeqID(Sequence.genSequence());
        header.setAcnt(acnt);
        header.setClientName("ebc_bankPayTask");
        header.setClientVersion("1.0");
        return header;
    }

}
