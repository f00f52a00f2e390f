/*
 * Callbacks SqlQueue invokes on its worker thread, with query results, the open database, or SQL
 * success.
 */
package com.up.ads.sqlite.order;

import android.database.sqlite.SQLiteDatabase;

import com.up.ads.sqlite.cursor.CursorWrapper;

public interface OrderExecutor {
    void onQuery(OrderData data, CursorWrapper cursor);

    void onVoidCall(OrderData data, SQLiteDatabase db);

    void onSqlDone(OrderData data, boolean success);
}
