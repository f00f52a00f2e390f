/*
 * Runs database orders one at a time on a single background handler thread, so callers never touch
 * SQLite directly. open builds the helper, locks, list and thread, and must come before enqueue.
 * enqueue appends an order and posts the dispatcher after a 50 ms delay, unless a run is already
 * active or pending. The dispatcher opens the database on first use, then drains the list: a run
 * of inserts at the head is committed in one transaction and table listeners are told afterwards,
 * while each query, void call or plain SQL order is handled alone through its executor callback.
 */
package com.up.ads.sqlite.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.up.ads.sqlite.helper.DbHelper;
import com.up.ads.sqlite.helper.TableListener;
import com.up.ads.sqlite.order.OrderData;
import com.up.ads.sqlite.order.OrderType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 异步队列
 */
public class SqlQueue implements DbService {
    private DbHelper helper;
    private Map<String, TableListener> listeners;
    private ReadWriteLock rwLock;
    private Lock readLock, writeLock;
    private SQLiteDatabase database;
    /**
     * Pending orders in arrival order; only the dispatcher removes from it.
     */
    private List<OrderData> queue;
    private Handler handler;
    private boolean opened;     //数据库是否已成功打开数据库.
    private boolean busy;       //分发线程是否正在执行.
    private boolean scheduled;  //分发线程是否已调度即将启动.
    //分发线程.
    private Runnable dispatcher = new Runnable() {
        @Override
        public void run() {
            OrderData data = null;
            // Cleared at the start; an order enqueued before busy is set may post one more run,
            // which the single handler thread runs after this one.
            scheduled = false;
            if (!opened) {
                try {
                    // Opened lazily on the handler thread. On failure the method returns with
                    // orders still queued and busy unset, so the next enqueue posts another
                    // attempt.
                    database = helper.getWritableDatabase();
                    opened = database != null && database.isOpen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!opened){
                return;
            }
            ArrayList<OrderData> cached = new ArrayList<>();
            busy = true;
            boolean find;
            // Each pass takes either a run of consecutive inserts or one other order from the
            // head. For example, [insert A, insert B, query Q, insert C] becomes: pass one commits
            // A and B, pass two runs Q, pass three commits C alone, and pass four finds the list
            // empty and exits.
            do {
                find = false;
                cached.clear();
                readLock.lock();
                if (queue.size() > 0) {
                    find = true;
                    //队列头部去出一个数据模型.
                    data = queue.get(0);
                    while (data.type == OrderType.ALYDBOrderTypeInsertData) {
                        cached.add(data);
                        queue.remove(data);
                        if (queue.size() > 0) {
                            data = queue.get(0);
                        } else {
                            data = null;
                            break;
                        }
                    }
                    // Only a non-insert head is removed here; when inserts were taken, the order
                    // that stopped the run stays at the head for the next pass.
                    if (cached.size() == 0) {
                        queue.remove(data);
                    }
                } else {
                    // Cleared under the lock, so an order enqueued from now on posts a new run.
                    busy = false;
                }
                readLock.unlock();

                if (!find) {
                    break;
                }
                try {
                    if (cached.size() > 0) {
                        ArrayList<String> tables = null;
                        if (listeners != null) {
                            tables = new ArrayList<>();
                        }
                        boolean transaction = false;
                        // The inserts commit together or not at all. If any statement throws,
                        // endTransaction runs without setTransactionSuccessful, which rolls the
                        // batch back, and those orders are dropped without listener calls.
                        database.beginTransaction();
                        try {
                            for (OrderData head : cached) {
                                //开始插入数据.
                                if (!TextUtils.isEmpty(head.sql)) {
                                    database.execSQL(head.sql);
                                }
                                if (listeners != null && !TextUtils.isEmpty(head.table) && tables != null) {
                                    if (!tables.contains(head.table)) {
                                        tables.add(head.table);
                                    }
                                }
                            }
                            database.setTransactionSuccessful();
                            database.endTransaction();
                            // Set once endTransaction has run, so an exception thrown by a
                            // listener does not end the transaction a second time.
                            transaction = true;
                            // Listeners run on the handler thread after the commit, once per
                            // distinct table in the batch, and only for tables that have a
                            // registered listener.
                            if (listeners != null && tables.size() > 0) {
                                for (String table : tables) {
                                    TableListener listener = listeners.get(table);
                                    if (listener != null) {
                                        listener.onTableChanged(table);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            if (!transaction) {
                                try {
                                    database.endTransaction();
                                } catch (Throwable ignore) {
                                }
                            }
                            t.printStackTrace();
                        } finally {
                            cached.clear();
                        }
                        //继续下一轮.
                        continue;
                    }
                    if (data == null) {
                        continue;
                    }
                    // A query with empty sql is dropped without calling its executor.
                    if (!TextUtils.isEmpty(data.sql) && data.type == OrderType.ALYDBOrderTypeQueryData) {
                        Cursor cursor = null;

                        try {
                            // The executor takes the cursor through the wrapper and has to close
                            // it. Without an executor the cursor is closed here, and it is also
                            // closed on any exception, including one thrown by onQuery.
                            cursor = database.rawQuery(data.sql, null);
                            final CursorWrapper wrapper = new CursorWrapper();
                            wrapper.setCursor(cursor);
                            if (data.executor != null) {
                                data.executor.onQuery(data, wrapper);
                            } else if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        continue;
                    }
                    //执行异步调用.
                    if (data.type == OrderType.ALYDBOrderTypeExeVoidCall) {
                        if (data.executor != null) {
                            // Void calls get the open database directly and run their work on the
                            // handler thread.
                            data.executor.onVoidCall(data, database);
                        }
                        continue;
                    }
                    //执行SQL语句
                    if (!TextUtils.isEmpty(data.sql)
                            && (data.type == OrderType.ALYDBOrderTypeExeSql || data.type == OrderType.ALYDBOrderTypeResetSendState
                            || data.type == OrderType.ALYDBOrderTypeDeleteData)) {
                        // Stays false when execSQL throws, and only this flag reaches the
                        // executor. Orders of other types, or with empty sql, fall through without
                        // running and without a callback.
                        Boolean success = false;
                        try {
                            database.execSQL(data.sql);
                            success = true;
                        } catch (Exception e) {

                        }
                        if (data.executor != null) {
                            data.executor.onSqlDone(data, success);
                        }
                    }
                } catch (Throwable t) {
                    // Failures are printed and the loop moves on, so one bad order does not stop
                    // the queue.
                    t.printStackTrace();
                }
            } while (true);
            busy = false;
        }
    };

    @Override
    public void open(Context context, String dbName, int version) {
        // enqueue relies on the helper, locks, list and handler created here; the database itself
        // is opened later, by the first dispatcher run.
        helper = new DbHelper(context, dbName, null, version);
        // Fair ordering, so waiting threads acquire the lock in arrival order.
        rwLock = new ReentrantReadWriteLock(true);
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
        queue = new ArrayList<>();
        HandlerThread thread = new HandlerThread("channelSDK");
        thread.start();

        handler = new Handler(thread.getLooper());
    }

    @Override
    public void enqueue(OrderData order) {
        writeLock.lock();

        // OrderData does not override equals, so this skips only the same object enqueued again
        // while it is still pending.
        if (!queue.contains(order)) {
            queue.add(order);
        }
        // Read under the lock so the check agrees with the dispatcher, which clears busy under the
        // same lock when the list is empty.
        boolean run = busy, scheduled = this.scheduled;
        writeLock.unlock();

        // The 50 ms delay lets orders that arrive close together be taken in one run, so adjacent
        // inserts share a transaction.
        if (!run && !scheduled) {
            this.scheduled = true;
            handler.postDelayed(dispatcher, 50);
        }
    }

    @Override
    public void registerListener(String table, TableListener listener) {
        if (table != null && listener != null) {
            // The map is created on the first registration; each table keeps one listener, and a
            // later registration replaces the earlier one.
            if (listeners == null) {
                listeners = new ConcurrentHashMap<>();
            }
            listeners.put(table, listener);
        }
    }
}
