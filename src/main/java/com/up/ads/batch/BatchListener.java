/*
 * Callback that BatchUploader polls for capacity and notifies per finished batch.
 */
package com.up.ads.batch;

public interface BatchListener {
    boolean hasCapacity();
    void onBatchFinished(EventBatch batch, boolean sent);
}
