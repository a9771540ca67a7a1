/* Stand-in for the framework's base exception of gateway errors. */
package kd.ebg.egf.common.exception;

/**
 * Base of the gateway's business exceptions; the message is what the caller sees. 业务异常基类。
 */
public class EBBaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EBBaseException(String message) {
        super(message);
    }

    public EBBaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
