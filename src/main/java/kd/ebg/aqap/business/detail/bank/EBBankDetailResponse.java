/*
 * 交易明细查询的银行响应：解析出的明细列表。
 * Bank-side response of a transaction-detail query: the parsed details.
 */
package kd.ebg.aqap.business.detail.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;

public class EBBankDetailResponse {

    private final List<DetailInfo> details;

    /**
     * @param details 明细，null 视为空列表；列表保持可变，以便按需颠倒顺序
     */
    public EBBankDetailResponse(List<DetailInfo> details) {
        this.details = details == null ? new ArrayList<>(0) : details;
    }

    public List<DetailInfo> getDetails() {
        return details;
    }
}
