package com.zaldarel.component.i18n;

import java.util.HashMap;

/**
 * One message code: its name, and the text for each language tag.
 */
public class I18nKey extends HashMap<String, String> {

    private static final long serialVersionUID = 4207519561432781935L;

    /**
     * Not a map entry, so the equals and hashCode inherited from HashMap ignore it.
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
