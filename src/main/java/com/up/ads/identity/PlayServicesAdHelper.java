/*
 * Obtains the Google Play advertising ID in two ways. getAdvertisingId asks AdvertisingIdClient
 * and falls back to an empty string. queryAdIdResult binds to the Play services service directly
 * and makes two raw Binder transactions. In that bound path, PlayServiceConnection passes the
 * binder from its connection callback through a one-slot queue to the calling thread, which blocks
 * in takeBinder until it arrives. PlayInterfaceProxy then reads the ID and the limit-tracking flag
 * before the service is unbound, and AdIdResult carries both values back.
 */
package com.up.ads.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.up.ads.config.ConfigLoader;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <p>
 * 本类用于获取Google Play广告标识ID
 * <p>
 * 可通过AdvertisingIdClient获取，也可直接绑定Play服务获取
 *
 */
public class PlayServicesAdHelper {

    /**
     * 获取广告标识ID
     * <p>
     * 通过AdvertisingIdClient获取，失败时返回空字符串
     *
     * @param context 应用上下文
     * @return 广告标识ID，获取失败返回空字符串
     */
    public static String getAdvertisingId(Context context) {
        // AdvertisingIdClient blocks while it contacts Play services, which is why
        // AnalysisReporter.init runs this on a worker thread. Every Throwable becomes an empty
        // string.
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null) return "";
            // A null ID is returned as null, not as an empty string.
            return info.getId();
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * 查询广告ID结果（包含限制追踪状态）
     * <p>
     * 通过绑定Play服务并调用其Binder接口获取
     * 注意：该方法必须在后台线程调用
     *
     * @param context 应用上下文
     * @return 广告ID结果对象
     * @throws IOException 当连接Google Play失败时抛出
     */
    public static AdIdResult queryAdIdResult(Context context) throws IOException {
        // Connection callbacks arrive on the main thread, so waiting in takeBinder from the main
        // thread would never finish.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Cannot be called from the main thread");

        try {
            // The package lookup's result is discarded and a missing package is ignored, so this
            // step never stops the bind.
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(ConfigLoader.QUERIED_PACKAGE_NAME, 0);
        } catch (Throwable ignored) {
        }

        PlayServiceConnection connection = new PlayServiceConnection();
        Intent intent = new Intent(ConfigLoader.BIND_ACTION);
        intent.setPackage(ConfigLoader.PLAY_SERVICE_PACKAGE);

        try {
            // If bindService returns false, control falls through to the IOException. Any
            // Throwable from the Binder calls is swallowed and ends there too. The finally block
            // unbinds in every case, including after a failed bind.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                PlayInterfaceProxy iface = new PlayInterfaceProxy(connection.takeBinder());
                // The ID is read first and the tracking flag second, each as a separate
                // transaction on the same binder.
                return new AdIdResult(iface.getIdFromService(),
                        iface.isLimitAdTracking(true));
            }
        } catch (Throwable ignored) {
        } finally {
            context.unbindService(connection);
        }
        throw new IOException("Google Play connection failed");
    }

    /**
     * 广告ID结果类
     * <p>
     * 封装广告ID和限制追踪状态
     */
    public static final class AdIdResult {
        /**
         * Both fields are fixed at construction.
         */
        private final String advertisingId;
        private final boolean limitAdTracking;

        AdIdResult(String advertisingId, boolean limitAdTracking) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTracking;
        }

        /**
         * 获取广告标识ID
         *
         * @return 广告标识ID
         */
        public String getAdvertisingId() {
            return advertisingId;
        }

        /**
         * 是否限制广告追踪
         *
         * @return 用户是否限制了广告追踪
         */
        public boolean isLimitAdTracking() {
            return limitAdTracking;
        }

    }

    /**
     * Play服务接口代理类
     * <p>
     * 用于与Google Play Services的AIDL接口通信
     */
    private static final class PlayInterfaceProxy implements IInterface {
        private IBinder binder;

        public PlayInterfaceProxy(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * 从Play服务获取广告ID
         * <p>
         * 通过Binder接口远程调用获取广告标识ID
         *
         * @return 广告标识ID
         * @throws RemoteException 当远程调用失败时抛出
         */
        public String getIdFromService() throws RemoteException {
            // Transaction 1 sends only the interface token. The reply's exception header is
            // checked by readException, which throws RemoteException on a remote error, before the
            // ID string is read. Both parcels are recycled in finally even when the call throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken(ConfigLoader.INTERFACE_DESCRIPTOR);
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * 检查是否限制广告追踪
         * <p>
         * 通过Binder接口远程调用检查用户是否限制广告追踪
         *
         * @param flag 传给服务的布尔参数
         * @return true表示限制广告追踪，false表示允许广告追踪
         * @throws RemoteException 当远程调用失败时抛出
         */
        public boolean isLimitAdTracking(boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken(ConfigLoader.INTERFACE_DESCRIPTOR);
                // The flag is written as int 1 or 0, and any nonzero reply int means tracking is
                // limited; queryAdIdResult always passes true.
                data.writeInt(flag ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    /**
     * Google Play服务连接类
     * <p>
     * 管理与Google Play Services的Service连接
     */
    private static final class PlayServiceConnection implements ServiceConnection {
        boolean taken = false;
        /**
         * Holds at most one binder, passing it from the connection callback to the thread waiting
         * in takeBinder.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If interrupted while putting, the binder is dropped and the waiting thread keeps
                // blocking.
                this.binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        /**
         * Disconnection is not tracked; a thread already waiting in takeBinder keeps waiting for a
         * connect.
         */
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * 获取连接的Binder对象
         * <p>
         * 阻塞等待Google Play Services连接成功后返回Binder
         * 注意：只能调用一次，重复调用会抛出异常
         *
         * @return IBinder对象
         * @throws IllegalStateException 当Binder已被获取时抛出
         * @throws InterruptedException  当线程被中断时抛出
         */
        public IBinder takeBinder() throws InterruptedException {
            // The flag makes the binder one-use per connection; take then waits with no timeout
            // until onServiceConnected supplies it.
            if (this.taken)
                throw new IllegalStateException();
            this.taken = true;
            return this.binderQueue.take();
        }
    }

}
