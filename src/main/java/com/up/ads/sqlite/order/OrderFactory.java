/*
 * Builds orders: a void call carrying an executor and payload, or a bare SQL order with no
 * executor or table, so it gets neither a callback nor a listener notice.
 */
package com.up.ads.sqlite.order;

public class OrderFactory {

    public static OrderData createVoidCall(OrderExecutor executor, Object data) {
        OrderData order = new OrderData();
        order.type = OrderType.ALYDBOrderTypeExeVoidCall;
        order.executor = executor;
        order.data = data;
        return order;
    }

    public static OrderData createSqlOrder(String sql, OrderType type) {
        OrderData order = new OrderData();
        order.sql = sql;
        order.type = type;
        return order;
    }
}
