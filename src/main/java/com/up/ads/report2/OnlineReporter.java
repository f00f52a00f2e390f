/*
 * Collects SDK and ad events in a background queue and sends them in batches while debug reporting
 * is on. addEvent builds a ReportBody and posts it to ReportQueue's HandlerThread, which appends
 * it to a pending list. scheduleFlush waits until a header with a user identity exists, or until
 * 50 s have passed. sendPending then hands a batch to ReportSender, whose finish callback
 * schedules the next send 500 ms later until the list is empty. The pending list, cached header
 * and initSent flag are read and written only inside handler callbacks.
 */
package com.up.ads.report2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.up.ads.UPAdsSdk;
import com.up.channel.Util;

import java.util.ArrayList;

public class OnlineReporter {

    private static ReportQueue queue;

    /**
     * -1 means never set, 0 means off and 1 means on. Only 1 lets events through, and -1 tells
     * setDebugReport whether sdk_init was already queued.
     */
    private static int debugState = -1;

    public static void setDebugReport(boolean on) {
        int oldState = debugState;
        debugState = on ? 1 : 0;
        // Only the first switch from the unset state queues sdk_init. Turning reporting off and on
        // again adds none, and sendPending makes one up if it is missing.
        if (on && oldState == -1) {
            // the first time turned on, need append event `sdk_init`
            ensureWorker();
            addInitEvent();
        }
    }

    public static boolean isDebugReport() {
        return debugState == 1;
    }


    // --------------------------------------------------
    // public interface

    public static ReportBody addEvent(String eventId, String affinfo, String place, String message) {
        // With reporting off nothing is queued and null is returned. AdEventReporter relies on
        // that null to skip setting the request id.
        if (debugState != 1)
            return null;

        ensureWorker();

        ReportBody body = new ReportBody();
        // Nulls become empty strings, so the JSON always carries every event field.
        body.adId = orEmpty(place);
        body.eventId = orEmpty(eventId);
        body.affInfo = orEmpty(affinfo);
        body.message = orEmpty(message);
        body.reqId = "";
        body.timestamp = System.currentTimeMillis();

        queue.enqueue(body);

        return body;
    }


    // --------------------------------------------------
    // impl

    private static void addInitEvent() {
        addEvent("sdk_init", null, null, null);
    }

    private static String orEmpty(String in) {
        return in == null ? "" : in;
    }

    /**
     * Double-checked creation of the single queue. Constructing it also starts its HandlerThread.
     */
    private static void ensureWorker() {
        if (queue == null) {
            synchronized (OnlineReporter.class) {
                if (queue == null)
                    queue = new ReportQueue();
            }
        }
    }


    // --------------------------------------------------
    static class ReportQueue {

        private HandlerThread thread;
        private Handler handler;

        private ArrayList<ReportBody> pending;
        /**
         * Start of the 50 s grace period after which batches go out without a user identity.
         */
        private long startTime = System.currentTimeMillis();
        private ReportHeader cachedHeader;
        private ReportSender sender;
        /**
         * Set once the first batch carrying sdk_init is handed to the sender.
         */
        private boolean initSent;

        ReportQueue() {
            thread = new HandlerThread("OnlineReporter-Ads");
            thread.start();
            handler = new Handler(thread.getLooper(), messageCallback);

            pending = new ArrayList<>();
            startTime = System.currentTimeMillis();
            sender = new ReportSender();
            sender.listener = senderCallback;
        }

        void enqueue(ReportBody param) {
            // just add and send, maybe cause to send once every few secondes

            Message message = new Message();
            // 1001 equals MESSAGE_ADD_BODY, so the body is added to pending on the handler thread,
            // not the caller's.
            message.what = 1001;
            message.obj = param;
            handler.sendMessage(message);
        }

        private static final int MESSAGE_ADD_BODY = 1001;
        private static final int MESSAGE_SEND = 1002;
        private static final int MESSAGE_SCHEDULE_FLUSH = 1003;
        private Handler.Callback messageCallback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_ADD_BODY:
                        if (msg.obj instanceof ReportBody)
                            pending.add((ReportBody) msg.obj);
                        // While a send is in flight no flush is scheduled here, because the finish
                        // callback restarts sending.
                        if (!sender.sending)
                            scheduleFlush();
                        break;
                    case MESSAGE_SEND:
                        sendPending();
                        break;
                    case MESSAGE_SCHEDULE_FLUSH:
                        scheduleFlush();
                        break;
                }
                return true;
            }
        };

        private void scheduleFlush() {
            if (cachedHeader == null) {
                cachedHeader = HeaderFactory.createHeader();
            }

            // Each call with a known identity posts another delayed send. sendPending removes the
            // extra ones.
            if (HeaderFactory.hasUserIdentity(cachedHeader)) {
                // identity known, send shortly
                handler.sendEmptyMessageDelayed(MESSAGE_SEND, 1500);
            } else {

                // With a header but no identity, sending starts at once after 50 s. With a null
                // header nothing is sent; the check repeats every 2 s and retries createHeader.
                if (cachedHeader != null && System.currentTimeMillis() - startTime > 50000) {
                    // too long time without userId, send anyway
                    handler.sendEmptyMessage(MESSAGE_SEND);
                    return;
                }

                // maybe can collect more
                if (handler.hasMessages(MESSAGE_SCHEDULE_FLUSH))
                    handler.removeMessages(MESSAGE_SCHEDULE_FLUSH);
                handler.sendEmptyMessageDelayed(MESSAGE_SCHEDULE_FLUSH, 2000);
            }
        }

        private void sendPending() {
            // Offline, the whole send step is retried every 2 s and nothing is taken from pending.
            if (!Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                handler.sendEmptyMessageDelayed(MESSAGE_SEND, 2000);
                return;
            }

            // Collapses the duplicate sends queued by scheduleFlush into this one run.
            handler.removeMessages(MESSAGE_SEND);

            if (sender.sending) {
                handler.sendEmptyMessageDelayed(MESSAGE_SEND, 1000);
                return;
            }

            if (pending.size() > 0) {
                ArrayList<ReportBody> batch = new ArrayList<>();
                // Later batches take up to the 16 oldest events. i counts added items, so the loop
                // stops after the 16th item or when pending empties.
                if (initSent) {
                    int i = 1;
                    do {
                        batch.add(pending.remove(0));
                    } while (i++ < 16 && pending.size() > 0);
                } else {
                    // The first batch holds sdk_init alone. The first queued match is pulled out,
                    // and the other events wait for later batches.
                    int count = pending.size();
                    for (int i = 0; i < count; i++) {
                        ReportBody body = pending.get(i);
                        if (body.eventId.equals("sdk_init")) {
                            batch.add(body);
                            initSent = true;
                            pending.remove(i);
                            break;
                        }
                    }

                    // If no sdk_init is queued, one is made up with the current time so that it is
                    // the first event sent. Pending stays intact.
                    if (!initSent) {
                        // sdk_init must append before any task
                        ReportBody body = new ReportBody();
                        body.adId = orEmpty(null);
                        body.eventId = orEmpty("sdk_init");
                        body.affInfo = orEmpty(null);
                        body.message = orEmpty(null);
                        body.reqId = "";
                        body.timestamp = System.currentTimeMillis();
                        batch.add(body);
                        initSent = true;
                    }
                }

                // Events in the batch were already removed from pending, so a failed send does not
                // put them back.
                sender.send(cachedHeader, batch);
            }
        }

        private ReportCallback senderCallback = new ReportCallback() {

            // Runs on the sender's thread and only posts. The next batch is built on the handler
            // thread 500 ms later, and the loop ends when pending is empty.
            @Override
            public void onFinished(boolean ok) {
                handler.removeMessages(MESSAGE_SEND);
                handler.sendEmptyMessageDelayed(MESSAGE_SEND, 500);
            }
        };
    }

}
