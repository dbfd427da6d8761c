/*
 * Robolectric tests of the app's start flows against the seed account kept in State: Splash
 * routing, sign-in with a wrong password and with an OTP for a new device, password reset,
 * sign-up, and home's balance refresh. Each test types into views by id and clicks, then waits on
 * a toast, a dialog, a started intent or a finishing flag before it asserts. A test that changes a
 * field of the seed account restores it in a finally block, so later tests can still sign in with
 * the seed password and see the seed balance.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pe.rupees.UpdateOnlineStatusDetails.UpdateOnlineStatus;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;

public class StartTest extends BaseTest {

    /**
     * Throws ClassCastException if the view with this id is not an EditText, and
     * NullPointerException if the activity has no such view.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void splashOpensLoginThenHomeOnceSignedIn() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Login.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Once signedIn has run, a fresh Splash must route to MainActivity instead of Login.
        signedIn();
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void signInRefusesWrongPasswordAndAsksNewDeviceForOtp() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edittext_username, State.SEED_MOBILE);
        type(login, R.id.edittext_password, "wrong");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        // A refused sign-in must leave the user on Login, with no activity started.
        assertNull(started(login));

        type(login, R.id.edittext_password, State.SEED_PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ed_otp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.ed_otp)).setText("000000x");
        otp.findViewById(R.id.ib_submit).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());

        ((EditText) otp.findViewById(R.id.ed_otp)).setText(State.find(State.SEED_MOBILE).otp);
        otp.findViewById(R.id.ib_submit).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(login)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The message states the expectation that home is started only once after a successful
        // OTP.
        assertNull("home is started once", started(login));
        SharePrefManager prefs = SharePrefManager.getInstance(login);
        assertEquals("Ravi Kumar", prefs.mGetName());
        // Matches the raw saved JSON text, so the check depends on the saved operators keeping the
        // exact "service_id":"7" form with no spaces.
        assertTrue(prefs.mGetOperators().contains("\"service_id\":\"7\""));

        // the device is known now: the next sign-in needs no OTP
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        type(again, R.id.edittext_username, State.SEED_MOBILE);
        type(again, R.id.edittext_password, State.SEED_PASSWORD);
        again.findViewById(R.id.button_login).performClick();
        // peekNextStartedActivity does not remove the intent, so started(again) on the next line
        // can still read it.
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSetsANewPassword() throws Exception {
        State.Account seed = State.find(State.SEED_MOBILE);
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // Five digits are rejected without a request: the toast is asserted with no wait, so the
        // check must run synchronously inside the click.
        type(screen, R.id.ed_username, "12345");
        screen.findViewById(R.id.bt_submit).performClick();
        assertEquals("Pleas eneter a valid mobile number", ShadowToast.getTextOfLatestToast());
        try {
            type(screen, R.id.ed_username, State.SEED_MOBILE);
            screen.findViewById(R.id.bt_submit).performClick();
            // Waits until ForgotPassword has built its OTP dialog, which happens only after the
            // reset request succeeds.
            waitFor(() -> screen.getAlertDialog() != null);
            Dialog dialog = screen.getAlertDialog();
            ((EditText) dialog.findViewById(R.id.edittext_otp)).setText(seed.otp);
            ((EditText) dialog.findViewById(R.id.edittext_newpassword)).setText("changed@1");
            ((EditText) dialog.findViewById(R.id.edittext_confirmpassword)).setText("changed@2");
            dialog.findViewById(R.id.button_submit).performClick();
            // The mismatch between the new and confirmed password is asserted with no wait, so it
            // is caught on click, before any request is sent.
            assertEquals("Password not matching", ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(R.id.edittext_confirmpassword)).setText("changed@1");
            dialog.findViewById(R.id.button_submit).performClick();
            waitFor(screen::isFinishing);
            assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
            // The seed account object itself now holds the new password, which is why the finally
            // block below has to put SEED_PASSWORD back.
            assertEquals("changed@1", seed.password);
        } finally {
            // Runs even if an assertion fails, so later tests that sign in with SEED_PASSWORD are
            // not broken by this one.
            seed.password = State.SEED_PASSWORD;
        }
    }

    @Test
    public void signUpCreatesAnAccountAndReturnsToLogin() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.edittext_name, "Asha Traders");
        type(register, R.id.edittext_mobile, "98111");
        register.findViewById(R.id.button_register).performClick();
        // "98111" is too short and is refused on the spot, before any request, like the other
        // synchronous checks.
        assertEquals("Please enter valid mobile number", ShadowToast.getTextOfLatestToast());

        type(register, R.id.edittext_mobile, State.SEED_MOBILE);
        type(register, R.id.edittext_password, "asha@123");
        register.findViewById(R.id.button_register).performClick();
        // The seed's mobile is already registered; the name and password typed earlier stay in the
        // fields and are sent again.
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(register));

        type(register, R.id.edittext_mobile, "9811122233");
        register.findViewById(R.id.button_register).performClick();
        waitFor(register::isFinishing);
        assertEquals(Login.class.getName(), started(register).getComponent().getClassName());
        // The new account carries the name typed at the start, which shows that the earlier fields
        // were reused in the final, successful request.
        assertEquals("Asha Traders", State.find("9811122233").name);
    }

    /**
     * Blocks on the WorkManager future and returns the state of the first WorkInfo with this tag;
     * it gives null when there is none, or when the lookup throws.
     */
    private static WorkInfo.State state(MainActivity home, String tag) {
        try {
            List<WorkInfo> work = WorkManager.getInstance(home).getWorkInfosByTag(tag).get();
            return work.isEmpty() ? null : work.get(0).getState();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void homeRefreshesBalancesAndBadgeFromTheBackend() throws Exception {
        SharePrefManager prefs = signedIn();
        // Saves a stale balance first, so the wait below only passes once the backend's value has
        // replaced it on screen.
        prefs.mSaveSingleData("balance", "1.00");
        State.Account seed = State.find(State.SEED_MOBILE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        String balance = "₹ " + State.money(seed.balance);
        TextView main = home.findViewById(R.id.tv_main_balance);
        // Waits for both the balance text and the badge, since the two are filled in separately.
        waitFor(() -> main.getText().toString().equals(balance) && home.rl_notification_count.getVisibility() == View.VISIBLE);
        assertEquals(balance, main.getText().toString());
        assertEquals("1", home.tv_notification_count.getText().toString());
        assertEquals(seed.shopName, prefs.mGetShopName());
        assertEquals("0", prefs.mGetSingleData("kyc_photo_status"));

        // a payment elsewhere: back at home, the balance is checked again
        double before = seed.balance;
        try {
            seed.balance -= 10;
            // Stepping the lifecycle through pause, stop, restart, start and resume brings home
            // back to the foreground, where it must ask for the balance again; the wait passes
            // only once the figure 10 lower is shown.
            controller.pause().stop().restart().start().resume();
            String after = "₹ " + State.money(seed.balance);
            waitFor(() -> main.getText().toString().equals(after));
            assertEquals(after, main.getText().toString());
        } finally {
            seed.balance = before;
        }

        // WorkManager tags every work request with its worker's class name, so this tag finds the
        // online-status work without the app adding a tag of its own.
        String tag = UpdateOnlineStatus.class.getName();
        waitFor(() -> state(home, tag) == WorkInfo.State.SUCCEEDED);
        assertEquals(WorkInfo.State.SUCCEEDED, state(home, tag));
    }
}
