/*
 * Base for every Robolectric test here. Before each test it makes sure the service is running and
 * routes AsyncTask work to a paused executor, so tests decide through settle when background calls
 * run. Static helpers sign customers up, log in and add addresses by calling WebService directly,
 * without the screens, and read back dialogs, texts and started activities.
 */
package com.zallator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

import soapservice.SoapService;

/**
 * Runs the app under Robolectric against the SOAP service stand-in, which is started once and
 * named to WebService through the zallator.service.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static and created only once, so every test in the run talks to the same service; tests
     * avoid clashes by using new mobile numbers.
     */
    static SoapService service;
    static int nextMobile = 100;
    PausedExecutorService executor;

    @Before
    public void startService() throws Exception {
        if (service == null) {
            service = new SoapService(0);
            System.setProperty("zallator.service.url", service.url());
        }
        executor = new PausedExecutorService();
        // AsyncTasks now wait on this executor instead of running, so no background work happens
        // until settle or runAll.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopExecutor() {
        executor.shutdownNow();
    }

    /** Runs the background work and the main looper until both are idle. */
    void settle() {
        // Idling the looper can start tasks, and running tasks posts their onPostExecute back to
        // the looper, so the loop repeats while runAll still finds work.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    /** A new 10-digit number, different in each test. */
    static String newMobile() {
        // Example: the first call gives "9876500100" and moves the counter to 101; %05d keeps the
        // number at 10 digits while the counter stays below 100000.
        return "98765" + String.format("%05d", nextMobile++);
    }

    /** Signs a new customer up through WebService and returns the mobile number; password "secret". */
    static String newCustomer() {
        String mob = newMobile();
        WebService.invokeOtpWS(mob, "SendOTP");
        // The code is read from the text the service recorded for this number, so signup needs no
        // phone.
        WebService.invokeValidateOTPWS(mob, lastCode(mob), "ValidateOTP");
        Map<String, String> form = Map.of("address", "1 Mall Road", "zip", "226001", "city", "Lucknow", "state", "Uttar Pradesh",
                "gender", "Female", "email", "ann@example.com", "firstname", "Ann", "lastname", "Lee", "pwd", "secret");
        WebService.invokeRegistryWS(mob, form, "Register");
        return mob;
    }

    /** Adds an address in Lucknow for the logged-in customer through WebService; "1" when saved. */
    static String addAddress(String token, String address, String zip, String type) {
        return WebService.invokeAddAddressWS(Map.of("token", token, "address", address, "zip", zip, "city", "Lucknow",
                "state", "Uttar Pradesh", "address_type", type), "AddAddress");
    }

    static String token(String mob, String pwd) {
        return WebService.invokeLoginWS(mob, pwd, "Login").get("token");
    }

    /** The last number-like word of the last text the stand-in sent to that phone. */
    static String lastCode(String mob) {
        String text = service.lastText(mob);
        // Example: for a text ending in "code 4821" it returns "4821"; a text with no space comes
        // back whole, because lastIndexOf returns -1.
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown since Robolectric's per-test reset, so tests can
        // assert that nothing was shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static void clickDialogOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the button's handler, such as a screen switch, has run before this
        // returns.
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
