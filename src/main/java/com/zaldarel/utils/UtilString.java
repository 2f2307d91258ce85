package com.zaldarel.utils;

import com.zaldarel.component.i18n.I18nConverts;

import org.springframework.util.StringUtils;

public final class UtilString {

    /**
     * Splits on any of the delimiter characters, trimming each token and dropping empty ones.
     */
    public static String[] tokenizeToStringArray(String str, String delimiters) {
        // A null string gives an empty array rather than null.
        return StringUtils.tokenizeToStringArray(str, delimiters);
    }

    public static boolean isEmpty(String str) {
        // Only null and "" count as empty; whitespace does not.
        return str == null || str.isEmpty();
    }

    /**
     * 格式化占位字符 {}, the same as I18nConverts.place.
     */
    public static String place(String str, Object... objs) {
        return I18nConverts.place(str, objs);
    }
}
