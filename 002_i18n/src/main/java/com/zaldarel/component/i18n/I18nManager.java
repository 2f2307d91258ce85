/*
 * Holds the loaded keys in one static thread-safe map keyed by key name, filled by
 * I18nConfiguration and read by I18nConverts.
 */
package com.zaldarel.component.i18n;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

class I18nManager {
    private static final ConcurrentHashMap<String, I18nKey> keys = new ConcurrentHashMap<>();

    public static String getValue(String key, Locale locale) {
        I18nKey i18nKey = keys.get(key);
        if (i18nKey == null) {
            return null;
        }
        // The per-locale value is chosen by the locale's language tag, e.g. "en-US".
        return i18nKey.get(locale.toLanguageTag());
    }

    public static void put(I18nKey i18nKey) {
        keys.put(i18nKey.getKey(), i18nKey);
    }

}
