package com.zaldarel.utils;

/**
 * Snowflake ids: 41 bits of milliseconds since EPOCH, 5 bits of datacenter, 5 bits of worker and
 * a 12-bit sequence for calls in the same millisecond.
 */
public class SnowflakeWorker {

    private static final long EPOCH = 1577836800000L;
    private static final long MAX_ID = 31L;
    /**
     * 2^12 - 1, so at most 4096 ids per millisecond before nextId waits.
     */
    private static final long SEQUENCE_MASK = 4095L;

    private final long workerId;
    private final long datacenterId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    public SnowflakeWorker(long workerId, long datacenterId) {
        if (workerId < 0 || workerId > MAX_ID || datacenterId < 0 || datacenterId > MAX_ID) {
            throw new IllegalArgumentException("workerId and datacenterId must be between 0 and " + MAX_ID);
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    /**
     * Synchronized because sequence and lastTimestamp are read and updated together.
     */
    public synchronized long nextId() {
        // A clock that steps back keeps the last timestamp, so ids never repeat.
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                // The sequence is used up in this millisecond: wait for the next one.
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // Worker sits at bit 12, datacenter at 17 and time from 22; datacenter 1, worker 2,
        // sequence 3 give 131072 + 8192 + 3 = 139267 below the time.
        return ((timestamp - EPOCH) << 22) | (datacenterId << 17) | (workerId << 12) | sequence;
    }
}
