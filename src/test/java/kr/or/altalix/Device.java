package kr.or.altalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;

import kr.or.altalix.activity.LoginActivity;
import kr.or.altalix.activity.MainActivity;
import kr.or.altalix.util.PermissionUtil;
import kr.or.altalix.volley.RequestVolley;

/** The device's part for tests and the launcher: permissions, system answers, and the wait for the server replacement. */
public final class Device {
    private Device() {
    }

    /** Grants what the app asks for and answers the battery and background-data checks as allowing. */
    public static Application allow() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permission sets are granted so that no screen stops at a permission prompt.
        shadowOf(app).grantPermissions(PermissionUtil.APP_NEED_PERMISSION());
        shadowOf(app).grantPermissions(PermissionUtil.CAMERA_PERMISSION());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);
        return app;
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds, checking every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more run so that work posted by the last callback has also finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does the step, which sends the command, then runs the main looper until its answer has reached the app's callback. */
    public static void untilAnswered(String command, Runnable step) {
        AtomicBoolean done = new AtomicBoolean();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            // Matches on the request URL, so only requests whose URL carries command=<command> end
            // the wait.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("command=" + command)) done.set(true);
        };
        RequestVolley.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestEventListener(listener);
        step.run();
        waitUntil(done::get);
        // Removed so that later waits do not share this listener.
        RequestVolley.getRequestQueue(RuntimeEnvironment.getApplication()).removeRequestEventListener(listener);
    }

    /** As untilAnswered, with the server out of reach (the proxy on a closed port): the command's request fails. */
    public static void unreachable(String command, Runnable step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // The port comes from a socket that is opened and closed again, so nothing listens on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            untilAnswered(command, step);
        } finally {
            // The earlier proxy port is restored even when the wait fails.
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Waits for the app to start an activity of the given class, and starts it as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // This takes the started intent off the queue, so each started activity is seen only once.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The screen the main activity shows in its container. */
    public static Fragment shown(MainActivity main) {
        // Runs the looper first so that pending fragment transactions are committed.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps row i of a list. */
    public static void click(ListView list, int i) {
        // Position and id are both i, and the row view is built fresh from the adapter.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The message of the alert dialog now showing, or null. */
    public static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that has been dismissed counts as none.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Logs in on the login screen as a member of the server replacement's seed and returns the main screen it opens. */
    public static MainActivity login(String id, String pwd) {
        allow();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editId)).setText(id);
        ((EditText) login.findViewById(R.id.editPwd)).setText(pwd);
        login.findViewById(R.id.btnLogin).performClick();
        // The login answer arrives from the server later, so this waits for the main screen to be
        // started.
        return next(MainActivity.class);
    }
}
