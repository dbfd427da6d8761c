/*
 * Drives the app's money screens under Robolectric against the stub.State accounts and checks what
 * the user sees and how the stored balances move. Each test signs in, builds an activity and fills
 * its fields through the static helpers. It then clicks and follows the started intent into the
 * next screen with next and open. Balances are read straight from State before and after, so
 * assertions compare a change rather than a fixed figure. Transfers, fund requests, member and
 * wallet payments are covered, along with refusals where the balance must stay as it was.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.AddMoneyDetails.ReportsDetails.AddMoneyReport;
import com.pe.rupees.DownlineUserDetails.MemberTree;
import com.pe.rupees.FundReques.FundRequest;
import com.pe.rupees.Fund_Transfer.GetAllMemebers;
import com.pe.rupees.MoneyTransfer2.Money_Transfer2;
import com.pe.rupees.MoneyTransferPaytm.Money_TransferPaytm;
import com.pe.rupees.MoneyV4.Money_TransferV4;
import com.pe.rupees.Money_Transfers.Money_Transfer;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.Reports.Money_Transfer_Reports;
import com.pe.rupees.TransactionRecept.Receipt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;

public class MoneyTest extends BaseTest {

    /**
     * Looks a view up in whichever container a test holds, so the same type and text helpers work
     * on activities, dialogs and list rows. Anything that is neither an Activity nor a Dialog is
     * cast to View, so passing another type throws ClassCastException.
     */
    private static View find(Object screen, int id) {
        if (screen instanceof Activity) return ((Activity) screen).findViewById(id);
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    private static void type(Object screen, int id, String text) {
        ((EditText) find(screen, id)).setText(text);
    }

    /**
     * Reads the shown text as a String for assertEquals. The view must be a TextView, EditText
     * included, or the cast fails.
     */
    private static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    /**
     * Reads the live account balance from State by mobile number, so tests see the effect of a
     * click without going through the UI.
     */
    private static double balance(String mobile) {
        return State.find(mobile).balance;
    }

    /**
     * Waits until started(from) yields an intent and returns it. The one-element array lets the
     * lambda store that result, since a lambda cannot assign a local variable.
     */
    private static Intent next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(from)) != null);
        return next[0];
    }

    private static String toastAfterClick(Activity a, int button) throws InterruptedException {
        // Clearing earlier toasts first means the wait below only ends on a toast raised by this
        // click.
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills every field of a transfer form with fixed beneficiary details. Only amount and PIN
     * vary, so a test can pass an empty amount or a wrong PIN to reach a specific error. The bound
     * on Money_Transfer lets the other routes, its subclasses, use the same layout ids.
     */
    private static <T extends Money_Transfer> T transferForm(Class<T> route, String amount, String pin) {
        T form = Robolectric.buildActivity(route).setup().get();
        type(form, R.id.edittext_sender_number, "9123456789");
        type(form, R.id.edittext_name, "Asha Devi");
        type(form, R.id.edittext_account, "123456789012");
        type(form, R.id.edittext_ifsc, "SBIN0001234");
        type(form, R.id.edittext_bank, "State Bank");
        type(form, R.id.edittext_amount, amount);
        type(form, R.id.edittext_pin, pin);
        return form;
    }

    /** The report's first (newest) row, laid out. */
    private static View firstRow(Activity report) throws InterruptedException {
        RecyclerView rv = report.findViewById(R.id.recyclerview_recharge_reports);
        // The adapter is filled after the screen is built, so the test waits for at least one row
        // before laying it out.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition(0) would return null. 480 by 1600 pixels is
        // simply large enough to hold the first row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static Dialog dialogWith(int viewId) throws InterruptedException {
        // Waiting for a dialog that holds the given view, not just any dialog, skips an earlier
        // dialog still reported as latest. An example is the transfer dialog while the message
        // dialog is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void moneyTransferShowsReceiptLowersBalanceAndIsReported() throws Exception {
        signedIn();
        double before = balance(State.SEED_MOBILE);
        Money_Transfer form = transferForm(Money_Transfer.class, "100", State.SEED_PIN);
        form.findViewById(R.id.button_transfer).performClick();
        Receipt receipt = open(next(form));
        assertEquals("Beneficiary : Asha Devi", text(receipt, R.id.textview_beneficiary));
        assertEquals("Total Amount : Rs 100.00", text(receipt, R.id.textview_amount));
        assertEquals("Mode : IMPS (money1)", text(receipt, R.id.textview_mode));
        // A transfer of 100 is expected to take 110 from the balance, the amount plus 10 more.
        assertEquals(before - 110, balance(State.SEED_MOBILE), 0.001);

        // The report opened from the form's menu must show this transfer as its newest row, with
        // the closing balance after the 110 deduction.
        shadowOf(form).clickMenuItem(R.id.report);
        Money_Transfer_Reports report = open(next(form));
        View row = firstRow(report);
        assertEquals("A/c no : 123456789012", text(row, R.id.textview_accountno));
        assertEquals("CL : Rs " + State.money(before - 110), text(row, R.id.textview_remain_balance));
        row.performClick();
        Receipt again = open(started(report));
        // Tapping the row must reopen a receipt whose report text matches the one shown right
        // after the transfer.
        assertEquals(text(receipt, R.id.textview_report), text(again, R.id.textview_report));

        // Submitting a complaint remark from the row is expected to move on to Review_Activity.
        row.findViewById(R.id.button_complaint).performClick();
        Dialog complaint = dialogWith(R.id.edittext_remark);
        type(complaint, R.id.edittext_remark, "Not credited");
        complaint.findViewById(R.id.button_submit).performClick();
        assertEquals(Review_Activity.class.getName(), next(report).getComponent().getClassName());
    }

    @Test
    public void eachRouteReachesItsOwnEndpoint() throws Exception {
        signedIn();
        // routes and modes are paired by index, and each route's form must produce a receipt
        // naming its own mode.
        Class<?>[] routes = {Money_Transfer2.class, Money_TransferPaytm.class, Money_TransferV4.class};
        String[] modes = {"IMPS (money2)", "NEFT (neft)", "IMPS (imps)"};
        for (int i = 0; i < routes.length; i++) {
            // The array holds Class<?>, so the cast to Class<Money_Transfer> is unchecked. The
            // test uses each route as a Money_Transfer form.
            @SuppressWarnings("unchecked")
            Money_Transfer form = transferForm((Class<Money_Transfer>) routes[i], "10", State.SEED_PIN);
            form.findViewById(R.id.button_transfer).performClick();
            assertEquals("Mode : " + modes[i], text(open(next(form)), R.id.textview_mode));
        }
    }

    @Test
    public void fundRequestIsListedPendingInAddMoneyReport() throws Exception {
        signedIn();
        double before = balance(State.SEED_MOBILE);
        FundRequest form = Robolectric.buildActivity(FundRequest.class).setup().get();
        type(form, R.id.edittext_amount, "2500");
        type(form, R.id.edittext_bank_ref, "UTR778899");
        form.findViewById(R.id.button_submit).performClick();
        Dialog message = dialogWith(R.id.textview_message);
        assertEquals("Fund request of Rs 2500.00 submitted for approval", text(message, R.id.textview_message));
        message.findViewById(R.id.button_ok).performClick();
        assertTrue(form.isFinishing());
        // A fund request only waits for approval, so the balance must not change even after the
        // confirmation.
        assertEquals(before, balance(State.SEED_MOBILE), 0.001);

        shadowOf(form).clickMenuItem(R.id.report);
        View row = firstRow(open(next(form)));
        // The row is expected to show the bank reference as its number and the request as pending.
        assertEquals("Number  UTR778899", text(row, R.id.textview_number));
        assertEquals("pending", text(row, R.id.textview_status));
        assertEquals("Provider : Cash Deposit", text(row, R.id.textview_company));
    }

    @Test
    public void memberTransferMovesBalanceToTheMember() throws Exception {
        signedIn();
        double before = balance(State.SEED_MOBILE), member = balance("9876500001");
        GetAllMemebers screen = Robolectric.buildActivity(GetAllMemebers.class).setup().get();
        ListView list = screen.findViewById(R.id.listview_members);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Position 0 is the member with mobile 9876500001, whose balance must rise by the 50 taken
        // from the seed account.
        list.performItemClick(null, 0, 0);
        Dialog transfer = dialogWith(R.id.button_transfer);
        type(transfer, R.id.edittext_amount, "50");
        type(transfer, R.id.edittext_pin, State.SEED_PIN);
        transfer.findViewById(R.id.button_transfer).performClick();
        Dialog message = dialogWith(R.id.textview_message);
        assertEquals("Rs 50.00 sent to Anil Traders", text(message, R.id.textview_message));
        assertEquals(before - 50, balance(State.SEED_MOBILE), 0.001);
        assertEquals(member + 50, balance("9876500001"), 0.001);
    }

    @Test
    public void memberTreeListsTheSameMembersWithoutTransfer() throws Exception {
        signedIn();
        MemberTree screen = Robolectric.buildActivity(MemberTree.class).setup().get();
        ListView list = screen.findViewById(R.id.listview_members);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getCount() >= 2);
        // The second item is expected to be Sita Stores with mobile 9876500002, the same account
        // used as a payee in other tests.
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Sita Stores (9876500002)"));
        list.performItemClick(null, 0, 0);
        // Finding no dialog after the click shows that this list offers no transfer.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void walletPayShowsReceiptAndCreditsThePayee() throws Exception {
        signedIn();
        double payee = balance("9876500002");
        Activity form = Robolectric.buildActivity(com.pe.rupees.ScanPay.Wallet_To_Wallet.class).setup().get();
        type(form, R.id.edittext_mobile, "9876500002");
        type(form, R.id.edittext_amount, "20");
        type(form, R.id.edittext_pin, State.SEED_PIN);
        form.findViewById(R.id.button_pay).performClick();
        Intent receipt = next(form);
        // The receipt intent carries "activity" = "rr" and opens RechargeReceipt, which shows the
        // amount with two decimals.
        assertEquals("rr", receipt.getStringExtra("activity"));
        RechargeReceipt rr = open(receipt);
        assertEquals("20.00", text(rr, R.id.tv_amount1));
        assertEquals(payee + 20, balance("9876500002"), 0.001);
    }

    @Test
    public void formsAskForMissingFields() throws Exception {
        signedIn();
        // The amount is left empty and the IFSC shortened, yet the first click reports the IFSC.
        // The empty amount is only reported once the IFSC is fixed, so IFSC is checked before
        // amount.
        Money_Transfer transfer = transferForm(Money_Transfer.class, "", State.SEED_PIN);
        type(transfer, R.id.edittext_ifsc, "SBIN");
        assertEquals("Please enter valid IFSC", toastAfterClick(transfer, R.id.button_transfer));
        type(transfer, R.id.edittext_ifsc, "SBIN0001234");
        assertEquals("Please enter amount", toastAfterClick(transfer, R.id.button_transfer));
        FundRequest fund = Robolectric.buildActivity(FundRequest.class).setup().get();
        type(fund, R.id.edittext_amount, "100");
        assertEquals("Please enter bank reference", toastAfterClick(fund, R.id.button_submit));
        Activity wallet = Robolectric.buildActivity(com.pe.rupees.ScanPay.Wallet_To_Wallet.class).setup().get();
        // A five-digit mobile number must be rejected even though amount and PIN are still empty.
        type(wallet, R.id.edittext_mobile, "98765");
        assertEquals("Please enter valid mobile number", toastAfterClick(wallet, R.id.button_pay));
        // None of the rejected forms may have started a screen.
        assertNull(started(transfer));
        assertNull(started(fund));
    }

    @Test
    public void wrongPinIsRefusedAndNothingMoves() throws Exception {
        signedIn();
        double before = balance(State.SEED_MOBILE);
        // "0000" is a wrong PIN here. The refusal must start no screen and leave the balance
        // unchanged.
        Money_Transfer form = transferForm(Money_Transfer.class, "100", "0000");
        assertEquals("Invalid transaction PIN", toastAfterClick(form, R.id.button_transfer));
        assertNull(started(form));
        assertEquals(before, balance(State.SEED_MOBILE), 0.001);
    }

    @Test
    public void memberTransferOverTheBalanceIsRefused() throws Exception {
        signedIn();
        double member = balance("9876500002");
        GetAllMemebers screen = Robolectric.buildActivity(GetAllMemebers.class).setup().get();
        ListView list = screen.findViewById(R.id.listview_members);
        waitFor(() -> list.getAdapter() != null);
        // Position 1 is the member with mobile 9876500002. The amount is far above the balance, so
        // that member's balance must stay the same.
        list.performItemClick(null, 1, 1);
        Dialog transfer = dialogWith(R.id.button_transfer);
        type(transfer, R.id.edittext_amount, "99999999");
        type(transfer, R.id.edittext_pin, State.SEED_PIN);
        transfer.findViewById(R.id.button_transfer).performClick();
        Dialog message = dialogWith(R.id.textview_message);
        assertEquals("Insufficient balance", text(message, R.id.textview_message));
        assertEquals(member, balance("9876500002"), 0.001);
    }

    @Test
    public void walletPayToUnknownMobileIsRefused() throws Exception {
        signedIn();
        double before = balance(State.SEED_MOBILE);
        Activity form = Robolectric.buildActivity(com.pe.rupees.ScanPay.Wallet_To_Wallet.class).setup().get();
        // 9000000001 is expected to be unregistered, so the payment is refused and the form stays
        // open with nothing taken.
        type(form, R.id.edittext_mobile, "9000000001");
        type(form, R.id.edittext_amount, "20");
        type(form, R.id.edittext_pin, State.SEED_PIN);
        assertEquals("Mobile number is not registered", toastAfterClick(form, R.id.button_pay));
        assertFalse(form.isFinishing());
        assertEquals(before, balance(State.SEED_MOBILE), 0.001);
    }

    @Test
    public void complaintAnsweredWithoutABodySaysSomethingWentWrong() throws Exception {
        signedIn();
        // One transfer and one fund request are made first, so the money transfer report and the
        // add money report each have a newest row to complain about.
        Money_Transfer transfer = transferForm(Money_Transfer.class, "10", State.SEED_PIN);
        transfer.findViewById(R.id.button_transfer).performClick();
        next(transfer);
        FundRequest request = Robolectric.buildActivity(FundRequest.class).setup().get();
        type(request, R.id.edittext_amount, "300");
        type(request, R.id.edittext_bank_ref, "UTR503503");
        request.findViewById(R.id.button_submit).performClick();
        dialogWith(R.id.textview_message).findViewById(R.id.button_ok).performClick();

        View moneyRow = firstRow(Robolectric.buildActivity(Money_Transfer_Reports.class).setup().get());
        assertEquals("Something went wrong", complaintAnsweredWithoutBody(moneyRow));
        View addMoneyRow = firstRow(Robolectric.buildActivity(AddMoneyReport.class).setup().get());
        assertEquals("Something went wrong", complaintAnsweredWithoutBody(addMoneyRow));
    }
}
