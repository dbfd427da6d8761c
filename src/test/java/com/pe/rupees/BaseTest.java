package com.pe.rupees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.Server;
import stub.State;

/** Starts the backend stand-in once, gives each test a fresh SharePrefManager, and waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // The trust store given to the JVM is the server's own self-signed keystore.
        Server.startOnce(Paths.get(System.getProperty("javax.net.ssl.trustStore")), 443);
    }

    @Before
    public void freshPrefs() throws Exception {
        // SharePrefManager keeps the first context it gets in a static field; each test has a new application.
        Field instance = SharePrefManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Bound now to this test's application, so a timer left by an earlier test can't rebind it.
        SharePrefManager.getInstance(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    private static final Map<String, Server.Handler> replaced = new HashMap<>();

    @SuppressWarnings("unchecked")
    private static Map<String, Server.Handler> routes() throws Exception {
        Field f = Server.class.getDeclaredField("ROUTES");
        f.setAccessible(true);
        return (Map<String, Server.Handler>) f.get(null);
    }

    /** For the rest of the test the backend answers `path` with `code` and `body` (null: no body at all). */
    static void answer(String path, int code, String body) throws Exception {
        replaced.putIfAbsent(path, routes().get(path));
        routes().put(path, (p, ex) -> {
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, body == null ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
            return null;
        });
    }

    /** For the rest of the test `seen` gets the parameters of each request to `path`, which the backend then answers. */
    static void watch(String path, Consumer<Map<String, String>> seen) throws Exception {
        Server.Handler real = routes().get(path);
        replaced.putIfAbsent(path, real);
        routes().put(path, (p, ex) -> {
            seen.accept(p);
            return real.handle(p, ex);
        });
    }

    @After
    public void backendAnswersAgain() throws Exception {
        routes().putAll(replaced);
        replaced.clear();
    }

    /** Books a complaint on report row `row` while the backend answers it 503 with no body; returns the alert's message. */
    static String complaintAnsweredWithoutBody(View row) throws Exception {
        answer("/api/v1/book-complain", 503, null);
        row.findViewById(R.id.button_complaint).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edittext_remark)).setText("Amount not received");
        form.findViewById(R.id.button_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != form && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Saves what sign-in and check-balance save for the seeded retailer. */
    static SharePrefManager signedIn() {
        State.Account a = State.find(State.SEED_MOBILE);
        SharePrefManager prefs = SharePrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.mSaveUserData(a.mobile, a.password, "1", a.userId, a.name, String.valueOf(a.balance), String.valueOf(a.aepsBalance),
                a.email, "8", "1", "1", "1", "1", "Retail Pay Services", "", "", "", "", "", "", "", "", "1", "1", "1", "1",
                "1", "0", "1", "[]", a.outletId, "M" + a.outletId);
        prefs.mSaveSingleData("api_token", a.apiToken);
        prefs.mSaveSingleData("shop_name", a.shopName);
        prefs.mSaveSingleData("office_address", a.officeAddress);
        return prefs;
    }

    /** Background threads (AsyncTask, WorkManager) post back to the paused main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity that `from` started last, or null. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds and shows the activity that `intent` names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
