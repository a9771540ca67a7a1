/*
 * Who made the last state change of a payment: the system (bank result) or a person by hand.
 * 付款状态更新方式。
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum UpdateOpState {

    /** 系统根据银行结果更新 */
    SYSTEM("SYSTEM"),
    /** 手工修改 */
    MANUAL("MANUAL");

    private final String id;

    UpdateOpState(String id) {
        this.id = id;
    }

    /**
     * 存入付款记录 updateOperation 的值。
     */
    public String getId() {
        return id;
    }
}
