/* Stand-in for the framework's ISO currency record: a small working replacement. */
package kd.ebg.egf.common.model.currency;

/**
 * ISO 币种。
 * One ISO currency (entity ebg_isocurrency).
 */
public class IsoCurrency {

    /** ISO 币种代码，如 CNY */
    private String isoCode;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }
}
