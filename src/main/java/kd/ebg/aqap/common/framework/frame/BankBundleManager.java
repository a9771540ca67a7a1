/*
 * Holds the bank bundles registered at start, one per bank version: the bank's short name, its
 * keywords and its implementation classes. getImpl/getSyncAccountImpl answer with a new instance of
 * the bundle's class of the asked type; for a payment the class named by its implClassName is used.
 * Keywords refreshed at run time are cached apart from the bundle's own.
 * 银行插件包管理：按银行版本登记简称、关键字与实现类。
 */
package kd.ebg.aqap.common.framework.frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Serves one shared instance through which bank implementations are found. register fills a map
 * keyed by bank version id. getImpl first tries a payment's own implClassName, then walks the
 * bundle's classes in registration order, and builds a fresh object each time. Both maps are
 * ConcurrentHashMaps, and every list goes in and out as a copy, so callers never share a list with
 * the manager.
 */
public class BankBundleManager {

    private static final BankBundleManager INSTANCE = new BankBundleManager();

    private final Map<String, Bundle> bundles = new ConcurrentHashMap<>();
    // 运行时刷新的银行关键字
    private final Map<String, List<String>> keyWords = new ConcurrentHashMap<>();

    public static BankBundleManager getInstance() {
        return INSTANCE;
    }

    /**
     * 登记一个银行版本的插件包（启动时调用）
     */
    public void register(String bankVersionID, String bankShortName, List<String> bankKeyWords, List<Class<?>> implClasses) {
        // Registering a version id again replaces its earlier bundle. A null keyword or class list
        // makes the ArrayList copy throw NullPointerException.
        bundles.put(bankVersionID, new Bundle(bankShortName, new ArrayList<>(bankKeyWords), new ArrayList<>(implClasses)));
    }

    /**
     * 插件包中type类型的实现；data为付款时取其implClassName指定的实现类。无实现时返回null
     */
    public <T> T getImpl(String bankVersionID, Class<T> type, Object data) {
        if (data instanceof PaymentInfo && StringUtils.isNotEmpty(((PaymentInfo) data).getImplClassName())) {
            String className = ((PaymentInfo) data).getImplClassName();
            try {
                Class<?> implClass = Class.forName(className, true, BankBundleManager.class.getClassLoader());
                // A loaded class that is not of the asked type is ignored and lookup falls through
                // to the bundle. So an implClassName of the wrong type yields the bundle's class
                // rather than an error.
                if (type.isAssignableFrom(implClass)) {
                    return newInstance(type, implClass);
                }
            } catch (ClassNotFoundException e) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s类加载失败。",
                        "BankBundleManager_0", "ebg-aqap-business"), className), e);
            }
        }
        Bundle bundle = bundles.get(bankVersionID);
        if (bundle != null) {
            // The first assignable class wins. If two registered classes both implement the type,
            // the one listed earlier at registration is built.
            for (Class<?> implClass : bundle.implClasses) {
                if (type.isAssignableFrom(implClass)) {
                    return newInstance(type, implClass);
                }
            }
        }
        // Null comes back for an unknown version or when no class matches, so callers must check
        // before use.
        return null;
    }

    public <T> T getSyncAccountImpl(String bankVersionID, Class<T> type) {
        // Null data skips the implClassName path, so only the bundle's classes are searched.
        return getImpl(bankVersionID, type, null);
    }

    public String getBankShortName(String bankVersionID) {
        Bundle bundle = bundles.get(bankVersionID);
        return bundle == null ? "" : bundle.shortName;
    }

    /**
     * 插件包自带的银行关键字
     */
    public List<String> getBankKeyWords(String bankVersionID) {
        Bundle bundle = bundles.get(bankVersionID);
        return bundle == null ? new ArrayList<>(0) : new ArrayList<>(bundle.keyWords);
    }

    /**
     * 内存中缓存的银行关键字，未缓存时为空
     */
    public List<String> getKeyWords(String bankVersionID) {
        List<String> cached = keyWords.get(bankVersionID);
        // Reads only the run-time cache, never the bundle's own keywords; a version never set
        // yields an empty list.
        return cached == null ? new ArrayList<>(0) : new ArrayList<>(cached);
    }

    public void setKeyWords(String bankVersionID, List<String> words) {
        keyWords.put(bankVersionID, new ArrayList<>(words));
    }

    private static <T> T newInstance(Class<T> type, Class<?> implClass) {
        try {
            // Needs an accessible no-argument constructor; a missing or inaccessible one surfaces
            // as a service exception naming the class.
            return type.cast(implClass.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("%s实例化失败。",
                    "BankBundleManager_1", "ebg-aqap-business"), implClass.getName()), e);
        }
    }

    private static final class Bundle {
        private final String shortName;
        private final List<String> keyWords;
        private final List<Class<?>> implClasses;

        private Bundle(String shortName, List<String> keyWords, List<Class<?>> implClasses) {
            this.shortName = shortName;
            this.keyWords = keyWords;
            this.implClasses = implClasses;
        }
    }
}
