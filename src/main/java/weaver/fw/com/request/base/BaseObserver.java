package weaver.fw.com.request.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that hands the first value to onSuccess and an error to onFail; made with a
 * context and a message it shows a progress dialog until the stream ends.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private ProgressDialog dialog;
    private Context context;
    private String message;

    public BaseObserver() {
    }

    public BaseObserver(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (context != null && !TextUtils.isEmpty(message)) {
            try {
                dialog = ProgressDialog.show(context, null, message, true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        onFail(e);
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(Throwable e);
}
