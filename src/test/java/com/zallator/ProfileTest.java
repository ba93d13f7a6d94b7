/*
 * Tests ProfileActivity under Robolectric for a customer that the @Before method creates before
 * each test. launch builds the screen from an intent that holds a login token and a display name,
 * and returns its controller. open keeps only the activity, and tab also moves the ViewPager to
 * one page. The tests fill fields, press the save buttons, and then check field errors, dialog
 * texts and what a newly opened screen or a direct WebService call reports.
 */
package com.zallator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends AppTestBase {

    /**
     * The customer's mobile number. WebServiceTest shows that such a customer logs in with
     * "secret", which the tokens and login checks here rely on.
     */
    String mob;

    @Before
    public void customer() {
        mob = newCustomer();
    }

    ActivityController<ProfileActivity> launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("login_id", token(mob, "secret"));
        intent.putExtra("user", "Ann Lee");
        // setup() takes the activity through create, start and resume. The controller is returned
        // so that a test can later pause, stop and destroy it.
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        settle();
        return profile;
    }

    ProfileActivity open() {
        return launch().get();
    }

    /**
     * Page indexes as the tests use them: 1 holds the edit form and 2 the password form.
     */
    ProfileActivity tab(int page) {
        ProfileActivity profile = open();
        ((ViewPager) profile.findViewById(R.id.viewpager)).setCurrentItem(page);
        settle();
        return profile;
    }

    String error(ProfileActivity profile, int id) {
        // getError() is null on a field with no error, so this helper only suits fields that are
        // expected to show one.
        return ((EditText) profile.findViewById(id)).getError().toString();
    }

    @Test
    public void profileShowsTheCustomer() {
        ProfileActivity profile = open();
        assertEquals("Ann Lee", text(profile, R.id.username_text));
        assertEquals("ann@example.com", text(profile, R.id.email_text));
        assertEquals("Female", text(profile, R.id.gender_text));
        assertEquals("1 Mall Road", text(profile, R.id.address_text));
        assertEquals("226001", text(profile, R.id.zip_clode_text));
        assertEquals("Lucknow", text(profile, R.id.city_text));
    }

    @Test
    public void editProfileStartsFilledInRefusesBadFieldsAndSaves() {
        ProfileActivity profile = tab(1);
        assertEquals("Ann", text(profile, R.id.edit_firstname));
        assertEquals("Lucknow", ((Spinner) profile.findViewById(R.id.edit_city)).getSelectedItem());
        assertEquals("Female", ((Spinner) profile.findViewById(R.id.edit_gender)).getSelectedItem());

        ((EditText) profile.findViewById(R.id.edit_email_id)).setText("ann@");
        ((EditText) profile.findViewById(R.id.edit_zipcode)).setText("22600");
        profile.findViewById(R.id.btn_profile).performClick();
        settle();
        // "ann@" has no domain, and "22600" has five digits where the zip accepted below has six.
        assertEquals("Email Id is not valid", error(profile, R.id.edit_email_id));
        assertEquals("Enter correct Zip Code", error(profile, R.id.edit_zipcode));

        ((EditText) profile.findViewById(R.id.edit_email_id)).setText("ann@new.example");
        ((EditText) profile.findViewById(R.id.edit_zipcode)).setText("226002");
        ((Spinner) profile.findViewById(R.id.edit_city)).setSelection(3);
        profile.findViewById(R.id.btn_profile).performClick();
        settle();
        assertEquals("Profile update successfully.", dialogMessage());

        // A new screen loads the customer again, so these values show that the save reached the
        // service and not just the old screen. City position 3 comes back as Noida.
        ProfileActivity again = open();
        assertEquals("ann@new.example", text(again, R.id.email_text));
        assertEquals("226002", text(again, R.id.zip_clode_text));
        assertEquals("Noida", text(again, R.id.city_text));
    }

    @Test
    public void changePasswordChecksTheOldOneAndSwapsThem() {
        ProfileActivity profile = tab(2);
        ((EditText) profile.findViewById(R.id.txt_old_password)).setText("wrong");
        ((EditText) profile.findViewById(R.id.txt_new_password)).setText("new1");
        ((EditText) profile.findViewById(R.id.txt_confirm_password)).setText("new2");
        profile.findViewById(R.id.btn_change_password).performClick();
        settle();
        // With a mismatched confirmation, only the field error appears. The wrong old password is
        // reported in a dialog on the next click, once both new fields agree.
        assertEquals("Confirm Password not match with New Password", error(profile, R.id.txt_confirm_password));

        ((EditText) profile.findViewById(R.id.txt_confirm_password)).setText("new1");
        profile.findViewById(R.id.btn_change_password).performClick();
        settle();
        assertEquals("Invalid Old Password", dialogMessage());

        ((EditText) profile.findViewById(R.id.txt_old_password)).setText("secret");
        profile.findViewById(R.id.btn_change_password).performClick();
        settle();
        assertEquals("Password update successfully", dialogMessage());
        // After the change, login with the old password gives code "2" and login with the new one
        // gives "1".
        assertEquals("2", WebService.invokeLoginWS(mob, "secret", "Login").get("code"));
        assertEquals("1", WebService.invokeLoginWS(mob, "new1", "Login").get("code"));
    }

    @Test
    public void requestsStillRunningWhenTheScreenCloses() {
        ActivityController<ProfileActivity> controller = launch();
        ProfileActivity profile = controller.get();
        ((ViewPager) profile.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        ((EditText) profile.findViewById(R.id.edit_email_id)).setText("ann@left.example");
        profile.findViewById(R.id.btn_profile).performClick();
        ((EditText) profile.findViewById(R.id.txt_old_password)).setText("secret");
        ((EditText) profile.findViewById(R.id.txt_new_password)).setText("new1");
        ((EditText) profile.findViewById(R.id.txt_confirm_password)).setText("new1");
        profile.findViewById(R.id.btn_change_password).performClick();
        // Both clicks are made with no settle between them, and the activity is destroyed before
        // settle runs, so both requests are still pending when the screen closes.
        controller.pause().stop().destroy();
        settle();
        // A token built from "new1" still reads the new email, which proves that the password
        // change and the email save both went through after destroy.
        assertEquals("ann@left.example", WebService.invokeGetCustomerWS(token(mob, "new1"), "GetCustomer").get("email"));
    }
}
