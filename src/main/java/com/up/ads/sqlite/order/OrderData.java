/*
 * Fields of one queued order; SqlQueue picks its handling from type, sql, table and executor.
 */
package com.up.ads.sqlite.order;

//数据库SQL执行模型, data只由createVoidCall设置
public class OrderData {
    public OrderType type;
    public Object data;
    public String table;             //当前命令执行对应的表名.
    public String sql;               //当前命令执行的SQL语句.
    public OrderExecutor executor;   //命令执行完成之后的响应回调.
}
