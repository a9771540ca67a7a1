/* Stand-in (sample bank bundle SIMBANK_DC): payment pretreatment of the sample bank. */
package kd.ebg.aqap.banks.sim;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.utils.LinkPayUtils;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 付款预处理：本行支持的境内付款子业务类型（含联动支付的下拨、对外支付、上划）由 SimPayImpl 付款，
 * 原生联动支付由 SimNativeLinkPayImpl 付款；不支持的类型不指定实现类。
 * Names the pay class of each payment the sample bank serves; others get no implementation class.
 */
public class SimPretreat implements IPretreat {

    /** 本行支持的付款子业务类型（小写） */
    private static final Set<String> SUB_BIZ_TYPES = new HashSet<>(Arrays.asList("pay", "individual", "company",
            "pay_for_capital_allocation", "salary", "pay_for_agentpay", "pay_for_salary"));

    /** 分步骤联动支付的各步骤 */
    private static final Set<String> LINK_PAY_STEPS = new HashSet<>(Arrays.asList(LinkPayUtils.LINKPAY_TYPE_TRANSDOWN,
            LinkPayUtils.LINKPAY_TYPE_PAY, LinkPayUtils.LINKPAY_TYPE_TRANSUP));

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        String subBizType = paymentInfo.getSubBizType() == null ? "" : paymentInfo.getSubBizType().toLowerCase(Locale.ROOT);
        String linkpayType = paymentInfo.getLinkpayType();
        if (LinkPayUtils.SUB_BIZ_TYPE_LINKPAY.equals(subBizType)) {
            if (LinkPayUtils.LINKPAY_TYPE_NATIVE.equals(linkpayType)) {
                paymentInfo.setImplClassName(SimNativeLinkPayImpl.class.getName());
            } else if (LINK_PAY_STEPS.contains(linkpayType)) {
                paymentInfo.setImplClassName(SimPayImpl.class.getName());
            }
        } else if (SUB_BIZ_TYPES.contains(subBizType)) {
            paymentInfo.setImplClassName(SimPayImpl.class.getName());
        }
    }
}
