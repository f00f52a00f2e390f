package com.up.ads.sqlite.cursor;

import android.content.Context;

import com.up.ads.sqlite.helper.TableListener;
import com.up.ads.sqlite.order.OrderData;

/**
 * Orders run one at a time on a single background thread, in the order they were queued, except
 * that consecutive inserts are grouped into one transaction.
 */
public interface DbService {
    /**
     * 打开数据库
     * @param context 上下文
     * @param dbName 数据库名
     * @param version 版本号
     */
    void open(Context context, String dbName, int version);

    /**
     * 执行命令
     * @param order 要执行的命令
     */
    void enqueue(OrderData order);

    /**
     * 注册表改变监听
     * @param table 需要监听的表
     * @param listener 监听的回调
     */
    void registerListener(String table, TableListener listener);

}
