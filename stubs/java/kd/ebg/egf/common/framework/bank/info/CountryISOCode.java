/* Stand-in for the framework's country code record: a small working replacement. */
package kd.ebg.egf.common.framework.bank.info;

/**
 * 国家代码：编号、名称及两位 ISO 代码（取自国家表 bd_country）。
 * A country with its number, name and two-letter ISO code.
 */
public class CountryISOCode {

    /** 国家编号 */
    private String number;
    /** 国家名称 */
    private String name;
    /** 两位 ISO 国家代码 */
    private String twoCountryCode;

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTwoCountryCode(String twoCountryCode) {
        this.twoCountryCode = twoCountryCode;
    }
}
