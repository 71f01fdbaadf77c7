/*
 * Keeps an offset between server time and the device's elapsed-since-boot clock, so later reads
 * give server-based time without going to the network. getServiceTimeBackground fetches the HTTP
 * Date header from the server on an observable with a 1.5 s timeout. On success, initServerTime
 * stores the offset, and getServiceTimeSync returns the local wall clock until that has happened.
 * All three public methods lock on the singleton.
 */
package weaver.fw.com.util;

import android.os.SystemClock;

import com.zalmevel.platform.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.base.BaseObserver;

public class TimeManager {

    private static volatile TimeManager instance;

    private TimeManager() {

    }

    public static TimeManager getInstance() {
        if (instance == null) {
            synchronized (TimeManager.class) {
                if (instance == null) {
                    instance = new TimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Server milliseconds minus elapsedRealtime at the moment of receipt. It is meaningful only
     * once isServerTime is true.
     */
    private long differenceTime;
    private boolean isServerTime = false;

    //返回当前时间【服务器时间】
    public synchronized long getServiceTimeSync() {
        if (!isServerTime) {
            return System.currentTimeMillis();
        }
        // For example, a server time of 1,700,000,000,000 received at elapsed 50,000 gives an
        // offset of 1,699,999,950,000. Ten seconds later, at elapsed 60,000, the result is
        // 1,700,000,010,000. Changes to the device clock do not shift it.
        return differenceTime + SystemClock.elapsedRealtime();
    }

    //初始化服务器时间差
    public synchronized void getServiceTimeBackground () {
        // The lock is held only while the subscription is set up, not during the network call.
        try {
            Observable.create(new ObservableOnSubscribe<Long>() {
                @Override
                public void subscribe(ObservableEmitter<Long> observableEmitter) throws Exception {
                    try {
                        // Log-file cleanup runs on the same subscription, and a failure there does
                        // not stop the time fetch.
                        LogUtils.deleteLogFun();   //日志文件处理
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    URL url = new URL( WeaverApplication.application.getServerAddress() + "/passport/getsetting?em_client_type=3&f=t&jogyhqahger=1");
                    URLConnection uc = url.openConnection();
                    long time;
                    try {
                        uc.connect();
                        // getDate returns the Date header in milliseconds, or 0 when the header is
                        // absent.
                        time = uc.getDate();
                    } finally {
                        if (uc instanceof HttpURLConnection) {
                            ((HttpURLConnection) uc).disconnect();
                        }
                    }
                    observableEmitter.onNext(time);
                    observableEmitter.onComplete();

                }
            }).timeout(1500, TimeUnit.MILLISECONDS).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<Long>() {
                // A timeout or a network error ends here and does nothing, so reads keep using
                // local wall-clock time.
                @Override
                public void onFail(Throwable e) {

                }
                @Override
                public void onSuccess(Long res) {
                    initServerTime(res);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化服务器时间差
    public synchronized long initServerTime (long res) {

        try {

            // Values not above elapsedRealtime, such as 0 from a missing Date header, are ignored
            // and leave any earlier offset in place.
            if(res > SystemClock.elapsedRealtime()) {
                //计算差时间
                differenceTime =  res - SystemClock.elapsedRealtime();
                // Once set, reads use the offset for the rest of the process; a later success only
                // replaces the offset.
                isServerTime = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }
}
