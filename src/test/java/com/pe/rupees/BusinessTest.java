/*
 * Drives the business-services flow in Robolectric against the local backend: open the catalogue,
 * tap a tile to reach a service form, submit it, then check the receipt, the service report, its
 * detail sheet and the chat. The helpers chain together: form() builds CustomeServices, waits for
 * its three groups, taps a tile inside a group's nested list and opens the activity that tap
 * started. submit() fills name and number and waits until a next screen starts or a toast shows.
 * Every test signs in as the seeded account, and applications, balances and OTPs written by one
 * test stay in the backend's in-process state for later ones.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.BusinessLeadServicesDetails.CustomeServices;
import com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails.ServiceReport;
import com.pe.rupees.BusinessLeadServicesDetails.ReportsDetails.ViewDetailBottomSheet3DialogFragment;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Business;
import stub.State;

public class BusinessTest extends BaseTest {

    /** Child `i` of a list, after a layout pass. */
    static View child(RecyclerView rv, int i) {
        // A height spec of 0 carries mode bits zero, which is UNSPECIFIED, so the list measures to
        // its content; the 1000x5000 layout then attaches rows as children. getChildAt(i) matches
        // adapter position i only while the list is unscrolled.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The service form behind tile `tile` of catalogue group `group`. */
    static Activity form(int group, int tile) throws Exception {
        CustomeServices services = Robolectric.buildActivity(CustomeServices.class).setup().get();
        RecyclerView rv = services.findViewById(R.id.rv_services);
        // The catalogue arrives on a background request; tapping before the three groups are bound
        // would find no child view.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Each group row holds its own inner RecyclerView, so `tile` indexes within that inner
        // list; form(1, 1) is the second tile of the second group.
        child(child(rv, group).findViewById(R.id.rv_custome_main), tile).performClick();
        // Under Robolectric the click only records the intent; open() builds and shows the
        // activity it names.
        return open(started(services));
    }

    static Intent submit(Activity form, String name, String number) throws Exception {
        // Resetting first makes shownToastCount count only toasts from this submit, so a toast
        // left by an earlier step can't end the wait at once.
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.ed_name)).setText(name);
        ((EditText) form.findViewById(R.id.ed_number)).setText(number);
        form.findViewById(R.id.bt_submit).performClick();
        // A one-slot array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] next = new Intent[1];
        // Ends on either outcome: a started screen, which is returned, or a toast (refusal, OTP
        // step), in which case null is returned. If neither happens within waitFor's 20 seconds,
        // null is returned as well.
        waitFor(() -> (next[0] = started(form)) != null || ShadowToast.shownToastCount() > 0);
        return next[0];
    }

    /** The newest row of the service report. */
    static View newestReportRow(ServiceReport report) throws Exception {
        RecyclerView rv = report.findViewById(R.id.recyclerview_report);
        // The report rows are fetched in the background; child(rv, 0) before that would return
        // null.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return child(rv, 0);
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void serviceAppliedForShowsItsReceiptAndSharesAPdf() throws Exception {
        signedIn();
        State.Account seed = State.find(State.SEED_MOBILE);
        // Read before submitting, because the backend charges this same Account object in place;
        // the later assert expects a drop of exactly 107 for this service.
        double before = seed.balance;
        Activity form = form(0, 0);
        assertEquals("PAN Card Application", text(form.getWindow().getDecorView(), R.id.tv_title));
        Activity receipt = open(submit(form, "Meena Shah", "9123456789"));
        // The form finishes itself once it hands the user on to the receipt.
        assertTrue(form.isFinishing());
        assertEquals(before - 107, seed.balance, 0.001);
        View root = receipt.getWindow().getDecorView();
        assertEquals("Service\nCustomer Name\nCustomer Number", text(root, R.id.tv_field));
        assertEquals("PAN Card Application\nMeena Shah\n9123456789", text(root, R.id.tv_value));
        assertEquals("Meena Shah", text(root, R.id.tv_customer));
        assertEquals("success", text(root, R.id.tv_status1));
        assertEquals("pending", text(root, R.id.tv_status));

        // one external root, as on a device (Robolectric splits it in two)
        Path sdcard = Paths.get(System.getProperty("java.io.tmpdir"), "sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        receipt.findViewById(R.id.bt_share).performClick();
        // Share goes out as a chooser, so the actual share intent sits inside EXTRA_INTENT.
        Intent share = started(receipt).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF is handed out as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals("com.pe.rupees.provider", pdf.getAuthority());
        assertTrue(pdf.getPath().endsWith(".pdf"));
    }

    @Test
    public void reportListsTheApplicationWithItsPayIdAndDetailSheet() throws Exception {
        signedIn();
        // Group 1, tile 1 is MSME Registration; the receipt is opened so the submission completes
        // before the report is read.
        open(submit(form(1, 1), "Arun Patel", "9000011111"));
        ServiceReport report = Robolectric.buildActivity(ServiceReport.class).setup().get();
        View row = newestReportRow(report);
        // Stripping the "Report id : " label leaves the bare id, which the next lines expect to
        // reappear as "PAY" + id and "TXN" + id.
        String id = text(row, R.id.tv_id).replace("Report id : ", "");
        assertEquals("Provider : MSME Registration", text(row, R.id.tv_provider));
        assertEquals("Pay id : PAY" + id, text(row, R.id.tv_payid));
        assertEquals("Txn id : TXN" + id, text(row, R.id.tv_txn_id));

        // The sheet publishes itself through this static field; clearing it first makes the wait
        // below see the sheet this click creates, not one from an earlier test.
        ViewDetailBottomSheet3DialogFragment.dialogFragment = null;
        row.findViewById(R.id.tv_view).performClick();
        waitFor(() -> ViewDetailBottomSheet3DialogFragment.dialogFragment != null);
        ViewDetailBottomSheet3DialogFragment sheet = ViewDetailBottomSheet3DialogFragment.dialogFragment;
        RecyclerView rows = sheet.getDialog().findViewById(R.id.rv_view);
        // Four detail rows; index 1 is the customer name and index 3 the acknowledgement file,
        // shown in blue and ending in ".pdf".
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals(id, text(sheet.getDialog().getWindow().getDecorView(), R.id.tv_order_id));
        View name = child(rows, 1), ack = child(rows, 3);
        assertEquals("Customer Name", text(name, R.id.tv_key));
        assertEquals("Arun Patel", text(name, R.id.tv_value));
        assertEquals(report.getColor(R.color.blue), ((TextView) ack.findViewById(R.id.tv_value)).getCurrentTextColor());
        assertTrue(text(ack, R.id.tv_value).endsWith(".pdf"));

        row.findViewById(R.id.tv_reply).performClick();
        // Reply starts the chat with the report's id in the "report_id" extra.
        assertEquals(id, started(report).getStringExtra("report_id"));
    }

    @Test
    public void chatShowsTheDeskMessageAndSendsMine() throws Exception {
        signedIn();
        // The receipt isn't opened here; only the report entry this submission creates is used.
        submit(form(0, 0), "Kiran Rao", "9000022222");
        ServiceReport report = Robolectric.buildActivity(ServiceReport.class).setup().get();
        newestReportRow(report).findViewById(R.id.tv_reply).performClick();
        Activity chat = open(started(report));
        RecyclerView rv = chat.findViewById(R.id.rv_chat);
        // The chat opens with one message from the desk before anything is sent.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        chat.findViewById(R.id.bt_send).performClick();
        // An empty message is refused locally with a toast, and the list stays at one row.
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.ed_message)).setText("Documents sent by courier");
        chat.findViewById(R.id.bt_send).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Desk messages show the civ_1 avatar and own messages civ_2; after a successful send the
        // input is cleared.
        View desk = child(rv, 0), mine = child(rv, 1);
        assertTrue(text(desk, R.id.tv_chat).contains("Kiran Rao"));
        assertEquals(View.VISIBLE, desk.findViewById(R.id.civ_1).getVisibility());
        assertEquals(View.GONE, desk.findViewById(R.id.civ_2).getVisibility());
        assertEquals("Documents sent by courier", text(mine, R.id.tv_chat));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.civ_2).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.civ_1).getVisibility());
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.ed_message));
    }

    @Test
    public void serviceWithOtpAsksForTheCustomersOtpFirst() throws Exception {
        signedIn();
        Activity form = form(0, 1);
        // The first submit of an OTP service starts no screen: the backend sends an OTP and the
        // form reveals ed_otp.
        assertNull(submit(form, "Sana Khan", "9000033333"));
        assertEquals("OTP sent to the customer", ShadowToast.getTextOfLatestToast());
        EditText otp = form.findViewById(R.id.ed_otp);
        assertEquals(View.VISIBLE, otp.getVisibility());

        otp.setText("x");
        assertNull(submit(form, "Sana Khan", "9000033333"));
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());

        // Business.OTPS holds the OTP the backend issued per customer number, read straight from
        // the backend's state.
        otp.setText(Business.OTPS.get("9000033333"));
        Activity receipt = open(submit(form, "Sana Khan", "9000033333"));
        assertEquals("Passport Assistance", text(receipt.getWindow().getDecorView(), R.id.tv_provider));
    }

    @Test
    public void homeShowsTheCatalogueAndARefusedReplyKeepsTheCachedRows() throws Exception {
        signedIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // businessAdapter is null until the catalogue reply is bound, so it is checked before its
        // count.
        waitFor(() -> home.businessAdapter != null && home.businessAdapter.getItemCount() == 3);
        RecyclerView rv = home.findViewById(R.id.rv_business_services);
        assertEquals("Government Services", text(child(rv, 0), R.id.tv_title));
        // Home caches the catalogue reply in prefs under "business_service".
        String cached = SharePrefManager.getInstance(home).mGetSharePrefSingleData("business_service");
        assertTrue(cached.contains("GST Registration"));
        home.findViewById(R.id.tv_business_services).performClick();
        Intent catalogue = started(home);
        controller.destroy(); // stops home's banner timer, which would outlive the test

        // With an expired token the backend refuses the catalogue request, so CustomeServices must
        // fall back to the rows cached above.
        SharePrefManager.getInstance(home).mSaveSingleData("api_token", "expired");
        CustomeServices services = open(catalogue);
        RecyclerView list = services.findViewById(R.id.rv_services);
        // The progress dialog closing marks that the refused reply has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Business Registration", text(child(list, 1), R.id.tv_title));
    }

    /** An application of the seeded retailer for MSME Registration, made as the backend makes it (Business.apply). */
    static void applied(String name, String number) throws Exception {
        // apply is private, so it is called by reflection, creating applications directly without
        // an HTTP round trip.
        Method apply = Business.class.getDeclaredMethod("apply", Map.class);
        apply.setAccessible(true);
        // Holds the State class lock during the call, excluding any other code that locks
        // State.class at the same time.
        synchronized (State.class) {
            apply.invoke(null, Map.of("username", State.SEED_MOBILE, "password", State.find(State.SEED_MOBILE).password,
                    "service_id", "204", "customer_name", name, "customer_number", number));
        }
    }

    @Test
    public void reportPageAskedOfflineComesLaterAndAReplyOfAnEarlierRangeIsDropped() throws Exception {
        signedIn();
        // Eleven applications, numbers 9000044410 to 9000044420; the first load shows ten rows, so
        // one is left for the next page.
        for (int i = 10; i <= 20; i++) applied("Customer " + i, "90000444" + i);
        ServiceReport report = Robolectric.buildActivity(ServiceReport.class).setup().get();
        RecyclerView rv = report.findViewById(R.id.recyclerview_report);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);

        report.mCallNextPage(); // still loading when Get asks for the range again
        // Get asks for the first range again while the next-page request is still out; that reply
        // belongs to a superseded range and must be dropped, so the count stays at 10.
        report.findViewById(R.id.button_get).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, rv.getAdapter().getItemCount());

        ConnectivityManager connectivity = report.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes mCallNextPage refuse with a toast instead of sending a
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        report.mCallNextPage();
        assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        report.mCallNextPage();
        waitFor(() -> rv.getAdapter().getItemCount() > 10);
        // Rows are newest first: position 0 holds Customer 20 (9000044420) and position 10
        // Customer 10 (9000044410), hence 20 - i. The child(rv, 0) call runs a layout pass after
        // scrolling so the holder at position i is attached.
        for (int i : new int[]{0, 10}) {
            rv.scrollToPosition(i);
            child(rv, 0);
            assertEquals("Number : 90000444" + (20 - i), text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.tv_number));
        }
    }
}
