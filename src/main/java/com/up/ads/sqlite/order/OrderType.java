/*
 * Kinds of order; SqlQueue batches consecutive inserts into one transaction.
 */
package com.up.ads.sqlite.order;

public enum OrderType {
    ALYDBOrderTypeInsertData,
    ALYDBOrderTypeQueryData,
    ALYDBOrderTypeExeSql,
    ALYDBOrderTypeDeleteData,
    ALYDBOrderTypeExeVoidCall,
    ALYDBOrderTypeResetSendState,
}
