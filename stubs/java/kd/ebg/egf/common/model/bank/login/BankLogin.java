/* Stand-in for the framework's bank login (front-end) record: a small working replacement. */
package kd.ebg.egf.common.model.bank.login;

/**
 * 前置机登录配置（实体 ebg_banklogin）：所属银行版本、前置机地址与启用状态。
 * A bank login: the bank front-end (ip, port) a customer's accounts talk through.
 */
public class BankLogin {

    /** 主键：客户号 + 前置机号 */
    private Key key;
    /** 前置机名称 */
    private String bankLoginName;
    /** 银行版本 */
    private String bankVersionId;
    /** 银行版本名称 */
    private String bankVersionName;
    /** 银行名称 */
    private String bankName;
    /** 前置机地址 */
    private String ip;
    /** 前置机端口 */
    private int port;
    /** 配置类型：0 共享前置机 */
    private String configType;
    /** 启用状态：1 启用 */
    private String enable;

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public String getBankLoginName() {
        return bankLoginName;
    }

    public void setBankLoginName(String bankLoginName) {
        this.bankLoginName = bankLoginName;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * 前置机主键
     */
    public static class Key {

        private final String customID;
        private final String bankLoginId;

        public Key(String customID, String bankLoginId) {
            this.customID = customID;
            this.bankLoginId = bankLoginId;
        }

        public String getCustomID() {
            return customID;
        }

        public String getBankLoginId() {
            return bankLoginId;
        }
    }
}
