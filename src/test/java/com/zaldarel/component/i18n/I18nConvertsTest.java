/*
 * Checks I18nConverts lookups after a Spring context has started the i18n package, and its {}
 * placeholder filling, which needs no context.
 */
package com.zaldarel.component.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class I18nConvertsTest {

    @Test
    void looksUpMessagesLoadedAtStartUp() {
        try (AnnotationConfigApplicationContext context =
                new AnnotationConfigApplicationContext("com.zaldarel.component.i18n")) {
            assertEquals("Hello", I18nConverts.message(Locale.ENGLISH, "greeting"));
            assertEquals("你好", I18nConverts.message(Locale.SIMPLIFIED_CHINESE, "greeting"));
            // There is no fallback from en_US to plain English, so the result is null even though
            // the English entry exists.
            assertNull(I18nConverts.message(Locale.US, "greeting"));
            assertEquals("none", I18nConverts.message(Locale.ENGLISH, "unknown", "none"));
            // The arguments fill the welcome text in order, "Ann" then 3; with an unknown key
            // messageFormat gives null.
            assertEquals("Welcome Ann, you have 3 new messages",
                    I18nConverts.messageFormat(Locale.ENGLISH, "welcome", "Ann", 3));
            assertNull(I18nConverts.messageFormat(Locale.ENGLISH, "unknown", "Ann"));
        }
    }

    @Test
    void placeFillsOnlyAsManySlotsAsParams() {
        // Each parameter fills one {} from the left, and slots with no parameter stay as literal
        // text, so "a{}b{}" with 1 becomes "a1b{}".
        assertEquals("a1b{}", I18nConverts.place("a{}b{}", 1));
        assertEquals("a{}b", I18nConverts.place("a{}b"));
    }
}
