/*
 * Callback that receives a single string result.
 */
package com.up.ads.eventlog;

public interface LogCallback {
    void onResult(String value);
}
