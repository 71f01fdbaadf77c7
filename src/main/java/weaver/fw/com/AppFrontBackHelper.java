/*
 * Counts the app's started activities through one set of lifecycle callbacks registered on the
 * Application. The listener fires onFront when the count rises from 0 to 1 and onBack when it
 * falls back to 0. Only the start and stop callbacks do any work.
 */
package weaver.fw.com;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app as a whole goes to the foreground (its first started activity) or to the
 * background (its last stopped one).
 */
public class AppFrontBackHelper {

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    private OnAppStatusListener listener;
    /**
     * The number of activities now between onStart and onStop; a rotation stops the old instance
     * only after the new one starts, so the count stays above zero.
     */
    private int startedCount;

    /**
     * Call this once per helper; the listener is replaced, but the callbacks are added again on
     * each call.
     */
    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // For example, A starts (1, onFront), B starts (2), A stops (1), then B stops (0,
            // onBack); counting goes on even while the listener is null.
            if (startedCount == 1 && listener != null) {
                listener.onFront();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0 && listener != null) {
                listener.onBack();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
