package nexus.gs.harshvardhansingh.nexusgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test against the backend stand-in, on a device with READ_PHONE_STATE granted and a
 * device id, and drives screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String PHONE = "9876543210", PASSWORD = "secret1", DEVICE = "358240051111110";

    BackendServer server;
    Application app;

    @Before
    public void startBackendAndDevice() {
        // The app leaves its cursors open, as it always has; their leak warnings would drown the log.
        dalvik.system.CloseGuard.setEnabled(false);
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the permission granted and the student's device id; a test
        // changes them only for itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        // The flag is static and would otherwise carry over from the previous test.
        HomeScreen.isLoggedIn = false;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The backend no longer answers: the proxy points at a closed port. */
    void networkDown() {
        // Read before stop so the same port can be set again afterwards; nothing listens there
        // once the server has stopped.
        String port = System.getProperty("http.proxyPort");
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** The verified student of the backend's data, as Login stores it on this device. */
    void signedUpAsStudent() {
        DatabaseHelper db = new DatabaseHelper(app);
        // The same phone, name and batch the backend holds for PHONE.
        db.insertFormFill("registered");
        db.insertCredentials("Prelims", "05/01/2024", PHONE, "Asha Verma");
    }

    static void waitUntil(BooleanSupplier done) {
        // Gives up after 10 seconds of wall time and polls every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Volley hands its responses to the main looper, so it is run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition met in the last round still passes.
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets a smooth scroll finish. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views can be used at
        // once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next screen the app starts, checks its class and opens it with the app's intent. */
    <T extends Activity> T next(Class<T> type) {
        // An array, because the lambda cannot assign a local variable.
        final Intent[] started = new Intent[1];
        // Each started intent is taken only once, so a later call waits for the next one.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Opening with the app's own intent keeps the extras it passed.
        return open(type, started[0]);
    }

    /** Waits for the app's dialog whose message starts with the given words. */
    static AlertDialog awaitDialog(String start) {
        // Matches only the start of the message, so text after those words may change.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith(start));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button's handler posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A wrong id fails here, not with a null pointer later.
        assertNotNull(view);
        return view.getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the click's posted work and any cached response run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
