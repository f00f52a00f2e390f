package com.up.ads.tool.analysis;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Calls the static methods of an outside analytics SDK by reflection, since the SDK is found at
 * run time by its class name.
 */
class ReflectedSdk {
    private final String className;

    ReflectedSdk(String className) {
        this.className = className;
    }

    Object call(String method, Class<?>[] types, Object... args) {
        try {
            // A null receiver means only static methods can be called.
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            // A missing class or method and an exception thrown by the target all come out here;
            // the cause keeps the detail.
            throw new IllegalStateException(className + "." + method + " failed", e);
        }
    }

    String callString(String method, Class<?>[] types, Object... args) {
        // The cast sits outside the try, so a result that is not a String throws
        // ClassCastException, not IllegalStateException.
        return (String) call(method, types, args);
    }

    static final Class<?>[] NONE = {};
    static final Class<?>[] STRING = {String.class};
    /**
     * Primitive boolean: a target taking Boolean is not found.
     */
    static final Class<?>[] BOOLEAN = {boolean.class};
    static final Class<?>[] CONTEXT = {Context.class};
    static final Class<?>[] INIT = {Context.class, String.class, String.class};
    static final Class<?>[] STRING_MAP = {String.class, Map.class};
    static final Class<?>[] STRING_STRING = {String.class, String.class};
    static final Class<?>[] STRING_LIST = {String.class, List.class};
}
