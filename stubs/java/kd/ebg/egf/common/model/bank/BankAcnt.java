/* Stand-in for the framework's bank account record: a small working replacement. */
package kd.ebg.egf.common.model.bank;

import java.util.List;

/**
 * 银企银行账户（实体 ebg_bankacnt，列名为字段名的下划线形式）。
 * A maintained bank account (entity ebg_bankacnt; columns are the snake_case field names).
 * getHasReceipt/getHasNote/getHasEcny keep the getter names the callers use.
 */
public class BankAcnt {

    /** 客户号 */
    private String customID;
    /** 账号 */
    private String accNo;
    /** 户名 */
    private String accName;
    /** 币种（ISO） */
    private String currency;
    /** 前置机号 */
    private String bankLoginId;
    /** 银行版本 */
    private String bankVersionId;
    /** 银行简称 */
    private String bankShortName;
    /** 开户行名称 */
    private String bankName;
    /** 联行名称 */
    private String cnapname;
    /** 联行号 */
    private String cnaps;
    /** 分行号 */
    private String branchNo;
    /** 地区码 */
    private String areaCode;
    /** 开户地址 */
    private String bankAddress;
    /** 城市 */
    private String city;
    /** 省份 */
    private String province;
    /** 国家（两位代码） */
    private String country;
    /** 是否电子回单账户 */
    private boolean hasReceipt;
    /** 是否电票账户 */
    private boolean hasNote;
    /** 是否数字人民币钱包账户 */
    private boolean hasEcny;
    /** 钱包等级 */
    private String accEcnyLevel;
    /** 钱包类型 */
    private String accEcnyType;
    /** 代理账户 */
    private List<Proxy> proxy;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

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

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public String getBankVersionId() {
        return bankVersionId;
    }

    public void setBankVersionId(String bankVersionId) {
        this.bankVersionId = bankVersionId;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCnapname(String cnapname) {
        this.cnapname = cnapname;
    }

    public String getCnaps() {
        return cnaps;
    }

    public void setCnaps(String cnaps) {
        this.cnaps = cnaps;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean getHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    public boolean getHasNote() {
        return hasNote;
    }

    public void setHasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    public boolean getHasEcny() {
        return hasEcny;
    }

    public void setHasEcny(boolean hasEcny) {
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

    public List<Proxy> getProxy() {
        return proxy;
    }

    public void setProxy(List<Proxy> proxy) {
        this.proxy = proxy;
    }

    /**
     * 代理账户
     */
    public static class Proxy {

        /** 代理账号 */
        private String accNo;
        /** 代理户名 */
        private String accName;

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
