/* Stand-in for the framework's pre-check exception. */
package kd.ebg.egf.common.exception;

/**
 * Request rejected by a check before any bank call. 前置校验异常。
 */
public class EBPreCheckException extends EBBaseException {

    private static final long serialVersionUID = 1L;

    public EBPreCheckException(String message) {
        super(message);
    }

    public EBPreCheckException(String message, Throwable cause) {
        super(message, cause);
    }
}
