/*
 * Resolves message codes for a locale through I18nManager and fills "{}" placeholders in order
 * with the given arguments.
 */
package com.zaldarel.component.i18n;

import java.util.Locale;

/**
 * 国际化处理
 *
 */
public final class I18nConverts {
    /**
     * 转换国际化code到指定文本,指定默认值
     */
    public static String message(Locale locale, String code, String defaultValue) {
        String value = I18nManager.getValue(code, locale);
        // A code with no entry gives null here, which is replaced by the caller's default.
        if (value == null) {
            return defaultValue;
        } else
            return value;
    }

    /**
     * 转换国际化code到指定文本
     */
    public static String message(Locale locale, String code) {
        return I18nManager.getValue(code, locale);
    }

    /**
     * 转换国际化code到指定文本,并且格式化占位字符 {}
     */
    public static String messageFormat(Locale locale, String code, Object... params) {
        String value = I18nManager.getValue(code, locale);
        // A missing code returns null without any formatting.
        if (value == null) {
            return value;
        } else
            return place(value, params);
    }

    /**
     * 格式化占位字符 {}
     */
    public static String place(String str, Object... objs) {
        if (objs == null || objs.length == 0) {
            return str;
        } else {
            StringBuilder sb = new StringBuilder();
            char[] chs = str.toCharArray();
            int pi = 0;
            for (int i = 0; i < chs.length; i++) {
                // Each "{}" takes the next argument. Once the arguments run out, later pairs stay
                // literal and extra arguments are ignored, e.g. place("a{}b{}", 1) gives "a1b{}".
                if (chs[i] == '{' && i + 1 < chs.length && chs[i + 1] == '}' && objs.length > pi) {
                    // Steps past the closing brace so it is not copied.
                    i++;
                    sb.append(objs[pi++].toString());
                } else {
                    sb.append(chs[i]);
                }
            }
            return sb.toString();
        }
    }
}
