/*
 * Runs database work for the event session and reports user-id and network availability.
 */
package com.up.ads.db.session;

import com.up.ads.sqlite.order.OrderExecutor;

/**
* 根据EventQueue提供的数据，自主查询数据库，并更新数据库
 */
public interface QueryExecutor{

    void executeQuery(OrderExecutor executor, Object args);

    boolean hasUserId();

    /**
     * 判断是否已经连网
     */
    boolean isConnected();

}
