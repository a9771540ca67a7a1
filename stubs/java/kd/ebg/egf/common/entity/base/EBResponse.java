/* Stand-in for the framework's client response base: a small working replacement. */
package kd.ebg.egf.common.entity.base;

/**
 * 客户端响应基类：携带报文头。
 * Base of client responses returned by an EBServiceMethod.
 */
public abstract class EBResponse {

    private EBHeader header;

    public EBHeader getHeader() {
        return header;
    }

    public void setHeader(EBHeader header) {
        this.header = header;
    }
}
