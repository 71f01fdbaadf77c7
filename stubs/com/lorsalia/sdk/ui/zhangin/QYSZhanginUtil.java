/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: sends orders
 * to a Zhangin seal through the shjysoft SDK (TTCBLEManage) and hands its answer to the observer
 * (onSuccess for code "0", else onFailure). Orders go out between init and release only. */
package com.lorsalia.sdk.ui.zhangin;

import android.content.Context;

import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.shjysoft.zgj.TTCBLEManage;
import com.shjysoft.zgj.listen.ResultListen;

public class QYSZhanginUtil {

    public abstract static class ZhanginObserver {
        public abstract void onSuccess(ZGJBaseBean bean);

        public void onFailure(ZGJBaseBean bean) {
        }
    }

    private static boolean ready;

    public static void init(Context context) {
        ready = true;
    }

    public static void release() {
        ready = false;
        TTCBLEManage.getInstance().disconnect();
        TTCBLEManage.getInstance().setUseSealListen(null);
    }

    public static void connect(String mac, ZhanginObserver observer) {
        TTCBLEManage.getInstance().connect(mac, answer(observer));
    }

    /** The first argument, when given, is the order's number (a count, 0/1 for lock/unlock, a code). */
    public static void sendOrder(ZhanginObserver observer, ZhanginOrderType type, Object... args) {
        if (!ready) {
            answer(observer).onResult("-1", "seal SDK not initialised");
            return;
        }
        int value = args.length > 0 ? ((Number) args[0]).intValue() : 0;
        TTCBLEManage.getInstance().sendOrder(type.name(), value, answer(observer));
    }

    private static ResultListen answer(ZhanginObserver observer) {
        return (code, message) -> {
            if (observer == null) {
                return;
            }
            ZGJBaseBean bean = new ZGJBaseBean(code, message);
            if (bean.isSuccess()) {
                observer.onSuccess(bean);
            } else {
                observer.onFailure(bean);
            }
        };
    }
}
