/*
 * Pairs a compiled class with the time it was built, so callers can tell whether a newer source
 * should replace it.
 */
package com.zaldarel.component.groovy;

public class CacheValue {
    private Class<?> clazz;
    private long     updateTime;

    public CacheValue(Class<?> clazz, long updateTime) {
        this.clazz = clazz;
        this.updateTime = updateTime;
    }

    /**
     * The test is strictly earlier, so an equal time keeps the cached class.
     */
    public boolean isOld(long time) {
        return updateTime < time;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
