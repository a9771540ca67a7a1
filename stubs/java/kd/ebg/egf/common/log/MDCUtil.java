/* Stand-in for the framework's MDC helper: puts the business keys of a call on the logging MDC. */
package kd.ebg.egf.common.log;

import org.slf4j.MDC;

import kd.ebg.egf.common.context.EBContext;

/**
 * Business keys of the running call on the slf4j MDC, so each log line names its customer,
 * bank and batch. 日志MDC业务字段。
 */
public final class MDCUtil {

    private static final String CUSTOM_ID = "customID";
    private static final String BANK_VERSION_ID = "bankVersionID";
    private static final String BANK_LOGIN_ID = "bankLoginID";
    private static final String BIZ_SEQ_ID = "bizSeqID";
    private static final String TRACE_ID = "traceID";
    private static final String BUSINESS_TYPE = "bussiness_type";

    private MDCUtil() {
    }

    /** Puts the context's customer, bank version, bank login, batch and trace id on the MDC. */
    public static void initMDC(EBContext context) {
        put(CUSTOM_ID, context.getCustomID());
        put(BANK_VERSION_ID, context.getBankVersionID());
        put(BANK_LOGIN_ID, context.getBankLoginID());
        put(BIZ_SEQ_ID, context.getBizSeqID());
        put(TRACE_ID, context.getLogRequestSeqID());
    }

    /** Removes the business keys, including the business type the jobs put. */
    public static void clearBussinessMDC() {
        MDC.remove(CUSTOM_ID);
        MDC.remove(BANK_VERSION_ID);
        MDC.remove(BANK_LOGIN_ID);
        MDC.remove(BIZ_SEQ_ID);
        MDC.remove(TRACE_ID);
        MDC.remove(BUSINESS_TYPE);
    }

    private static void put(String key, String value) {
        if (value == null) {
            MDC.remove(key);
        } else {
            MDC.put(key, value);
        }
    }
}
