/*
 * Tests the home screen and the screens reached from it (offers, notifications, profile and its
 * update, KYC photo uploads, adding a member, coming soon) against the backend. Each MainActivity
 * from home() is kept in `homes` so closeHomes can tear it down and drain queued AsyncTask work
 * after the test. Tests that change backend state, such as Home.OFFERS, the seed account's
 * password or shop name, or Home.KYC, put it back in finally blocks so later tests start from the
 * seeded data.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.ChatNotificationDetails.NotificationList;
import com.pe.rupees.DownlineUserDetails.MemberTree;
import com.pe.rupees.KycDetails.KycActivity;
import com.pe.rupees.OfferDetails.Offers;
import com.pe.rupees.ProfileDetails.UpdateProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.Home;
import stub.State;

public class HomeTest extends BaseTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    private final List<ActivityController<MainActivity>> homes = new ArrayList<>();

    private MainActivity home() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        homes.add(c);
        return c.get();
    }

    /** Stops the banner timers and lets the home's requests finish here, not in the next test. */
    @After
    public void closeHomes() throws Exception {
        // Pausing, stopping and destroying each home stops its banner timer before the next test.
        for (ActivityController<MainActivity> c : homes) c.pause().stop().destroy();
        for (int round = 0; round < 3; round++) { // a reply may start further requests
            CountDownLatch done = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after
            // all tasks queued before it; idling afterwards delivers their results. Three rounds
            // cover replies that queue further requests, each round capped at 20 seconds.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Home after its balance check has saved the profile and KYC prefs. */
    private MainActivity home(SharePrefManager prefs) throws InterruptedException {
        MainActivity home = home();
        // The balance check saves both values; waiting on both ensures the profile has its address
        // before it is opened.
        waitFor(() -> !prefs.mGetSingleData("kyc_photo_status").isEmpty() && !prefs.mGetAddress().isEmpty());
        return home;
    }

    @Test
    public void offerStripOpensTheOffers() throws Exception {
        signedIn();
        MainActivity home = home();
        home.findViewById(R.id.tv_offer).performClick();
        Offers offers = open(started(home));
        waitFor(() -> rows(offers, R.id.rv_offer) > 0);
        // One row per offer the backend holds.
        assertEquals(Home.OFFERS.size(), rows(offers, R.id.rv_offer));
    }

    @Test
    public void offersSayWhenThereAreNoneOrNoConnection() throws Exception {
        signedIn();
        // A copy is kept because OFFERS is cleared; the finally block refills it even if the
        // assertion fails.
        List<Map<String, Object>> saved = new ArrayList<>(Home.OFFERS);
        Home.OFFERS.clear();
        try {
            Offers offers = Robolectric.buildActivity(Offers.class).setup().get();
            waitFor(() -> offers.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
            assertEquals("Offers not found", text(offers, R.id.tv_message));
        } finally {
            Home.OFFERS.addAll(saved);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the message is set while the activity is created, so it is read
        // without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        Offers offline = Robolectric.buildActivity(Offers.class).setup().get();
        assertEquals("No internet connection", text(offline, R.id.tv_message));
    }

    @Test
    public void badgeOpensTheNotifications() throws Exception {
        signedIn();
        MainActivity home = home();
        // The badge becomes visible only after the notification count arrives.
        waitFor(() -> home.rl_notification_count.getVisibility() == View.VISIBLE);
        home.rl_notification_count.performClick();
        NotificationList list = open(started(home));
        int count = Integer.parseInt(home.tv_notification_count.getText().toString());
        waitFor(() -> rows(list, R.id.rv_notification) == count);
        assertEquals(count, rows(list, R.id.rv_notification));
        assertEquals(View.GONE, list.findViewById(R.id.tv_message).getVisibility());
    }

    @Test
    public void profileShowsTheUserAndUpdatesTheShop() throws Exception {
        SharePrefManager prefs = signedIn();
        State.Account seed = State.find(State.SEED_MOBILE);
        MainActivity home = home(prefs);
        home.findViewById(R.id.tv_profile).performClick();
        ProfileView profile = open(started(home));
        assertEquals(seed.name, text(profile, R.id.tv_name));
        assertEquals(seed.address, text(profile, R.id.tv_address));
        profile.findViewById(R.id.tv_update_profile).performClick();
        UpdateProfile update = open(started(profile));
        assertEquals(seed.shopName, text(update, R.id.ed_shop_name));
        // The backend writes the new shop name into this same Account object, so the seeded value
        // is kept to restore in finally.
        String shop = seed.shopName;
        try {
            type(update, R.id.ed_shop_name, "Ravi Mobile World");
            update.findViewById(R.id.bt_update).performClick();
            Dialog result = resultDialog();
            assertEquals("Profile updated successfully", ((TextView) result.findViewById(R.id.textview_message)).getText().toString());
            result.findViewById(R.id.button_ok).performClick();
            // Pressing OK on the success dialog finishes the update screen.
            assertTrue(update.isFinishing());
            assertEquals("Ravi Mobile World", seed.shopName);
        } finally {
            seed.shopName = shop;
        }
    }

    private static Dialog resultDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void refusedUpdateAndUploadKeepTheScreenOpen() throws Exception {
        SharePrefManager prefs = signedIn();
        prefs.mSaveSingleData("address", "4 Lake View, Pune");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UpdateProfile update = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class).setup().get();
        pickPhoto(kyc);
        State.Account seed = State.find(State.SEED_MOBILE);
        // Changing the backend password makes the saved one stale, so the profile update and the
        // KYC upload are both refused with "Invalid credentials".
        seed.password = "changed@1";
        try {
            update.findViewById(R.id.bt_update).performClick();
            Dialog result = resultDialog();
            kyc.findViewById(R.id.bt_photo).performClick();
            waitFor(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Invalid credentials", ((TextView) result.findViewById(R.id.textview_message)).getText().toString());
            result.findViewById(R.id.button_ok).performClick();
            // After a refusal OK only closes the dialog; the update screen stays open.
            assertFalse(update.isFinishing());
        } finally {
            seed.password = State.SEED_PASSWORD;
        }
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());
        // The upload button stays visible after a refused upload, whereas a successful one hides
        // it.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.bt_photo).getVisibility());
    }

    @Test
    public void kycPhotoUploadIsPendingAtTheNextBalanceCheck() throws Exception {
        SharePrefManager prefs = signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        try {
            MainActivity home = home(prefs);
            home.findViewById(R.id.tv_profile).performClick();
            ProfileView profile = open(started(home));
            profile.findViewById(R.id.tv_kyc).performClick();
            KycActivity kyc = open(started(profile));
            assertEquals("Photo KYC", text(kyc, R.id.tv_profile_photo));
            pickPhoto(kyc);
            kyc.findViewById(R.id.bt_photo).performClick();
            waitFor(() -> kyc.findViewById(R.id.bt_photo).getVisibility() == View.GONE);
            assertEquals("Document uploaded successfully", ShadowToast.getTextOfLatestToast());

            // A second home runs another balance check, which reports the uploaded photo as status
            // "3" with an https URL.
            home(prefs);
            waitFor(() -> prefs.mGetSingleData("kyc_photo_status").equals("3"));
            assertTrue(prefs.mGetSingleData("kyc_photo").startsWith("https://"));
            KycActivity again = Robolectric.buildActivity(KycActivity.class).setup().get();
            // A new KycActivity reads the saved status: a pending label and a disabled photo tile.
            assertEquals("Photo KYC Pending", text(again, R.id.tv_profile_photo));
            assertFalse(again.findViewById(R.id.iv_photo).isEnabled());
        } finally {
            // Removing the upload from the backend's KYC records lets other tests start without
            // it.
            Home.KYC.remove(State.SEED_MOBILE);
        }
    }

    /** Taps the photo tile, picks a gallery image (the system picker's result stood in), rotates it and keeps it. */
    private static void pickPhoto(KycActivity kyc) throws Exception {
        kyc.findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_from_gallery).performClick();
        Intent picker = started(kyc);
        // A real 40x30 JPEG is written so the screen can decode the picked image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(kyc).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Dialog rotate = ShadowDialog.getLatestDialog();
        // Rotate right, then idle so the rotation is applied before Submit keeps the photo.
        rotate.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rotate.findViewById(R.id.bt_submit).performClick();
        // Keeping a photo reveals its upload button.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.bt_photo).getVisibility());
    }

    @Test
    public void kycCameraPhotoStaysInTheAppAndEachUploadSendsItsOwnImageOnly() throws Exception {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        List<Map<String, String>> shopUploads = new ArrayList<>();
        // Every shop-photo upload's parameters are recorded while the backend still answers it.
        watch("/application/v2/upload-shop-photo", shopUploads::add);
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class).setup().get();

        // A personal photo is picked first so the shop upload can be checked not to carry it.
        pickPhoto(kyc);
        kyc.findViewById(R.id.iv_shop_photo).performClick();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // roots of this test's folders
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_capture).performClick();
        Intent camera = started(kyc);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI under the app's FileProvider authority to write into.
        assertEquals("content://com.pe.rupees.provider", output.getScheme() + "://" + output.getAuthority());
        // The photo is written where the camera would put it: app_name + ".jpg" in the app's
        // external Pictures folder.
        File photo = new File(kyc.getExternalFilesDir(Environment.DIRECTORY_PICTURES), kyc.getString(R.string.app_name) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(kyc).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Handling the result takes the photo out of that external folder, so the file no longer
        // exists there.
        assertFalse(photo.exists());
        shadowOf(Looper.getMainLooper()).idle(); // the photo's dialog laid out
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_submit).performClick();
        kyc.findViewById(R.id.bt_shop).performClick();
        waitFor(() -> !shopUploads.isEmpty());
        // The shop upload carries only business_photo, not the personal photo picked earlier.
        assertTrue(shopUploads.get(0).containsKey("business_photo"));
        assertFalse(shopUploads.get(0).containsKey("photo"));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Add_Memeber memberForm() throws InterruptedException {
        signedIn();
        Add_Memeber form = Robolectric.buildActivity(Add_Memeber.class).setup().get();
        // popupMenu is filled once the member types arrive; choosing a role before that would find
        // no items.
        waitFor(() -> form.popupMenu.getMenu().size() > 0);
        type(form, R.id.edittext_name, "Meera Stores");
        type(form, R.id.edittext_email, "meera@shop.example");
        type(form, R.id.edittext_password, "meera@123");
        type(form, R.id.edittext_postalcode, "411001");
        type(form, R.id.edittext_address, "7 Station Road, Pune");
        type(form, R.id.edittext_shopname, "Meera Stores");
        type(form, R.id.edittext_pan_number, "ABCPM1234K");
        return form;
    }

    private static void chooseRole(Add_Memeber form) {
        form.findViewById(R.id.rl_m_type).performClick();
        // The menu listener is called directly with the first item, which is Retailer.
        shadowOf(form.popupMenu).getOnMenuItemClickListener().onMenuItemClick(form.popupMenu.getMenu().getItem(0));
    }

    @Test
    public void addMemberCreatesAnAccount() throws Exception {
        Add_Memeber form = memberForm();
        chooseRole(form);
        assertEquals("Retailer", text(form, R.id.textview_m_type));
        // An upper-case letter in the domain and a two-part ending still pass the email check.
        type(form, R.id.edittext_email, "meera@Shop.co.in");
        type(form, R.id.edittext_mobile, "9822200011");
        form.findViewById(R.id.button_add).performClick();
        assertEquals("Member added successfully", ((TextView) resultDialog().findViewById(R.id.textview_message)).getText().toString());
        // The backend has stored the new account under its mobile number.
        assertEquals("Meera Stores", State.find("9822200011").name);
        MemberTree members = Robolectric.buildActivity(MemberTree.class).setup().get();
        ListView list = members.findViewById(R.id.listview_members);
        waitFor(() -> list.getAdapter() != null);
        // The new member appears as the last row of the tree list.
        String last = list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString();
        assertTrue(last, last.startsWith("Meera Stores (9822200011)"));
    }

    @Test
    public void addMemberChecksTheForm() throws Exception {
        Add_Memeber form = memberForm();
        // Checks run in order (email, mobile, member type), each shown in the in-form message bar;
        // a duplicate mobile passes them and is then refused by the backend in a dialog.
        type(form, R.id.edittext_email, "meera@shop");
        form.findViewById(R.id.button_add).performClick();
        assertEquals("Please enter valid email", text(form, R.id.textview_message));
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_message).getVisibility());
        type(form, R.id.edittext_email, "meera@shop.example");
        type(form, R.id.edittext_mobile, "98222");
        form.findViewById(R.id.button_add).performClick();
        assertEquals("Please enter valid mobileno", text(form, R.id.textview_message));
        // The seeded mobile is a valid number locally, so the next failing check is the missing
        // member type.
        type(form, R.id.edittext_mobile, State.SEED_MOBILE);
        form.findViewById(R.id.button_add).performClick();
        assertEquals("Please select member type", text(form, R.id.textview_message));

        chooseRole(form);
        form.findViewById(R.id.button_add).performClick();
        assertEquals("Mobile number already registered", ((TextView) resultDialog().findViewById(R.id.textview_message)).getText().toString());
    }

    @Test
    public void comingSoonSaysSo() {
        ComingSoon screen = Robolectric.buildActivity(ComingSoon.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The screen's only content is a text view, the first child of the content frame.
        assertEquals("Coming soon", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
