/*
 * Wraps a blocking piece of work in a cold Observable that runs it again on each subscription and
 * emits one value, then completes. An exception thrown by doWork reaches subscribers as onError.
 */
package weaver.fw.com.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AppRxTask {

    /** An Observable that runs the work when subscribed and emits its result (or its error). */
    public static <T> Observable<T> doWork(final AppCommonCallback<T> callback) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T result = callback.doWork();
                // RxJava 2 forbids null items, so a null result becomes an error instead of
                // reaching onNext.
                if (result == null) {
                    emitter.onError(new NullPointerException("no result"));
                    return;
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }
}
