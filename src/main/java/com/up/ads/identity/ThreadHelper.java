/*
 * Provides the SDK's shared thread targets, all created when the class loads. These are a
 * main-looper handler, one background HandlerThread, and four executors of one, four, two and two
 * threads. Immediate and delayed posts go through the handlers. runOnWorker, runOnNetwork,
 * runOnReport and runOnSerial each hand tasks to their matching executor. It also wraps resource
 * lookup, main-thread detection and class-presence checks.
 */
package com.up.ads.identity;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.up.ads.config.ConfigLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 线程管理工具类
 * <p>
 * 提供主线程、后台线程、定时任务、线程池等多种线程调度方案
 * 用于SDK内部异步操作和线程管理
 *
 */
public class ThreadHelper {

    /**
     * Both handlers are created in the static block; the ensure methods only recreate one that is
     * still null.
     */
    private static Handler backgroundHandler;
    private static Handler mainHandler;

    /**
     * No executor is ever shut down, and the fixed pools queue tasks beyond their thread count
     * instead of rejecting them.
     */
    private static ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    private static ExecutorService threadPoolExecutor = Executors.newFixedThreadPool(4);
    /**
     * AnalysisReporter uses this pool for the advertising ID lookup and for every report send.
     */
    private static ExecutorService workerExecutor = Executors.newFixedThreadPool(2);
    private static ExecutorService reportExecutor = Executors.newFixedThreadPool(2);

    static {
        ensureMainHandler();
        ensureBackgroundHandler();
    }

    private static void ensureBackgroundHandler() {
        if (backgroundHandler == null) {
            // One named thread serves all background posts, so a long task here delays every later
            // one, including the retry timers.
            HandlerThread thread = new HandlerThread("ad_sdk");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
    }

    private static void ensureMainHandler() {
        if (mainHandler == null) {
            // Posting through this handler works from any thread, because it is bound to the main
            // looper.
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 在主线程执行Runnable
     *
     * @param r 要执行的Runnable
     */
    public static void runOnMain(Runnable r) {
        ensureMainHandler();
        mainHandler.post(r);
    }

    /**
     * 在主线程延迟执行Runnable
     *
     * @param r       要执行的Runnable
     * @param delayMs 延迟时间（毫秒）
     */
    public static void runOnMainDelayed(Runnable r, long delayMs) {
        ensureMainHandler();
        mainHandler.postDelayed(r, delayMs);
    }

    /**
     * 从主线程队列中移除指定的Runnable
     *
     * @param r 要移除的Runnable
     */
    public static void removeMainCallback(Runnable r) {
        // removeCallbacks matches by instance, so callers must pass the same Runnable they posted.
        if (mainHandler != null && r != null) mainHandler.removeCallbacks(r);
    }

    /**
     * 在后台线程执行Runnable
     *
     * @param r 要执行的Runnable
     */
    public static void runOnBackground(Runnable r) {
        ensureBackgroundHandler();
        backgroundHandler.post(r);
    }

    /**
     * 在后台线程延迟执行Runnable
     *
     * @param r       要执行的Runnable
     * @param delayMs 延迟时间（毫秒）
     */
    public static void runOnBackgroundDelayed(Runnable r, long delayMs) {
        ensureBackgroundHandler();
        // The delay counts from now on the uptime clock; AnalysisReporter passes 3000, 6000 or
        // 9000 ms here.
        backgroundHandler.postDelayed(r, delayMs);
    }

    /**
     * 从后台线程队列中移除指定的Runnable
     *
     * @param r 要移除的Runnable
     */
    public static void removeBackgroundCallback(Runnable r) {
        if (backgroundHandler != null && r != null) backgroundHandler.removeCallbacks(r);
    }


    /**
     * 在工作线程池执行任务
     *
     * @param task 要执行的Runnable任务
     */
    public static void runOnWorker(Runnable task) {
        workerExecutor.execute(task);
    }

    /**
     * 在四线程的线程池执行任务
     *
     * @param task 要执行的Runnable任务
     */
    public static void runOnNetwork(Runnable task) {
        threadPoolExecutor.execute(task);
    }

    /**
     * 在另一个双线程的线程池执行任务
     *
     * @param task 要执行的Runnable任务
     */
    public static void runOnReport(Runnable task) {
        reportExecutor.execute(task);
    }

    /**
     * 在串行线程池执行任务
     * <p>
     * 任务投递到主线程后，串行线程休眠200毫秒
     *
     * @param task 要执行的Runnable任务
     */
    public static void runOnSerial(final Runnable task) {
        serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The task itself runs on the main thread. The sleep holds the single serial
                    // thread for 200 ms after each post, so tasks submitted in a burst reach the
                    // main thread in order, at least 200 ms apart.
                    runOnMain(task);
                    Thread.sleep(200);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    /**
     * 获取字符串资源
     *
     * @param context 应用上下文
     * @return 字符串资源内容
     */
    public static String getStringResource(Context context) {
        int resId = getResourceId(context, ConfigLoader.RESOURCE_TYPE, ConfigLoader.RESOURCE_NAME);
        // getIdentifier returns 0 when no resource matches, and getString then throws
        // Resources.NotFoundException.
        return context.getResources().getString(resId);
    }

    /**
     * 判断当前线程是否为主线程
     *
     * @return true表示主线程，false表示非主线程
     */
    public static boolean isMainThread() {
        // Compares threads rather than loopers, so any other thread with its own looper counts as
        // non-main.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 获取资源ID
     *
     * @param context   应用上下文
     * @param type      资源类型
     * @param name      资源名称
     * @return 资源ID
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 判断类是否存在
     *
     * @param className 类全名
     * @return true表示类存在，false表示不存在
     */
    public static boolean isClassAvailable(String className) {
        try {
            // Class.forName also initializes the class, so its static initializer runs on the
            // first successful check. Any Throwable, including linkage errors, yields false.
            Class.forName(className);
            return true;
        } catch (Throwable thr) {
            return false;
        }
    }
}
