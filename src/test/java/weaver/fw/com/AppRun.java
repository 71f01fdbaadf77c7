package weaver.fw.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.MessageServer;
import stubserver.StubServer;
import weaver.fw.com.weaverlibrary.R;

/**
 * Runs the app in Robolectric as a user would: the stand-in company server, the screens the app opens,
 * typing and tapping, and what each screen shows. Used by the start command (StartApp) and the job tests.
 */
public final class AppRun {

    private static final File DATA = new File("stubs/stubserver/data.json");
    private static StubServer http;
    private static MessageServer messages;

    private AppRun() {
    }

    /** The stand-in server's address, started once per JVM. */
    public static synchronized String server() throws Exception {
        if (http == null) {
            http = StubServer.start(DATA);
            messages = MessageServer.start(http, DATA);
        }
        return http.getBaseUrl();
    }

    /** The stand-in message server that server() started. */
    public static MessageServer messageServer() {
        return messages;
    }

    /** The stand-in HTTP server that server() started. */
    public static StubServer stubServer() {
        return http;
    }

    /** Runs the main looper, giving the app's background threads time, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Starts the launcher screen with the app's Application. */
    public static Activity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Opens the next screen of the app that it started (or null when it started none within the time). */
    public static Activity next(long millis) {
        final android.content.ComponentName[] started = new android.content.ComponentName[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                started[0] = intent.getComponent() != null ? intent.getComponent()
                        : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
                lastIntent = intent;
            }
            return started[0] != null;
        }, millis);
        if (started[0] == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(started[0].getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, new Intent(lastIntent)).setup().get(); // a copy: the started intent stays as sent, so a result can reach its caller
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent lastIntent;

    /** From the launcher through the privacy notice (agreed) to the server screen. */
    public static ServerActivity toServerScreen() {
        launch();
        tap(dialog().getWindow().getDecorView(), R.id.tv_agree);
        return (ServerActivity) next(8000);
    }

    /** Types the address on the server screen and confirms; the screen that opens, or null. */
    public static Activity confirmServer(ServerActivity screen, String address) {
        type(screen.getWindow().getDecorView(), R.id.server_edit, address);
        tap(screen.getWindow().getDecorView(), R.id.btn_login);
        return next(8000);
    }

    /** Types user and password on the login screen and logs in; the screen that opens, or null. */
    public static Activity login(LoginActivity screen, String user, String password) {
        type(screen.getWindow().getDecorView(), R.id.login_user, user);
        type(screen.getWindow().getDecorView(), R.id.login_password, password);
        tap(screen.getWindow().getDecorView(), R.id.login_button);
        return next(8000);
    }

    /** The whole start as user: the main screen. */
    public static MainActivity toMain(String user, String password) throws Exception {
        LoginActivity login = (LoginActivity) confirmServer(toServerScreen(), server());
        return (MainActivity) login(login, user, password);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view showing the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text (or the row holding it). */
    public static void tapText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        found.performClick();
        waitFor(() -> true, 0);
    }

    /** Types the text in the open chat, sends it and waits until the chat shows it. */
    public static void send(Activity chat, String text) {
        type(chat.getWindow().getDecorView(), R.id.conversation_input, text);
        tap(chat.getWindow().getDecorView(), R.id.conversation_send);
        if (!waitFor(() -> texts(chat.getWindow().getDecorView()).contains(text), 5000)) {
            throw new AssertionError("the chat does not show " + text);
        }
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The activity's name and visible texts, then those of a dialog in front of it. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        for (String text : texts(activity.getWindow().getDecorView())) {
            out.append("  ").append(text).append('\n');
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("  [dialog]\n");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                out.append("    ").append(text).append('\n');
            }
        }
        return out.toString();
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
