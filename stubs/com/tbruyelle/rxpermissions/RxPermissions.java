/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions, the RxJava 1 one), which no registry
 * serves: request asks Android for the permissions and emits once whether all were granted. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;

import rx.Observable;
import rx.Subscriber;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                PermissionRequestFragment.request(activity, permissions, new PermissionRequestFragment.Result() {
                    @Override
                    public void onResult(boolean allGranted) {
                        subscriber.onNext(allGranted);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }
}
