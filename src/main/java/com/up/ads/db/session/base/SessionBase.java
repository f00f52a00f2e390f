/*
 * Base for sessions that buffer items of type T in a list and process them on a background looper.
 * Each instance starts its own HandlerThread in the constructor, so posted tasks run one after
 * another on it. Subclasses guard the list and the draining and scheduled flags with the lock
 * helpers.
 */
package com.up.ads.db.session.base;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *
 *  store the db event
 */
public abstract class SessionBase<T> {

    protected Handler handler;

    /**
     * Fair mode: waiting threads get the lock in arrival order.
     */
    private ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();
    protected List<T> queue;

    public boolean draining, scheduled;

    public SessionBase() {
        queue = new ArrayList<>();
        HandlerThread thread = new HandlerThread("alydbsession");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    protected void lockRead() {
        readLock.lock();
    }

    protected void unlockRead() {
        readLock.unlock();
    }

    protected void lockWrite() {
        writeLock.lock();
    }

    protected void unlockWrite() {
        writeLock.unlock();
    }
}
