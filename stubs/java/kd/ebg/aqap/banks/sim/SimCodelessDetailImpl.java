/* Stand-in (sample bank bundle SIMBANK_DC): codeless detail plugin of the sample bank (configuration in seed.json, entity ebg_codeless). */
package kd.ebg.aqap.banks.sim;

import kd.ebg.aqap.business.detail.atomic.AbstractCodelessDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

/**
 * 交易明细（无代码）：请求按无代码模板打包、应答按无代码配置解析，按配置分页（场景编码 SIM_DETAIL）。
 * Codeless detail query: packed from the stored template, parsed and paged by the stored configuration.
 */
public class SimCodelessDetailImpl extends AbstractCodelessDetailImpl {

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public String getStructIdPacker() {
        return "SIM_DETAIL";
    }

    @Override
    public String getDateStr() {
        return "yyyyMMdd";
    }

    /**
     * 不自动打包时的请求：首页
     */
    @Override
    public String pack(BankDetailRequest request) {
        return getSendMsg(packerAuto(request, getFirstPageTag(), getStructIdPacker()));
    }

    /**
     * 手动解析（自动解析时不调用）：同样按无代码配置
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String bankResponse) {
        return parserUtil(request, bankResponse);
    }
}
