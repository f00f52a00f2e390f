/*
 * Queue contract: record events, resume a waiting drain, and attach the query executor.
 */
package com.up.ads.db.session;

public interface EventQueue {
    /**
     * 记录一个事件
     */
    void recordEvent();

    void resume();

    /**
     * 设置查询过程的回调
     */
    void setExecutor(QueryExecutor executor);

}
