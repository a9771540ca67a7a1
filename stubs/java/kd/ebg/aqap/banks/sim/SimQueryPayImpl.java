/* Stand-in (sample bank bundle SIMBANK_DC): pay-status-query plugin of the sample bank. */
package kd.ebg.aqap.banks.sim;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.business.util.pojo.BankResPaymentInfo;
import kd.ebg.aqap.business.util.pojo.MatchPayStatusModel;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;

import org.jdom2.Element;

/**
 * 付款状态查询：按银行批次号查询（QUERYPAY），按收款账号、户名、金额把银行记录匹配到付款并写入状态。
 * Queries a bank batch and matches the bank rows to the payments by payee account, name and amount.
 */
public class SimQueryPayImpl extends AbstractBankXmlImpl implements IQueryPay {

    private static final String MATCH_RULE = "ACCOUNT_NAME_AMOUNT";

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        Element request = SimXml.newMessage("QUERYPAY");
        SimXml.add(request.getChild("body"), "batchNo", bankPayRequest.getBankBatchSeqID());
        Element reply = SimXml.exchange(this, request);
        if (!SimXml.OK.equals(SimXml.head(reply, "code"))) {
            // 银行查不到批次或拒绝查询：状态不变，下次再查
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行查询付款状态失败：%s。",
                    "SimQueryPayImpl_0", "ebg-aqap-business"), SimXml.head(reply, "msg")));
        }
        List<BankResPaymentInfo> rows = new ArrayList<>();
        for (Element instr : reply.getChild("body").getChildren("instr")) {
            BankResPaymentInfo row = new BankResPaymentInfo(instr.getChildTextTrim("recAcc"),
                    instr.getChildTextTrim("recName"), instr.getChildTextTrim("amount"));
            String status = instr.getChildTextTrim("status");
            row.setPaymentState(toState(status));
            row.setBankStatus(status);
            row.setBankMsg(instr.getChildTextTrim("reason"));
            rows.add(row);
        }
        List<PaymentInfo> infos = CommonPayStatusMatchUtil.HandlePayStatus(new MatchPayStatusModel(MATCH_RULE, rows),
                bankPayRequest.getPaymentInfos());
        return EBGBusinessUtils.buildQueryPayResponse(infos);
    }

    /**
     * 银行状态：SUCCESS 成功，FAIL 失败，其他（处理中）仍为已提交
     */
    private static PaymentState toState(String status) {
        if ("SUCCESS".equals(status)) {
            return PaymentState.SUCCESS;
        }
        return "FAIL".equals(status) ? PaymentState.FAIL : PaymentState.SUBMITED;
    }
}
