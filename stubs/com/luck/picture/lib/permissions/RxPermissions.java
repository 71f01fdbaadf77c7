/* Stand-in for PictureSelector's RxPermissions (com.luck.picture.lib, RxJava 2), which no
 * registry serves: request asks Android for the permissions and emits once whether all were
 * granted. */
package com.luck.picture.lib.permissions;

import android.app.Activity;

import com.tbruyelle.rxpermissions.PermissionRequestFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                PermissionRequestFragment.request(activity, permissions, new PermissionRequestFragment.Result() {
                    @Override
                    public void onResult(boolean allGranted) {
                        emitter.onNext(allGranted);
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
