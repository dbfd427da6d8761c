package com.pe.rupees;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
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
