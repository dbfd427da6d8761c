/*
 * Robolectric tests that run the AEPS, onboarding and micro ATM screens end to end against shared
 * state in the stub package. That state is read before an action and compared after it; the State
 * seed account holds balances and agent status, and Aeps keeps per-mobile sets for two-factor,
 * eKYC and reporting. Helpers open the activity another screen started, fill fields, click
 * buttons, and poll with waitFor until a result panel, a toast or finishing shows up. Screens that
 * hand off to a device or eKYC activity are completed by opening that activity and passing its
 * result code and intent back with receiveResult.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.pe.rupees.AEPSAgentOnBoardDetail.AEPSAgentOnBoard;
import com.pe.rupees.AEPSICICI.ReceiptTest;
import com.pe.rupees.MicroATMDetails.ATMFingPay;
import com.pe.rupees.MicroATMDetails.MicroATMReport;
import com.pe.rupees.MicroATMDetails.MicroAtm;
import com.pe.rupees.Reports.Recharge_reports;
import com.rentetix.aeps.AEPS_Service;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.Aeps;
import stub.State;

public class AepsTest extends BaseTest {
    /**
     * AADHAAR has twelve digits, as the AEPS_Service check requires. CARD's last four digits are
     * the ones that appear in the masked card XXXXXXXX1111 that the report passes to its receipt.
     */
    static final String AADHAAR = "234567890123", CARD = "4111111111111111";
    /**
     * Found once per test instance; tests read its balance and flags before an action and compare
     * them afterwards.
     */
    final State.Account seed = State.find(State.SEED_MOBILE);

    @After
    public void notAnAgentAgain() {
        // Tests that set aepsAgent directly or through onboarding would otherwise leave the seed
        // account an agent for the tests that follow.
        seed.aepsAgent = false;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the AEPS service screen that `intent` opens, submits, and waits for its result or a toast. */
    private static AEPS_Service aepsService(Intent intent, String amount) throws Exception {
        // Reset first so the wait below can't end early on a toast left from an earlier step.
        ShadowToast.reset();
        AEPS_Service screen = open(intent);
        type(screen, R.id.et_aadhaar, AADHAAR);
        // null leaves the amount empty, for services such as 2f whose amount field is hidden.
        if (amount != null) type(screen, R.id.et_amount, amount);
        screen.findViewById(R.id.bt_submit).performClick();
        // The wait ends on either outcome: the result panel when the intent asked for the result
        // to be shown here, or a toast when the request was refused.
        waitFor(() -> screen.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE || ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    /** The hub's e-KYC item: runs the SDK stand-in, hands its answer back and returns the alert. */
    private static AlertDialog ekyc(AEPS hub) throws Exception {
        // The eKYC menu item starts another activity; opening its intent runs it, and once it
        // finishes, its result code and intent go back to the hub as the system would deliver
        // them.
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_ekyc));
        Intent intent = started(hub);
        Activity sdk = open(intent);
        waitFor(sdk::isFinishing);
        shadowOf(hub).receiveResult(intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A micro ATM hub tile's ATMFingPay, with the device permissions granted. */
    private static ATMFingPay atm(int tile) throws Exception {
        // Granted on the application before MicroAtm is built, so the checks for these permissions
        // succeed and the tile click goes on to ATMFingPay.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        MicroAtm hub = Robolectric.buildActivity(MicroAtm.class).setup().get();
        hub.findViewById(tile).performClick();
        return open(started(hub));
    }

    /** Waits for the order, then uses the card reader stand-in with `card` (null: Back) and hands its result back. */
    private static void device(ATMFingPay atm, String card) throws Exception {
        // A one-element array lets the lambda store the intent; started gives null until
        // ATMFingPay has started the device screen after an order.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = started(atm)) != null);
        MicroAtmLoginScreen device = open(intent[0]);
        if (card == null) {
            // Back with no card entered; the deposit test expects this to produce a "cancelled"
            // toast and close ATMFingPay.
            device.onBackPressed();
        } else {
            device.card.setText(card);
            device.proceed.performClick();
            waitFor(device::isFinishing);
        }
        // The device screen's result code and intent go back to ATMFingPay, which then fills its
        // status card or shows the cancel toast.
        shadowOf(atm).receiveResult(intent[0], shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
    }

    @Test
    public void withdrawalAfterTwoFactorRaisesTheAepsBalance() throws Exception {
        SharePrefManager prefs = signedIn();
        seed.aepsAgent = true;
        // Removing the mobile clears today's two-factor record, so the first withdrawal must be
        // refused.
        Aeps.TWO_FACTOR.remove(seed.mobile);
        AEPS hub = Robolectric.buildActivity(AEPS.class).setup().get();
        hub.findViewById(R.id.ll_withdrwal).performClick();
        // The same withdrawal intent is opened again after 2f, so both tries carry the same
        // extras.
        Intent withdrawal = started(hub);
        double before = seed.aepsBalance;
        aepsService(withdrawal, "500");
        // The refusal comes back as a toast.
        assertEquals("Please complete two factor authentication for today", ShadowToast.getTextOfLatestToast());

        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_2f));
        // The 2f intent is opened without an amount; tv_message is filled only when the screen
        // shows the result panel itself.
        assertEquals("Two factor authentication successful", text(aepsService(started(hub), null), R.id.tv_message));

        AEPS_Service done = aepsService(withdrawal, "500");
        assertEquals("Success", text(done, R.id.tv_status));
        // The details show the Aadhaar number masked to its last four digits, as the reply gives
        // it.
        assertTrue(text(done, R.id.tv_details).contains("Aadhaar : XXXXXXXX0123"));
        // A withdrawal raises the agent's AEPS balance by its amount, for example 1000 becomes
        // 1500. mShowResult stores the returned aeps_balance, which must equal State.money of the
        // new balance.
        assertEquals(before + 500, seed.aepsBalance, 0.001);
        assertEquals(State.money(seed.aepsBalance), prefs.mGetAEPSBalance());

        hub.onOptionsItemSelected(new RoboMenuItem(R.id.report));
        Intent report = started(hub);
        assertEquals(Recharge_reports.class.getName(), report.getComponent().getClassName());
        assertEquals("14", report.getStringExtra("type"));
    }

    @Test
    public void ekycReachesEkycUpdateAlsoWhenAlreadyVerified() throws Exception {
        signedIn().mSaveSingleData("pan_number", seed.panNumber);
        // Clearing both sets lets the first eKYC complete afresh and be reported again; the second
        // run then gets the already-verified reply.
        Aeps.KYC_DONE.remove(seed.mobile);
        Aeps.KYC_REPORTED.remove(seed.mobile);
        AEPS hub = Robolectric.buildActivity(AEPS.class).setup().get();
        assertEquals("Ekyc completed successfully", shadowOf(ekyc(hub)).getMessage().toString());
        // The report arrives after the alert, so the test polls for it.
        waitFor(() -> Aeps.KYC_REPORTED.contains(seed.mobile));
        assertTrue(Aeps.KYC_REPORTED.contains(seed.mobile));

        Aeps.KYC_REPORTED.remove(seed.mobile);
        // The already-verified reply must still lead to a report, which is checked after clearing
        // the flag.
        assertEquals("Ekyc already Verified", shadowOf(ekyc(hub)).getMessage().toString());
        waitFor(() -> Aeps.KYC_REPORTED.contains(seed.mobile));
        assertTrue(Aeps.KYC_REPORTED.contains(seed.mobile));
    }

    @Test
    public void ekycPanErrorShowsThePan() throws Exception {
        // A PAN that doesn't match the seed account makes eKYC fail; the alert shows the PAN, the
        // error and the message on separate lines.
        signedIn().mSaveSingleData("pan_number", "ZZZZZ9999Z");
        Aeps.KYC_REPORTED.remove(seed.mobile);
        AlertDialog alert = ekyc(Robolectric.buildActivity(AEPS.class).setup().get());
        assertEquals("PAN Number : ZZZZZ9999Z\nError : PAN does not match the agent's records\nPAN verification failed",
                shadowOf(alert).getMessage().toString());
        // A failed eKYC is never reported.
        assertFalse(Aeps.KYC_REPORTED.contains(seed.mobile));
    }

    @Test
    public void onboardingRefusesABadPanThenOpensAeps() throws Exception {
        SharePrefManager prefs = signedIn();
        AEPSAgentOnBoard form = Robolectric.buildActivity(AEPSAgentOnBoard.class).setup().get();
        // Submitting the empty form stops at the first check, the full name.
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please enter full name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_name, seed.name);
        type(form, R.id.ed_shop_name, seed.shopName);
        // Digits where the final letter belongs; the refusal arrives as a toast, sets the field's
        // error, and leaves the account not an agent.
        type(form, R.id.ed_pan, "ABCDE12345");
        type(form, R.id.ed_aadhaar, AADHAAR);
        type(form, R.id.ed_address, seed.officeAddress);
        type(form, R.id.ed_pin, "411001");
        type(form, R.id.ed_state, "Maharashtra");
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> "Invalid PAN number".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid PAN number", ((EditText) form.findViewById(R.id.ed_pan)).getError().toString());
        assertFalse(seed.aepsAgent);

        type(form, R.id.ed_pan, seed.panNumber);
        form.findViewById(R.id.bt_submit).performClick();
        // With a valid PAN the form finishes and starts AEPS, and the account becomes an agent
        // both in State and in the stored preferences.
        waitFor(form::isFinishing);
        assertEquals(AEPS.class.getName(), started(form).getComponent().getClassName());
        assertTrue(seed.aepsAgent);
        assertTrue(prefs.mGetAEPSAgentOnboard());
    }

    @Test
    public void microAtmWithdrawalReachesTheStatusCard() throws Exception {
        signedIn();
        ATMFingPay atm = atm(R.id.ll_withdrawal);
        // The amount must be entered before Next; otherwise no device screen starts, as a later
        // test shows.
        type(atm, R.id.edittext_amount, "700");
        double before = seed.aepsBalance;
        atm.findViewById(R.id.button_next).performClick();
        device(atm, CARD);
        assertEquals(View.VISIBLE, atm.findViewById(R.id.ll_status).getVisibility());
        // The status card shows the status as the text "true".
        assertEquals("true", text(atm, R.id.textview_status));
        assertEquals("Cash Withdrawal successful", text(atm, R.id.textview_description));
        // A micro ATM withdrawal adds its amount to the same AEPS balance, for example 1000
        // becomes 1700.
        assertEquals(before + 700, seed.aepsBalance, 0.001);
    }

    @Test
    public void microAtmReportRowOpensItsReceipt() throws Exception {
        signedIn();
        // A balance enquiry with the card first, so the report has at least one row to click.
        device(atm(R.id.ll_balance), CARD);
        MicroAtm hub = Robolectric.buildActivity(MicroAtm.class).setup().get();
        hub.findViewById(R.id.tv_report).performClick();
        MicroATMReport report = open(started(hub));
        RecyclerView list = report.findViewById(R.id.recyclerview_recharge_reports);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent receipt = started(report);
        assertEquals(ReceiptTest.class.getName(), receipt.getComponent().getClassName());
        assertEquals("Micro ATM", receipt.getStringExtra("service"));
        // The receipt gets the card number masked to its last four digits.
        assertEquals("XXXXXXXX1111", receipt.getStringExtra("card"));
    }

    @Test
    public void withdrawalAndDepositAskForAnAmountFirst() throws Exception {
        signedIn();
        // Both tiles that take an amount are checked in the same way.
        for (int tile : new int[]{R.id.ll_withdrawal, R.id.ll_deposit}) {
            ATMFingPay atm = atm(tile);
            atm.findViewById(R.id.button_next).performClick();
            assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
            // No device screen is started without an amount.
            assertNull(started(atm));
            atm.findViewById(R.id.btn_fingpay).performClick(); // before any order: no imei yet, no crash
            assertEquals("Please enter the merchant id", ShadowToast.getTextOfLatestToast());
            atm.findViewById(R.id.btn_history).performClick();
            // The history button opens the report even before any order.
            assertEquals(MicroATMReport.class.getName(), started(atm).getComponent().getClassName());
        }
    }

    @Test
    public void deviceFailureShowsOnTheCardAndBackCancels() throws Exception {
        signedIn();
        ATMFingPay deposit = atm(R.id.ll_deposit);
        double before = seed.aepsBalance;
        // One hundred more than the whole balance; for example, a balance of 1000 gives 1100, so
        // the deposit fails and the balance stays the same.
        type(deposit, R.id.edittext_amount, String.valueOf((int) before + 100));
        deposit.findViewById(R.id.button_next).performClick();
        device(deposit, CARD);
        assertEquals("false", text(deposit, R.id.textview_status));
        assertEquals("Insufficient AEPS balance", text(deposit, R.id.textview_description));
        assertEquals(before, seed.aepsBalance, 0.001);

        ATMFingPay cancelled = atm(R.id.ll_statement);
        // Back on the device screen for a statement: a toast and a finishing ATMFingPay are
        // expected.
        device(cancelled, null);
        assertEquals("cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void ekycDetailsStayOutOfTheLog() throws Exception {
        signedIn();
        AEPS hub = Robolectric.buildActivity(AEPS.class).setup().get();
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_ekyc));
        // alldata carries an Aadhaar number and a name, while data carries only the message that
        // the alert must show.
        Intent details = new Intent().putExtra("alldata", "{\"aadhaar\":\"" + AADHAAR + "\",\"name\":\"Ravi Kumar\"}")
                .putExtra("data", "{\"message\":\"Ekyc pending\"}");
        shadowOf(hub).receiveResult(started(hub), Activity.RESULT_OK, details);
        assertEquals("Ekyc pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No log line may contain the Aadhaar number, even though it was passed in the result
        // extras.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains(AADHAAR));
    }

    @Test
    public void complaintOrOrderAnsweredWithoutABodyLeaveTheScreenUsable() throws Exception {
        signedIn();
        device(atm(R.id.ll_balance), CARD);
        MicroATMReport report = Robolectric.buildActivity(MicroATMReport.class).setup().get();
        RecyclerView list = report.findViewById(R.id.recyclerview_recharge_reports);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Something went wrong", complaintAnsweredWithoutBody(list.getChildAt(0)));

        // From here the order endpoint answers 503 with no body; the progress dialog must close,
        // the screen must stay open, and no device screen may start.
        answer("/api/v1/outletapi", 503, null);
        ATMFingPay atm = atm(R.id.ll_withdrawal);
        type(atm, R.id.edittext_amount, "100");
        atm.findViewById(R.id.button_next).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(atm.isFinishing());
        assertNull(started(atm));
    }
}
