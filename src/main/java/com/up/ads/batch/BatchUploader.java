/*
 * Queues lists of events as EventBatch objects and drains them on a delayed task that posts each
 * payload through ReportUploader.postReport. enqueueBatch adds a batch under the write lock,
 * numbers it and posts flushTask after 50 ms unless a drain is running or already scheduled.
 * flushTask merges unsent batches into the queue head, builds or resends a payload chunk, then
 * keeps the batch for its next chunk, retries it or drops it, reporting to the listener through
 * finishBatch. When the listener reports no capacity the drain stops with pendingFlush set, and a
 * later wifi connectivity change reschedules it.
 */
package com.up.ads.batch;

import com.up.ads.connectivity.ConnectivityListener;
import com.up.ads.connectivity.ConnectivityMonitor;
import com.up.ads.report.ReportUploader;
import com.up.ads.db.session.base.SessionBase;

import java.util.List;

public class BatchUploader extends SessionBase<EventBatch> implements ConnectivityListener {

    /**
     * Set when a drain stops for lack of listener capacity; a wifi connectivity change or the
     * start of a run that has capacity clears it.
     */
    private boolean pendingFlush;
    private BatchListener listener;
    /**
     * Incremented under the write lock in enqueueBatch, so each batch gets a number one higher
     * than the batch queued before it.
     */
    private int sequence;

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Cleared first so that scheduleFlush or enqueueBatch can post the task again once
                // draining is false.
                scheduled = false;
                // Without capacity the run leaves the queue untouched and waits for a wifi
                // connectivity change.
                if (listener != null && !listener.hasCapacity()) {
                    pendingFlush = true;
                    return;
                }
                pendingFlush = false;
                boolean active = true;
                EventBatch current = null;
                // Each pass takes the head batch under the write lock and sends outside it; the
                // loop ends on an empty queue or when capacity runs out.
                while (active) {
                    current = null;
                    lockWrite();
                    draining = true;
                    int size = queue.size();
                    if (size > 0) {
                        current = queue.get(0);
                        // merge following unsent batches into the head batch, up to 50 events
                        if (current.events != null && current.getSentIndex() == 0
                                && current.events.size() < 50) {
                            int i = 1;
                            while (i < size && current.events.size() < 50) {
                                EventBatch next = queue.get(i);
                                if (next.events == null || next.getSentIndex() != 0) {
                                    i++;
                                    continue;
                                }
                                // The cap is checked before each merge and addAll takes the whole
                                // batch, so a 40-event head merged with a 30-event batch ends at
                                // 70; i is not advanced because the next batch slides into slot i
                                // after the removal.
                                current.events.addAll(next.events);
                                queue.remove(next);
                                size = queue.size();
                            }
                        }
                    } else {
                        active = false;
                    }
                    unlockWrite();

                    // An empty queue leaves current null and active false, so this continue ends
                    // the loop.
                    if (current == null || current.events == null) {
                        continue;
                    }

                    // A batch with a failed send resends its stored payload, because buildPayload
                    // would advance sentIndex past the entries that were never delivered.
                    boolean needsRebuild = current.getRetryCount() > 0;
                    if (needsRebuild || current.hasMore()) {
                        String payload = needsRebuild ? current.getPayload() : current.buildPayload();
                        if (payload == null) {
                            lockWrite();
                            queue.remove(current);
                            unlockWrite();
                            continue;
                        }
                        boolean sent = false;
                        try {
                            sent = ReportUploader.postReport(payload);
                            // Age grows only when postReport returns, so an OutOfMemoryError
                            // leaves sent false without ageing the batch.
                            current.incrementAge();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        // With capacity a failed chunk is resent at once: retry counts 0, 1 and 2
                        // allow retries, so a chunk is sent four times before the batch is
                        // dropped.
                        if (sent) {
                            finishBatch(current, true);
                        } else if (current.canRetry() && !current.isExpired()) {
                            // With no listener there is capacity, as at the top of the run.
                            if (listener == null || listener.hasCapacity()) {
                                current.incrementRetry();
                            } else {
                                // The count is raised to at least one so the resumed run resends
                                // the stored payload instead of building the next chunk.
                                if (current.getRetryCount() == 0) {
                                    current.incrementRetry();
                                }
                                pendingFlush = true;
                                break;
                            }
                        } else {
                            // Out of retries or expired: the batch is removed and reported as
                            // failed.
                            finishBatch(current, false);
                            if (listener != null && !listener.hasCapacity()) {
                                pendingFlush = true;
                                break;
                            }
                        }
                    } else {
                        // Nothing remains past sentIndex, so the batch is removed without
                        // notifying the listener.
                        lockWrite();
                        queue.remove(current);
                        unlockWrite();
                    }
                }

                // Reached after an empty queue or a capacity break, so later enqueues can schedule
                // a new run.
                lockRead();
                draining = false;
                unlockRead();
            } catch (Throwable e) {
                e.printStackTrace();
                // A failed run must not leave the drain marked as running, or no flush is
                // scheduled again.
                draining = false;
            }
        }
    };

    public BatchUploader() {
        ConnectivityMonitor.getInstance().addListener(this);
    }

    public void setListener(BatchListener l) {
        listener = l;
    }

    /**
     * Two or more queued batches count as overloaded.
     */
    public boolean isOverloaded() {
        return queueSizeLocked() >= 2;
    }

    /**
     * Reads without the lock; queueSizeLocked is the locked variant.
     */
    public int queueSize() {
        return queue == null ? 0 : queue.size();
    }

    public int queueSizeLocked() {
        lockRead();
        int n = queue == null ? 0 : queue.size();
        unlockRead();
        return n;
    }

    /**
     * The caller's list itself becomes the batch's event list, which merges may extend and an
     * OutOfMemoryError during building may clear.
     */
    public void addEvents(List list) {
        if (list != null && list.size() > 0) {
            enqueueBatch(new EventBatch(list));
        }
    }

    private void enqueueBatch(EventBatch batch) {
        boolean active;
        boolean sched;
        lockWrite();
        queue.add(batch);
        sequence++;
        batch.sequence = sequence;
        active = draining;
        sched = scheduled;
        unlockWrite();
        // A running drain will reach the new batch and a scheduled one already covers it, so the
        // task is posted only when neither holds.
        if (!active && !sched) {
            scheduled = true;
            handler.postDelayed(flushTask, 50);
        }
    }

    public void scheduleFlush(int delayMillis) {
        boolean active;
        boolean sched;
        lockRead();
        active = draining;
        sched = scheduled;
        unlockRead();
        if (!active && !sched) {
            scheduled = true;
            handler.postDelayed(flushTask, delayMillis);
        }
    }

    /**
     * A successful batch with entries past sentIndex stays queued so the drain loop sends its next
     * chunk; a failed batch is always removed.
     */
    private void finishBatch(EventBatch batch, boolean success) {
        if (success) {
            batch.resetRetryCount();
        }
        if (!success || !batch.hasMore()) {
            lockWrite();
            queue.remove(batch);
            unlockWrite();
        }
        if (listener != null) {
            listener.onBatchFinished(batch, success);
        }
    }

    @Override
    public void onConnectivityChanged(boolean available, boolean wifi) {
        // Only a wifi connection resumes a stalled drain; other connectivity changes leave
        // pendingFlush set.
        if (pendingFlush && wifi) {
            pendingFlush = false;
            scheduleFlush(100);
        }
    }
}
