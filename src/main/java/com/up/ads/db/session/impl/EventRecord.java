/*
 * Marks one queued event with the wall-clock milliseconds at its creation.
 */
package com.up.ads.db.session.impl;

public class EventRecord {
    public long timestamp;

    public static EventRecord create() {
        EventRecord record = new EventRecord();
        record.timestamp = System.currentTimeMillis();
        return record;
    }
}
