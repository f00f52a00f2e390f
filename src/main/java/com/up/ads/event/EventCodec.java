/*
 * Turns analytics events into encrypted strings and SQL insert orders. createRecord builds an
 * EventRecord whose content line carries the network type, level, time, key, content, encoded
 * config parameters and a random id. toOrderData then writes that record as an INSERT for the
 * event table. encodeMap and encodeList flatten string maps into bracketed text, with values
 * cleaned by sanitize, before encode encrypts it.
 */
package com.up.ads.event;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.advertisingid.DeviceInfo;
import com.up.ads.advertisingid.PayloadEncoder;
import com.up.ads.analytics.core.AnalysisController;
import com.up.ads.sqlite.order.OrderData;
import com.up.ads.sqlite.order.OrderType;
import com.up.ads.strings.AdIdStore;
import com.up.channel.Util;

import java.util.List;
import java.util.Map;

public class EventCodec {

    /**
     * Text longer than 32768 characters gives null instead of being encrypted.
     */
    public static String encode(String raw) {
        if (raw.length() > 32768) return null;
        return PayloadEncoder.JsonCipher.encrypt(raw);
    }

    /**
     * A null map or any exception gives null; for example, {a=x y, b=2} becomes [a:x_y`b:2] before
     * encryption, and keys are not sanitized.
     */
    public static String encodeMap(Map<String, String> map) {
        try {
            if (map == null) return null;
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (Map.Entry<String, String> e : map.entrySet()) {
                String k = e.getKey();
                String v = sanitize(e.getValue(), 2);
                sb.append(k).append(':').append(v).append('`');
            }
            // Removes the trailing '`'; an empty map has none and gives "[]".
            if (!map.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            sb.append(']');
            return encode(sb.toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each map is followed by '^', e.g. [{a=1},{b=2}] gives [a:1^b:2^]; with no null check or
     * catch, a null list or map throws to the caller.
     */
    public static String encodeList(List<Map<String, String>> list) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (Map<String, String> m : list) {
            StringBuilder inner = new StringBuilder();
            for (Map.Entry<String, String> e : m.entrySet()) {
                String k = e.getKey();
                String v = sanitize(e.getValue(), 2);
                inner.append(k).append(':').append(v).append('`');
            }
            // An empty map in the list has no trailing '`' to remove.
            if (inner.length() > 0) inner.deleteCharAt(inner.length() - 1);
            sb.append(inner.toString()).append('^');
        }
        sb.append(']');
        return encode(sb.toString().trim());
    }

    /**
     * Null or empty input gives "". Type 2, which both callers pass, turns space, ^, `, [, ],
     * comma, colon, semicolon and quotes into '_', so a:b c becomes a_b_c; types 1 and 4 replace
     * only space, comma and quotes.
     */
    private static String sanitize(String raw, int type) {
        if (TextUtils.isEmpty(raw)) return "";
        try {
            return (type != 1 && type != 4)
                    ? raw.replace(' ', '_').replace('^', '_').replace('`', '_')
                    .replace('[', '_').replace(']', '_').replace(',', '_')
                    .replace(':', '_').replace(';', '_').replace('\'', '_').replace('"', '_')
                    : raw.replace(' ', '_').replace(',', '_').replace('\'', '_').replace('"', '_');
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Low maps to 1 and Mid to 2; High or null maps to 3.
     */
    private static int toLevelValue(EventLevel level) {
        if (level == EventLevel.ALYEventLevel_Low_Prority) return 1;
        if (level == EventLevel.ALYEventLevel_Mid_Prority) return 2;
        return 3;
    }

    /**
     * For network 1, level 2, time 1000, key k, content c, uid u and random r, this gives those
     * seven values joined by the \001 character and ending in ';'. A null random drops the field
     * and its separator.
     */
    private static String formatRecord(int network, int level, long timestamp, String key,
                                       String content, String uid, String random) {
        StringBuilder sb = new StringBuilder();
        if (null == content) content = "";
        if (null == uid) uid = "";
        sb.append(String.valueOf(network));
        sb.append('\001');
        sb.append(String.valueOf(level));
        sb.append('\001');
        sb.append(String.valueOf(timestamp));
        sb.append('\001');
        sb.append(key);
        sb.append('\001');
        sb.append(content);
        sb.append('\001');
        sb.append(uid);
        if (random != null) {
            sb.append('\001');
            sb.append(random);
        }
        sb.append(';');
        return sb.toString();
    }

    /**
     * The level argument only goes into the content line, while priority sets record.level; uid is
     * empty when there is no config or encodeMap gives null.
     */
    public static EventRecord createRecord(String key, int level, EventLevel priority, String content) {
        EventRecord record = new EventRecord();
        Context ctx = AnalysisController.getInstance().getContext();
        int net = Util.getNetworkType(ctx);
        String uid = "";

        if (AnalysisController.getInstance().getConfig() != null) {
            uid = encodeMap(AnalysisController.getInstance().getConfig().stringParams);
        }
        if (uid == null) uid = "";

        record.randomId = DeviceInfo.generateRandomMd5();
        record.name = key;
        record.content = formatRecord(net, level, System.currentTimeMillis(),
                key, content == null ? "" : content, uid, record.randomId);
        record.status = 1;
        record.level = toLevelValue(priority);
        record.timestamp = System.currentTimeMillis();
        return record;
    }

    /**
     * Changes the passed record in place: a null randomId becomes "", status is forced to 1 and a
     * zero timestamp becomes the current time. The values follow in the order name, status,
     * content, randomId, level and timestamp.
     */
    public static OrderData toOrderData(EventRecord record) {
        OrderData order = new OrderData();
        order.type = OrderType.ALYDBOrderTypeInsertData;
        if (record.randomId == null) record.randomId = "";
        if (record.status != 1) record.status = 1;
        if (record.timestamp == 0L) record.timestamp = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(AdIdStore.SQL_INSERT_INTO);
        sb.append(AdIdStore.EVENT_TABLE);
        sb.append(AdIdStore.SQL_EVENT_COLUMNS);
        sb.append(quoteLiteral(record.name)).append('\'').append(',');
        sb.append(record.status).append(',').append('\'');
        sb.append(quoteLiteral(record.content)).append('\'').append(',').append('\'');
        sb.append(quoteLiteral(record.randomId)).append('\'').append(',');
        sb.append(record.level).append(',');
        sb.append(record.timestamp).append(')');
        order.sql = sb.toString();
        order.table = AdIdStore.EVENT_TABLE;
        return order;
    }

    /**
     * Doubles single quotes so text stays inside an SQL string literal, e.g. it's becomes it''s;
     * null stays null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
