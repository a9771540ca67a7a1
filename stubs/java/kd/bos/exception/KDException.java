/* Stand-in for the platform's base exception. */
package kd.bos.exception;

/**
 * Platform exception thrown by scheduled tasks. 平台异常。
 */
public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KDException(String message, Throwable cause) {
        super(message, cause);
    }
}
