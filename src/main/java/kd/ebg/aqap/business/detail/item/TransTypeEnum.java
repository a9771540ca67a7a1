/*
 * 明细交易类型。名称用作付款扩展信息中的键，例如退票流水号记在 "refund" 下。
 * Transaction types of details; the name is the key under which a payment keeps the related serial.
 */
package kd.ebg.aqap.business.detail.item;

public enum TransTypeEnum {

    /** 退票 */
    REFUND("refund");

    private final String name;

    TransTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
