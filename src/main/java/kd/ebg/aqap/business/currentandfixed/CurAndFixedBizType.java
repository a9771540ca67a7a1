/*
 * 活定期业务子类型：请求头 subBizType 传入名称，编码决定校验规则（"2" 为通知存款），操作类型用于响应。
 * Current/fixed deposit sub business types: name as sent in the header's subBizType, code, and the
 * operation type reported back (1 = deposit into fixed/notice, 2 = draw back to current).
 */
package kd.ebg.aqap.business.currentandfixed;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public enum CurAndFixedBizType {

    /** 活期转定期 */
    CURRENT_TO_FIXED("currentToFixed", "1", "1"),
    /** 活期转通知存款 */
    CURRENT_TO_NOTICE("currentToNotice", "2", "1"),
    /** 定期转活期（定期支取） */
    FIXED_TO_CURRENT("fixedToCurrent", "3", "2"),
    /** 通知存款转活期（通知支取） */
    NOTICE_TO_CURRENT("noticeToCurrent", "4", "2");

    private final String name;
    private final String code;
    private final String opType;

    CurAndFixedBizType(String name, String code, String opType) {
        this.name = name;
        this.code = code;
        this.opType = opType;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getOpType() {
        return opType;
    }

    /**
     * 按子业务类型名称（忽略大小写）查找，不支持的类型抛出业务异常
     */
    public static CurAndFixedBizType findCodeByName(String name) {
        for (CurAndFixedBizType type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw EBExceiptionUtil.serviceException(String.format(
                ResManager.loadKDString("不支持的活定期业务子类型：%s。", "CurAndFixedBizType_0", "ebg-aqap-business"), name));
    }
}
