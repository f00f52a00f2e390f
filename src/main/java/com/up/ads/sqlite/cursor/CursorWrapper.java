/*
 * Wraps one Android Cursor so that reads never throw for a missing cursor, a null key or an
 * unknown column, and return null, -1 or a caller default instead. A caller sets the cursor, steps
 * through it with moveFirst and moveNext, reads columns by name or index, and calls close to
 * release it.
 */
package com.up.ads.sqlite.cursor;

import android.database.Cursor;

public class CursorWrapper {

    private Cursor cursor;

    public CursorWrapper() {
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean isValid() {
        try {
            // Returns true unless a live cursor has moved past its last row, so a null or closed
            // cursor counts as valid. Any error closes the cursor and is rethrown wrapped.
            return cursor == null || cursor.isClosed() || !cursor.isAfterLast();
        } catch (Throwable t) {
            close();
            throw new RuntimeException(t);
        }
    }

    public void moveFirst() {
        if (cursor != null) {
            cursor.moveToFirst();
        }
    }

    public void moveNext() {
        if (null != cursor) {
            cursor.moveToNext();
        }
    }

    public String getString(String key) {
        if (cursor != null) {
            if (key != null) {
                // getColumnIndex gives -1 for a column the result does not have, so the check
                // below turns an unknown name into the null fallback.
                final int index = cursor.getColumnIndex(key);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        }
        return null;
    }

    /**
     * Falls back to defaultValue when there is no cursor or the index is outside 0..columnCount-1, instead
     * of throwing.
     */
    public int getIntAt(int index, int defaultValue) {
        if (cursor != null && index >= 0 && index < cursor.getColumnCount()) {
            return cursor.getInt(index);
        }

        return defaultValue;
    }

    public int getInt(final String key) {
        // Delegates with -1 as the default, matching getLong.
        return getIntOr(key, -1);
    }

    /**
     * -1 for a missing column or a null key, like getInt.
     */
    public long getLong(String key) {
        if (cursor != null && key != null) {
            final int index = cursor.getColumnIndex(key);
            if (index >= 0) {
                return cursor.getLong(index);
            }
        }
        return -1;
    }

    public int getIntOr(String key, int defaultValue) {
        if (cursor != null) {
            if (key != null) {
                final int index = cursor.getColumnIndex(key);
                if (index >= 0) {
                    return cursor.getInt(index);
                }
            }
        }
        return defaultValue;
    }

    public void close() {
        if (cursor != null) {
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ignore) {
            } finally {
                // Nulled even if close throws, so every later read returns its fallback.
                cursor = null;
            }
        }
    }
}
