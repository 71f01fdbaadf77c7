/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: a one-shot
 * timer (RxJava timer, result on the main thread); start replaces a running one, cancel stops it. */
package com.lorsalia.sdk.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class QYSTimerUtil {
    private Disposable disposable;

    public void start(long delay, TimeUnit unit, Consumer<Long> action) {
        cancel();
        disposable = Observable.timer(delay, unit).observeOn(AndroidSchedulers.mainThread()).subscribe(action);
    }

    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
