/*
 * Common frame of the pay and pay-status-query tasks: runs on a pool thread with the scheduler's
 * RequestContext, the batch's EBContext and MDC, and always releases the batch's submit lock.
 * 付款/查询付款任务的公共框架。
 */
package kd.ebg.aqap.business.payment.task;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.cache.CachePayStorage;
import kd.ebg.aqap.business.payment.utils.LinkPayStepHelper;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Subclasses supply process(); run() restores the creator's platform context, sets the batch
 * context and MDC, logs any Throwable without rethrowing it and, in finally, releases the submit
 * lock keyed by the bank batch number. Because the RequestContext is captured in the constructor,
 * a task has to be built on the scheduling or request thread before it is handed to a pool.
 * saveAndContinueLinkPay is the shared last step of both subclasses.
 */
public abstract class AbstractBankPayTask implements Runnable {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(AbstractBankPayTask.class);

    protected final BankPayRequest request;

    protected final EBContext context;

    /**
     * 创建任务的线程（调度或请求线程）的平台上下文，在任务线程中恢复
     */
    private final RequestContext requestContext;

    /**
     * Only used in log lines; if setTaskId is never called the logs show "null".
     */
    private String taskId;

    protected AbstractBankPayTask(BankPayRequest request, EBContext context) {
        this.request = request;
        this.context = context;
        // Read on the constructing thread; building the task inside a pool thread would capture
        // that pool thread's context instead.
        this.requestContext = RequestContext.get();
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void run() {
        // Pool threads are reused, so each run overwrites whatever contexts the previous task left
        // on the thread.
        RequestContext.set(requestContext);
        EBContext.setContext(context);
        // Cleared before init so business MDC keys left by an earlier task on this thread do not
        // appear in this task's logs.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        logger.info("任务开始：" + taskId + "，银行批次号：" + request.getBankBatchSeqID());
        try {
            process();
        } catch (Throwable e) {
            logger.error("任务处理异常：" + taskId, e);
        } finally {
            // 无论成败都释放批次提交锁，下一次调度才能再处理该批次
            CachePayStorage.releaseSubmitLock(request.getBankBatchSeqID());
            logger.info("任务结束：" + taskId);
            MDCUtil.clearBussinessMDC();
        }
    }

    protected abstract void process();

    /**
     * 保存银行返回的状态，并把联动支付的付款交给联动支付流程处理下一步
     */
    protected void saveAndContinueLinkPay(List<PaymentInfo> paymentInfos) {
        // One timestamp is shared by the whole batch so all its records carry the same update
        // time.
        LocalDateTime now = LocalDateTime.now();
        for (PaymentInfo info : paymentInfos) {
            info.setUpdateTime(now);
        }
        // The filter below runs over the list save returns, not over the input list.
        List<PaymentInfo> saved = PaymentInfoService.getInstance().save(paymentInfos);
        List<PaymentInfo> linkPayments = new ArrayList<>(saved.size());
        for (PaymentInfo info : saved) {
            // Only records with a non-empty link-pay type go on to the next link-pay step;
            // ordinary payments stop here.
            if (StringUtils.isNotEmpty(info.getLinkpayType())) {
                linkPayments.add(info);
            }
        }
        // doNextStep is skipped when the batch holds no link payments.
        if (!linkPayments.isEmpty()) {
            LinkPayStepHelper.doNextStep(linkPayments);
        }
    }
}
