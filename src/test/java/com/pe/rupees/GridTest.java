/*
 * Checks the service tile grids of the home screen, AllService and the more-services sheet by
 * tapping every tile and recording which activity it starts. laidOut() gives a list enough height
 * that each row is attached, and tap() returns tile names in order mapped to the started
 * activity's short class name. Tests then change prefs flags (pancardagents, agentonboarding,
 * recharge, aeps) and tap again to show that routing and which tiles appear depend on them.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pe.rupees.AllServices.AllService;
import com.pe.rupees.MoreServices.MoreServicesBottomSheet3DialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GridTest extends BaseTest {

    /** Lays the list out tall enough to hold every row, so each row is a child view. */
    static RecyclerView laidOut(RecyclerView rv) {
        // Without this exact, very tall size only the rows that fit would be attached, and tap()
        // would skip the rest.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    /** Each tile's name and the screen its tap starts (null when it starts none). */
    static Map<String, String> tap(Activity host, RecyclerView rv) {
        // LinkedHashMap keeps tile order, which the List.of comparison in the AllService test
        // depends on; a repeated name would keep only its last tap.
        Map<String, String> opened = new LinkedHashMap<>();
        laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View tile = rv.getChildAt(i);
            TextView name = tile.findViewById(R.id.textview_service_name);
            tile.performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each tap is read
            // on its own and the next iteration can't see it.
            Intent next = started(host);
            // The short class name is relative to the package, e.g. ".Mobile_Recharge".
            opened.put(name.getText().toString(), next == null ? null : next.getComponent().getShortClassName());
        }
        return opened;
    }

    @Test
    public void everyHomeTileOpensItsScreen() throws Exception {
        SharePrefManager prefs = signedIn();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = home.get().findViewById(R.id.rv_services);
        // The grid is filled asynchronously; more than 25 tiles means it has been bound.
        waitFor(() -> rv.getAdapter().getItemCount() > 25);
        Map<String, String> opened = tap(home.get(), rv);
        assertEquals(".Mobile_Recharge", opened.get("Prepaid"));
        assertEquals(".Telephone", opened.get("Telephone"));
        assertEquals(".Money_Transfers.Money_Transfer", opened.get("Money 1"));
        assertEquals(".MoneyTransferPaytm.Money_TransferPaytm", opened.get("neft"));
        assertEquals(".MicroATMDetails.MicroAtm", opened.get("Micro ATM"));
        assertEquals(".ScanPay.Wallet_To_Wallet", opened.get("Pay"));
        assertEquals(".AccountStatementDetails.AccountStatementNew", opened.get("All Transactions"));
        assertEquals(".ProviderDetail.Operator", opened.get("Water Bill"));
        // not yet onboarded: the onboarding screens
        assertEquals(".PanCards.PanCardAgentOnBoard", opened.get("PAN Card"));
        assertEquals(".AEPSAgentOnBoardDetail.AEPSAgentOnBoard", opened.get("AEPS"));
        // The map is the failure message, so a failing run shows which tile started nothing.
        assertTrue(opened.toString(), !opened.containsValue(null));

        // With both flags set the same PAN Card and AEPS tiles route to the service screens
        // instead of onboarding, read at tap time on the same home screen.
        prefs.mSaveSingleData("pancardagents", "1");
        prefs.mSaveSingleData("agentonboarding", "1");
        opened = tap(home.get(), rv);
        assertEquals(".PanCards.PanCard", opened.get("PAN Card"));
        assertEquals(".AEPS", opened.get("AEPS"));
        home.destroy();
    }

    @Test
    public void allServicesShowsOnlyTheServicesSignInEnabled() throws Exception {
        SharePrefManager prefs = signedIn();
        AllService all = Robolectric.buildActivity(AllService.class).setup().get();
        Map<String, String> opened = tap(all, all.findViewById(R.id.recyclerview_services_list));
        // Fifteen tiles are shown for the seeded sign-in; AEPS starts nothing and Insurance opens
        // ComingSoon.
        assertEquals(15, opened.size());
        assertEquals(".TMW", opened.get("TMW"));
        assertEquals(".PanCards.PanCard", opened.get("Pancard"));
        assertNull("aeps opens nothing", opened.get("AEPS"));
        assertEquals(".ComingSoon", opened.get("Insurance"));

        prefs.mSaveSingleData("recharge", "0");
        prefs.mSaveSingleData("aeps", "0");
        // A new AllService is built because the list is made when the screen is created; with
        // recharge and aeps off, only three tiles remain, in this order.
        all = Robolectric.buildActivity(AllService.class).setup().get();
        assertEquals(List.of("Pancard", "Money Transfer", "Fund Request"),
                new ArrayList<>(tap(all, all.findViewById(R.id.recyclerview_services_list)).keySet()));
    }

    @Test
    public void moreServicesSheetListsTilesWithoutMoneyTransferAndFundRequest() throws Exception {
        signedIn();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.tv_more_services).performClick();
        // Idling the main looper commits the sheet's fragment transaction so its dialog is
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        MoreServicesBottomSheet3DialogFragment sheet = MoreServicesBottomSheet3DialogFragment.dialogFragment;
        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());
        Map<String, String> opened = tap(home.get(), sheet.getDialog().findViewById(R.id.recyclerview_services_list));
        assertEquals(13, opened.size());
        // The replace accepts the Payout screen either at the package root or under
        // PayoutServices.
        assertEquals(".Payout", opened.get("Payout").replace(".PayoutServices", ""));
        // The back icon dismisses the sheet; after idling the fragment is no longer added.
        sheet.getDialog().findViewById(R.id.imageview_back_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!sheet.isAdded());
        home.destroy();
    }
}
