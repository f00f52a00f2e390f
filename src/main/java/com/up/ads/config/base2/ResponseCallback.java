/*
 * Receives the outcome of an HttpRequest: the response body with its status, or an error text with
 * a code.
 */
package com.up.ads.config.base2;

public interface ResponseCallback {

    void onSuccess(String response, int code);

    void onFailure(String error, int code);
}
