/* Stand-in for the platform's request context: a thread-bound holder of tenant, account and trace id. */
package kd.bos.context;

/**
 * Request context bound to the current thread. 当前线程的请求上下文。
 */
public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

    private String tenantId;
    private String accountId;
    private String traceId;

    /** The context bound to this thread, or null when none was set. */
    public static RequestContext get() {
        return CURRENT.get();
    }

    /** Binds the context to this thread; null unbinds it. */
    public static void set(RequestContext requestContext) {
        if (requestContext == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(requestContext);
        }
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
