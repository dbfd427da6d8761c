/*
 * Tests PAN coupon purchase and agent onboarding against the stub State, through the seed account.
 * The seed field holds that State.Account, so tests can make it an agent and read its balance and
 * panAgent flag directly. The @After method clears the flag, so each test starts with a retailer
 * that is not an agent. filledForm fills the onboarding form and picks a birth date through the
 * real date picker dialog. The onboarding tests then check the receipt, PDF sharing, the
 * preference flag, and the local, server and gateway errors.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pe.rupees.PanCards.PANOnboardReceipt;
import com.pe.rupees.PanCards.PanCard;
import com.pe.rupees.PanCards.PanCardAgentOnBoard;
import com.pe.rupees.RechargeReceiptDetail.RechargeReceipt;
import com.pe.rupees.Reports.Recharge_reports;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.State;

public class PanCardTest extends BaseTest {

    /**
     * This is the account State itself holds, so setting panAgent here changes what the app sees.
     */
    private final State.Account seed = State.find(State.SEED_MOBILE);

    @After
    public void notAnAgentAgain() {
        seed.panAgent = false;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void agentBuysCouponsWithReceiptAndOpensTheirReport() throws Exception {
        signedIn();
        // Coupons are bought as an agent, so the flag is set before the screen is built.
        seed.panAgent = true;
        double balance = seed.balance;
        PanCard pan = Robolectric.buildActivity(PanCard.class).setup().get();
        type(pan, R.id.ed_quantity, "3");
        type(pan, R.id.ed_pin, State.SEED_PIN);
        pan.findViewById(R.id.bt_buy).performClick();
        // peekNextStartedActivity only looks, leaving the intent in place for started(pan) to read
        // next.
        waitFor(() -> shadowOf(pan).peekNextStartedActivity() != null);
        Intent next = started(pan);
        assertEquals("12", next.getStringExtra("service"));
        RechargeReceipt receipt = open(next);
        // Three coupons cost 321.00, 107 each, and exactly that amount leaves the balance.
        assertEquals("321.00", text(receipt, R.id.tv_amount1));
        assertEquals("success", text(receipt, R.id.tv_status1));
        assertEquals(balance - 321, seed.balance, 0.001);
        // The quantity is checked on the newest entry of State.TXNS, the last one in the list.
        assertEquals("3", State.TXNS.get(State.TXNS.size() - 1).get("quantity"));

        shadowOf(pan).clickMenuItem(R.id.report);
        Intent report = started(pan);
        assertEquals(Recharge_reports.class.getName(), report.getComponent().getClassName());
        // The report opens Recharge_reports with the same service code "12" that the purchase
        // sent.
        assertEquals("12", report.getStringExtra("type"));
    }

    private PanCardAgentOnBoard filledForm(String pan) {
        PanCardAgentOnBoard form = Robolectric.buildActivity(PanCardAgentOnBoard.class).setup().get();
        type(form, R.id.ed_name, "Ravi Kumar");
        type(form, R.id.ed_pasname, "Ravi PSA");
        type(form, R.id.ed_address, "12 Market Road");
        type(form, R.id.ed_pin, "411001");
        type(form, R.id.ed_district, "Pune");
        type(form, R.id.ed_state, "Maharashtra");
        type(form, R.id.ed_mobile1, State.SEED_MOBILE);
        type(form, R.id.ed_email, "ravi@shop.example");
        type(form, R.id.ed_pan, pan);
        type(form, R.id.ed_aadhaar, "123412341234");
        // The birth date is picked through the dialog opened by the DOB row. DatePicker months
        // start at 0, so updateDate(1990, 0, 5) is 5 January 1990, which the form shows as
        // "1990-1-5".
        form.findViewById(R.id.rl_dob).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dob.updateDate(1990, 0, 5);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog's button before the form is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void onboardingGivesItsReceiptAndMakesTheRetailerAnAgent() throws Exception {
        SharePrefManager prefs = signedIn();
        PanCardAgentOnBoard form = filledForm("ABCDE1234F");
        assertEquals("1990-1-5", text(form, R.id.tv_dob));
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(form::isFinishing);
        PANOnboardReceipt receipt = open(started(form));
        assertEquals("- ABCDE1234F", text(receipt, R.id.tv_pan));
        assertEquals("- 12 Market Road, Pune, Maharashtra, 411001", text(receipt, R.id.tv_address));
        assertTrue(seed.panAgent);

        // With the rationale flag set, the first share click must ask for storage permission
        // instead of sharing.
        shadowOf(receipt.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        receipt.findViewById(R.id.bt_share).performClick(); // refused once: asked again
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(receipt).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receipt.findViewById(R.id.bt_share).performClick();
        // The started intent wraps the real share intent in EXTRA_INTENT. Its stream must be a PDF
        // file that is not empty.
        Intent share = started(receipt).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        // Starting MainActivity is expected to store the agent flag in the preferences, so the
        // test waits for it.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(prefs::mGetPANCardAgentOnboard);
        assertTrue(prefs.mGetPANCardAgentOnboard());
    }

    @Test
    public void shortPanIsStoppedAndServerFieldErrorsShowOnTheirFields() throws Exception {
        signedIn();
        // "ABCDE123" has 8 characters and is refused locally. "ABCDE12345" has 10 characters but
        // ends in a digit where the PAN format needs a letter, so it passes the local check. The
        // server's field error must then show on the PAN field.
        PanCardAgentOnBoard form = filledForm("ABCDE123");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please enter a valid PAN Number", ShadowToast.getTextOfLatestToast());

        type(form, R.id.ed_pan, "ABCDE12345");
        form.findViewById(R.id.bt_submit).performClick();
        EditText pan = form.findViewById(R.id.ed_pan);
        waitFor(() -> pan.getError() != null);
        assertEquals("The pan format is invalid.", String.valueOf(pan.getError()));
        assertTrue(!form.isFinishing() && !seed.panAgent);

        // The onboarding endpoint is set to reply 502 with an HTML body. With a valid PAN, the
        // form must show a generic error and stay open without making the seed an agent.
        answer("/api/v1/pancard-agent-onboarding", 502, "<html>Bad gateway</html>");
        type(form, R.id.ed_pan, "ABCDE1234F");
        // The reset keeps the earlier "valid PAN" toast from ending the wait.
        ShadowToast.reset();
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing() && !seed.panAgent);
    }
}
