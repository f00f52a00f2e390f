/*
 * Holds a list of event maps and turns them into string payloads chunk by chunk, tracking how far
 * sending got and the retry and age counters BatchUploader reads. buildPayload clears the
 * per-chunk state and calls buildChunk, which concatenates each map's string value and collects
 * its int value into a comma-separated id list until a size limit stops it. getPayload returns the
 * last chunk for resending, and hasMore reports whether entries past sentIndex remain. Size limits
 * shrink after an OutOfMemoryError while appending.
 */
package com.up.ads.batch;

import com.up.ads.strings.AdIdStore;

import java.util.List;
import java.util.Map;

public class EventBatch {

    /**
     * canRetry allows retry counts 0, 1 and 2 only.
     */
    private static final int MAX_RETRY = 3;
    /**
     * isExpired turns true once age exceeds 128, that is after 129 sends.
     */
    private static final int MAX_AGE = 128;
    /**
     * Within one chunk entries 1 to 100 use maxPayloadChars and entries from 101 on use the
     * fallback limit.
     */
    private static final int MAX_ENTRIES = 100;
    private static final int MIN_MSG_COUNT = 2;

    public List events;
    public int sequence;

    private String ids;
    private int retryCount;
    /**
     * Index of the first entry not yet put into a chunk; each buildChunk advances it by every
     * entry it consumed, skipped ones included.
     */
    private int sentIndex;
    private int payloadCount;
    private int payloadChars;
    private int lastBatchSize;
    private int addedCount;
    private int age;
    private String payload;
    /**
     * Halved after an OutOfMemoryError while appending and never restored, so later chunks keep
     * the smaller limit: 49152 becomes 24576.
     */
    private int maxPayloadChars = 48 * 1024;
    private int fallbackPayloadChars = 16 * 1024;
    private boolean truncated;

    public EventBatch(List events) {
        this.events = events;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public boolean canRetry() {
        return retryCount < MAX_RETRY;
    }

    public void incrementRetry() {
        retryCount++;
    }

    public void incrementAge() {
        age++;
    }

    public boolean isExpired() {
        return age > MAX_AGE;
    }

    public String getPayload() {
        return payload;
    }

    public String getIds() {
        return ids;
    }

    public int getSentIndex() {
        return sentIndex;
    }

    /**
     * Returns -1 when the map is null, lacks the key or holds neither an Integer nor a Long; a
     * Long is narrowed with intValue.
     */
    private int readInt(Map<String, Object> map) {
        if (map != null && map.containsKey(AdIdStore.INT_KEY)) {
            Object val = map.get(AdIdStore.INT_KEY);
            if (val instanceof Integer) {
                return (Integer) val;
            }
            if (val instanceof Long) {
                return ((Long) val).intValue();
            }
        }
        return -1;
    }

    private String readString(Map<String, Object> map) {
        if (map != null && map.containsKey(AdIdStore.STRING_KEY)) {
            Object val = map.get(AdIdStore.STRING_KEY);
            if (val instanceof String) {
                return (String) val;
            }
        }
        return null;
    }

    public boolean hasMore() {
        if (events != null) {
            return sentIndex < events.size();
        }
        return false;
    }

    private void reset() {
        addedCount = 0;
        payloadChars = 0;
        lastBatchSize = 0;
        ids = null;
        payload = null;
    }

    /**
     * reset runs first, so the chunk returned and kept for getPayload holds only new entries; on
     * OutOfMemoryError the event list is cleared and null returned, which makes BatchUploader drop
     * the batch.
     */
    public String buildPayload() {
        reset();
        try {
            return buildChunk();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            reset();
            events.clear();
            System.gc();
            return null;
        }
    }
    /**
     * Appends entries from the current position until a size limit is reached.
     * The first 100 entries use the larger limit (at least two entries per chunk),
     * later entries the smaller fallback limit.
     */
    private String buildChunk() {
        if (hasMore()) {
            int start = sentIndex;
            int totalChars = payloadChars;
            truncated = false;
            StringBuilder payloadBuf = new StringBuilder();
            StringBuilder idsBuf = new StringBuilder();
            if (ids != null) {
                idsBuf.append(ids);
                ids = null;
            }
            if (payload != null) {
                payloadBuf.append(payload);
                payload = null;
            }
            int i = start;
            // Non-map items and maps without a string value are skipped but still counted as
            // consumed.
            while (i < events.size()) {
                Object item = events.get(i);
                if (item instanceof Map) {
                    Map map = (Map) item;
                    String str = readString(map);
                    if (str != null) {
                        // addedCount is already incremented when the limit is checked, so the
                        // first entry of a chunk is appended whatever its length and only a later
                        // entry can end the chunk.
                        if (addedCount++ < MAX_ENTRIES) {
                            if (totalChars + str.length() >= maxPayloadChars
                                    && addedCount >= MIN_MSG_COUNT) {
                                truncated = true;
                                break;
                            }
                            boolean ok = false;
                            try {
                                payloadBuf.append(str);
                                ok = true;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                maxPayloadChars /= 2;
                            }
                            if (!ok) {
                                // The entry that failed to append is not counted, and because i is
                                // not advanced it becomes the first entry of the next chunk.
                                addedCount--;
                                truncated = true;
                                break;
                            }
                            totalChars += str.length();
                            idsBuf.append(readInt(map)).append(",");
                        } else {
                            // The fallback limit includes chars already in the chunk: after 100
                            // entries totalling 20000 chars, entry 101 exceeds 16384 and ends the
                            // chunk at once.
                            if (totalChars + str.length() >= fallbackPayloadChars) {
                                truncated = true;
                                break;
                            }
                            boolean ok = false;
                            try {
                                payloadBuf.append(str);
                                ok = true;
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                                fallbackPayloadChars /= 2;
                            }
                            if (!ok) {
                                addedCount--;
                                truncated = true;
                                break;
                            }
                            totalChars += str.length();
                            idsBuf.append(readInt(map)).append(",");
                        }
                    }
                }
                i++;
            }
            payloadCount++;
            // i stops at the entry that ended the chunk, so that entry starts the next chunk.
            int consumed = i - start;
            sentIndex += consumed;
            payloadChars = totalChars;
            lastBatchSize = consumed;
            ids = idsBuf.toString();
            payload = payloadBuf.toString();
        }
        return payload;
    }

    /**
     * Joins the ids of the last built chunk with the int values of entries not yet chunked, e.g.
     * ids "5,6," and two remaining maps holding 7 and 8 give "5,6,7,8"; ids is cleared, so a
     * second call lists only unchunked entries.
     */
    public String listRemainingValues() {
        StringBuilder buf = new StringBuilder();
        if (ids != null) {
            buf.append(ids);
            if (!ids.endsWith(",")) {
                buf.append(",");
            }
            ids = null;
        }
        int i = sentIndex;
        while (i < events.size()) {
            Object item = events.get(i);
            if (item instanceof Map) {
                Map map = (Map) item;
                buf.append(readInt(map));
                // No comma follows the list's last element; a map lacking an int contributes -1.
                if (i < events.size() - 1) {
                    buf.append(",");
                }
            }
            i++;
        }
        return buf.toString();
    }
}
