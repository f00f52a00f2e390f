/*
 * Shows icon ads in small floating panel windows over the current activity, one wrapper per place
 * id, and reports their load, click and display events to one callback. loadIcon finds or creates
 * the wrapper, scales its position and size, and starts a load. A successful load reports success,
 * then renders the ad into the wrapper's frame on the UI thread and adds the frame to the window
 * manager. removeIcon takes the ad out of the frame and the frame out of the window, but keeps the
 * wrapper. setActivity must come first; every entry point does nothing without a live activity.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.up.ads.identity.ThreadHelper;
import com.up.ads.screen.ScreenHelper;
import com.up.ads.strings2.ParamKeys;
import com.up.ads.wrapper.icon.UPIconAdListener;
import com.up.ads.wrapper.icon.UPIconAdWrapper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconAdManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static IconAdManager instance;
    private EventCallback callback;
    /**
     * Created on the first loadIcon and reused by later loads; ConcurrentHashMap rejects null
     * keys, so a null place id throws here.
     */
    private Map<String, IconWrapper> wrappers;
    /**
     * Weak so the manager does not keep a finished activity alive; once it is collected, loading,
     * showing and removing do nothing.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Acts as its own ad listener and forwards each ad event to the manager's listener with itself
     * attached, so the manager knows which place id and frame the event belongs to.
     */
    private static class IconWrapper extends UPIconAdWrapper implements UPIconAdListener {
        FrameLayout frameLayout;
        String cpPlaceId;
        IconWrapperListener listener;
        /**
         * Pixel values already passed through ScreenHelper.scale; x and y are offsets from the
         * screen's left and top because the window uses LEFT|TOP gravity.
         */
        int x,y,width,height;
        int rotationAngle;

        protected interface IconWrapperListener {
            void onLoadSucceeded(IconWrapper wrapper);

            void onLoadFailed(IconWrapper wrapper);

            void onClicked(IconWrapper wrapper);

            void onDisplayed(IconWrapper wrapper);

            boolean hasIcon(String icon);
        }

        public IconWrapper(Context context) {
            super(context);
            setUpIconAdListener(this);
        }

        @Override
        public void onLoadSuccessed() {
            if (null != listener) listener.onLoadSucceeded(this);
        }

        @Override
        public void onLoadFailed() {
            if (null != listener) listener.onLoadFailed(this);
        }

        @Override
        public void onClicked() {
            if (null != listener) listener.onClicked(this);
        }

        @Override
        public void onDisplayed() {
            // Display is reported only while the manager's map still holds this place id;
            // removeIcon does not drop entries, so this stays true after a remove.
            if (null != listener && listener.hasIcon(cpPlaceId)) listener.onDisplayed(this);
        }
    }

    protected static IconAdManager getInstance() {
        // The class lock makes concurrent first calls share one instance.
        synchronized (IconAdManager.class) {
            if (instance == null) {
                instance = new IconAdManager();
            }
        }
        return instance;
    }

    protected void setActivity(Activity activity) {
        // Clearing the old reference before replacing it leaves nothing in this manager pointing
        // at the previous activity.
        if (null != activityRef) activityRef.clear();
        activityRef = new WeakReference<Activity>(activity);
    }

    protected void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    /**
     * A reused wrapper keeps the position, size and angle from the first call for its place id;
     * only a new place id takes new values.
     */
    protected void loadIcon(int x, int y, int width, int height, int rotationAngle, String cpPlaceId) {
        if (activityRef != null && activityRef.get() != null) {
            IconWrapper wrapper = null;
            if (wrappers == null) wrappers = new ConcurrentHashMap<String, IconWrapper>(4);
            synchronized (wrappers) {
                if (wrappers.containsKey(cpPlaceId)) {
                    wrapper = wrappers.get(cpPlaceId);
                }
            }
            if (wrapper == null) {
                wrapper = new IconWrapper(activityRef.get());
                final FrameLayout frameLayout = new FrameLayout(activityRef.get());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wrapper.width, wrapper.height);
                frameLayout.setLayoutParams(lp);
                wrapper.frameLayout = frameLayout;
                wrapper.cpPlaceId = cpPlaceId;
                wrapper.listener = wrapperListener;
                // Stored scaled once here; createWindowParams copies them unchanged into the
                // window layout.
                wrapper.x = ScreenHelper.scale(x);
                wrapper.y = ScreenHelper.scale(y);
                wrapper.width = ScreenHelper.scale(width);
                wrapper.height = ScreenHelper.scale(height);
                wrapper.rotationAngle = rotationAngle;
                synchronized (wrappers) {
                    wrappers.put(cpPlaceId, wrapper);
                }
            }
            // Runs for new and reused wrappers alike; the success callback then starts the display
            // path.
            wrapper.loadIconAd();
        }
    }

    /**
     * Views may only be changed on the UI thread. A failure while rendering or adding the window
     * is routed through the wrapper's own onLoadFailed, so the callback receives ICON_LOAD_FAILED.
     */
    private void showIconOnUiThread(final IconWrapper wrapper) {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Clears what an earlier show left in the frame so a reload does not stack
                        // two ads in it.
                        wrapper.frameLayout.removeAllViews();
                        wrapper.showIconAd(wrapper.frameLayout, 0.0f);
                        //add to WindowManager as a seperate non-modal window.
                        //the window will display at the left and top.
                        addToWindow(wrapper);
                    } catch (Throwable throwable) {
                        wrapper.onLoadFailed();
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }

    private void addToWindow(IconWrapper wrapper) {
        if (activityRef != null && activityRef.get() != null) {
            Activity activity = activityRef.get();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = createWindowParams(wrapper, Gravity.LEFT | Gravity.TOP);
            // An icon loaded again while shown is already in the window.
            if (wrapper.frameLayout.getParent() == null) {
                windowManager.addView(wrapper.frameLayout, params);
            }
        }
    }

    /**
     * TYPE_APPLICATION_PANEL places the window above the activity's window; NOT_TOUCH_MODAL lets
     * touches outside the icon reach the windows behind, NOT_FOCUSABLE keeps key input with the
     * activity, and TRANSLUCENT lets transparent pixels show what lies beneath.
     */
    private WindowManager.LayoutParams createWindowParams(IconWrapper wrapper, int gravity) {
        WindowManager.LayoutParams icon = new WindowManager.LayoutParams();
        icon.gravity = gravity;
        icon.x = wrapper.x;
        icon.y = wrapper.y;
        icon.width = wrapper.width;
        icon.height = wrapper.height;
        icon.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        icon.format = PixelFormat.TRANSLUCENT;
        icon.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return icon;
    }

    /**
     * Runs the removal on the main thread. An unknown place id, or a call before any load, does
     * nothing. The wrapper stays in the map, so a later loadIcon reuses it with its old position.
     */
    protected void removeIcon(String cpPlaceId) {
        if (activityRef != null && activityRef.get() != null) {
            if (wrappers == null) return;
            final IconWrapper wrapper = wrappers.get(cpPlaceId);
            if (null != wrapper) {
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is detached from the frame before the frame leaves the window.
                        wrapper.removeIconAd(wrapper.frameLayout);
                        Activity activity=activityRef.get();
                        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        // Only an icon that is in the window can leave it.
                        if (wrapper.frameLayout.getParent() != null) {
                            windowManager.removeView(wrapper.frameLayout);
                        }
                    }
                });
            }
        }
    }

    /**
     * Turns wrapper events into callback events; each message is the event's fixed text followed
     * by the place id.
     */
    private IconWrapper.IconWrapperListener wrapperListener = new IconWrapper.IconWrapperListener() {
        @Override
        public void onLoadSucceeded(IconWrapper wrapper) {
            if (callback != null)
                callback.onEvent(ParamKeys.ICON_LOAD_SUCCESS, ParamKeys.ICON_LOAD_SUCCESS_MSG + wrapper.cpPlaceId, wrapper.cpPlaceId);
            // Success is reported before the icon is shown, so a failure while showing arrives
            // afterwards as a separate load-failed event.
            showIconOnUiThread(wrapper);
        }

        @Override
        public void onLoadFailed(IconWrapper wrapper) {
            if (callback != null)
                callback.onEvent(ParamKeys.ICON_LOAD_FAILED, ParamKeys.ICON_LOAD_FAILED_MSG + wrapper.cpPlaceId, wrapper.cpPlaceId);
        }

        @Override
        public void onClicked(IconWrapper wrapper) {
            if (callback != null)
                callback.onEvent(ParamKeys.ICON_CLICKED, ParamKeys.ICON_CLICKED_MSG + wrapper.cpPlaceId, wrapper.cpPlaceId);
        }

        @Override
        public void onDisplayed(IconWrapper wrapper) {
            if (callback != null)
                callback.onEvent(ParamKeys.ICON_DISPLAYED, ParamKeys.ICON_DISPLAYED_MSG + wrapper.cpPlaceId, wrapper.cpPlaceId);
        }

        @Override
        public boolean hasIcon(String icon) {
            // The null checks come first because the map may not exist yet and ConcurrentHashMap
            // does not accept a null key.
            return null != wrappers && null != icon && null != wrappers.get(icon);
        }
    };
}
