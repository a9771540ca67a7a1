/* Stand-in for the platform's resource manager: returns the given text unchanged. */
package kd.bos.dataentity.resource;

/**
 * Multi-language text lookup; this stand-in has only the default language. 多语言文本（仅默认语言）。
 */
public final class ResManager {

    private ResManager() {
    }

    /**
     * Returns {@code text}; callers format it themselves.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
