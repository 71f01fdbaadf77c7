package weaver.fw.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** For the tests of the camera screens (scanner, face check), which run on timed frames and answer with a result. */
final class CameraRun {

    private CameraRun() {
    }

    /** Hands the result the started screen finished with to the screen that started it. */
    static void returnTo(Activity caller, Activity started) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Waits for the condition while the main looper's clock runs on (the stand-in cameras give timed frames). */
    static boolean waitTicking(BooleanSupplier condition) {
        return AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10000);
    }
}
