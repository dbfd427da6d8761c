/*
 * Robolectric tests of the bill and recharge screens, driven through the UI against the shared
 * seed account in State. They cover a water bill paid through to its receipt and a shared PDF, a
 * mobile recharge whose amount comes from a picked plan, changing the transaction PIN, paying a
 * BBPS biller found by circle, and Water's field checks. pickOperator, pay and row are shared
 * steps: pick an operator from the bottom sheet, confirm payment with a PIN and collect the
 * receipt intent, and wait for a list row to be laid out. Balances and the last State.TXNS entry
 * are compared before and after each payment.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.Browse_Plan.BrowsePlan;
import com.pe.rupees.HomeServices.ServiceItems;
import com.pe.rupees.Operators.BottomSheet3DialogFragment;
import com.pe.rupees.ProviderDetail.Operator;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.TRansactionPINDetails.TransactionPIN;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.State;

public class RechargeTest extends BaseTest {

    /** Signed in, with the providers list that sign-in saves. */
    private static void signedInWithOperators() throws Exception {
        // execute().get() waits for the providers reply before it is saved, so the operator sheet
        // has entries when it opens.
        signedIn().mSaveOperators(new CallResAPIGetMethod(RuntimeEnvironment.getApplication(),
                "https://portal.example/api/v1/get-providers").execute().get());
    }

    /**
     * Uses TextView, so the helper also sets text on views that are not EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * It takes a Water screen, yet mobileRechargeWithAPlanPicked passes a Mobile_Recharge, so
     * Mobile_Recharge is a Water subtype.
     */
    private static void pickOperator(Water screen, int position) {
        screen.findViewById(R.id.ll_operator).performClick();
        // Idling the main looper lets the bottom sheet fragment show before its view is read
        // through the static dialogFragment field.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = BottomSheet3DialogFragment.dialogFragment.getView().findViewById(R.id.listview_operator);
        // The item click passes a null view and uses the position as the id as well.
        list.performItemClick(null, position, position);
        // Idling again runs the selection handling, so the screen's operator label is updated
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the pay dialog with the PIN and returns the receipt the screen opens. */
    private static Intent pay(Water screen, String pin) throws InterruptedException {
        // Pay now opens a confirmation dialog, and the latest AlertDialog is taken to be that
        // dialog.
        screen.findViewById(R.id.button_paynow).performClick();
        Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) confirm.findViewById(R.id.ed_pin)).setText(pin);
        confirm.findViewById(R.id.button_confirm).performClick();
        // The payment reply is asynchronous, so the test polls until the screen starts its next
        // activity.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent receipt = started(screen);
        assertEquals(RechargeReceipt.class.getName(), receipt.getComponent().getClassName());
        return receipt;
    }

    /**
     * findViewHolderForAdapterPosition returns null until the list has laid out that position, so
     * the test waits for it first.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void waterBillPaidToItsReceiptWithTheBalanceTaken() throws Exception {
        signedInWithOperators();
        State.Account seed = State.find(State.SEED_MOBILE);
        double before = seed.balance;
        Water water = Robolectric.buildActivity(Water.class).setup().get();
        // Position 1 in the water operator sheet is Delhi Jal Board.
        pickOperator(water, 1);
        assertEquals("Delhi Jal Board", ((TextView) water.findViewById(R.id.textview_operator)).getText().toString());
        type(water, R.id.edittext_enter_number, "WB-7788");
        type(water, R.id.edittext_amount, "250");
        Intent next = pay(water, State.SEED_PIN);
        assertEquals("Water Bill Pay", next.getStringExtra("title"));
        // The water service is id "7", and the last State.TXNS entry records the same id.
        assertEquals("7", next.getStringExtra("service"));
        assertEquals(before - 250, seed.balance, 0.001);
        Map<String, Object> txn = State.TXNS.get(State.TXNS.size() - 1);
        assertEquals("7", txn.get("service_id"));

        RechargeReceipt receipt = open(next);
        assertEquals("250.00", ((TextView) receipt.findViewById(R.id.tv_amount1)).getText().toString());
        assertEquals("WB-7788", ((TextView) receipt.findViewById(R.id.tv_number)).getText().toString());
        // The receipt's transaction id must equal the txnid of the newest State.TXNS entry.
        assertEquals(txn.get("txnid"), ((TextView) receipt.findViewById(R.id.tv_txn_id)).getText().toString());

        // share: the receipt is written as a PDF and sent through the FileProvider. Robolectric keeps the
        // public Download folder outside its external storage root; put it inside, as on a device, and
        // drop the provider's roots cached by an earlier test.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Share starts a chooser; the inner send intent is read from its EXTRA_INTENT.
        receipt.findViewById(R.id.bt_share).performClick();
        Intent send = started(receipt).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.pe.rupees.provider", uri.getAuthority());
        // The PDF is expected under Download/Retailer_Payments_receipt, named by the last segment
        // of the shared URI.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Retailer_Payments_receipt/" + uri.getLastPathSegment());
        // Reading the bytes as ISO-8859-1 maps each byte to one char, so the "%PDF" file header
        // can be compared as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void mobileRechargeWithAPlanPicked() throws Exception {
        signedInWithOperators();
        State.Account seed = State.find(State.SEED_MOBILE);
        double before = seed.balance;
        Mobile_Recharge mobile = Robolectric.buildActivity(Mobile_Recharge.class).setup().get();
        // Browse plan with no operator chosen only raises a toast and starts nothing.
        mobile.findViewById(R.id.textview_browse_plan).performClick();
        assertEquals("Please select operator", ShadowToast.getTextOfLatestToast());
        pickOperator(mobile, 1);
        mobile.findViewById(R.id.textview_browse_plan).performClick();
        Intent browse = started(mobile);
        BrowsePlan plans = open(browse);
        waitFor(() -> plans.findViewById(R.id.recyclerview_plan) != null);
        RecyclerView list = plans.findViewById(R.id.recyclerview_plan);
        View plan = row(list, 1);
        assertEquals("Jio 6 GB data", ((TextView) plan.findViewById(R.id.textview_description)).getText().toString());
        plan.performClick();
        assertTrue(plans.isFinishing());
        // Plan row 1 finishes BrowsePlan with a result, and receiveResult passes that result back
        // to the recharge screen, which fills in the amount 98.
        shadowOf(mobile).receiveResult(browse, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("98", ((TextView) mobile.findViewById(R.id.edittext_amount)).getText().toString());

        type(mobile, R.id.edittext_enter_number, "9811100000");
        Intent receipt = pay(mobile, State.SEED_PIN);
        assertEquals("1", receipt.getStringExtra("service"));
        assertEquals("success", receipt.getStringExtra("status"));
        // The 98 plan price is what is taken from the balance.
        assertEquals(before - 98, seed.balance, 0.001);
    }

    @Test
    public void transactionPinIsSetWhenThePasswordIsRight() throws Exception {
        signedIn();
        State.Account seed = State.find(State.SEED_MOBILE);
        TransactionPIN screen = Robolectric.buildActivity(TransactionPIN.class).setup().get();
        // The PINs differ, so the screen refuses with "PIN not matching" before sending anything.
        type(screen, R.id.edittext_password, "wrong");
        type(screen, R.id.edittext_pin, "4321");
        type(screen, R.id.edittext_confirm_pin, "4312");
        screen.findViewById(R.id.button_submit).performClick();
        assertEquals("PIN not matching", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edittext_confirm_pin, "4321");
        screen.findViewById(R.id.button_submit).performClick();
        // With matching PINs but a wrong password, the server refuses, and the stored PIN stays
        // SEED_PIN.
        waitFor(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(State.SEED_PIN, seed.pin);
        // The seed account outlives this test, so the finally block puts SEED_PIN back for later
        // tests that pay with it.
        try {
            type(screen, R.id.edittext_password, State.SEED_PASSWORD);
            screen.findViewById(R.id.button_submit).performClick();
            waitFor(screen::isFinishing);
            assertEquals("Transaction PIN updated", ShadowToast.getTextOfLatestToast());
            assertEquals("4321", seed.pin);
        } finally {
            seed.pin = State.SEED_PIN;
        }
    }

    @Test
    public void bbpsProviderOfACirclePaysItsBill() throws Exception {
        signedInWithOperators();
        State.Account seed = State.find(State.SEED_MOBILE);
        double before = seed.balance;
        // A bbps ServiceItems with id "24" is passed as the DATA extra, as the home screen would
        // pass it.
        ServiceItems service = new ServiceItems();
        service.setId("24");
        service.setService_name("Electricity");
        service.setType("bbps");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Operator.class)
                .putExtra("type", "24").putExtra("activity", "home").putExtra("from", "home").putExtra("DATA", service);
        Operator operator = Robolectric.buildActivity(Operator.class, intent).setup().get();
        // The state list is fetched asynchronously and saved; the test waits until the saved value
        // is non-empty before opening the circle picker.
        waitFor(() -> !SharePrefManager.getInstance(operator).mGetSingleData("state_list").equals(""));
        operator.findViewById(R.id.rl_state).performClick();
        ListView circles = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Circle 0 gives three operators, and typing "TATA" in the search field narrows the list
        // to one.
        circles.performItemClick(null, 0, 0);
        RecyclerView list = operator.findViewById(R.id.recyclerview_operator);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        type(operator, R.id.edittext_search, "TATA");
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        // Choosing the operator opens Water with that operator set, while the sheet there still
        // lists every electricity biller.
        Water water = open(started(operator));
        assertEquals("Tata Power Mumbai", ((TextView) water.findViewById(R.id.textview_operator)).getText().toString());
        pickOperator(water, 3); // the sheet lists every electricity biller: Delhi's BSES Rajdhani
        assertEquals("BSES Rajdhani", ((TextView) water.findViewById(R.id.textview_operator)).getText().toString());
        type(water, R.id.edittext_enter_number, "EL-1001");
        type(water, R.id.edittext_amount, "300");
        Intent receipt = pay(water, State.SEED_PIN);
        assertEquals("Electricity Bill Pay", receipt.getStringExtra("title"));
        assertEquals("24", receipt.getStringExtra("service"));
        assertEquals(before - 300, seed.balance, 0.001);
        assertEquals("24", State.TXNS.get(State.TXNS.size() - 1).get("service_id"));
        // The payment is booked under service "24" with the provider chosen last from the sheet,
        // not the one chosen on the operator screen.
        assertEquals("BSES Rajdhani", State.TXNS.get(State.TXNS.size() - 1).get("provider"));
    }

    /**
     * Presses pay now and returns the validation text, which the screen shows in its rl_message
     * banner.
     */
    private static String banner(Water water) {
        water.findViewById(R.id.button_paynow).performClick();
        assertEquals(View.VISIBLE, water.findViewById(R.id.rl_message).getVisibility());
        return ((TextView) water.findViewById(R.id.textview_message)).getText().toString();
    }

    @Test
    public void waterChecksItsFieldsAndAWrongPinGetsAFailureReceipt() throws Exception {
        signedInWithOperators();
        State.Account seed = State.find(State.SEED_MOBILE);
        Water water = Robolectric.buildActivity(Water.class).setup().get();
        // The checks run in a fixed order, and each one is cleared in turn: number, operator,
        // amount, minimum amount, then network.
        assertEquals("Please enter mobileno", banner(water));
        type(water, R.id.edittext_enter_number, "WB-1");
        assertEquals("Please select operator", banner(water));
        pickOperator(water, 0);
        assertEquals("Please enter amount", banner(water));
        type(water, R.id.edittext_amount, "9");
        assertEquals("Please enter amount greater than Rs. 10", banner(water));
        ConnectivityManager cm = (ConnectivityManager) water.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("No Internet Connection", banner(water));
        shadowOf(cm).setActiveNetworkInfo(online);

        double before = seed.balance;
        type(water, R.id.edittext_amount, "10");
        // A wrong PIN still gives a receipt, with failure extras and the water title and service,
        // and leaves the balance unchanged.
        Intent receipt = pay(water, "0000");
        assertEquals("failure", receipt.getStringExtra("status"));
        assertEquals("Invalid transaction PIN", receipt.getStringExtra("message"));
        assertEquals("Water Bill Pay", receipt.getStringExtra("title"));
        assertEquals("7", receipt.getStringExtra("service"));
        assertEquals(before, seed.balance, 0.001);
    }
}
