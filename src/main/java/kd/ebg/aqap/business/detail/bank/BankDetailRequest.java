/*
 * 交易明细查询的银行请求：查询账号、币种与起止日期。
 * Bank-side request of a transaction-detail query: account, currency and date range.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

/**
 * Plain mutable holder of the detail query's account, name, currency and inclusive date range.
 * PackerUtil.packerDetail reads all five as placeholders, formatting the dates with the plugin
 * pattern and writing null as empty text. ParseAqapUtil.parseBalance uses its currency and, when
 * asked, its account.
 */
public class BankDetailRequest {

    /** 查询账号 */
    private String accNo;
    /** 户名 */
    private String accName;
    /** 银行币种 */
    private String currency;
    /** 起始日期（含） */
    private LocalDate startDate;
    /** 截止日期（含） */
    private LocalDate endDate;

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

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }
}
