/*
 * Mutable event row that EventCodec fills and turns into an insert order.
 */
package com.up.ads.event;

public class EventRecord {
    public int level;
    public int status;
    public String randomId;
    public String name;
    public String content;
    public long timestamp;
}
