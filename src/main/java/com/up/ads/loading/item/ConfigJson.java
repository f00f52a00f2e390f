package com.up.ads.loading.item;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the public fields of a config object from the JSON members of the same names.
 */
public class ConfigJson {

    /**
     * Only public fields are filled, including inherited ones, since getFields returns them.
     * Static fields and names the JSON lacks are skipped. Fields of types other than the five
     * below are left as they are.
     */
    public static void fill(Object target, JSONObject json) {
        for (Field field : target.getClass().getFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(target, json.getString(name));
                } else if (type == int.class) {
                    field.setInt(target, json.getInt(name));
                } else if (type == long.class) {
                    field.setLong(target, json.getLong(name));
                } else if (type == boolean.class) {
                    field.setBoolean(target, json.getBoolean(name));
                } else if (type == double.class) {
                    field.setDouble(target, json.getDouble(name));
                }
            } catch (Exception e) {
                // Any value that cannot be converted or set ends the fill, and the exception names
                // the member. Fields set before the failure keep their new values.
                throw new IllegalArgumentException("bad config value for " + name, e);
            }
        }
    }
}
