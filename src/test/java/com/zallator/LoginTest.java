/*
 * Covers login, staying logged in across launches, logout, forgot password, and the support and
 * offer screens, all through real activities and the running service. login fills in and submits
 * the login form, then settles; start launches HomeActivity with no extras, so it depends on saved
 * credentials.
 */
package com.zallator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

    LoginActivity login(String mob, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_mobile)).setText(mob);
        ((EditText) login.findViewById(R.id.txt_password)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }

    HomeActivity start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    @Test
    public void loginRefusesWrongPasswordAndOpensHomeLoggedIn() {
        String mob = newCustomer();
        // A wrong password shows the code "2" dialog and starts nothing.
        LoginActivity refused = login(mob, "wrong");
        assertEquals("Invalid mobile no. or password", dialogMessage());
        assertEquals(null, shadowOf(refused).getNextStartedActivity());

        // next takes the HomeActivity intent that carries the token and user extras; settle lets
        // its fragments bind.
        HomeActivity home = next(login(mob, "secret"), HomeActivity.class);
        settle();
        assertNotEquals("no", home.token);
        assertEquals("Ann Lee", home.username);
        assertEquals("Logout", text(home, R.id.log_inout));
    }

    @Test
    public void loginFieldChecksSendNothing() {
        // A short number and an empty password give both field errors and no dialog, so no request
        // was sent.
        LoginActivity login = login("12345", "");
        assertEquals("Enter correct mobile no.", ((EditText) login.findViewById(R.id.txt_mobile)).getError().toString());
        assertEquals("Password Required", ((EditText) login.findViewById(R.id.txt_password)).getError().toString());
        assertEquals(null, dialogMessage());
    }

    @Test
    public void startStaysLoggedInThenLogoutForgetsTheLogin() {
        String mob = newCustomer();
        // A successful login saves the credentials that start() then depends on.
        login(mob, "secret");
        // There are no extras here, so home logs in in the background from the saved prefs.
        HomeActivity home = start();
        assertNotEquals("no", home.token);
        assertEquals("Logout", text(home, R.id.log_inout));

        ((LinearLayout) home.findViewById(R.id.logout_link)).performClick();
        // Logout relaunches HomeActivity and clears the saved login, so neither the relaunch nor a
        // later plain start is logged in.
        Intent relaunch = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).contains("LoginUsername"));
        HomeActivity after = Robolectric.buildActivity(HomeActivity.class, relaunch).setup().get();
        settle();
        assertEquals("Login", text(after, R.id.log_inout));
        assertEquals("Login", text(start(), R.id.log_inout));
    }

    @Test
    public void forgotPasswordSendsANewPasswordOnlyForTheRightEmail() {
        String mob = newCustomer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the same activity to the forgot-password layout.
        login.findViewById(R.id.forgot_link).performClick();
        ((EditText) login.findViewById(R.id.txt_mobile)).setText(mob);
        ((EditText) login.findViewById(R.id.txt_email_id)).setText("other@example.com");
        login.findViewById(R.id.btn_forgot).performClick();
        settle();
        assertEquals("Invalid mobile no. or email id", dialogMessage());
        // The refused request sent the phone no text that mentions a password.
        assertFalse(service.lastText(mob).contains("password"));

        ((EditText) login.findViewById(R.id.txt_email_id)).setText("ann@example.com");
        login.findViewById(R.id.btn_forgot).performClick();
        settle();
        assertEquals("New password has been sent to the given mobile number successfully.", dialogMessage());
        // Ok returns to the login layout, which the btn_login check below confirms.
        clickDialogOk();
        assertTrue(login.findViewById(R.id.btn_login) != null);
        // The last word of the text sent to the phone is the new password, and logging in with it
        // succeeds.
        assertEquals("Logout", text(next(login(mob, lastCode(mob)), HomeActivity.class), R.id.log_inout));
    }

    @Test
    public void supportListsTheOutletsAndOffersOpen() {
        HomeActivity home = start();
        home.findViewById(R.id.support_link).performClick();
        settle();
        assertEquals("Support", home.customActionBar.getText().toString());
        LinearLayout list = (LinearLayout) home.findViewById(R.id.address_list);
        // Four children, read in pairs: an address line, then a contact line.
        assertEquals(4, list.getChildCount());
        assertEquals("12 Hazratganj, Lucknow 226001", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Contact No.: 0522 4000001", ((TextView) list.getChildAt(1)).getText().toString());

        // Backs out of Support and opens it again with only the looper idled, so any background
        // work it started is still pending. It then backs out before settle runs that work, and
        // Offers must still open afterwards.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.findViewById(R.id.support_link).performClick();
        shadowOf(getMainLooper()).idle();
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        home.findViewById(R.id.offer_link).performClick();
        settle();
        assertEquals("Offers", home.customActionBar.getText().toString());
    }
}
