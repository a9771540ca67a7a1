/* Pay and pay-status schedules (POST /job/...), the link-pay chain, POST /updatePayStatus. */
package kd.ebg.aqap.it;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/**
 * Each test seeds payments or a link-pay batch through PayFixture, runs job endpoints, and
 * compares joined status strings.
 */
public class PaymentJobsTest extends PayFixture {

    @Test
    public void payJobSubmitsPackagedBankBatches() throws Exception {
        // Bank batch BB1 holds A1 and A2 (A2 to the refused payee), and BB2 holds A3.
        store(pay("A1", "BB1", PAYEE), pay("A2", "BB1", REFUSED), pay("A3", "BB2", PAYEE));
        job("pay");
        // 同一银行批次只发一次（重复批次号会被银行拒为未确认）
        assertEquals("3;3;3", states("A1", "A2", "A3"));
    }

    @Test
    public void queryPayJobSettlesSubmittedPayments() throws Exception {
        store(pay("A1", "BB1", PAYEE), pay("A2", "BB1", REFUSED));
        job("pay");
        job("queryPay");
        // After pay and queryPay, A1 and A2 end differently; A2 keeps the bank's refusal naming
        // REFUSED as bank_msg.
        assertEquals("12;13|收款账户拒收：" + REFUSED, states("A1", "A2") + "|" + cols(PAYMENTS, "A2", "bank_msg"));
    }

    @Test
    public void linkPayChainEndsInSuccessOrInFailureWithReasons() throws Exception {
        linkPay(PAYEE, REFUSED);
        // Three queryPay runs advance the chain from transfer-down through payment to transfer-up.
        for (int i = 0; i < 3; i++) {
            job("queryPay");
        }
        assertEquals("linkPay_pay|BANK_SUCCESS|支付已成功|1", link("d1"));
        assertEquals("linkPay_transUp|BANK_FAIL|联动支付第二步对外支付失败，原因：收款账户拒收：" + REFUSED + "。资金自动上划成功。|0", link("d2"));
        // The five payments fit two transfer-downs, two outward payments and one transfer-up for
        // the refused d2.
        assertEquals(5, rows(PAYMENTS, "batch_seq_id", "L1").size());
    }

    @Test
    public void updatePayStatusSetsAFailedPaymentByHand() throws Exception {
        store(pay("A1", "BB1", PAYEE));
        set("A1", "status", 13, "status_msg", "交易失败", "bank_msg", "拒收", "bank_status", "F");
        JSONObject d = post("updatePayStatus", "{'header':{'customId':'CUST1'},'body':{'totalCount':1,'details':[{'batchSeqID':'BA',"
                + "'detailSeqID':'A1','modifyStatus':12,'operator':'张三','updateReason':'银行已确认'}]}}")
                .getJSONObject("body").getJSONArray("details").getJSONObject(0);
        assertEquals("BANK_SUCCESS|BANK_SUCCESS|修改状态完成(银行状态：F，银行返回信息：拒收;银企云：交易失败，原因：拒收。)",
                d.getString("updateStatus") + "|" + d.getString("ebStatus") + "|" + d.getString("ebStatusMsg"));
        // back_status keeps the status before the manual change, 13.
        assertEquals("12|MANUAL|张三|银行已确认|13", cols(PAYMENTS, "A1", "status", "update_operation", "operator", "reason", "back_status"));
    }
}
