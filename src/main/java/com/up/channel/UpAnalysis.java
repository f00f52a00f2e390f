/*
 * Routes analytics calls to one of three backends: the new analysis SDK if its class is present,
 * else the old one, else the built-in core SDK. The check is repeated through Util on each call
 * rather than stored. init takes effect once, given non-empty ids, and passes the ReportUrl host
 * flag to the core SDK. Getters catch failures and then return the empty string they start with.
 * setCustomerId, log and count have no catch.
 */
package com.up.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.config.ConfigLoader;
import com.up.ads.tool.SdkLogger;
import com.up.ads.tool.analysis.CoreAnalysisSdk;
import com.up.ads.tool.analysis.NewAnalysisSdk;
import com.up.ads.tool.analysis.OldAnalysisSdk;

import java.util.List;
import java.util.Map;

/**
 * UpAnalysis是对分析sdk的封装接口
 */
public class UpAnalysis {
    /**
     * Set true only when init ran with non-empty productId and clientId; after that, later init
     * calls do nothing.
     */
    private static boolean initialized = false;

    /**
     * Empty ids leave initialized false, so a later call can retry. The application context is
     * passed on, not the one given.
     */
    public static void init(Context context, String productId, String clientId) {
        Context appContext = context.getApplicationContext();
        if (Util.analysisSdkExists()) {
            if (!initialized && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(clientId)) {
                // When both analysis SDK classes are present, the new one wins.
                if (Util.analysisNewExists()) {
                    NewAnalysisSdk.init(appContext, productId, clientId);
                } else if (Util.analysisOldExists()) {
                    OldAnalysisSdk.init(appContext, productId, clientId);
                }

                initialized = true;
                Log.i(SdkLogger.tag, ConfigLoader.ANALYSIS_SDK_INIT_MESSAGE + initialized);
            }
        } else {
            Log.i(SdkLogger.tag, ConfigLoader.ANALYSIS_SDK_MISSING_MESSAGE);
            if (!initialized && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(clientId)) {
                // The core SDK receives ReportUrl.useNewHost, so that flag must be set before
                // init.
                CoreAnalysisSdk.init(appContext, productId, clientId, ReportUrl.useNewHost);
                initialized = true;
            }
            Log.i(SdkLogger.tag, ConfigLoader.CORE_SDK_INIT_MESSAGE + initialized);
        }
    }

    /**
     * Passing false does nothing; nothing here turns debug mode off.
     */
    public static void enableDebugMode(boolean isDebug) {
        if (isDebug) {
            try {
                // Same order as init: new, then old, then core. Util.analysisCoreSdkExists always
                // returns true, so core is used whenever neither analysis SDK class is found.
                if (Util.analysisSdkExists()) {
                    if (Util.analysisNewExists()) {
                        NewAnalysisSdk.setDebugMode(true);
                    } else if (Util.analysisOldExists()) {
                        OldAnalysisSdk.setDebugMode(true);
                    }
                } else if (Util.analysisCoreSdkExists()) {
                    CoreAnalysisSdk.setDebugMode(true);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void disableAccessPrivacyInformation() {
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    NewAnalysisSdk.disableAccessPrivacyInformation();
                } else if (Util.analysisOldExists()) {
                    OldAnalysisSdk.disableAccessPrivacyInformation();
                }
            } else if (Util.analysisCoreSdkExists()) {
                CoreAnalysisSdk.disableAccessPrivacyInformation();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unlike the getters, there is no catch here: a backend failure reaches the caller.
     */
    public static void setCustomerId(String customerId) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                NewAnalysisSdk.setCustomerId(customerId);
            } else if (Util.analysisOldExists()) {
                OldAnalysisSdk.setCustomerId(customerId);
            }
        } else if (Util.analysisCoreSdkExists()) {
            CoreAnalysisSdk.setCustomerId(customerId);
        }
    }

    /**
     * Returns "" when the backend returns null or throws.
     */
    public static String getCustomerId() {
        String customerId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    customerId = NewAnalysisSdk.getCustomerId();
                } else if (Util.analysisOldExists()) {
                    customerId = OldAnalysisSdk.getCustomerId();
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    customerId = CoreAnalysisSdk.getCustomerId();
                }
            }

            if (customerId == null) {
                customerId = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return customerId;
    }

    /**
     * Same pattern as getCustomerId: a null result or a failure yields an empty string.
     */
    public static String getAId(Context context) {
        String userId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    userId = NewAnalysisSdk.getAId(context);
                } else if (Util.analysisOldExists()) {
                    userId = OldAnalysisSdk.getAId(context);
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    userId = CoreAnalysisSdk.getAId(context);
                }
            }

            if (userId == null) {
                userId = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return userId;
    }

    /**
     * Same null and failure handling as getAId.
     */
    public static String getDId(Context context) {
        String deviceId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    deviceId = NewAnalysisSdk.getDId(context);
                } else if (Util.analysisOldExists()) {
                    deviceId = OldAnalysisSdk.getDId(context);
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    deviceId = CoreAnalysisSdk.getDId(context);
                }
            }

            if (deviceId == null) {
                deviceId = "";
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return deviceId;
    }

    /**
     * No null check here, so a null from the backend is returned as is; a failure still yields "".
     */
    public static String getOpenId(Context context) {
        String openId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    openId = NewAnalysisSdk.getOpenId(context);
                } else if (Util.analysisOldExists()) {
                    openId = OldAnalysisSdk.getOpenId(context);
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    openId = CoreAnalysisSdk.getOpenId(context);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return openId;
    }

    /**
     * Only the old SDK uses context; failures are swallowed without a stack trace, and a null
     * result passes through.
     */
    public static String getProductId(Context context) {
        String productId = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    productId = NewAnalysisSdk.getProductId();
                } else if (Util.analysisOldExists()) {
                    productId = OldAnalysisSdk.getProductId(context);
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    productId = CoreAnalysisSdk.getProductId();
                }
            }
        } catch (Throwable t) {
        }

        return productId;
    }

    /**
     * context is ignored.
     */
    public static String getUserId(Context context) {
        return getUserId();
    }

    /**
     * Like getProductId, a null passes through, and failures return "" silently.
     */
    public static String getUserId() {
        String id = "";
        try {
            if (Util.analysisSdkExists()) {
                if (Util.analysisNewExists()) {
                    id = NewAnalysisSdk.getUserId();
                } else if (Util.analysisOldExists()) {
                    id = OldAnalysisSdk.getUserId();
                }
            } else {
                if (Util.analysisCoreSdkExists()) {
                    id = CoreAnalysisSdk.getUserId();
                }
            }
        } catch (Throwable t) {
        }
        return id;
    }

    /**
     * context is unused in every log overload, and none of them catch backend failures.
     */
    public static void log(Context context, String action, Map<String, String> str) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                NewAnalysisSdk.logWithMap(action, str);
            } else if (Util.analysisOldExists()) {
                OldAnalysisSdk.logWithMap(action, str);
            }
        } else if (Util.analysisCoreSdkExists()) {
            CoreAnalysisSdk.logWithMap(action, str);
        }
    }

    public static void log(Context context, String action, String str) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                NewAnalysisSdk.logWithStrings(action, str);
            } else if (Util.analysisOldExists()) {
                OldAnalysisSdk.logWithStrings(action, str);
            }
        } else if (Util.analysisCoreSdkExists()) {
            CoreAnalysisSdk.logWithStrings(action, str);
        }
    }

    public static void log(Context context, String action) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                NewAnalysisSdk.logEvent(action);
            } else if (Util.analysisOldExists()) {
                OldAnalysisSdk.logEvent(action);
            }
        } else if (Util.analysisCoreSdkExists()) {
            CoreAnalysisSdk.logEvent(action);
        }
    }

    /**
     * With either analysis SDK this is the same as log(context, action); only the core SDK has a
     * separate count.
     */
    public static void count(Context context, String action) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                NewAnalysisSdk.logEvent(action);
            } else if (Util.analysisOldExists()) {
                OldAnalysisSdk.logEvent(action);
            }
        } else if (Util.analysisCoreSdkExists()) {
            CoreAnalysisSdk.count(action);
        }
    }

    public static void log(Context context, String action, List<Map<String, String>> list) {
        if (Util.analysisSdkExists()) {
            if (Util.analysisNewExists()) {
                NewAnalysisSdk.logWithList(action, list);
            } else if (Util.analysisOldExists()) {
                OldAnalysisSdk.logWithList(action, list);
            }
        } else if (Util.analysisCoreSdkExists()) {
            CoreAnalysisSdk.logWithList(action, list);
        }
    }
}
