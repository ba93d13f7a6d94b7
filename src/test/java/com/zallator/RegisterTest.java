/*
 * Walks RegisterActivity's sign-up: send a mobile number, verify the code it receives, submit the
 * form, then reach LoginActivity. JUnit makes a new test instance for each test, so the register
 * field gives every test a fresh screen. type, error and click act on whatever register holds, and
 * click settles after each press.
 */
package com.zallator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTestBase {

    RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

    void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    String error(int id) {
        CharSequence error = ((TextView) register.findViewById(id)).getError();
        // Unlike the profile tests' helper, this returns null for a field with no error.
        return error == null ? null : error.toString();
    }

    void click(int id) {
        register.findViewById(id).performClick();
        settle();
    }

    void sendNumber(String mob) {
        type(R.id.txt_mobile_otp, mob);
        click(R.id.send_code_otp);
    }

    @Test
    public void signUpFromPhoneNumberToLogin() {
        // Nine digits are refused before anything is sent.
        sendNumber("987654321");
        assertEquals("Enter correct mobile no.", error(R.id.txt_mobile_otp));

        String mob = newMobile();
        sendNumber(mob);
        String first = lastCode(mob);
        assertNotNull(register.findViewById(R.id.btn_verify_code));
        click(R.id.resend_otp);
        String code = lastCode(mob);
        // The wrong code always differs from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        type(R.id.txt_mobile_otp, code.equals("0000") ? "1111" : "0000");
        click(R.id.btn_verify_code);
        assertEquals("Invalid OTP Code. Please click Resend OTP Code", dialogMessage());
        // The first code is checked only when resend produced a new one. It must then be refused,
        // so the register button never appears.
        if (!first.equals(code)) {
            type(R.id.txt_mobile_otp, first);
            click(R.id.btn_verify_code);
            assertNull(register.findViewById(R.id.btn_register));
        }
        type(R.id.txt_mobile_otp, code);
        click(R.id.btn_verify_code);

        type(R.id.txt_firstname, "Ravi");
        type(R.id.txt_lastname, "Kumar");
        type(R.id.txt_email_id, "ravi@example.com");
        type(R.id.txt_pass, "pass1");
        type(R.id.txt_conf_pass, "pass1");
        type(R.id.txt_address, "5 Park Street");
        type(R.id.txt_zipcode, "22601");
        ((Spinner) register.findViewById(R.id.txt_state)).setSelection(1);
        ((Spinner) register.findViewById(R.id.txt_city)).setSelection(1);
        ((Spinner) register.findViewById(R.id.txt_gender)).setSelection(1);
        click(R.id.btn_register);
        // Zip "22601" has five digits and is refused even though every other field is filled.
        assertEquals("Enter correct Zip Code", error(R.id.txt_zipcode));
        type(R.id.txt_zipcode, "226010");
        click(R.id.btn_register);
        assertEquals("Successfully Sign up. Please continue to Login.", dialogMessage());
        clickDialogOk();
        next(register, LoginActivity.class);
        assertEquals("1", WebService.invokeLoginWS(mob, "pass1", "Login").get("code"));

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // register now points at the new screen, so sendNumber types into it.
        register = again;
        sendNumber(mob);
        // A number that is already registered is stopped at sending, before any code is issued.
        assertEquals("Already have an Account. Please continue to Login.", dialogMessage());
        clickDialogOk();
        next(again, LoginActivity.class);
    }

    @Test
    public void formRefusesBadFieldsAndSendsNothing() {
        String mob = newMobile();
        sendNumber(mob);
        type(R.id.txt_mobile_otp, lastCode(mob));
        click(R.id.btn_verify_code);

        // The latest dialog is kept so that assertSame below proves the refused form opened no new
        // one.
        android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        type(R.id.txt_email_id, "not-an-email");
        type(R.id.txt_pass, "a");
        type(R.id.txt_conf_pass, "b");
        type(R.id.txt_zipcode, "22601");
        click(R.id.btn_register);
        assertEquals("First Name is required", error(R.id.txt_firstname));
        assertEquals("Email Id is not valid", error(R.id.txt_email_id));
        assertEquals("Enter correct Zip Code", error(R.id.txt_zipcode));
        assertEquals("Confirm Password not match with Password", error(R.id.txt_conf_pass));
        // A spinner's error sits on its first child, the TextView of the selected item.
        assertEquals("Select City", ((TextView) ((Spinner) register.findViewById(R.id.txt_city)).getChildAt(0)).getError().toString());
        assertSame(shown, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // Asked directly, SendOTP gives "2" for this number. The test reads that as the refused
        // form having registered nothing.
        assertEquals("2", WebService.invokeOtpWS(mob, "SendOTP").get("code"));
    }

    @Test
    public void verifyOtpScreenShowsItsLayout() {
        VerifyotpActivity verify = Robolectric.buildActivity(VerifyotpActivity.class).setup().get();
        android.view.ViewGroup content = verify.findViewById(android.R.id.content);
        // The title is the first child of the first view in the content frame.
        TextView title = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("Verify your mobile number", title.getText().toString());
    }
}
