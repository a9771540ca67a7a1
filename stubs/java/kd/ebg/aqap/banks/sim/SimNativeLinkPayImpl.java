/* Stand-in (sample bank bundle SIMBANK_DC): native link-pay plugin of the sample bank. */
package kd.ebg.aqap.banks.sim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;

/**
 * 原生联动支付：末级子账户付给最终收款人的指令带上资金链路（母账户及其下各级子账户），银行一次下拨并付出。
 * Native link pay: the last child's payment carries the funding chain (parent, then the children above the payer);
 * the bank moves the funds down and pays out in one go.
 */
public class SimNativeLinkPayImpl extends SimPayImpl implements INativeLinkPayable {

    @Override
    protected Element instruction(PaymentInfo info) {
        Element instr = super.instruction(info);
        List<String> chain = new ArrayList<>();
        chain.add(info.getSys("linkPayParentAcnt"));
        String children = info.getSys("linkPayChildAcnts");
        if (children != null && !children.trim().isEmpty()) {
            chain.addAll(Arrays.asList(children.split(",")));
        }
        for (String acc : chain) {
            // 付款账户本身不在资金链路中
            if (acc != null && !acc.trim().isEmpty() && !acc.trim().equals(info.getAccNo())) {
                SimXml.add(instr, "fund", acc.trim());
            }
        }
        return instr;
    }
}
