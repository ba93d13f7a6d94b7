/*
 * Checks RateList's tabbed price lists and its running estimate. open builds the activity and
 * settles it before any check. row asks a list's adapter for a row view, and text reads one
 * TextView in that row. Plus and minus clicks on such rows change both the row's own count and the
 * shared estimate.
 */
package com.zallator;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RateListTest extends AppTestBase {

    RateList open() {
        RateList rates = Robolectric.buildActivity(RateList.class).setup().get();
        settle();
        return rates;
    }

    static View row(RateList rates, int listId, int position) {
        ListView list = (ListView) rates.findViewById(listId);
        // A null convertView makes the adapter build a new row instead of reusing one. The tests
        // show that clicks on that row still update the estimate.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheServicesPricesAndKeepTheEstimate() {
        RateList rates = open();
        assertEquals(View.GONE, rates.findViewById(R.id.ratelist_progressbox).getVisibility());
        TabLayout tabs = (TabLayout) rates.findViewById(R.id.rateTabs);
        String[] titles = {"Laundry", "Men", "Women", "House Hold", "Woolen"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Expected row counts, in the same order as the tab titles and the list ids.
        int[] counts = {3, 3, 2, 2, 2};
        int[] lists = {R.id.acc_list, R.id.men_list, R.id.women_list, R.id.household_list, R.id.woolean_list};
        for (int i = 0; i < lists.length; i++) {
            assertEquals(counts[i], ((ListView) rates.findViewById(lists[i])).getAdapter().getCount());
        }
        View washFold = row(rates, R.id.acc_list, 0);
        assertEquals("Wash & Fold - Regular (24 hr)", text(washFold, R.id.title));
        View shirt = row(rates, R.id.men_list, 0);
        assertEquals("Shirt", text(shirt, R.id.title));
        assertEquals("\u20b9 20", text(shirt, R.id.price));

        ViewPager pager = (ViewPager) rates.findViewById(R.id.pagerContainer);
        pager.setCurrentItem(1);
        // The toolbar follows the page, not the tab title: page 1's tab reads "Men" but the
        // toolbar reads "Dry Clean".
        assertEquals("Dry Clean", rates.toolbartext.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("Laundry", rates.toolbartext.getText().toString());

        shirt.findViewById(R.id.plus_button).performClick();
        shirt.findViewById(R.id.plus_button).performClick();
        washFold.findViewById(R.id.plus_button).performClick();
        // Two shirts at 20 make 40, so the one Wash & Fold adds 50 to reach 90. One minus on the
        // shirt then gives 70.
        assertEquals("90", rates.EstimatedPrice.getText().toString());
        assertEquals("2", text(shirt, R.id.product_count));
        assertEquals("1", text(washFold, R.id.product_count));
        shirt.findViewById(R.id.minus_button).performClick();
        assertEquals("70", rates.EstimatedPrice.getText().toString());
        assertEquals("1", text(shirt, R.id.product_count));
    }

    @Test
    public void aFailedPriceListStillListsTheLaundry() {
        String[] broken = {"price", "Odd"};
        // A row whose price is text is added to the service's data before the activity loads. It
        // is removed in finally even when the check fails.
        service.data.add(broken);
        try {
            RateList rates = open();
            assertEquals(3, ((ListView) rates.findViewById(R.id.acc_list)).getAdapter().getCount());
        } finally {
            service.data.remove(broken);
        }
    }

    @Test
    public void minusAtZeroChangesNothing() {
        RateList rates = open();
        View shirt = row(rates, R.id.men_list, 0);
        View trouser = row(rates, R.id.men_list, 1);
        shirt.findViewById(R.id.plus_button).performClick();
        trouser.findViewById(R.id.minus_button).performClick();
        // Minus on a row at zero keeps its count at 0 and leaves the 20 from the one shirt
        // unchanged.
        assertEquals("20", rates.EstimatedPrice.getText().toString());
        assertEquals("0", text(trouser, R.id.product_count));
    }
}
