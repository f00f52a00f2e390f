package com.up.ads.internal.common;

/**
 * Names and texts of HttpDnsResolver: the hosts eligible for an IP fallback, the HTTP DNS lookup,
 * its preference stamps, messages and events.
 */
public class Constants {
    // hosts that may fall back to an IP looked up over HTTP DNS
    public static final String DNS_HOST_1 = "report-a.sdk.example";
    public static final String DNS_HOST_2 = "report-b.sdk.example";
    public static final String DNS_HOST_3 = "config.sdk.example";
    public static final String DNS_HOST_4 = "abtest.sdk.example";
    public static final String DNS_HOST_5 = "gdpr.sdk.example";
    public static final String DNS_HOST_6 = "bid.sdk.example";
    public static final String DNS_HOST_7 = "bid.sdkhost.example";
    public static final String DNS_HOST_8 = "stats.rankhost.example";
    public static final String DNS_HOST_9 = "reports.example";
    public static final String DNS_HOST_10 = "analytics.sdk.example";
    public static final String DNS_HOST_11 = "res.sdk.example";

    // request kinds
    public static final String TYPE_GET = "get";
    public static final String TYPE_POST = "post";
    /**
     * HTTP methods are case-sensitive, so this upper-case form is the one for a connection;
     * TYPE_POST is a lower-case kind name.
     */
    public static final String METHOD_POST = "POST";
    /**
     * With an IP in the URL, the Host header still carries the name the server expects.
     */
    public static final String HEADER_HOST = "Host";

    // HTTP DNS lookup
    public static final String LOOKUP_URL_PREFIX = "https://dns.sdk.example/resolve?name=";
    /**
     * Names from the DNS-over-HTTPS JSON answer: an "Answer" array whose entries hold "type" and
     * "data".
     */
    public static final String JSON_KEY_ANSWERS = "Answer";
    public static final String JSON_KEY_TYPE = "type";
    public static final String JSON_KEY_DATA = "data";
    /**
     * DNS type 1 is an A record, whose data is an IPv4 address.
     */
    public static final String RECORD_TYPE_IP = "1";
    public static final String IP_URL_SEARCH = "https://";
    /**
     * An IP URL goes over plain HTTP in place of HTTPS.
     */
    public static final String IP_URL_REPLACEMENT = "http://";
    public static final String HOST_SUFFIX_CN = ".cn";
    public static final String HOST_SUFFIX_COM = ".com";

    // once-a-day report stamps
    public static final String KEY_UNKNOWN_HOST_TIME = "dns_unknown_host_time_";
    /**
     * Ends in "_" like the key above, as a prefix; the four keys below are whole keys.
     */
    public static final String KEY_RESOLVED_TIME = "dns_resolved_time_";
    public static final String KEY_RESOLVE_FAILED_TIME = "dns_resolve_failed_time_";
    public static final String KEY_IP_REQUEST_ERROR_TIME = "dns_ip_request_error_time";
    public static final String KEY_REQUEST_ERROR_TIME = "dns_request_error_time";
    public static final String KEY_RESOLVE_ERROR_TIME = "dns_resolve_error_time";
    public static final String KEY_EXTRACT_HOST_ERROR_TIME = "dns_extract_host_error_time";

    // error texts
    public static final String MSG_UNKNOWN_HOST = "unknown host:";
    public static final String MSG_IP_REQUEST_ERROR = "ip request error:";
    public static final String MSG_REQUEST_ERROR = "request error:";
    public static final String MSG_RESOLVE_ERROR = "resolve error:";
    public static final String MSG_EXTRACT_HOST_ERROR = "extract host error:";

    // events and their parameters
    public static final String EVENT_UNKNOWN_HOST = "_NEW_DNS_UNKNOWN_HOST";
    public static final String EVENT_RESOLVE_SUCCESS = "_NEW_DNS_RESOLVE_SUCCESS";
    public static final String EVENT_RESOLVE_FAILED = "_NEW_DNS_RESOLVE_FAILED";
    public static final String PARAM_HOST = "host";
    public static final String PARAM_DOMAIN = "domain";
    public static final String PARAM_IP = "ip";
}
