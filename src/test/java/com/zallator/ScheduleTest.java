/*
 * Tests the scheduling path. It goes from service choice on HomeActivity, through TimeSlotActivity
 * and the ChooseTimeActivity day pages, to AddressActivity, ReviewActivity and the order
 * confirmation. It also tests the date-picker screen pickup_delivery_activity. intent builds
 * launches from key/value pairs, and chooser starts a day chooser. page finds one day fragment,
 * and tap clicks a slot row and returns the result the chooser finishes with.
 */
package com.zallator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.zallator.timeslotfragmentation.DayOneFragment;
import com.zallator.timeslotfragmentation.DaySevenFragment;
import com.zallator.timeslotfragmentation.DayTwoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class ScheduleTest extends AppTestBase {

    /**
     * Extras come in key/value pairs: ("type", "delivery", "pickdate", "1") gives two extras. An
     * odd count fails on extras[i + 1].
     */
    static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    static ChooseTimeActivity chooser(String... extras) {
        return Robolectric.buildActivity(ChooseTimeActivity.class, intent(ChooseTimeActivity.class, extras)).setup().get();
    }

    /**
     * Returns null when the chooser added no page of that type; refusedSlotsReturnNothing relies
     * on this for today's pickup page.
     */
    static <T extends Fragment> T page(ChooseTimeActivity chooser, Class<T> type) {
        for (Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps a slot row; the page either refuses it or finishes the chooser with Date and Time. */
    static Intent tap(ChooseTimeActivity chooser, Fragment page, int position) {
        ListView list = (ListView) page.getView().findViewById(R.id.my_list);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        // A result exists only while the chooser is finishing. A null result means the slot was
        // refused.
        return chooser.isFinishing() ? shadowOf(chooser).getResultIntent() : null;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so that work the click posted to the main thread has run before
        // the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void pickUpFromServicesToOrderId() {
        String token = token(newCustomer(), "secret");
        addAddress(token, "7 Aminabad", "226018", "Home");

        HomeActivity main = Robolectric.buildActivity(HomeActivity.class, intent(HomeActivity.class, "token", token, "user", "Ann Lee")).setup().get();
        click(main, R.id.schedule_link);
        click(main, R.id.select_time_btn);
        assertEquals("Please atleast select one service", ShadowToast.getTextOfLatestToast());
        click(main, R.id.wash_fold);
        click(main, R.id.dry_clean);
        click(main, R.id.select_time_btn);
        TimeSlotActivity slots = next(main, TimeSlotActivity.class);
        // The selected services are joined in click order, each followed by a comma.
        assertEquals("wash_fold,dry_clean,", slots.getIntent().getStringExtra("select_item"));

        click(slots, R.id.btnselectAddress);
        assertEquals("Please select proper slot", ShadowToast.getTextOfLatestToast());
        click(slots, R.id.delivery_box);
        assertEquals("Please first select pickup Timeslot", ShadowToast.getTextOfLatestToast());

        click(slots, R.id.pick_box);
        // Robolectric records started activities instead of running them. The test therefore
        // builds the chooser from the recorded intent and hands its result back with
        // receiveResult.
        Intent pickRequest = shadowOf(slots).getNextStartedActivity();
        ChooseTimeActivity pick = Robolectric.buildActivity(ChooseTimeActivity.class, pickRequest).setup().get();
        Intent picked = tap(pick, page(pick, DayTwoFragment.class), 2);
        shadowOf(slots).receiveResult(pickRequest, Activity.RESULT_OK, picked);
        // Row 2 of DayTwoFragment maps to day offset 1, from 12 PM to 2 PM.
        assertEquals(slots.find_date(1) + " ,12 PM to 2 PM", text(slots, R.id.pick_date_time));

        click(slots, R.id.delivery_box);
        Intent deliverRequest = shadowOf(slots).getNextStartedActivity();
        // Choosing wash_fold together with dry_clean gives 48 wash hours. With pickup on day 1,
        // the first delivery page is day 3, as the next check shows.
        assertEquals("48", deliverRequest.getStringExtra("wash_hour"));
        ChooseTimeActivity deliver = Robolectric.buildActivity(ChooseTimeActivity.class, deliverRequest).setup().get();
        shadowOf(slots).receiveResult(deliverRequest, Activity.RESULT_OK, tap(deliver, page(deliver, DayOneFragment.class), 4));
        assertEquals(slots.find_date(3) + " ,4 PM to 6 PM", text(slots, R.id.delivery_date_time));

        click(slots, R.id.btnselectAddress);
        AddressActivity addresses = next(slots, AddressActivity.class);
        settle();
        ListView list = (ListView) addresses.findViewById(R.id.address_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ReviewActivity review = next(addresses, ReviewActivity.class);
        assertEquals(View.VISIBLE, review.findViewById(R.id.txtview_wash_flod).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.txtview_wash_iron).getVisibility());
        assertEquals(View.VISIBLE, review.findViewById(R.id.txtview_dry_clean).getVisibility());
        // The review screen writes hours with two digits, unlike the slot screen.
        assertEquals(review.find_date(1) + " - 12 PM to 02 PM", text(review, R.id.pickup_date));
        assertEquals(review.find_date(3) + " - 04 PM to 06 PM", text(review, R.id.deliver_date));
        assertEquals("Home", text(review, R.id.addType));
        assertTrue(text(review, R.id.address).startsWith("7 Aminabad\n226018"));

        click(review, R.id.btnConfirmOrder);
        settle();
        assertTrue(dialogMessage().matches("Order Id - \\d+"));
        clickDialogOk();
        HomeActivity back = next(review, HomeActivity.class);
        settle();
        // Back on the home screen the button reads "Logout", so the login carried through the
        // whole flow.
        assertEquals("Logout", text(back, R.id.log_inout));
    }

    @Test
    public void loggedOutSchedulingAsksForLogin() {
        HomeActivity main = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        click(main, R.id.schedule_link);
        click(main, R.id.wash_iron);
        click(main, R.id.select_time_btn);
        // Without a token, choosing a service and a time only shows this toast and leads to
        // LoginActivity.
        assertEquals("Login required", ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);
    }

    @Test
    public void deliveryDaysStartAfterTheWashTime() {
        ChooseTimeActivity dryClean = chooser("type", "delivery", "pickdate", "1", "picktime", "0", "wash_hour", "48");
        // With pickdate 1 and 48 wash hours, the first delivery page is day 3 and the seventh page
        // is day 9, one day per page.
        assertEquals("3", tap(dryClean, page(dryClean, DayOneFragment.class), 0).getStringExtra("Date"));
        ChooseTimeActivity lastDay = chooser("type", "delivery", "pickdate", "1", "picktime", "0", "wash_hour", "48");
        assertEquals("9", tap(lastDay, page(lastDay, DaySevenFragment.class), 0).getStringExtra("Date"));
        ChooseTimeActivity washFold = chooser("type", "delivery", "pickdate", "0", "picktime", "3", "wash_hour", "24");
        // A 24-hour wash after slot 3 on day 0 puts the first page on day 1, where row 3 is
        // already allowed.
        assertEquals("1", tap(washFold, page(washFold, DayOneFragment.class), 3).getStringExtra("Date"));
        ChooseTimeActivity premium = chooser("type", "delivery", "pickdate", "2", "picktime", "1", "wash_hour", "14");
        // A 14-hour wash after slot 1 on day 2 puts the first page on day 3.
        assertEquals("3", tap(premium, page(premium, DayOneFragment.class), 0).getStringExtra("Date"));
    }

    @Test
    public void refusedSlotsReturnNothing() {
        ChooseTimeActivity afterPickup = chooser("type", "delivery", "pickdate", "0", "picktime", "2", "wash_hour", "24");
        DayOneFragment first = page(afterPickup, DayOneFragment.class);
        // Delivery 24 hours after slot 2 of day 0: on the first page, row 1 is refused while row
        // 2, the pickup's own slot index, comes back with Time "2".
        assertEquals(null, tap(afterPickup, first, 1));
        assertEquals("2", tap(afterPickup, first, 2).getStringExtra("Time"));

        ChooseTimeActivity premiumEarly = chooser("type", "delivery", "pickdate", "0", "picktime", "0", "wash_hour", "14");
        // Fourteen hours after slot 0 of day 0, even row 5 of the first page is refused.
        assertEquals(null, tap(premiumEarly, page(premiumEarly, DayOneFragment.class), 5));

        ChooseTimeActivity pickup = chooser("type", "pickup");
        DayOneFragment today = page(pickup, DayOneFragment.class);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // This depends on the real clock. Today's pickup page exists only before 18:00, and row 0
        // is accepted only when hour + 2 < 10. At 7 that is 9 and the row is accepted; at 8 it is
        // 10 and the row is refused.
        assertEquals(hour < 18, today != null);
        if (today != null) {
            assertEquals(10 > hour + 2, tap(pickup, today, 0) != null);
        }
    }

    @Test
    public void datePickerScreenSendsThePickedSlot() throws Exception {
        pickup_delivery_activity slots = Robolectric.buildActivity(pickup_delivery_activity.class,
                intent(pickup_delivery_activity.class, "token", "t", "username", "Ann", "select_item", "wash_fold,")).setup().get();
        click(slots, R.id.select_deliverydate);
        assertEquals("Please first select pick up date and time", ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        for (int id : new int[] {R.id.select_pickupdate, R.id.select_deliverydate}) {
            click(slots, id);
            // Each dialog is set one day later than the one before, so pickup is tomorrow and
            // delivery the day after.
            day.add(Calendar.DATE, 1);
            DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
            dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        assertEquals(slots.find_date(1), text(slots, R.id.select_pickupdate));
        assertEquals(slots.find_date(2), text(slots, R.id.select_deliverydate));
        ((Spinner) slots.findViewById(R.id.spinner_pickup)).setSelection(6);
        ((Spinner) slots.findViewById(R.id.spinner_delivery)).setSelection(5);
        settle();
        assertEquals("06 PM to 08 PM ", ((Spinner) slots.findViewById(R.id.spinner_pickup)).getSelectedItem());

        click(slots, R.id.btn_selectAddress);
        Intent sent = shadowOf(slots).getNextStartedActivity();
        // The dates give offsets 1 and 2. Each time is one less than its spinner position:
        // position 6 gives "5" and position 5 gives "4".
        assertEquals("1", sent.getStringExtra("pickdate"));
        assertEquals("5", sent.getStringExtra("picktime"));
        assertEquals("2", sent.getStringExtra("deliverydate"));
        assertEquals("4", sent.getStringExtra("deliverytime"));
        assertFalse(slots.isFinishing());

        TimeZone zone = TimeZone.getDefault();
        // In New York the span crosses the move to daylight time, so the three days last only 71
        // hours. The test still expects 3. The default zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy");
            assertEquals(3, slots.printDifference(format.parse("13/3/2027"), format.parse("16/3/2027")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void slotPagesMadeAgainKeepSixSlots() {
        ChooseTimeActivity chooser = chooser("type", "delivery", "pickdate", "0", "picktime", "0", "wash_hour", "24");
        FragmentManager fragments = chooser.getSupportFragmentManager();
        // The list is copied so the loop runs over a fixed set of pages. Detach drops each page's
        // view and attach builds it again; the six rows afterwards show that the rebuild does not
        // add slots twice.
        for (Fragment day : new ArrayList<>(fragments.getFragments())) {
            fragments.beginTransaction().detach(day).commitNow();
            fragments.beginTransaction().attach(day).commitNow();
            assertEquals(6, ((ListView) day.getView().findViewById(R.id.my_list)).getAdapter().getCount());
        }
    }
}
