/* Stand-in for the framework's request-context helpers: a small working replacement. */
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;

/**
 * 从当前上下文取请求相关的设置。
 * Settings of the current call derived from the thread's EBContext.
 */
public final class RequestContextUtils {

    private RequestContextUtils() {
    }

    /**
     * 当前银行版本的报文字符集（银行版本未配置时为 UTF-8）
     */
    public static String getCharset() {
        EBContext context = EBContext.getContext();
        String bankVersionID = context.getBankVersionID();
        BankAcnt acnt = context.getBankAcnt();
        if ((bankVersionID == null || bankVersionID.isEmpty()) && acnt != null) {
            bankVersionID = acnt.getBankVersionId();
        }
        return BankVersionRepository.getInstance().getCharset(bankVersionID);
    }
}
