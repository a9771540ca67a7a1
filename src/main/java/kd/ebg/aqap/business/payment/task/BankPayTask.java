/*
 * Submits one packaged bank batch: marks its payments submitting, calls the bank bundle's pay
 * plugin named by PaymentInfo.implClassName, saves the states the bank answered and moves link
 * payments on. A failure before the message was built (pre-check, packing) fails the payments; any other
 * failure, including not reaching the bank, leaves them unknown, to be settled by the status query.
 * 付款任务：提交一个银行批次。
 */
package kd.ebg.aqap.business.payment.task;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.PaymentInfoService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBPreCheckException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * process() runs in this order: refuse the batch unless every stored record is still PACKAGED,
 * mark and save the batch as SUBMITTING, resolve the IPay plugin from the first payment, clear the
 * process flag, call the bank, then turn leftover SUBMITTING answers into SUBMITED. On an
 * exception the calling flag and isNotSent choose between FAIL and UNKNOWN for every payment of
 * the request. Whatever the outcome, the result list is saved and link payments move on through
 * saveAndContinueLinkPay; the base class then releases the submit lock.
 */
public class BankPayTask extends AbstractBankPayTask {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BankPayTask.class);

    /**
     * Resource project name passed to ResManager.loadKDString for the localized messages.
     */
    private static final String SOURCE = "ebg-aqap-business";

    public BankPayTask(BankPayRequest request, EBContext context) {
        super(request, context);
    }

    @Override
    protected void process() {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // 调度读出批次后、取得提交锁前，该批次可能已由另一任务提交完毕：不再是已打包的批次不重复发往银行
        for (PaymentInfo stored : PaymentInfoService.getInstance().selectByBankBatchSeqID(request.getBankBatchSeqID())) {
            if (!Objects.equals(stored.getStatus(), PaymentState.PACKAGED.getId())) {
                logger.info("银行批次" + request.getBankBatchSeqID() + "已提交，不再重复提交");
                return;
            }
        }
        // Saved before the bank call, so after a crash mid-call the stored state is SUBMITTING,
        // not PACKAGED, and the check above refuses to send the batch again.
        markSubmitting(paymentInfos);
        List<PaymentInfo> results = paymentInfos;
        // 调用插件之前的失败（找不到实现类等）一定未发出
        boolean calling = false;
        try {
            // The plugin is chosen from the first payment only, so the whole batch is sent through
            // that one implementation class; an empty list throws here while calling is still
            // false.
            PaymentInfo first = paymentInfos.get(0);
            IPay pay = BankBundleManager.getInstance().getImpl(context.getBankVersionID(), IPay.class, first);
            if (pay == null) {
                throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("银行版本%1$s未提供付款实现%2$s。", "BankPayTask_0", SOURCE),
                        context.getBankVersionID(), first.getImplClassName()));
            }
            logger.info("调用付款实现类：" + pay.getClass().getName() + "，笔数：" + paymentInfos.size());
            // 处理进度只反映本次调用
            context.setProcessFlag(null);
            // Set immediately before doBiz, so any exception thrown earlier, such as the
            // missing-plugin one, counts as not sent.
            calling = true;
            EBBankPayResponse response = pay.doBiz(request);
            // A null response or null list keeps the request's own objects, which still carry
            // SUBMITTING and become SUBMITED below.
            if (response != null && response.getPaymentInfos() != null) {
                results = response.getPaymentInfos();
            }
            // 插件未给出结果的付款：银行已收到指令，待查询结果
            for (PaymentInfo info : results) {
                if (Objects.equals(info.getStatus(), PaymentState.SUBMITTING.getId())) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, PaymentState.SUBMITED.getCnName(), null, null);
                }
            }
        } catch (Throwable e) {
            logger.error("付款提交银行异常，银行批次号：" + request.getBankBatchSeqID(), e);
            // 确定未发出的（调用插件前、预检失败、组包阶段）置为失败，否则置为未确认，由查询确认
            PaymentState state = !calling || isNotSent(e) ? PaymentState.FAIL : PaymentState.UNKNOWN;
            // Falls back to the exception's class name, e.g. "NullPointerException", when it has
            // no message.
            String msg = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
            for (PaymentInfo info : paymentInfos) {
                EBGBusinessUtils.setPaymentState(info, state, msg, null, null);
            }
            // Any list the plugin returned is discarded; the request's payments, now carrying the
            // failure state, are what gets saved.
            results = paymentInfos;
        }
        saveAndContinueLinkPay(results);
    }

    /**
     * 提交前先把批次置为提交中并记录提交时间，避免被再次提交
     */
    private void markSubmitting(List<PaymentInfo> paymentInfos) {
        LocalDateTime now = LocalDateTime.now();
        for (PaymentInfo info : paymentInfos) {
            EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITTING, PaymentState.SUBMITTING.getCnName(), null, null);
            // The submit time is the moment of marking, before the bank is reached, not the time
            // of the bank's answer.
            info.setSubmitSuccessTime(now);
            info.setUpdateTime(now);
        }
        PaymentInfoService.getInstance().save(paymentInfos);
    }

    private boolean isNotSent(Throwable e) {
        if (e instanceof EBPreCheckException) {
            return true;
        }
        // Null when nothing set the flag during the call, which then leads to UNKNOWN.
        String flag = context.getProcessFlag();
        // 连接银行失败也置为未确认（不丢失），由查询或人工确认
        return IBankService.PROCESS_PACK.equals(flag);
    }
}
