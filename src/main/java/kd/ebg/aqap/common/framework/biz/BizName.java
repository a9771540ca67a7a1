/*
 * Business names: the services this module offers, and (in Pay) the payment sub business types a pay
 * line may carry. Sub types are compared with the request's subBizType ignoring case.
 * 业务名称。
 */
package kd.ebg.aqap.common.framework.biz;

public enum BizName {

    /** 付款 */
    PAY,
    /** 境外付款 */
    OVERSEAPAY,
    /** 联动支付 */
    LINK_PAY,
    /** 手工修改付款状态 */
    UPDATE_PAY_STATUS;

    /**
     * 付款业务子类型。
     */
    public enum Pay {
        /** 对私付款 */
        INDIVIDUAL,
        /** 对公付款 */
        COMPANY,
        /** 资金调拨 */
        PAY_FOR_CAPITAL_ALLOCATION,
        /** 收款 */
        INCOME,
        /** 工资 */
        SALARY,
        /** 联动支付的付款 */
        PAY_FOR_LINKPAY,
        /** 代发代付 */
        PAY_FOR_AGENTPAY,
        /** 代发工资 */
        PAY_FOR_SALARY
    }
}
