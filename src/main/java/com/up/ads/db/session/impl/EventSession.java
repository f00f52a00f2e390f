/*
 * Turns recorded events into throttled upload rounds for rows stored in a database table.
 * recordEvent adds a timestamped marker and posts drainTask on the handler thread. drainTask first
 * waits for a user id, then asks the QueryExecutor to run drainDatabase, which trims and loads
 * waiting rows, marks them as sending and hands them to BatchUploader. When a batch finishes,
 * onBatchFinished deletes or re-stamps its rows and calls recordEvent again, so rounds continue
 * while rows remain. No database work happens until setExecutor is called.
 */
package com.up.ads.db.session.impl;

import android.database.sqlite.SQLiteDatabase;

import com.up.ads.advertisingid.DebugLog;
import com.up.ads.eventlog.LogConfig;
import com.up.ads.db.session.EventQueue;
import com.up.ads.db.session.QueryExecutor;
import com.up.ads.db.session.base.SessionBase;
import com.up.ads.batch.BatchListener;
import com.up.ads.batch.BatchUploader;
import com.up.ads.batch.EventBatch;
import com.up.ads.sqlite.cursor.CursorWrapper;
import com.up.ads.sqlite.order.OrderData;
import com.up.ads.sqlite.order.OrderExecutor;
import com.up.ads.strings.AdIdStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  the wrapper of the upload log system
 */
public class EventSession extends SessionBase<EventRecord> implements BatchListener, EventQueue {

    /**查询次数*/
    private int sendCount;
    /**是否还有记录*/
    private boolean moreRows;
    /**
     * Set only in the constructor; recordEvent uses its queue size as back-pressure.
     */
    private BatchUploader uploader;
    /**最后一次发起查询的时间*/
    private long lastQueryTime;
    /**查询仓库*/
    private QueryExecutor executor;
    /**是否等待用户id*/
    private boolean userIdReady, waitingForUserId;

    /**
     * Registers as the uploader's listener so batch results come back to onBatchFinished.
     */
    public EventSession() {
        uploader = new BatchUploader();
        uploader.setListener(this);
    }

    /**
     * Drops the event once the uploader's queueSize exceeds 16. Otherwise it appends a marker
     * under the write lock and copies both flags before releasing it. A drain is posted 10 ms
     * later only when neither flag was set, so a burst of calls collapses into one pass that
     * consumes every marker.
     */
    @Override
    public void recordEvent() {
        //当上传中，正在等的日志超过一定值，不在添加
        if (uploader != null && uploader.queueSize() > 16) {
            return;
        }
        lockWrite();
        queue.add(EventRecord.create());
        boolean d = draining;
        boolean s = scheduled;
        unlockWrite();
        if (!d && !s) {
            // Set before posting so later calls see a pending pass; drainTask clears it when it
            // starts.
            scheduled = true;
            //如果尾部已存在, 则首部不会重复执行了(去重)
            handler.postDelayed(drainTask, 10);
        }
    }

    /**
     * Asks the executor for a user id only once per wait. After a miss the markers stay queued and
     * waitingForUserId stays set until resume clears it. Once userIdReady is true it is never
     * checked again.
     */
    private Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            lockRead();
            scheduled = false;
            draining = true;
            unlockRead();
            //尝试获取是否有用户ID，没有处于等待状态中，等resume
            boolean drain = true;
            if (executor != null && !userIdReady) {
                if (!waitingForUserId) {
                    userIdReady = executor.hasUserId();
                }
                if (!userIdReady) {
                    waitingForUserId = true;
                    drain = false;
                    if (LogConfig.debugEnabled) {
                        DebugLog.log("tryExeQueryRequest, userid，未获取");
                    }
                }
            }
            // Markers are taken oldest first, and each one triggers at most one database round.
            while (drain) {
                EventRecord record = null;
                lockRead();
                if (queue.size() > 0) {
                    record = queue.remove(0);
                } else {
                    drain = false;
                    // Cleared under the lock, so a record added from now on posts a new task.
                    draining = false;
                }
                unlockRead();
                // Reached with an empty list; drain is already false, so the loop ends.
                if (record == null) {
                    continue;
                }
                /** 与上次查询间隔不足20ms的记录直接跳过*/
                if (lastQueryTime > 0 && record.timestamp > 0 && Math.abs(record.timestamp - lastQueryTime) < 20) {
                    // Example: a last query at 1000 ms and a marker stamped at 1015 ms differ by
                    // 15, which is under 20, so the marker is dropped without a query.
                    continue;
                }

                if (executor != null) {
                    lastQueryTime = System.currentTimeMillis();
                    executor.executeQuery(new OrderExecutor() {
                        @Override
                        public void onQuery(OrderData order, CursorWrapper cw) {

                        }

                        @Override
                        public void onVoidCall(OrderData order, SQLiteDatabase db) {
                            try {
                                // Errors from the database round are printed rather than rethrown.
                                drainDatabase(db);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                        @Override
                        public void onSqlDone(OrderData order, boolean succeeded) {

                        }
                    }, null);
                } else {
                    if (LogConfig.debugEnabled) {
                        DebugLog.log("tryExeQueryRequest, 未设置_dbSessionCallback，无法查询发送数据");
                    }
                }
            }
            // Needed when the loop never ran because no user id was available.
            lockRead();
            draining = false;
            unlockRead();
        }
    };

    @Override
    public void resume() {
        // A new marker makes drainTask ask hasUserId again, since waitingForUserId is now false.
        if (waitingForUserId) {
            waitingForUserId = false;
            recordEvent();
        }
    }

    @Override
    public void setExecutor(QueryExecutor e) {
        executor = e;
    }

    /**
     * On success the batch's rows are deleted. On failure the ids come from listRemainingValues,
     * and those rows get the current fail time. Example: ids "3,7," become " WHERE ID IN (3,7)".
     */
    @Override
    public void onBatchFinished(final EventBatch batch, final boolean success) {
        if (executor != null) {
            executor.executeQuery(new OrderExecutor() {
                @Override
                public void onQuery(OrderData order, CursorWrapper cw) {
                }

                @Override
                public void onVoidCall(OrderData order, SQLiteDatabase db) {
                    //成功-删，失败-更新失败时间
                    String ids = (String) order.data;
                    if (null != batch && ids != null) {
                        String where;
                        //failedId
                        ids = success ? ids : batch.listRemainingValues();
                        if (ids.endsWith(",")) {
                            ids = ids.substring(0, ids.length() - 1);
                        }
                        where = " WHERE ID IN (" + ids + ")";
                        if (!success) {
                            updateFailTime(db, where);
                        } else {
                            deleteRows(db, where);
                        }
                    }
                    // Another round starts when more rows remain and the uploader is not
                    // overloaded, or when its locked queue is empty; otherwise a later batch
                    // completion triggers it.
                    if ((!moreRows || uploader.isOverloaded())
                            && uploader.queueSizeLocked() != 0) {
                        // wait until the others done
                        return;
                    }
                    recordEvent();
                }

                @Override
                public void onSqlDone(OrderData order, boolean succeeded) {

                }
            }, batch.getIds());
        }
    }

    /**
     * sendCount, read before it is incremented, sets the cadence: rounds 0, 5, 10 and so on purge
     * rows with extra_int above 16, and every tenth round may trim the backlog. Rows qualify when
     * now minus failtime is over 20000 ms. Up to 200 of them are loaded, marked sendState 2 and
     * handed to the uploader.
     */
    void drainDatabase(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        // Example: sendCount 0, 10 and 20 allow trimming, while 5 and 15 only purge.
        boolean needKeep = sendCount % 10 == 0;
        //最多保留6000条失败记录
        int keepCount = 6000;

        //每5次清理一次 extra_int 超过16的记录
        if (sendCount % 5 == 0) {
            String retriedWhere = " WHERE extra_int > " + 16;
            String clearOld = AdIdStore.DELETE_FROM + AdIdStore.TABLE + retriedWhere;
            db.execSQL(clearOld);
        }

        int failCount = 0;
        //find all records that failed more than 20s ago, we will try to submit it
        long now = System.currentTimeMillis();
        String failTimeWhere = AdIdStore.FAIL_TIME_WHERE + now + "-failtime>20*1000)";
        String countSql = AdIdStore.SELECT_FROM + AdIdStore.TABLE + failTimeWhere;
        CursorWrapper cursor = new CursorWrapper();
        cursor.setCursor(db.rawQuery(countSql, null));
        if (cursor.isValid()) {
            cursor.moveFirst();
            // The first column of the first row is taken as the count of qualifying rows.
            failCount = cursor.getIntAt(0, 0);
        }
        cursor.close();
        // A null database returns before this line, so it does not advance the cadence.
        sendCount++;
        /** be noted that the failed items not being removed on time! */
        if (needKeep && failCount > keepCount) {
            //find the items to delete, order by level and time ascending
            String orderedWhere = failTimeWhere + " ORDER  BY level ASC, date ASC LIMIT " + (failCount - keepCount) + " OFFSET 0 ";
            //delete the items
            String deleteSql = "SELECT id FROM " + AdIdStore.TABLE + orderedWhere;
            // Example: 6250 qualifying rows against a keep of 6000 deletes the 250 with the lowest
            // level, then the oldest date.
            String deleteOld = AdIdStore.DELETE_FROM + AdIdStore.TABLE + " WHERE ID in (" + deleteSql + ")";
            db.execSQL(deleteOld);
            // Recounts the rows that the count above selects.
            deleteSql = countSql;
            // The recount gives failCount for the trimmed table before paging.
            cursor = new CursorWrapper();
            cursor.setCursor(db.rawQuery(deleteSql, null));
            if (cursor.isValid()) {
                cursor.moveFirst();
                failCount = cursor.getIntAt(0, 0);
                cursor.close();
            }
        }
        if (failCount > 0) {
            //load the needed row data
            String selectSql = failTimeWhere + AdIdStore.ORDER_BY_LIMIT + 200 + "  OFFSET 0 ";
            // Loads the next page of qualifying rows, with a page size of 200, keeping each row's
            // ID, key and value.
            String listSql = "SELECT ID,key,value FROM " + AdIdStore.TABLE + selectSql;
            CursorWrapper cw = new CursorWrapper();
            cw.setCursor(db.rawQuery(listSql, null));
            if (cw.isValid()) {
                cw.moveFirst();
                //build the data for the batchUploader
                ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                cw.moveFirst();
                // Builds " ( 3,7, "; once rows exist the trailing comma is dropped and " ) " is
                // added, giving " ( 3,7 ) ".
                StringBuilder rowIds = new StringBuilder();
                rowIds.append(" ( ");
                while (cw.isValid()) {
                    HashMap<String, Object> row = new HashMap<String, Object>();
                    row.put(AdIdStore.COL_ID, cw.getLong(AdIdStore.COL_ID));
                    row.put(AdIdStore.COL_KEY, cw.getString(AdIdStore.COL_KEY));
                    row.put(AdIdStore.COL_VALUE, cw.getString(AdIdStore.COL_VALUE));
                    rows.add(row);
                    rowIds.append(cw.getLong(AdIdStore.COL_ID)).append(",");
                    cw.moveNext();
                }
                cw.close();
                if (rows.size() > 0) {
                    rowIds.deleteCharAt(rowIds.length() - 1);
                    rowIds.append(" ) ");
                    //update the row to sending status(will not be count again until the row is failed to sent again)
                    db.execSQL("UPDATE " + AdIdStore.TABLE + " set sendState='2'" + " WHERE ID IN " + rowIds.toString());
                    // Loaded rows no longer count as waiting. Example: 450 qualifying minus 200
                    // loaded leaves 250, so moreRows becomes true.
                    failCount -= rows.size();
                    //adding the rows
                    uploader.addEvents(rows);
                } else {
                    if (LogConfig.verboseEnabled) {
                        DebugLog.log("doQueryEventInDBGcd, 当前表中没有符合条件的数据: ");
                    }
                }
                //has more rows, we check if we can send next batch
                if (failCount > 0) {
                    moreRows = true;
                    // No round is scheduled here while the uploader is overloaded or offline;
                    // onBatchFinished or a new recordEvent starts the next one.
                    if (!uploader.isOverloaded()) {
                        if (executor.isConnected()) {
                            // we can upload more data
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //record next batch
                                    recordEvent();
                                }
                            }, 10);
                        } else {
                            if (LogConfig.debugEnabled) {
                                DebugLog.log("网络未连接，放弃本次数据库轮循");
                            }
                        }
                    }
                } else {
                    moreRows = false;
                }
            }
        }
    }

    /**
     * 更新失败时间，为了下一轮中给这些数据重新传送
     */
    private void updateFailTime(SQLiteDatabase db, String where) {
        if (null != where && where.length() >= 3) {
            long now = System.currentTimeMillis();
            db.execSQL("UPDATE  " + AdIdStore.TABLE + AdIdStore.UPDATE_FAIL_TIME + now + where);
        }
    }

    /**
     * 传送成功，删除记录
     */
    private void deleteRows(SQLiteDatabase db, String where) {
        db.execSQL(AdIdStore.DELETE_FROM + AdIdStore.TABLE + where);
    }

    /**
     * Capacity depends only on the executor's connectivity, so an executor must be set before this
     * is called.
     */
    @Override
    public boolean hasCapacity() {
        return executor.isConnected();
    }
}
