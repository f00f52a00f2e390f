/*
 * Receives logged type/value pairs, reports readiness, flushes and takes loaded identifiers.
 */
package com.up.ads.eventlog;

public interface EventSink {
    void log(String eventType, String value);
    boolean canAccept();
    void flush();

    void onIdsLoaded(String userIdCache, String userToken);
}
