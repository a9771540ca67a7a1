/* Stand-in for the framework's exception factory. */
package kd.ebg.egf.common.exception;

/**
 * Builds the gateway exceptions; callers throw what it returns. 异常构造工具。
 */
public final class EBExceiptionUtil {

    private EBExceiptionUtil() {
    }

    public static EBPreCheckException preCheckException(String message) {
        return new EBPreCheckException(message);
    }

    public static EBPreCheckException preCheckException(String message, Throwable cause) {
        return new EBPreCheckException(message, cause);
    }

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    /** Wraps a failure, keeping its message. */
    public static EBServiceException serviceException(Throwable cause) {
        return new EBServiceException(cause.getMessage(), cause);
    }

    public static EBDuplicateException duplicateException(String message) {
        return new EBDuplicateException(message);
    }

    public static EBDuplicateException duplicateException(String message, Throwable cause) {
        return new EBDuplicateException(message, cause);
    }
}
