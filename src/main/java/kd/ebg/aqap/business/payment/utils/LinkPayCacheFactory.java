/*
 * Hands each thread its own LinkPayTempCache; release() drops it when the request or step ends,
 * so nothing is carried over to the next job on the same thread.
 * 按线程提供联动支付临时缓存。
 */
package kd.ebg.aqap.business.payment.utils;

public class LinkPayCacheFactory {

    private static final LinkPayCacheFactory INSTANCE = new LinkPayCacheFactory();

    private final ThreadLocal<LinkPayTempCache> caches = ThreadLocal.withInitial(LinkPayTempCache::new);

    private LinkPayCacheFactory() {
    }

    public static LinkPayCacheFactory getInstance() {
        return INSTANCE;
    }

    public LinkPayTempCache getLinkPayTempCache() {
        return caches.get();
    }

    /**
     * 清理当前线程的缓存
     */
    public void release() {
        caches.remove();
    }
}
