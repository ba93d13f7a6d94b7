/*
 * Exercises the address list and its add, edit and delete flows against the running service. Each
 * test starts with a new customer who has one office address, added through WebService, then opens
 * AddressActivity with that customer's login token. Child screens started for a result are built
 * from the captured intent, and their result is handed back to the list by hand so that it
 * reloads.
 */
package com.zallator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressTest extends AppTestBase {

    String token;
    AddressActivity list;

    @Before
    public void customerWithAnAddress() {
        // Logs the new customer in with the password that newCustomer sets.
        token = token(newCustomer(), "secret");
        // "1" confirms the address was saved before the list loads it.
        assertEquals("1", addAddress(token, "9 Civil Lines", "226002", "Office"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class);
        intent.putExtra("token", token);
        list = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        // Lets the list's background load finish, so the adapter holds the server's rows.
        settle();
    }

    ListView listView() {
        return (ListView) list.findViewById(R.id.address_list);
    }

    View row(int position) {
        // A null convertView makes the adapter inflate a fresh row, so the test can read it
        // without the ListView laying anything out.
        return listView().getAdapter().getView(position, null, listView());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the screen that the list started for a result, then hands its result back. */
    <T extends Activity> T child(Class<T> type) {
        // Takes the next startActivityForResult request recorded on the list.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // Fails unless the captured intent names the expected screen.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    void save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        settle();
    }

    void reload(Activity screen) {
        // Delivers the child's result code and data to the list, together with the request intent,
        // as returning from the child would.
        shadowOf(list).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    @Test
    public void listShowsTheCustomersAddresses() {
        assertEquals(1, listView().getAdapter().getCount());
        View row = row(0);
        assertEquals("Office", text(row, R.id.lbl_address_type));
        assertEquals("9 Civil Lines", text(row, R.id.lbl_address));
        assertEquals("226002", text(row, R.id.lbl_zip));
        assertEquals("Lucknow, Uttar Pradesh", text(row, R.id.lbl_citystate));
    }

    @Test
    public void addRefusesBadFieldsThenSavesAndRefusesATypeTwice() {
        list.findViewById(R.id.add_address).performClick();
        AddAddressActivity add = child(AddAddressActivity.class);
        ((EditText) add.findViewById(R.id.add_zipcode)).setText("22600");
        // An empty address, a five-digit zip and no city selected: all three errors appear
        // together after one save.
        save(add, R.id.btn_save_add_address);
        assertEquals("Address is required", ((EditText) add.findViewById(R.id.ad_address)).getError().toString());
        assertEquals("Check zip code", ((EditText) add.findViewById(R.id.add_zipcode)).getError().toString());
        // The city error is read from the spinner's child 0, the view that shows its selection.
        assertEquals("Select City", ((TextView) ((Spinner) add.findViewById(R.id.add_city)).getChildAt(0)).getError().toString());

        ((EditText) add.findViewById(R.id.ad_address)).setText("3 Gomti Nagar");
        ((EditText) add.findViewById(R.id.add_zipcode)).setText("226010");
        ((Spinner) add.findViewById(R.id.add_addresstype)).setSelection(2);
        ((Spinner) add.findViewById(R.id.add_city)).setSelection(1);
        // With every field valid, saving finishes the screen with RESULT_OK.
        save(add, R.id.btn_save_add_address);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The list reloads only once the result reaches it, and then shows two rows.
        reload(add);
        assertEquals(2, listView().getAdapter().getCount());
        assertEquals("Home", text(row(1), R.id.lbl_address_type));

        list.findViewById(R.id.add_address).performClick();
        AddAddressActivity again = child(AddAddressActivity.class);
        ((EditText) again.findViewById(R.id.ad_address)).setText("4 Aliganj");
        ((EditText) again.findViewById(R.id.add_zipcode)).setText("226024");
        ((Spinner) again.findViewById(R.id.add_addresstype)).setSelection(2);
        ((Spinner) again.findViewById(R.id.add_city)).setSelection(1);
        save(again, R.id.btn_save_add_address);
        // A second address with the same type is refused with a dialog instead of being saved.
        assertEquals("This address type already added", dialogMessage());
    }

    @Test
    public void editOpensFilledInAndSavesTheChange() {
        // minus_button on a row opens the edit screen for that address.
        row(0).findViewById(R.id.minus_button).performClick();
        EditAddressActivity edit = child(EditAddressActivity.class);
        // The edit screen arrives filled in with the saved values.
        assertEquals("9 Civil Lines", ((EditText) edit.findViewById(R.id.edit_address)).getText().toString());
        assertEquals("Office", ((Spinner) edit.findViewById(R.id.edit_addresstype)).getSelectedItem());
        assertEquals("Lucknow", ((Spinner) edit.findViewById(R.id.edit_city)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.edit_zipcode)).setText("226099");
        save(edit, R.id.btn_save_edit_address);
        assertTrue(edit.isFinishing());
        // Handing back the result makes the list reload and show the new zip.
        reload(edit);
        assertEquals("226099", text(row(0), R.id.lbl_zip));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        // plus_button asks for confirmation before deleting.
        row(0).findViewById(R.id.plus_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you want to delete address?", dialogMessage());
        // The negative button keeps the address, so the count stays at 1.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, listView().getAdapter().getCount());

        row(0).findViewById(R.id.plus_button).performClick();
        // Confirming with the positive button deletes the address; settle lets the delete and the
        // reload finish.
        clickDialogOk();
        settle();
        assertEquals(0, listView().getAdapter().getCount());
    }
}
