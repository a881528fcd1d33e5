/*
 * Drives the account screens as a user would against the backend: it opens Home's profile area,
 * fills and submits the Register and Login forms, and reads the snackbars, dialogs, toasts and
 * screens that follow. The helpers wrap the steps the tests repeat. Every test starts from the
 * base class's state, with DEVICE as the device id and no one logged in.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import nexus.gs.harshvardhansingh.nexusgs.fragment.TakeTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home's profile area, Register, Login and Profile. */
public class AccountTest extends AppTestBase {

    /** Touches the screen's relativeLayout2: Home's profile area, or Register's "already registered". */
    static void touchProfileArea(Activity screen) {
        // Only a down event at (5, 5) is sent, and the tests rely on the screens reacting to it
        // without a matching up event.
        long now = SystemClock.uptimeMillis();
        screen.findViewById(R.id.relativeLayout2).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /**
     * A null id leaves the device id unavailable, which both forms report as "Cannot get Device
     * Details".
     */
    void device(String id) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(id);
    }

    static String snackbar(Activity activity) {
        // Polls the main looper until a snackbar's text view is on screen, up to the base class's
        // ten-second limit.
        waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    Register registerForm(String name, String phone, String password) {
        Register register = open(Register.class);
        type(register, R.id.name, name);
        type(register, R.id.phone, phone);
        // The password goes into the field with id registration, and button2 submits either form.
        type(register, R.id.registration, password);
        click(register, R.id.button2);
        return register;
    }

    Login logIn(String phone, String password) {
        Login login = open(Login.class);
        type(login, R.id.phone, phone);
        type(login, R.id.registration, password);
        click(login, R.id.button2);
        return login;
    }

    @Test
    public void registerThenLogInOpensProfileOnceVerified() {
        touchProfileArea(open(HomeScreen.class));
        Register register = next(Register.class);
        // Uses a device id other than DEVICE, which the backend already holds, so the registration
        // is accepted.
        device("111222333444555");
        type(register, R.id.name, "Ravi Kumar");
        type(register, R.id.phone, "9123456780");
        type(register, R.id.registration, "pass 12");
        click(register, R.id.button2);
        press(awaitDialog("Thank you for registering"));
        assertTrue(server.urls.contains("http://www.coachingapp.example/RegisterStudent.php"));
        Login login = next(Login.class);
        type(login, R.id.phone, "9123456780");
        type(login, R.id.registration, "pass 12");
        click(login, R.id.button2);
        // Logging in is refused until the backend marks the phone verified. After server.verify,
        // the same click reaches the profile.
        press(awaitDialog("Your account has not been verified yet."));
        server.verify("9123456780");
        click(login, R.id.button2);
        ProfileActivity profile = next(ProfileActivity.class);
        assertEquals("Ravi Kumar", text(profile, R.id.name));
        // The batch comes from the backend's record, since the form has no batch field.
        assertEquals("Prelims", text(profile, R.id.batch));
        assertEquals("9123456780", text(profile, R.id.phone));
        assertTrue(HomeScreen.isLoggedIn);
    }

    @Test
    public void profileAreaOpensRegisterThenLoginThenProfile() {
        touchProfileArea(open(HomeScreen.class));
        next(Register.class);
        // Home's profile area routes by local state: with no form-fill row it opens Register, with
        // a row it opens Login, and with isLoggedIn set it opens Profile.
        new DatabaseHelper(app).insertFormFill("registered");
        touchProfileArea(open(HomeScreen.class));
        next(Login.class);
        HomeScreen.isLoggedIn = true;
        touchProfileArea(open(HomeScreen.class));
        next(ProfileActivity.class);
    }

    @Test
    public void registerChecksFieldsPhoneAndDevice() {
        assertEquals("Any field is empty", snackbar(registerForm("", "9123456780", "pass12")));
        // "91234" has five digits, fewer than the ten required.
        assertEquals("Invalid phone number, number should be of atleast 10 digits", snackbar(registerForm("Ravi", "91234", "pass12")));
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Register register = registerForm("Ravi", "9123456780", "pass12");
        assertEquals("Cannot get Device Details", snackbar(register));
        // With READ_PHONE_STATE denied, Register asks for it again, as the last permission request
        // shows.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
        touchProfileArea(register);
        next(Login.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        device(null);
        assertEquals("Cannot get Device Details", snackbar(registerForm("Ravi", "9123456780", "pass12")));
    }

    @Test
    public void registerRefusesKnownPhoneAndKnownDevice() {
        device("111222333444555");
        registerForm("Asha", PHONE, "other1");
        awaitDialog("Sorry, this mobile number has already been registered.");
        device(DEVICE);
        registerForm("Ravi", "9123456780", "pass12");
        awaitDialog("Sorry, this Device has already been registered.");
        // Neither refusal writes the local form-fill row that Home uses to route to Login.
        assertEquals(0, new DatabaseHelper(app).getFormFill().getCount());
    }

    @Test
    public void registerWithoutNetworkSaysSo() {
        networkDown();
        registerForm("Ravi", "9123456780", "pass12");
        // The network toast is shown before the local fallback toast, so the wait is on the
        // fallback toast and the network toast is checked among all toasts shown.
        waitUntil(() -> "fetching from local db".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("No network connection"));
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndOtherDevice() {
        assertEquals("Any field is empty", snackbar(logIn(PHONE, "")));
        logIn(PHONE, "wrong1");
        awaitDialog("You are not a vaild user.");
        device("999888777666555");
        logIn(PHONE, PASSWORD);
        awaitDialog("Access Denied!");
        // A device other than the one registered for PHONE is denied, and no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        device(null);
        assertEquals("Cannot get Device Details", snackbar(logIn(PHONE, PASSWORD)));
    }

    @Test
    public void firstLoginFetchesTheProfileFromTheServer() {
        logIn(PHONE, PASSWORD);
        ProfileActivity profile = next(ProfileActivity.class);
        assertEquals("Asha Verma", text(profile, R.id.name));
        assertEquals("Prelims", text(profile, R.id.batch));
        assertEquals(PHONE, text(profile, R.id.phone));
        // The first login stores exactly one credentials row.
        assertEquals(1, new DatabaseHelper(app).getCredentials().getCount());
        assertTrue(HomeScreen.isLoggedIn);
    }

    @Test
    public void profileShowsStudentAndOpensLecturesAndTests() {
        // Profile's fields come from the credentials row that signedUpAsStudent inserts, with no
        // login on the backend first.
        signedUpAsStudent();
        ProfileActivity profile = open(ProfileActivity.class);
        assertEquals("Asha Verma", text(profile, R.id.name));
        assertEquals("Prelims", text(profile, R.id.batch));
        assertEquals(PHONE, text(profile, R.id.phone));
        click(profile, R.id.button3);
        assertEquals("yes", next(DemoClass.class).getIntent().getStringExtra("access"));
        click(profile, R.id.button4);
        next(TakeTest.class);
    }
}
