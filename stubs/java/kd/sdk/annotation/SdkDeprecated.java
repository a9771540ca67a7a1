/* Stand-in for the platform SDK's marker of members kept only for old plugins. */
package kd.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an SDK member that is kept for existing plugins but should not be used by new ones.
 * 标记仅为兼容旧插件保留的接口。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface SdkDeprecated {
}
