/*
 * Queries the bank for the states of one submitted bank batch through the bank bundle's
 * IQueryPay plugin, saves what the bank answered and moves link payments on. A failed query
 * changes no state; the payments are only stamped so the next query waits its interval.
 * 查询付款状态任务。
 */
package kd.ebg.aqap.business.payment.task;

import java.util.List;

import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

public class BankQueryPayTask extends AbstractBankPayTask {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BankQueryPayTask.class);

    public BankQueryPayTask(BankPayRequest request, EBContext context) {
        super(request, context);
    }

    @Override
    protected void process() {
        List<PaymentInfo> results = request.getPaymentInfos();
        String bankVersionID = context.getBankVersionID();
        IQueryPay queryPay = BankBundleManager.getInstance().getImpl(bankVersionID, IQueryPay.class, request);
        if (queryPay == null) {
            logger.error("银行版本" + bankVersionID + "未提供付款状态查询实现IQueryPay，银行批次号：" + request.getBankBatchSeqID());
            return;
        }
        try {
            EBBankPayResponse response = queryPay.doBiz(request);
            if (response != null && response.getPaymentInfos() != null) {
                results = response.getPaymentInfos();
            }
        } catch (Throwable e) {
            logger.error("查询付款状态异常，银行批次号：" + request.getBankBatchSeqID(), e);
        }
        saveAndContinueLinkPay(results);
    }
}
