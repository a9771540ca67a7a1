/* Stand-in for the framework's client message header: a small working replacement. */
package kd.ebg.egf.common.entity.base;

/**
 * 客户端请求/响应报文头。
 * Header of a client request or response.
 */
public class EBHeader {

    /** 客户号 */
    private String customId;
    /** 账号（需校验账号的业务由网关据此载入账户） */
    private String accNo;
    /** 币种 */
    private String currency;
    /** 请求时间（毫秒时间戳） */
    private long requestTime;
    /** 业务类型 */
    private String bizType;
    /** 辅助业务类型 */
    private String subBizType;
    /** 业务流水号 */
    private String bizSeqID;
    /** 日志业务流水号 */
    private String logBizSeqID;
    /** 客户端名称 */
    private String clientName;
    /** 客户端版本 */
    private String clientVersion;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
}
