/*
 * Bean registry: the host registers beans at start. A type without a registered bean is answered
 * by its static getInstance() singleton when it has one, otherwise with null.
 * Bean注册表：未注册时回退到类的getInstance()单例。
 */
package kd.ebg.aqap.common.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public final class SpringContextUtil {

    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>();

    private SpringContextUtil() {
    }

    public static <T> void registerBean(Class<T> type, T bean) {
        if (bean == null) {
            BEANS.remove(type);
        } else {
            BEANS.put(type, bean);
        }
    }

    public static <T> T getBean(Class<T> type) {
        Object bean = BEANS.get(type);
        return type.cast(bean != null ? bean : singletonOf(type));
    }

    private static Object singletonOf(Class<?> type) {
        try {
            Method method = type.getMethod("getInstance");
            if (!Modifier.isStatic(method.getModifiers()) || !type.isAssignableFrom(method.getReturnType())) {
                return null;
            }
            return method.invoke(null);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
