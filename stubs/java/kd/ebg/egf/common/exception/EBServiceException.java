/* Stand-in for the framework's service exception. */
package kd.ebg.egf.common.exception;

/**
 * Failure while serving a request. 服务处理异常。
 */
public class EBServiceException extends EBBaseException {

    private static final long serialVersionUID = 1L;

    public EBServiceException(String message) {
        super(message);
    }

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
