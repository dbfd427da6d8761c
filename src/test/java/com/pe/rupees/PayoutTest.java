/*
 * Robolectric tests that drive the payout screens through the UI and check their effects on the
 * shared seed account held in State. The tests cover moving the AEPS balance into the main wallet,
 * adding a bank beneficiary and paying it, the screens' own field and PIN checks, and replies that
 * cannot be used. chooseMode picks a transfer mode from the popup, and the screen's transfer
 * button then opens the amount/PIN dialog. transfer fills in and sends that dialog, then waits for
 * the receipt activity the screen starts. Each test reads balances before acting so that it can
 * assert the exact change afterwards.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.PayoutServices.Payout;
import com.pe.rupees.PayoutServices.PayoutAddBeneficiary;
import com.pe.rupees.PayoutServices.ReportDetails.PayoutReport;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stub.State;

public class PayoutTest extends BaseTest {

    /**
     * The view is cast to EditText, so an id that names any other kind of view throws
     * ClassCastException.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Reads through TextView, so it works for labels and for EditText fields alike.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The menu listener is called directly with the item at the given index, as a tap would do. In
     * these tests, index 0 is the wallet mode and index 1 shows the bank-transfer section.
     */
    private static void chooseMode(Payout payout, int index) {
        payout.findViewById(R.id.rl_select_transfer_mode).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(index));
    }

    /** Fills the amount/PIN dialog on top and sends it; returns the receipt intent. */
    private static Intent transfer(android.app.Activity from, String amount, String pin) throws Exception {
        // The latest AlertDialog has to be the amount/PIN dialog, so the caller must already have
        // pressed the screen's transfer button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog.getWindow().getDecorView(), R.id.edittext_amount, amount);
        type(dialog.getWindow().getDecorView(), R.id.ed_transaction_pin, pin);
        dialog.findViewById(R.id.button_transfer).performClick();
        // A one-element array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls until the screen has started its next activity, because the transfer reply arrives
        // asynchronously.
        waitFor(() -> (next[0] = started(from)) != null);
        assertEquals(RechargeReceipt.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * The order id from the transfer receipt links the three later checks: the report row, the
     * receipt opened from that row, and the complaint raised on that row.
     */
    @Test
    public void aepsBalanceMovesToWalletAndTheReportShowsItsReceipt() throws Exception {
        signedIn();
        State.Account seed = State.find(State.SEED_MOBILE);
        double aeps = seed.aepsBalance, main = seed.balance;
        Payout payout = Robolectric.buildActivity(Payout.class).setup().get();
        chooseMode(payout, 0);
        payout.findViewById(R.id.button_transfer).performClick();
        RechargeReceipt receipt = open(transfer(payout, "150", State.SEED_PIN));
        assertEquals("success", text(receipt, R.id.tv_status1));
        assertEquals("150.00", text(receipt, R.id.tv_amount1));
        assertEquals(aeps - 150, seed.aepsBalance, 0.001);
        assertEquals(main + 150, seed.balance, 0.001);
        String orderId = text(receipt, R.id.tv_order_id);

        // The onboard menu item opens the payout report, which the next line opens as
        // PayoutReport.
        shadowOf(payout).clickMenuItem(R.id.onboard);
        PayoutReport report = open(started(payout));
        RecyclerView rows = report.findViewById(R.id.rv_report);
        waitFor(() -> rows.getChildCount() > 0);
        // The row shows the id with an "Order Id : " prefix, while the receipt shows the bare id.
        assertEquals("Order Id : " + orderId, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_order_id)).getText().toString());
        rows.getChildAt(0).performClick();
        RechargeReceipt row = open(started(report));
        assertEquals(orderId, text(row, R.id.tv_order_id));
        // The receipt opened from the report shows the amount as "Rs 150.00", while the receipt
        // shown right after the transfer shows "150.00".
        assertEquals("Rs 150.00", text(row, R.id.tv_amount1));

        rows.getChildAt(0).findViewById(R.id.button_complaint).performClick();
        AlertDialog complaint = ShadowAlertDialog.getLatestAlertDialog();
        type(complaint.getWindow().getDecorView(), R.id.edittext_remark, "Not credited");
        complaint.findViewById(R.id.button_submit).performClick();
        // Sending the complaint starts another activity; its "status" extra carries the reply.
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        assertEquals("success", started(report).getExtras().getString("status"));
    }

    @Test
    public void beneficiaryAddedListedAndPaidFromTheAepsBalance() throws Exception {
        signedIn();
        State.Account seed = State.find(State.SEED_MOBILE);
        ActivityController<Payout> controller = Robolectric.buildActivity(Payout.class).setup();
        Payout payout = controller.get();
        chooseMode(payout, 1);
        assertEquals(View.VISIBLE, payout.findViewById(R.id.ll_bank_transfer).getVisibility());
        payout.findViewById(R.id.button_add_bank).performClick();
        PayoutAddBeneficiary add = open(started(payout));
        type(add.getWindow().getDecorView(), R.id.editext_beneficiary_name, "Sita Devi");
        type(add.getWindow().getDecorView(), R.id.editext_account, "123456789012");
        type(add.getWindow().getDecorView(), R.id.editext_Address, "4 Lake View, Pune");
        add.findViewById(R.id.rl_bank_name).performClick();
        // The bank list fills asynchronously, so the test waits both for the dialog and for at
        // least one row.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_banks)).getCount() > 0);
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.lv_banks);
        // Position 1 is HDFC Bank, and choosing it also fills in the IFSC field.
        shadowOf(banks).performItemClick(1);
        assertEquals("HDFC Bank", text(add, R.id.textview_bank_name));
        assertEquals("HDFC0000001", text(add, R.id.editext_ifcs));
        add.findViewById(R.id.button_add_beneficiary).performClick();
        // The add screen finishes itself once the beneficiary is saved.
        waitFor(add::isFinishing);
        assertTrue(add.isFinishing());

        // The beneficiary list is read only after a pause and resume, which is when the test
        // expects it to include the new entry.
        controller.pause().resume();
        RecyclerView list = payout.findViewById(R.id.recyclerview_bank_List);
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Sita Devi", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        double aeps = seed.aepsBalance;
        row.findViewById(R.id.button_transfer).performClick();
        RechargeReceipt receipt = open(transfer(payout, "200", State.SEED_PIN));
        assertEquals("123456789012", text(receipt, R.id.tv_number));
        // A 200 transfer lowers the AEPS balance by 205, so 5 is taken on top of the amount.
        assertEquals(aeps - 205, seed.aepsBalance, 0.001);
    }

    @Test
    public void checksOfModeEmailServerFieldsAndPin() throws Exception {
        signedIn().mSaveSingleData("payout", "0");
        State.Account seed = State.find(State.SEED_MOBILE);
        Payout payout = Robolectric.buildActivity(Payout.class).setup().get();
        payout.findViewById(R.id.button_transfer).performClick();
        // The expected text, including its spelling, must match the toast exactly.
        assertEquals("Please select tranfer mode", ShadowToast.getTextOfLatestToast());
        payout.findViewById(R.id.rl_select_transfer_mode).performClick();
        assertEquals("no bank mode without the payout flag", 1, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());

        double aeps = seed.aepsBalance;
        chooseMode(payout, 0);
        payout.findViewById(R.id.button_transfer).performClick();
        // A wrong PIN still leads to a receipt, with failure status and message extras, and the
        // AEPS balance stays the same.
        Intent refused = transfer(payout, "50", "0000");
        assertEquals("failure", refused.getStringExtra("status"));
        assertEquals("Invalid transaction PIN", refused.getStringExtra("message"));
        assertEquals(aeps, seed.aepsBalance, 0.001);

        PayoutAddBeneficiary.bank_id = "1";
        PayoutAddBeneficiary add = Robolectric.buildActivity(PayoutAddBeneficiary.class).setup().get();
        View root = add.getWindow().getDecorView();
        type(root, R.id.editext_beneficiary_name, "Sita Devi");
        type(root, R.id.editext_account, "123456789012");
        type(root, R.id.editext_ifcs, "SBIN123");
        type(root, R.id.editext_Address, "4 Lake View, Pune");
        add.findViewById(R.id.button_add_beneficiary).performClick();
        assertEquals("a new visit asks for the bank again", "Please select bank name", ShadowToast.getTextOfLatestToast());

        // Set again after creation, the bank passes, so the email check is the next one to fail.
        PayoutAddBeneficiary.bank_id = "1";
        type(root, R.id.editext_email, "ravi@shop");
        add.findViewById(R.id.button_add_beneficiary).performClick();
        assertEquals("Please enter a valid email id", ShadowToast.getTextOfLatestToast());

        // Once the email is valid, the local checks pass and the server's reply is shown as an
        // error on the IFSC field, while the screen stays open.
        type(root, R.id.editext_email, "ravi@shop.example");
        add.findViewById(R.id.button_add_beneficiary).performClick();
        EditText ifsc = add.findViewById(R.id.editext_ifcs);
        waitFor(() -> ifsc.getError() != null);
        assertEquals("The ifsc code format is invalid.", String.valueOf(ifsc.getError()));
        assertTrue(!add.isFinishing());
    }

    @Test
    public void brokenOrEmptyRepliesAreShown() throws Exception {
        signedIn();
        Payout payout = Robolectric.buildActivity(Payout.class).setup().get();
        // For this path, a reply with status 200 and an HTML body leads to the generic "check in
        // reports" toast.
        answer("/api/v1/aeps-to-wallet", 200, "<html>Service busy</html>");
        chooseMode(payout, 0);
        payout.findViewById(R.id.button_transfer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog.getWindow().getDecorView(), R.id.edittext_amount, "20");
        type(dialog.getWindow().getDecorView(), R.id.ed_transaction_pin, State.SEED_PIN);
        // Clearing toasts here ensures that the wait below sees only a toast raised by this
        // submit.
        ShadowToast.reset();
        dialog.findViewById(R.id.button_transfer).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong, please check in reports and try again", ShadowToast.getTextOfLatestToast());

        // A 503 reply with no body gives "Server not responding".
        answer("/api/v1/payout-add-beneficiary", 503, null);
        PayoutAddBeneficiary add = Robolectric.buildActivity(PayoutAddBeneficiary.class).setup().get();
        PayoutAddBeneficiary.bank_id = "1";
        View root = add.getWindow().getDecorView();
        type(root, R.id.editext_beneficiary_name, "Sita Devi");
        type(root, R.id.editext_account, "123456789012");
        type(root, R.id.editext_ifcs, "HDFC0000001");
        type(root, R.id.editext_email, "sita@shop.example");
        type(root, R.id.editext_Address, "4 Lake View, Pune");
        ShadowToast.reset();
        add.findViewById(R.id.button_add_beneficiary).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server not responding", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Making a 10 transfer first ensures that the report has a row to raise the complaint on.
     */
    @Test
    public void reportComplaintAnsweredWithoutABodySaysSomethingWentWrong() throws Exception {
        signedIn();
        Payout payout = Robolectric.buildActivity(Payout.class).setup().get();
        chooseMode(payout, 0);
        payout.findViewById(R.id.button_transfer).performClick();
        transfer(payout, "10", State.SEED_PIN);
        PayoutReport report = Robolectric.buildActivity(PayoutReport.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.rv_report);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Something went wrong", complaintAnsweredWithoutBody(rows.getChildAt(0)));
    }
}
