/*
 * One notice-deposit notification to cancel.
 * 取消通知明细。
 */
package kd.ebg.aqap.common.entity.biz.curandfixed.exifaze.cancel;

/**
 * One cancel line names the notice-deposit account by number, name, bank and bank number, plus the
 * notifyId to cancel. All five are plain text with no checks, so a missing notifyId only shows up
 * where the line is used.
 */
public class CancelNotificationReqDetail {

    /** 通知存款账号 */
    private String fixedAccNo;
    /** 通知存款户名 */
    private String fixedAccName;
    /** 开户行 */
    private String fixedAcntBank;
    /** 开户行行号 */
    private String fixedAcntBankNo;
    /** 通知编号 */
    private String notifyId;

    public String getFixedAccNo() {
        return fixedAccNo;
    }

    public void setFixedAccNo(String fixedAccNo) {
        this.fixedAccNo = fixedAccNo;
    }

    public String getFixedAccName() {
        return fixedAccName;
    }

    public void setFixedAccName(String fixedAccName) {
        this.fixedAccName = fixedAccName;
    }

    public String getFixedAcntBank() {
        return fixedAcntBank;
    }

    public void setFixedAcntBank(String fixedAcntBank) {
        this.fixedAcntBank = fixedAcntBank;
    }

    public String getFixedAcntBankNo() {
        return fixedAcntBankNo;
    }

    public void setFixedAcntBankNo(String fixedAcntBankNo) {
        this.fixedAcntBankNo = fixedAcntBankNo;
    }

    /**
     * Two lines for the same account differ only if their notifyId differs, and duplicates are not
     * rejected here.
     */
    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }
}
