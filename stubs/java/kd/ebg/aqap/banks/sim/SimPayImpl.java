/* Stand-in (sample bank bundle SIMBANK_DC): pay plugin of the sample bank. */
package kd.ebg.aqap.banks.sim;

import java.util.List;

import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;

import org.jdom2.Element;

/**
 * 付款：一个银行批次发一笔 PAY 报文。银行受理的指令置为已提交（待查询结果），批次号重复时置为未确认，
 * 其他拒绝整批失败。
 * Sends one bank batch; accepted instructions become SUBMITED, a duplicate batch UNKNOWN, any other refusal FAIL.
 */
public class SimPayImpl extends AbstractBankXmlImpl implements IPay {

    /** 银行应答：批次号重复（可能已受理过） */
    private static final String DUPLICATE_BATCH = "1002";

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();
        Element request = SimXml.newMessage("PAY");
        Element body = request.getChild("body");
        SimXml.add(body, "batchNo", bankPayRequest.getBankBatchSeqID());
        SimXml.add(body, "count", infos.size());
        SimXml.add(body, "total", bankPayRequest.getTotalAmount() == null ? null : bankPayRequest.getTotalAmount().toPlainString());
        for (PaymentInfo info : infos) {
            body.addContent(instruction(info));
        }
        Element reply = SimXml.exchange(this, request);
        String code = SimXml.head(reply, "code");
        String msg = SimXml.head(reply, "msg");
        if (SimXml.OK.equals(code)) {
            String batchNo = reply.getChild("body").getChildTextTrim("batchNo");
            for (Element answer : reply.getChild("body").getChildren("instr")) {
                PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(infos, batchNo, answer.getChildTextTrim("seq"));
                if (info != null) {
                    EBGBusinessUtils.setPaymentState(info, PaymentState.SUBMITED, msg, answer.getChildTextTrim("status"), msg);
                }
            }
        } else if (DUPLICATE_BATCH.equals(code)) {
            for (PaymentInfo info : infos) {
                EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN, msg, code, msg);
            }
        } else {
            EBGBusinessUtils.setPaymentFailState(infos, msg, code, msg);
        }
        EBBankPayResponse response = new EBBankPayResponse();
        response.setPaymentInfos(infos);
        return response;
    }

    /**
     * 一笔付款指令；批内顺序号为指令号
     */
    protected Element instruction(PaymentInfo info) {
        Element instr = new Element("instr");
        SimXml.add(instr, "seq", info.getBankSerialNo());
        SimXml.add(instr, "payAcc", info.getAccNo());
        SimXml.add(instr, "recAcc", info.getIncomeAccNo());
        SimXml.add(instr, "recName", info.getIncomeAccName());
        SimXml.add(instr, "amount", info.getAmount() == null ? null : info.getAmount().toPlainString());
        SimXml.add(instr, "use", info.getExplanation());
        return instr;
    }
}
