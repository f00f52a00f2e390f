package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK, which is not served here: a load error.
 */
public class AdError {
    public enum ErrorCode {
        NO_FILL
    }

    public ErrorCode getCode() {
        return ErrorCode.NO_FILL;
    }

    public String getMessage() {
        return "no app key registered";
    }
}
