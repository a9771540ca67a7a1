/* Stand-in for the framework's duplicate exception. */
package kd.ebg.egf.common.exception;

/**
 * Request suspected to repeat an earlier one. 重复请求异常。
 */
public class EBDuplicateException extends EBBaseException {

    private static final long serialVersionUID = 1L;

    public EBDuplicateException(String message) {
        super(message);
    }

    public EBDuplicateException(String message, Throwable cause) {
        super(message, cause);
    }
}
