package com.up.ads.sqlite.helper;

/**
 * Callback fired by SqlQueue after a batch of inserts commits, once per distinct table in that
 * batch.
 */
public interface TableListener {
    /**
     * @param name 改变的表的名字
     */
    void onTableChanged(String name);
}
