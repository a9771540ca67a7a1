/* Stand-in for the framework's client request base: a small working replacement. */
package kd.ebg.egf.common.entity.base;

/**
 * 客户端请求基类：携带报文头。
 * Base of client requests handled by an EBServiceMethod.
 */
public abstract class EBRequest {

    private EBHeader header;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }
}
