/*
 * Checks the commission screens against the backend's rates: the CommissionList hub with its tiles
 * and tabbed pager, the detail lists those tiles open, the column headers each type uses, rupee or
 * percent formatting, and search filtering. hub() signs in and waits for the pager to get an
 * adapter, details() taps a tile and opens what it started, and row() reads one laid-out row as
 * name, second column and value, with null when the second column is hidden.
 */
package com.pe.rupees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pe.rupees.CommissionDetails.CommissionList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommissionTest extends BaseTest {

    private static CommissionList hub() throws Exception {
        signedIn();
        CommissionList hub = Robolectric.buildActivity(CommissionList.class).setup().get();
        // viewPager is a static field of CommissionList, read through the class; its adapter is
        // set once the hub's data has arrived.
        waitFor(() -> CommissionList.viewPager.getAdapter() != null);
        return hub;
    }

    /** The detail screen a tile opens. */
    private static Activity details(CommissionList hub, int tile) throws Exception {
        hub.findViewById(tile).performClick();
        return open(started(hub));
    }

    /** Row `i` of a list, laid out: {name, second column, value}. */
    static String[] row(RecyclerView rv, int i) {
        // Both specs 0 are UNSPECIFIED, so the list measures to its full content before the fixed
        // layout attaches its rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        View v = rv.getChildAt(i);
        TextView second = v.findViewById(R.id.tv_commission1);
        // A second column that isn't VISIBLE comes back null, which String.join prints as "null";
        // so "Airtel|null|2.5 %" says the recharge list has no second column.
        return new String[]{text(v, R.id.tv_provider), second.getVisibility() == View.VISIBLE ? second.getText().toString() : null,
                text(v, R.id.tv_commission)};
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeTileShowsTheProviderCommissions() throws Exception {
        Activity list = details(hub(), R.id.ll_recharge_commission);
        assertEquals("Recharge Commission", text(list.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView rv = list.findViewById(R.id.rv_commission);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Providers", text(list.getWindow().getDecorView(), R.id.tv_operator_slab));
        assertEquals("Commission", text(list.getWindow().getDecorView(), R.id.tv_charge_commission));
        assertEquals("Airtel|null|2.5 %", String.join("|", row(rv, 0)));
    }

    @Test
    public void tabsShowAPagePerType() throws Exception {
        CommissionList hub = hub();
        TabLayout tabs = hub.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Recharge", tabs.getTabAt(0).getText());
        assertEquals("AEPS", tabs.getTabAt(3).getText());
        // The AEPS tab's first slab, 100 - 3000, has a single charge column of ₹ 5.
        assertEquals("100 - 3000|null|\u20B9 5", String.join("|", row(tab(hub, 3), 0)));
        // the payout tab shows its slabs' IMPS and NEFT charges, as the details screen does
        assertEquals("100 - 25000|\u20B9 7|\u20B9 5", String.join("|", row(tab(hub, 2), 0)));
    }

    /** The list of the page that tab `i` shows. */
    private static RecyclerView tab(CommissionList hub, int i) throws Exception {
        ((TabLayout) hub.findViewById(R.id.tabs)).getTabAt(i).select();
        // Tab selection moves the pager asynchronously, so the page is read only after the pager
        // reports item i.
        waitFor(() -> CommissionList.viewPager.getCurrentItem() == i);
        // The pager keeps neighbouring pages' fragments added as well; this takes the first
        // resumed one, relying on only the shown page being resumed.
        View page = hub.getSupportFragmentManager().getFragments().stream().filter(f -> f.isResumed()).findFirst().get().getView();
        assertNotNull(page);
        return page.findViewById(R.id.rv_commission);
    }

    @Test
    public void slabsShowTwoChargeColumnsRupeesOrPercentAndFilter() throws Exception {
        CommissionList hub = hub();
        // The settlement tile uses "Slab" as its first header and shows both charge columns, IMPS
        // then NEFT.
        Activity payout = details(hub, R.id.ll_settlement);
        View root = payout.getWindow().getDecorView();
        assertEquals("Slab", text(root, R.id.tv_operator_slab));
        assertEquals("IMPS", text(root, R.id.tv_charge_commission1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_charge_commission1).getVisibility());
        assertEquals("NEFT", text(root, R.id.tv_charge_commission));
        assertEquals("100 - 25000|\u20B9 7|\u20B9 5", String.join("|", row(payout.findViewById(R.id.rv_commission), 0)));

        // DMT charges mix formats: the first slab's charge is a flat ₹ 10, the second's is 1 %.
        Activity dmt = details(hub, R.id.ll_imps_charge);
        RecyclerView rv = dmt.findViewById(R.id.rv_commission);
        assertEquals("Charges", text(dmt.getWindow().getDecorView(), R.id.tv_charge_commission));
        assertEquals("\u20B9 10", row(rv, 0)[2]);
        assertEquals("1 %", row(rv, 1)[2]);

        Activity recharge = details(hub, R.id.ll_recharge_commission);
        rv = recharge.findViewById(R.id.rv_commission);
        EditText search = recharge.findViewById(R.id.ed_search);
        // "JIO" matches "Jio", so the filter ignores case; it applies as the text changes, since
        // the counts are read straight after, and clearing it restores all three rows.
        search.setText("JIO");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Jio", row(rv, 0)[0]);
        search.setText("");
        assertEquals(3, rv.getAdapter().getItemCount());
    }
}
