/*
 * Body of a manual status update: the details to change and their count.
 * 手工修改付款状态报文体。
 */
package kd.ebg.aqap.common.entity.biz.paystatus;

import java.util.List;

public class PayStatusBody {

    /** 修改笔数 */
    private int totalCount;
    /** 修改明细 */
    private List<PayStatusDetail> details;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<PayStatusDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PayStatusDetail> details) {
        this.details = details;
    }
}
