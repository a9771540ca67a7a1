/*
 * A bank account as the business side syncs it; field names match the bank account model so the
 * two can be copied onto each other.
 * 同步的银行账号。
 */
package kd.ebg.aqap.common.entity.biz.syncaccount;

import java.util.List;

/**
 * Describes one bank account in a sync. It goes in with the account's data and comes back with
 * syncStatus and syncStatusMsg set for that account. Identity and routing data (number, currency,
 * customer id, login, bank version, bank, branch, CNAPS, SWIFT, place) are plain strings. The
 * switches hasEcny, hasNote and hasReceipt are Boolean objects, so an unset flag stays null
 * instead of false. Proxy entries hang off the account as a list of the nested Proxy type.
 */
public class Account {

    /** 账号 */
    private String accNo;
    /** 户名 */
    private String accName;
    /** 币种 */
    private String currency;
    /** 客户号 */
    private String customID;
    /** 前置机登录id */
    private String bankLoginId;
    /** 前置机描述 */
    private String bankLoginDesc;
    /** 银行版本号 */
    private String bankVersionId;
    /** 开户行名称 */
    private String bankName;
    /** 开户网点号 */
    private String branchNo;
    /** 联行号 */
    private String cnaps;
    /** SWIFT码 */
    private String swiftCode;
    /** 国家 */
    private String country;
    /** 省份 */
    private String province;
    /** 城市 */
    private String city;
    /** 是否钱包账户 */
    private Boolean hasEcny;
    /** 钱包等级 */
    private String accEcnyLevel;
    /** 钱包类型 */
    private String accEcnyType;
    /** 是否启用电票 */
    private Boolean hasNote;
    /** 是否启用电子回单 */
    private Boolean hasReceipt;
    /** 代理信息 */
    private List<Proxy> proxy;
    /** 同步结果：SUCCESS/FAIL */
    private String syncStatus;
    /** 同步结果说明 */
    private String syncStatusMsg;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getBankLoginDesc() {
        return bankLoginDesc;
    }

    public void setBankLoginDesc(String bankLoginDesc) {
        this.bankLoginDesc = bankLoginDesc;
    }

    /**
     * Names the bank version, which is the key BankBundleManager uses to find the bank's bundle
     * and its implementation classes.
     */
    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public String getCnaps() {
        return cnaps;
    }

    public void setCnaps(String cnaps) {
        this.cnaps = cnaps;
    }

    public String getSwiftCode() {
        return swiftCode;
    }

    public void setSwiftCode(String swiftCode) {
        this.swiftCode = swiftCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * May return null, so unboxing it into a boolean without a check throws NullPointerException.
     */
    public Boolean getHasEcny() {
        return hasEcny;
    }

    public void setHasEcny(Boolean hasEcny) {
        this.hasEcny = hasEcny;
    }

    public String getAccEcnyLevel() {
        return accEcnyLevel;
    }

    public void setAccEcnyLevel(String accEcnyLevel) {
        this.accEcnyLevel = accEcnyLevel;
    }

    public String getAccEcnyType() {
        return accEcnyType;
    }

    public void setAccEcnyType(String accEcnyType) {
        this.accEcnyType = accEcnyType;
    }

    /**
     * Like hasEcny, this may be null, which means unset rather than false.
     */
    public Boolean getHasNote() {
        return hasNote;
    }

    public void setHasNote(Boolean hasNote) {
        this.hasNote = hasNote;
    }

    public Boolean getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(Boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this account. It is null
     * until setProxy is called.
     */
    public List<Proxy> getProxy() {
        return proxy;
    }

    public void setProxy(List<Proxy> proxy) {
        this.proxy = proxy;
    }

    /**
     * Filled in the answer, not the request. It holds SUCCESS or FAIL as text, which differ from
     * the BANK_ prefixed EbStatus names.
     */
    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Explains the sync result for this account and is read together with syncStatus.
     */
    public String getSyncStatusMsg() {
        return syncStatusMsg;
    }

    public void setSyncStatusMsg(String syncStatusMsg) {
        this.syncStatusMsg = syncStatusMsg;
    }

    /**
     * One proxy entry of an account; copied field by field onto the bank account's proxy list.
     * 账号的代理信息。
     */
    public static class Proxy {

        /** 代理账号 */
        private String accNo;
        /** 代理户名 */
        private String accName;

        /**
         * These fields share their names with the account's accNo and accName, but they hold the
         * proxy account's number and name, not this account's.
         */
        public String getAccNo() {
            return accNo;
        }

        public void setAccNo(String accNo) {
            this.accNo = accNo;
        }

        public String getAccName() {
            return accName;
        }

        public void setAccName(String accName) {
            this.accName = accName;
        }
    }
}
