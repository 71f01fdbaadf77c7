/*
 * Provides a reusable transformer, applied with compose, that runs subscription work on the io
 * scheduler and delivers results on the Android main thread.
 */
package weaver.fw.com.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxThreadUtils {

    /** Works on the io threads and delivers on the main thread. */
    public static <T> ObservableTransformer<T, T> observableToMain() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn decides where the upstream work runs. observeOn only moves what
                // comes downstream of it.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
