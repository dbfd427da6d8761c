/*
 * Robolectric tests of the report screens: the recharge report, the BBPS report, the account
 * statement and all-transactions. Payments are booked straight into State with its debit method
 * through reflection, rather than through the payment screens, and each report activity is then
 * built with "type" and "name" extras. row, nextPage, refresh and search reach the list, paging,
 * pull-to-refresh and search behaviour that a user would trigger by scrolling, swiping or typing.
 * Checks cover row text, which receipt a row opens, complaints and their history, paging by ten,
 * date filtering, downloads, and the storage permission needed to share a PDF.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pe.rupees.AccountStatementDetails.AccountStatementNew;
import com.pe.rupees.Bbpssetails.BBPReportDetails.BBPSReports;
import com.pe.rupees.Reports.Account_Statement;
import com.pe.rupees.Reports.Recharge_reports;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;

public class ReportsTest extends BaseTest {

    /** A payment of the seeded retailer, made as the backend makes it (State.debit); returns its row. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> pay(String service, String provider, String number) throws Exception {
        // debit is reached through reflection, and its parameters are an Account, three Strings
        // and two doubles.
        Method debit = State.class.getDeclaredMethod("debit", State.Account.class, String.class, String.class, String.class, double.class, double.class);
        debit.setAccessible(true);
        // The call runs while holding the State class lock, so it does not interleave with other
        // code that synchronizes on State.class.
        synchronized (State.class) {
            return (Map<String, Object>) debit.invoke(null, State.find(State.SEED_MOBILE), service, provider, number, 1.0, 0.0);
        }
    }

    static <T extends Activity> T report(Class<T> cls, String type, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A null type leaves out both extras, which is how the statement screens are built in
        // these tests.
        if (type != null) intent.putExtra("type", type).putExtra("name", name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview_recharge_reports);
    }

    static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int position) {
        RecyclerView rv = list(a);
        // Scrolling first makes the list bind that position, and idling runs the layout, so the
        // holder exists even for rows that start off-screen.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows the last row, which asks the screen for the next page, and waits for more rows. */
    static void nextPage(Activity a) throws InterruptedException {
        // Binding the last row makes the screen fetch another page; the wait ends once the row
        // count rises above the earlier count.
        int before = rows(a);
        row(a, before - 1);
        waitFor(() -> rows(a) > before);
    }

    static void refresh(Activity a) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field, so the test calls
        // onRefresh directly, as a pull gesture would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swiprefresh_recharge_reports))).onRefresh();
    }

    static SearchView search(Activity a) {
        // Building a fresh menu through onCreateOptionsMenu gives a SearchView wired to the
        // screen, and setting its query filters the report list.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        return (SearchView) menu.findItem(R.id.search).getActionView();
    }

    @Test
    public void rechargeReportListsPaymentsOpensReceiptAndBooksComplaintShownInHistory() throws Exception {
        signedIn();
        // nanoTime makes the number unique, so this payment can be told apart from payments made
        // by other tests.
        Map<String, Object> paid = pay("7", "Pune Water Board", "WB" + System.nanoTime());
        Recharge_reports report = report(Recharge_reports.class, "7", "Water");
        waitFor(() -> rows(report) > 0);
        View first = row(report, 0);
        // The row label has two spaces after "Txn no".
        assertEquals("Txn no  " + paid.get("txnid"), text(first, R.id.textview_txnno));

        first.performClick();
        Intent receipt = started(report);
        assertEquals("recharge", receipt.getStringExtra("activity"));
        Activity rr = open(receipt);
        assertEquals(paid.get("txnid"), text(rr.getWindow().getDecorView(), R.id.tv_txn_id));

        first.findViewById(R.id.button_complaint).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_submit).performClick();
        // Submitting with an empty remark is refused before anything is sent.
        assertEquals("Please enter remark", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edittext_remark)).setText("Bill not cleared");
        dialog.findViewById(R.id.button_submit).performClick();
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        Activity review = open(started(report));
        review.findViewById(R.id.bt_history).performClick();
        Activity history = open(started(review));
        waitFor(() -> rows(history) > 0);
        View complaint = row(history, 0);
        assertEquals("Txn Id : " + paid.get("txnid"), text(complaint, R.id.textview_txn_id));
        assertEquals("Message : Bill not cleared", text(complaint, R.id.textview_message));
        // A newly raised complaint shows its status in the orange colour.
        assertEquals(ContextCompat.getColor(history, R.color.orange), ((TextView) complaint.findViewById(R.id.textview_status)).getCurrentTextColor());
    }

    @Test
    public void rechargeReportAfterPullToRefreshAppendsTheNextPage() throws Exception {
        signedIn();
        // Eleven payments make the first page hold ten rows, leaving at least one for the second
        // page.
        for (int i = 0; i < 11; i++) pay("7", "Pune Water Board", "WB" + i);
        Recharge_reports report = report(Recharge_reports.class, "", "");
        waitFor(() -> rows(report) == 10);
        refresh(report);
        waitFor(() -> !((SwipeRefreshLayout) report.findViewById(R.id.swiprefresh_recharge_reports)).isRefreshing());
        // After a refresh the list again holds ten rows, so refreshing reloads the first page
        // rather than adding to it.
        assertEquals(10, rows(report));
        nextPage(report);
        assertTrue(rows(report) > 10);
    }

    @Test
    public void providerSearchIgnoresCapitals() throws Exception {
        signedIn();
        pay("5", "Mahavitaran Power", "EL1");
        Recharge_reports report = report(Recharge_reports.class, "5", "Electricity");
        waitFor(() -> rows(report) > 0);
        // "POWER" matches "Mahavitaran Power", so matching ignores case, while "Gas" matches
        // nothing.
        search(report).setQuery("POWER", false);
        assertTrue(rows(report) > 0);
        assertEquals("Provider : Mahavitaran Power", text(row(report, 0), R.id.textview_company));
        search(report).setQuery("Gas", false);
        assertEquals(0, rows(report));
    }

    @Test
    public void aepsReportRowOpensTheAepsReceipt() throws Exception {
        signedIn();
        Map<String, Object> paid = pay("14", "cash withdrawal", "AE1");
        // The name "AEPS " is passed with its trailing space unchanged.
        Recharge_reports report = report(Recharge_reports.class, "14", "AEPS ");
        waitFor(() -> rows(report) > 0);
        row(report, 0).performClick();
        Intent receipt = started(report);
        assertEquals("Cash Withdrawal", receipt.getStringExtra("service"));
        // The receipt's "data" extra is JSON, and its "utr" field holds the payment's txnid.
        assertTrue(receipt.getStringExtra("data").contains("\"utr\":\"" + paid.get("txnid") + "\""));
    }

    @Test
    public void bbpsReportListsTheServicePaymentsOrSaysThereAreNone() throws Exception {
        signedIn();
        Map<String, Object> paid = pay("24", "State Electricity Board", "CA77");
        BBPSReports report = report(BBPSReports.class, "24", "Electricity");
        waitFor(() -> rows(report) > 0);
        // Every row the BBPS report shows must belong to an electricity board provider.
        for (int i = 0; i < rows(report); i++) assertTrue(text(row(report, i), R.id.textview_company).contains("Electricity Board"));
        row(report, 0).performClick();
        Intent receipt = started(report);
        assertEquals("bbps", receipt.getStringExtra("activitytype"));
        assertEquals(paid.get("txnid"), text(open(receipt).getWindow().getDecorView(), R.id.tv_txn_id));

        // A type with no payments shows the "No payments yet" message view.
        BBPSReports none = report(BBPSReports.class, "no-such-service", "Loan");
        TextView message = none.findViewById(R.id.textview_recharge_reports_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No payments yet", message.getText().toString());
    }

    @Test
    public void accountStatementPagesAndARowOpensItsReceipt() throws Exception {
        signedIn();
        // The numbers run from "980000000" to "9800000010". The last one, made at i = 10, is the
        // newest and is expected in row 0.
        for (int i = 0; i < 11; i++) pay("1", "Airtel", "98000000" + i);
        Account_Statement statement = report(Account_Statement.class, null, null);
        waitFor(() -> rows(statement) == 10);
        nextPage(statement);
        row(statement, 0).performClick();
        Intent receipt = started(statement);
        assertEquals("statement", receipt.getStringExtra("activity"));
        assertEquals("9800000010", text(open(receipt).getWindow().getDecorView(), R.id.tv_number));
    }

    /** Downloads the statement; sharing it runs under ShadowPdfDocument in statementShareAsksForStorageAgainAfterARefusalThenSharesAPdf. */
    @Test
    public void allTransactionsShowsRowsAndDownloadsTheStatement() throws Exception {
        // Role "5" makes the statement screen titled "All Transactions". Storage permission is
        // granted so that the download goes ahead without asking.
        signedIn().mSaveSingleData("role", "5");
        pay("1", "Jio", "9811111111");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountStatementNew statement = report(AccountStatementNew.class, null, null);
        waitFor(() -> rows(statement) > 0);
        assertEquals("Number  9811111111", text(row(statement, 0), R.id.textview_number));
        assertEquals("All Transactions", statement.getSupportActionBar().getTitle().toString());
        assertEquals("Ravi Mobile Point", ((TextView) statement.findViewById(R.id.tv_outlet_name)).getText().toString());

        statement.findViewById(R.id.bt_download).performClick();
        waitFor(() -> "Successfully Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        // The download goes to a folder named after the app name with its spaces removed, and the
        // first file there must be non-empty.
        File dir = new File(Environment.getExternalStorageDirectory(), statement.getString(R.string.app_name).replaceAll(" ", ""));
        assertTrue(dir.listFiles()[0].length() > 0);
    }

    @Test
    public void getWithDatesReplacesTheRowsShown() throws Exception {
        signedIn();
        for (int i = 0; i < 11; i++) pay("1", "Vi", "9822222222");
        AccountStatementNew statement = report(AccountStatementNew.class, null, null);
        waitFor(() -> rows(statement) == 10);
        // Both pickers are accepted with their preset dates through the positive button, and
        // idling applies each choice.
        for (int id : new int[]{R.id.rl_from, R.id.rl_to}) {
            statement.findViewById(id).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        statement.findViewById(R.id.button_get).performClick();
        // The test waits for the latest dialog to close, which marks the end of the date query.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With eleven payments the result still shows ten rows, so the date query replaces the
        // rows shown rather than appending to them.
        assertEquals(10, rows(statement));
        assertEquals("Number  9822222222", text(row(statement, 0), R.id.textview_number));
    }

    @Test
    public void reportsKeepTheirQueryWhenThePasswordHasReservedCharacters() throws Exception {
        State.Account seed = State.find(State.SEED_MOBILE);
        String password = seed.password;
        // The password contains "&", "#", "=" and "+", which have special meaning in a URL query.
        // The finally block restores the seed password for later tests.
        seed.password = "Ret&il#1=+";
        try {
            signedIn();
            pay("7", "Pune Water Board", "WB-AMP");
            Recharge_reports report = report(Recharge_reports.class, "", "");
            AccountStatementNew statement = report(AccountStatementNew.class, null, null);
            waitFor(() -> rows(report) > 0 && rows(statement) > 0);
            assertEquals("Number  WB-AMP", text(row(statement, 0), R.id.textview_number));
            assertTrue(rows(report) > 0);
        } finally {
            seed.password = password;
        }
    }

    @Test
    public void complaintAnsweredWithoutABodySaysSomethingWentWrong() throws Exception {
        signedIn();
        pay("7", "Pune Water Board", "WB-503");
        pay("24", "State Electricity Board", "CA-503");
        Recharge_reports recharge = report(Recharge_reports.class, "7", "Water");
        BBPSReports bbps = report(BBPSReports.class, "24", "Electricity");
        waitFor(() -> rows(recharge) > 0 && rows(bbps) > 0);
        assertEquals("Something went wrong", complaintAnsweredWithoutBody(row(recharge, 0)));
        assertEquals("Something went wrong", complaintAnsweredWithoutBody(row(bbps, 0)));
    }

    @Test
    public void allTransactionsNextPageBringsTheOlderRows() throws Exception {
        signedIn().mSaveSingleData("role", "5");
        // The numbers run from 9833333310 to 9833333320, so after the second page loads, row 10
        // holds the oldest one, made at i = 0.
        for (int i = 0; i < 11; i++) pay("1", "Jio", "98333333" + (10 + i));
        AccountStatementNew statement = report(AccountStatementNew.class, null, null);
        waitFor(() -> rows(statement) == 10);
        nextPage(statement);
        assertEquals("Number  9833333310", text(row(statement, 10), R.id.textview_number));
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void statementShareAsksForStorageAgainAfterARefusalThenSharesAPdf() throws Exception {
        signedIn();
        pay("1", "Jio", "9844444444");
        AccountStatementNew statement = report(AccountStatementNew.class, null, null);
        waitFor(() -> rows(statement) > 0);
        // With the rationale flag set, the first share only requests the storage permission. After
        // the permission is granted, the second share yields a PDF send intent.
        shadowOf(statement.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        statement.findViewById(R.id.bt_share).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(statement).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        statement.findViewById(R.id.bt_share).performClick();
        Intent share = started(statement).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
    }
}
