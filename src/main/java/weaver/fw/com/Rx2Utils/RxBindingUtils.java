/*
 * Turns a view's clicks into a throttled stream, subscribes the given consumer at once and returns
 * that subscription.
 */
package weaver.fw.com.Rx2Utils;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxBindingUtils {

    /** Clicks on the view reach the consumer at most once per window (repeated taps are dropped). */
    public static Disposable setViewClicks(final View view, long windowDuration, TimeUnit unit, Consumer<Object> consumer) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                // Subscribing replaces any click listener the view already has.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After disposal, clicks are no longer emitted, but the listener stays set
                        // on the view.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(v);
                        }
                    }
                });
            }
        }).throttleFirst(windowDuration, unit).subscribe(consumer);
    }
}
